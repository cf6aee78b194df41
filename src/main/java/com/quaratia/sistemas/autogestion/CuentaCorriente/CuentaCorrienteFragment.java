/*
 * Hosts the three current-account tabs in a ViewPager2 bound to a TabLayout. onCreateView inflates
 * the layout, builds objAccion with a callback that only closes barraCircular, and sets up
 * CuentaCorrientePagerAdapter as the page source. TabLayoutMediator then names each tab from the
 * adapter, and the pager is returned to the first page.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.PagerAdapter.CustomFragmentStateAdapter;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

import org.json.JSONArray;
import org.json.JSONObject;

public class CuentaCorrienteFragment extends Fragment {

    private ViewPager2 viewPagerPrincipal;
    private TabLayout tabLayoutPrincipal;

    private AccionCuentaCorriente objAccion;
    private IResultado mResultCuentaCorriente;
    private BarraProgresoCircular barraCircular;

    public static CuentaCorrienteFragment newInstance() {
        return new CuentaCorrienteFragment();
    }

    /**
     * Every kind of reply (object, array or error) only closes barraCircular.
     */
    private void inicializar() {
        mResultCuentaCorriente = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };

        objAccion = new AccionCuentaCorriente(getContext(), mResultCuentaCorriente);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cuenta_corriente_fragment, container, false);

        inicializar();

        viewPagerPrincipal = view.findViewById(R.id.viewpager);
        tabLayoutPrincipal = view.findViewById(R.id.appbartabs);

        // Creamos un objeto adapter para el ViewPager
        CustomFragmentStateAdapter adapter = new CuentaCorrientePagerAdapter(getActivity());

        // Adaptamos el viewpager
        viewPagerPrincipal.setAdapter(adapter);
        // Keeps one page on each side of the visible one; from the middle tab, all three pages
        // stay alive.
        viewPagerPrincipal.setOffscreenPageLimit(1);

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayoutPrincipal, viewPagerPrincipal, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Titles come from the adapter, so tab order follows the adapter's page order.
                tab.setText(adapter.getPageTitle(position));
                // attach calls this once for each tab in order, so after it the pager rests on the
                // last position; with three tabs, that is 2.
                viewPagerPrincipal.setCurrentItem(position);
            }
        });

        mediator.attach();
        // Brings the pager back to the first page after the mediator has moved it while
        // configuring tabs.
        viewPagerPrincipal.setCurrentItem(0);

        return view;
    }

}
