/*
 * Fetches the student's promotional records from the server and lists them. onCreateView binds the
 * list and message views and then calls inicializar before obtenerPromocionales, because
 * inicializar creates the VolleyService that the request goes through. obtenerPromocionales shows
 * a progress bar and posts the career-enrollment key stored in the "datos_personales" preferences.
 * A JSON-object response closes the bar and goes to mostrarPromocionales, which either fills the
 * list or hides it and shows a message. Array responses and errors only close the bar.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias.Promocionales;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.OtrasInstancias.ListaOtrasInstancias;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromocionalFragment extends Fragment {

    private ListView listViewPromocionales;
    private TextView textViewMensaje;

    private IResultado mResultPromocionales;
    private VolleyService mVolleyPromocionales;

    private BarraProgresoCircular barraCircular;

    /**
     * May be set through setListaPromocionales, but every successful response replaces it.
     */
    private ArrayList<Promocional> listaPromocionales;

    public static PromocionalFragment newInstance(){
        return new PromocionalFragment();
    }

    public void setListaPromocionales(ArrayList<Promocional> listaPromocionales){
        this.listaPromocionales = listaPromocionales;
    }

    private void inicializar() {
        mResultPromocionales = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // barraCircular is created in obtenerPromocionales before the request is sent, so
                // it is set by the time a callback runs.
                barraCircular.cerrar();
                mostrarPromocionales(response);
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

        mVolleyPromocionales = new VolleyService(mResultPromocionales, getContext());
    }

    private void mostrarPromocionales(JSONObject jsonObject){
        try {
            // estado 1 means the list is present. Any other value shows the server's mensaje
            // instead. A missing key throws JSONException, which is caught below and leaves the
            // views untouched.
            int estado = jsonObject.getInt("estado");
            String mensaje = jsonObject.getString("mensaje");

            if(estado == 1){
                JSONArray jsonArrayPromocionales = jsonObject.getJSONArray("lista_promocionales");

                // Only the first array carries data. The other two are passed empty, so only
                // promotional entries are built.
                ListaOtrasInstancias listaPromocionales = new ListaOtrasInstancias(jsonArrayPromocionales, new JSONArray(), new JSONArray());
                this.listaPromocionales = listaPromocionales.getListaPromocionales();

                // An empty list hides the ListView and shows the mensaje_promocionales string
                // resource.
                if(!this.listaPromocionales.isEmpty()){
                    PromocionalAdapter adapter = new PromocionalAdapter(getActivity(), this.listaPromocionales);
                    listViewPromocionales.setAdapter(adapter);
                    listViewPromocionales.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            accionClick(position);
                        }
                    });
                } else{
                    textViewMensaje.setVisibility(View.VISIBLE);
                    textViewMensaje.setText(R.string.mensaje_promocionales);
                    listViewPromocionales.setVisibility(View.GONE);
                }
            } else {
                textViewMensaje.setVisibility(View.VISIBLE);
                textViewMensaje.setText(mensaje);
                listViewPromocionales.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void obtenerPromocionales() {
        // The map is serialized by Gson and then parsed back into a JSONObject, giving a body like
        // {"pkinscripcion_carrera": <pkic>, "opcion": "promocionales"}.
        Map<String, Object> params = new HashMap<>();
        Gson gson = new Gson();

        JSONObject jso = null;
        try {
            // If getContext() returns null, the NullPointerException is caught below. jso then
            // stays null and the request below is still made.
            SharedPreferences preferences = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);

            // A missing "pkic" preference sends an empty string.
            params.put("pkinscripcion_carrera",preferences.getString("pkic",""));
            params.put("opcion","promocionales");
            String strBody = gson.toJson(params);
            jso = new JSONObject(strBody);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }

        // The bar is shown before the request so that each callback can close it.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyPromocionales.recibirObjetoJSON("POST","https://plataforma.universidad.example/miportal/alumnos/mod_finales_app.php",jso);
    }

    private void accionClick(int position) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otras_instancias_fragment, container, false);
        listViewPromocionales = view.findViewById(R.id.lvOtraInstancia);
        textViewMensaje = view.findViewById(R.id.tvMensaje);

        // Must run before obtenerPromocionales, which uses mVolleyPromocionales.
        inicializar();
        obtenerPromocionales();
        return view;
    }

}
