/*
 * Supplies the three pages of ConsultasFragment and their tab titles, creating a new fragment for
 * each position.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaratia.sistemas.autogestion.GestionConsultas.NuevoTramite.NuevoTramiteFragment;
import com.quaratia.sistemas.autogestion.GestionConsultas.PreguntasFrecuentes.PreguntasFrecuentesFragment;
import com.quaratia.sistemas.autogestion.PagerAdapter.CustomFragmentStateAdapter;

public class ConsultasPagerAdapter extends CustomFragmentStateAdapter {

    /**
     * PAGE_COUNT, the length of titulosTabs and the cases in createFragment must agree, so adding
     * a tab means changing all three.
     */
    final int PAGE_COUNT = 3;
    private final String[] titulosTabs = new String[]{
            "Gestión de Consultas", "Nueva consulta", "Preguntas frecuentes"
    };


    public ConsultasPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public CharSequence getPageTitle(int page) {
        // A page outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return titulosTabs[page];
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = null;

        // A position with no case returns null.
        switch(position) {
            case 0:
                fragment = GestionConsultasFragment.newInstance();
                break;
            case 1:
                fragment = NuevoTramiteFragment.newInstance();
                break;
            case 2:
                fragment = PreguntasFrecuentesFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }


}
