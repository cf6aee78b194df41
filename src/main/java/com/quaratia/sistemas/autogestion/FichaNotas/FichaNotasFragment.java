/*
 * Requests the logged-in student's grade history from a server and shows it as one ViewPager2 page
 * per year, each with a matching tab. onCreateView builds the Volley callback, then the service
 * that holds it, then sends the POST. The reply comes back asynchronously to the callback. The
 * callback closes the progress indicator and, if the fragment is still attached, parses the reply
 * into ListaMateriaPorAnio objects for NotasPagerAdapter. The career inscription key is read from
 * the "datos_personales" shared preferences.
 */
package com.quaratia.sistemas.autogestion.FichaNotas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.PagerAdapter.CustomFragmentStateAdapter;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FichaNotasFragment extends Fragment{

    private ViewPager2 vpPrincipal;

    private TabLayout tabLayoutPrincipal;

    private BarraProgresoCircular barraProgreso;

    private VolleyService mVolleyService;

    /**
     * Must be assigned before VolleyService is constructed, since the service is given this
     * reference at construction.
     */
    private IResultado mResultCallback = null;

    private String TAG = "NotasFragment";

    private ArrayList<ArrayList<MateriaNota>> lista;

    private int cantAniosPlan = 0;


    public static FichaNotasFragment newInstance(){
        return new FichaNotasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.historialnotas_fragment, container, false);

        // Order matters: the service captures mResultCallback when it is built, so reversing these
        // two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        vpPrincipal = view.findViewById(R.id.viewpager);
        tabLayoutPrincipal = view.findViewById(R.id.appbartabs);

        obtenerJSON();
        return view;
    }

    private void obtenerJSON() {
        Map<String, String> datos = new HashMap<String, String>();
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try
        {
            SharedPreferences preferences = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // Defaults to an empty string when no key was saved, and the request is still sent
            // with that empty value.
            String pkic =  preferences.getString("pkic","");
            // Armar JSON para obtener datos servidor
            datos.put("pkinscripcion_carrera",pkic);
            datos.put("accion","listar");
            String jsonStr = gson.toJson(datos);
            // The map is serialized with Gson and re-parsed into the JSONObject Volley expects. If
            // parsing throws, jsonObject stays null and is still passed to the request.
            jsonObject = new JSONObject(jsonStr);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Mostrar barra de progreso
        barraProgreso = new BarraProgresoCircular(getContext());
        barraProgreso.mostrar();

        // Obtener Json
        String strURL = "https://campus.example/portal/alumnos/mod_ficha_nota.php";
        // Returns immediately; the reply arrives later in mResultCallback.
        mVolleyService.recibirObjetoJSON("POST",strURL,jsonObject);
    }

    /**
     * An estado of 1 means success, with "historial_notas" holding one object per year. Any other
     * estado, or an empty array, shows the same "No existe el legajo" toast.
     */
    private void mostrarJSON(JSONObject response)
    {
        try
        {
            int estado = response.getInt("estado");
            if(estado==1){
                JSONArray jsonArray = response.getJSONArray("historial_notas");
                int cantAnios = jsonArray.length();
                ArrayList<ListaMateriaPorAnio> listaMateriaPorAnio = new ArrayList<>();
                if(cantAnios>0)
                {
                    for (int i = 0; i < cantAnios; i++) {
                        ListaMateriaPorAnio listaMateriaPorAnioObj = new ListaMateriaPorAnio(jsonArray.getJSONObject(i));
                        listaMateriaPorAnio.add(listaMateriaPorAnioObj);

                    }
                    // Cargar tabs con notas
                    final CustomFragmentStateAdapter adapterNotas = new NotasPagerAdapter(getActivity(), listaMateriaPorAnio);
                    vpPrincipal.setAdapter(adapterNotas);

                    // The mediator calls onConfigureTab once per page position and takes each
                    // tab's text from the adapter's title for that page.
                    TabLayoutMediator tabLayoutMediator = new TabLayoutMediator( tabLayoutPrincipal, vpPrincipal, new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                            tab.setText(adapterNotas.getPageTitle(position));
                        }
                    });
                    tabLayoutMediator.attach();
                }else {
                    Toast.makeText(getContext(),"No existe el legajo",Toast.LENGTH_LONG).show();
                }

            }else{

                Toast.makeText(getContext(),"No existe el legajo",Toast.LENGTH_LONG).show();
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    private void initVolleyCallback(){
        mResultCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // Closed before the isAdded check so the indicator goes away even when the
                // fragment has already been detached.
                barraProgreso.cerrar();
                if (!isAdded()) return;
                mostrarJSON(response);
            }
            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraProgreso.cerrar();
            }
            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraProgreso.cerrar();
            }
        };
    }


}
