/*
 * Shows the student's list of globalizadores, fetched from the web service. onCreateView finds the
 * views, then inicializar builds the callback and VolleyService, then obtenerGlobalizadores posts
 * the request and shows a progress bar. The JSONObject reply goes to mostrarGlobalizadores, which
 * fills the ListView or shows a message in textViewMensaje. Tapping an item does nothing.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias.Globalizadores;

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

public class GlobalizadorFragment extends Fragment {

    private ListView listViewGlobalizadores;
    /**
     * The single callback for this screen, passed to mVolleyGlobalizadores.
     */
    private IResultado mResultGlobalizadores;
    private VolleyService mVolleyGlobalizadores;
    /**
     * Set through setListaGlobalizadores or by a successful reply.
     */
    private ArrayList<Globalizador> listaGlobalizadores;
    private TextView textViewMensaje;
    /**
     * Replaced on each request and closed by whichever callback answers.
     */
    private BarraProgresoCircular barraCircular;

    public GlobalizadorFragment() {}

    public static GlobalizadorFragment newInstance() {
        return new GlobalizadorFragment();
    }

    /**
     * Whatever is stored here is overwritten when a reply with estado 1 arrives.
     */
    public void setListaGlobalizadores(ArrayList<Globalizador> listaGlobalizadores) { this.listaGlobalizadores = listaGlobalizadores; }

    /**
     * Funcion para inicializar a los objetos VolleyService
     */
    public void inicializar() {

        //Interfaz para ejecutar las acciones cuando responde el WebService a solicitud de globalizadores
        this.mResultGlobalizadores = new IResultado(){

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // Closes the bar before parsing, so it goes away even when parsing fails.
                barraCircular.cerrar();
                mostrarGlobalizadores(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                // On error, only the bar is closed; the views stay as they were.
                barraCircular.cerrar();
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                // An array reply is not parsed; it only closes the bar.
                barraCircular.cerrar();
            }
        };

        // Clase para comunicarce con el WebService
        this.mVolleyGlobalizadores = new VolleyService(mResultGlobalizadores, getContext());
    }

    /**
     * Funcion para mostrar la lista de globalizadores
     */
    private void mostrarGlobalizadores(JSONObject response) {
        int status;
        JSONArray jsonGlobalizadores;
        String mensaje;

        try {
            // Both keys are read first. A missing key jumps to the catch and leaves the views
            // unchanged.
            status = response.getInt("estado");
            mensaje = response.getString("mensaje");

            if (status == 1) { //Si fue exitosa la consulta al WebService
                // Passed as the second of three arrays, with empty arrays for the others, so only
                // the globalizadores list is filled.
                jsonGlobalizadores = response.getJSONArray("lista_globalizadores");
                ListaOtrasInstancias listaOtrasInstancias = new ListaOtrasInstancias(new JSONArray(), jsonGlobalizadores, new JSONArray());
                listaGlobalizadores = listaOtrasInstancias.getListaGlobalizadores();

                // The adapter is set only when at least one item arrived.
                if (!listaGlobalizadores.isEmpty()) { //Si se recibieron globalizadores


                    // Crear el adaptador de la lista
                    GlobalizadorAdapter adapter = new GlobalizadorAdapter(getActivity(),  listaGlobalizadores);
                    listViewGlobalizadores.setAdapter(adapter);

                    listViewGlobalizadores.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        // The handler body is empty, so taps on items have no effect.
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int posicion, long id)
                        {
                        }
                    });

                } else { //No hay globalizadores
                    // A successful but empty reply shows the fixed string resource and hides the
                    // list.
                    this.textViewMensaje.setVisibility(View.VISIBLE);
                    this.textViewMensaje.setText(R.string.mensaje_globalizadores);
                    this.listViewGlobalizadores.setVisibility(View.GONE);
                }
            } else {
                // For any estado other than 1, the server's mensaje replaces the list.
                this.textViewMensaje.setVisibility(View.VISIBLE);
                this.textViewMensaje.setText(mensaje);
                this.listViewGlobalizadores.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Funcion para consultar globalizadores al WebService
     */
    private void obtenerGlobalizadores() {
        // If building the body fails, data stays null and the request is still sent.
        JSONObject data = null;
        Map<String, String> datos = new HashMap<String, String>();
        Gson gson = new Gson();
        String json;
        try {

            SharedPreferences preferencias =  getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);

            datos.put("pkinscripcion_carrera", preferencias.getString("pkic", ""));
            // Same endpoint as the impeded-finals screen; only the "opcion" value differs.
            datos.put("opcion", "globalizadores");
            json = gson.toJson(datos);
            data = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // Also catches a null getContext() when the fragment is detached.
            e.printStackTrace();
        }

        //Se activa una barra circular de progreso al comenzar la operacion
        this.barraCircular = new BarraProgresoCircular(getContext());
        // Shown before the request starts; every callback closes it.
        this.barraCircular.mostrar();

        // The reply is delivered to mResultGlobalizadores.
        this.mVolleyGlobalizadores.recibirObjetoJSON("POST", "https://plataforma.campus.example/portal/alumnos/mod_finales_app.php", data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.otras_instancias_fragment, container, false);

        // The views are found before the request, because the callbacks write to them.
        this.listViewGlobalizadores = (ListView) view.findViewById(R.id.lvOtraInstancia);
        this.textViewMensaje = (TextView) view.findViewById(R.id.tvMensaje);

        inicializar();
        // Fetches on every view creation, so the list is reloaded each time the view is rebuilt.
        obtenerGlobalizadores();

        return view;
    }
}
