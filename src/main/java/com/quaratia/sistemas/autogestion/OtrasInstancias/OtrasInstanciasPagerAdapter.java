/*
 * Supplies the three page fragments behind the OtrasInstanciasFragment tabs and creates a new
 * fragment for a position when ViewPager2 asks for one. The page count is fixed at three.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.quaratia.sistemas.autogestion.OtrasInstancias.FinalesImpedidos.InstanciaFinalImpedido;
import com.quaratia.sistemas.autogestion.OtrasInstancias.FinalesImpedidos.InstanciaFinalImpedidoFragment;
import com.quaratia.sistemas.autogestion.OtrasInstancias.Globalizadores.Globalizador;
import com.quaratia.sistemas.autogestion.OtrasInstancias.Globalizadores.GlobalizadorFragment;
import com.quaratia.sistemas.autogestion.OtrasInstancias.Promocionales.Promocional;
import com.quaratia.sistemas.autogestion.OtrasInstancias.Promocionales.PromocionalFragment;

import java.util.ArrayList;

public class OtrasInstanciasPagerAdapter extends FragmentStateAdapter {
    /**
     * Must equal the number of cases in createFragment and of tab titles in
     * OtrasInstanciasFragment, which indexes its title array by position.
     */
    private int PAGE_COUNT = 3;
    private ListaOtrasInstancias listaOtrasInstancias;
    private ArrayList<Globalizador> listaGlobalizadores;
    private ArrayList<Promocional> listaPromocionales;
    private ArrayList<InstanciaFinalImpedido> listaFinalesImpedidos;

    public OtrasInstanciasPagerAdapter(FragmentActivity fa) {
        super(fa);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Only positions 0, 1 and 2 set a fragment, and getItemCount keeps ViewPager2 from asking
        // for any other position.
        Fragment _fragment = null;

        switch (position) {
            case 0:
                // Each page gets a fresh fragment from newInstance(); FragmentStateAdapter calls
                // this only when it has no live fragment for that position.
                _fragment = GlobalizadorFragment.newInstance();
                break;
            case 1:
                _fragment = PromocionalFragment.newInstance();
                break;
            case 2:
                _fragment = InstanciaFinalImpedidoFragment.newInstance();
                break;
        }
        return _fragment;
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }
}
