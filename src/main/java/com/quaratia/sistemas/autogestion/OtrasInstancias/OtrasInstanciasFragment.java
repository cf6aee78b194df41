/*
 * Hosts three tabs in a ViewPager2 (GLOBALIZADORES, PROMOCIONALES and FINALES IMPEDIDOS POR
 * CORRELATIVIDAD), whose pages come from OtrasInstanciasPagerAdapter. It also holds a request
 * path: initVolleyCallback() creates the callback and VolleyService, obtenerJSON() posts the
 * otras_instancias query with the stored inscription key, and a successful object response goes to
 * procesarJSON(), which parses it into a ListaOtrasInstancias. The callback closes barraCircular,
 * which obtenerJSON() creates, so initVolleyCallback() must run before obtenerJSON(), and a
 * response must arrive after it.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.OtrasInstancias.Globalizadores.Globalizador;
import com.quaratia.sistemas.autogestion.OtrasInstancias.Promocionales.DialogPromocional;
import com.quaratia.sistemas.autogestion.OtrasInstancias.Promocionales.Promocional;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtrasInstanciasFragment extends Fragment {
    private VolleyService mVolleyOtrasInstancias;
    private IResultado    mResultOtrasInstancias;

    private BarraProgresoCircular barraCircular;

    private ViewPager2 viewPagerPrincipal;
    private ListView       listViewPromocionales;
    private LinearLayout   linearLayoutInstancias;
    private TextView       textViewMensajePromocionales;
    private TextView       textViewMensajeGlobalizadores;
    private TextView       textViewMensajeGeneral;
    private ListView       listViewGlobalizadores;
    private ArrayList<Globalizador> listaGlobalizadores;
    private ArrayList<Promocional> listaPromocionales;
    private TabLayout tabLayoutPrincipal;

    public static OtrasInstanciasFragment newInstance() {
        return new OtrasInstanciasFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.historialnotas_fragment, container, false);
        viewPagerPrincipal     = (ViewPager2) v.findViewById(R.id.viewpager);
        tabLayoutPrincipal     = (TabLayout) v.findViewById(R.id.appbartabs);
        // The adapter is built from the host activity, so the page fragments belong to the
        // activity's fragment manager, not this fragment's child manager.
        viewPagerPrincipal.setAdapter(new OtrasInstanciasPagerAdapter(getActivity()));
        // Keeps one page on each side of the current page alive, so a neighbouring tab already
        // exists when the user swipes to it.
        viewPagerPrincipal.setOffscreenPageLimit(1);

        new TabLayoutMediator(tabLayoutPrincipal, viewPagerPrincipal,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // Titles are indexed by position and must follow the order in
                        // OtrasInstanciasPagerAdapter.createFragment: 0 globalizers, 1
                        // promotionals, 2 blocked finals.
                        String[] titulos = new String[] { "GLOBALIZADORES", "PROMOCIONALES", "FINALES IMPEDIDOS POR CORRELATIVIDAD"};
                        tab.setText(titulos[position]);
                        viewPagerPrincipal.setCurrentItem(position);
                    }
                }).attach();
        // Opens on the first tab, GLOBALIZADORES.
        viewPagerPrincipal.setCurrentItem(0);

        return v;
    }

    private void initVolleyCallback() {
        mResultOtrasInstancias = new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                // An error only closes the progress bar, which therefore must already exist.
                barraCircular.cerrar();
            }

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The bar is closed before parsing, so it disappears however parsing turns out.
                barraCircular.cerrar();
                procesarJSON(response);
            }
        };
        mVolleyOtrasInstancias = new VolleyService(mResultOtrasInstancias, getContext());
    }

    private void procesarJSON(JSONObject response) {
        JSONArray jsonArrayPromocionales;
        JSONArray jsonArrayGlobalizadores;
        JSONArray jsonArrayFinalesImpedidos;
        int estado;
        String mensaje = "";
        ListaOtrasInstancias listadoOtrasInstancias;

        try {
            // Both estado and mensaje are required; if either is missing, the JSONException is
            // caught and nothing more is read.
            estado = response.getInt("estado");
            mensaje = response.getString("mensaje");
            // Only estado 1 reads the three lists; any other value stops here.
            if (estado==1) {
                jsonArrayPromocionales    = response.getJSONArray("lista_promocionales");
                jsonArrayGlobalizadores   = response.getJSONArray("lista_globalizadores");
                jsonArrayFinalesImpedidos = response.getJSONArray("lista_finales_impedidos");
                listadoOtrasInstancias = new ListaOtrasInstancias(jsonArrayPromocionales, jsonArrayGlobalizadores, jsonArrayFinalesImpedidos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void accionClick(int position) {
        Promocional oPromocional;
        DialogPromocional dialogPromocional;

        // position must be a valid index into listaPromocionales, or get() throws.
        oPromocional = listaPromocionales.get(position);
        dialogPromocional = new DialogPromocional(getContext(), oPromocional);
        dialogPromocional.mostrar();
    }

    private void obtenerJSON() {
        Map<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        JSONObject oJSONObject = null;
        String jsonStr;
        String pk_inscripcion = "";

        try {
            // getContext() returns null when the fragment is detached; that NullPointerException
            // is caught, which leaves oJSONObject null. A missing stored value gives an empty
            // pkinscripcion.
            SharedPreferences preferences = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            pk_inscripcion = preferences.getString("pkic", "");

            map.put("pkinscripcion", pk_inscripcion);
            map.put("opcion", "otras_instancias");
            jsonStr = gson.toJson(map);
            oJSONObject = new JSONObject(jsonStr);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        // The bar stays visible until mResultOtrasInstancias reports success or error and closes
        // it.
        mVolleyOtrasInstancias.recibirObjetoJSON("POST", "https://plataforma.example/portal/alumnos/mod_finales_app.php", oJSONObject);

        return;
    }
}
