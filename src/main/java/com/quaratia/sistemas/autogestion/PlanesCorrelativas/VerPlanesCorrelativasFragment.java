/*
 * Shows the plan and correlatives PDFs in two tabs once the server returns the plan key.
 * onCreateView inflates the layout and calls inicializar, which shows a progress bar and starts
 * the request through AccionPlanes. The pager and tab fields are assigned only afterwards, so the
 * code relies on the response arriving after onCreateView returns. When a JSON object arrives,
 * obtenerPlan builds the pager adapter from pkplan and links the tabs to the pages with a
 * TabLayoutMediator.
 */
package com.quaratia.sistemas.autogestion.PlanesCorrelativas;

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
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerPlanesCorrelativasFragment extends Fragment {

    private ViewPager2 viewPagerPrincipal;
    private TabLayout tabLayoutPrincipal;

    private BarraProgresoCircular barraCircular;

    public static VerPlanesCorrelativasFragment  newInstance() {
        return new VerPlanesCorrelativasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ver_planes_correlativas_fragment,container,false);

        // Starts the request before the views below are bound. obtenerPlan needs
        // viewPagerPrincipal and tabLayoutPrincipal, which are set only if the callback runs after
        // this method returns.
        inicializar();

        viewPagerPrincipal = view.findViewById(R.id.viewpager);
        tabLayoutPrincipal = view.findViewById(R.id.appbartabs);

        return view;
    }

    private void inicializar() {
        IResultado mResult = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // The bar is closed before this check, so it is dismissed even when the fragment
                // is no longer attached. When detached, getActivity() and the views cannot be used
                // to build the pager.
                if (!isAdded()) return;

                obtenerPlan(response);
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

        // Created before the request so that every callback can close it.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        AccionPlanes accion = new AccionPlanes(getContext(), mResult);
        accion.obtenerPlan();
    }

    private void obtenerPlan(JSONObject jsonObject) {
        try {
            // A missing "pkplan" throws JSONException, which is caught below. The tabs then stay
            // empty, and the bar is already closed.
            String pkplan = jsonObject.getString("pkplan");

            PlanesCorrelativasPagerAdapter adapter = new PlanesCorrelativasPagerAdapter(this.getActivity(), pkplan);
            viewPagerPrincipal.setAdapter(adapter);
            // Keeps one page on each side alive, so with two pages both stay built once the pager
            // is shown.
            viewPagerPrincipal.setOffscreenPageLimit(1);
            new TabLayoutMediator(tabLayoutPrincipal, viewPagerPrincipal,
                    new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                            // Tab text comes from the adapter's titles by position: "Planes de
                            // Estudio" for 0 and "Correlativas" for 1.
                            tab.setText(adapter.getPageTitle(position));
                        }
                    }).attach();

            // Opens on the plan tab.
            viewPagerPrincipal.setCurrentItem(0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
