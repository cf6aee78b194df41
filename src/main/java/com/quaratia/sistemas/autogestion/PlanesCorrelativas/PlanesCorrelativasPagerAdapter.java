/*
 * Builds two tabs that each show a PDF through MostrarPdfFragment: the plan's subject programs and
 * its correlatives. Both PDFs are addressed by the plan key appended to the query string. Each
 * tab's title and page are chosen by the same position index.
 */
package com.quaratia.sistemas.autogestion.PlanesCorrelativas;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaratia.sistemas.autogestion.Fragmentos.MostrarPdfFragment;
import com.quaratia.sistemas.autogestion.PagerAdapter.CustomFragmentStateAdapter;

public class PlanesCorrelativasPagerAdapter extends CustomFragmentStateAdapter {
    private String pkPlan;
    private final int PAGE_COUNT = 2;
    private final String[] titulosTabs = {"Planes de Estudio", "Correlativas"};
    private final String[] links = {};

    public PlanesCorrelativasPagerAdapter(@NonNull FragmentActivity fragmentActivity, String pkPlan) {
        super(fragmentActivity);
        this.pkPlan = pkPlan;
    }

    @Override
    public CharSequence getPageTitle(int position) { return titulosTabs[position]; }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                // The two URLs spell the query parameter differently (pkPlan here, pkplan below).
                // Keep each as written.
                return MostrarPdfFragment.newInstance("https://autogestion.universidad.example/alumnos/pdf/pdf_programasMaterias.pdf?pkPlan="+pkPlan);
            case 1:
                return MostrarPdfFragment.newInstance("https://autogestion.universidad.example/alumnos/pdf/imprimir_correlativas.pdf?pkplan="+pkPlan);
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() { return PAGE_COUNT; }
}
