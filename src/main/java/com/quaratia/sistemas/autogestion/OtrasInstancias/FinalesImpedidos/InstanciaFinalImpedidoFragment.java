/*
 * Shows the student's list of impeded finals, fetched from the web service, and opens a dialog for
 * the item the user taps. onCreateView inflates the layout and builds the callbacks and
 * VolleyService in inicializar. It then calls obtenerFinalesImpedidos, which posts the career
 * enrollment key from the "datos_personales" preferences and shows a progress bar. The JSONObject
 * reply reaches mostrarFinales, which fills the ListView or shows a message. Each dialog reports
 * back through mResultSolicitudes to mostrarMensaje, which shows the server message and reloads
 * the list when estado is 1.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias.FinalesImpedidos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

public class InstanciaFinalImpedidoFragment extends Fragment {

    private ListView listViewFinalesImpedidos;
    /**
     * mResultFinalesImpedidos receives replies to the list request. mResultSolicitudes is handed
     * to each dialog, so replies to dialog requests go to mostrarMensaje instead.
     */
    private IResultado mResultFinalesImpedidos, mResultSolicitudes;
    private VolleyService mVolleyFinalesImpedidos;
    /**
     * Set by mostrarFinales and handed to the adapter, so a ListView position indexes the same
     * element here in accionClick.
     */
    private ArrayList<InstanciaFinalImpedido> listaFinalesImpedidos;
    private TextView textViewMensaje;
    /**
     * A new bar is created on every obtenerFinalesImpedidos call, and each list callback closes
     * the current one.
     */
    private BarraProgresoCircular barraCircular;

    public InstanciaFinalImpedidoFragment() {}

    public static InstanciaFinalImpedidoFragment newInstance() {
        return new InstanciaFinalImpedidoFragment();
    }

    /**
     * Funcion para refrescar la pantalla volviendo a cargar el fragmento
     */
    public void refrescarPantalla() {
        // The transaction takes this fragment out and puts the same instance back into
        // R.id.content_frame, recorded on the back stack. getActivity() must be non-null, so the
        // fragment has to be attached.
        onDestroy();

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(this);
        ft.replace(R.id.content_frame, this);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Funcion para inicializar a los objetos VolleyService
     */
    private void inicializar() {

        //Interfaz para ejecutar las acciones cuando responde el WebService a las solicitudes del dialogo de final impedido
        this.mResultSolicitudes = new IResultado(){

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // Dialog replies only go to mostrarMensaje; no progress bar belongs to them in
                // this class.
                mostrarMensaje(response);
            }

            // The error and array callbacks are empty, so a failed dialog request changes nothing
            // on this screen.
            @Override
            public void notificarError(String requestType, VolleyError error) {

            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }
        };

        //Interfaz para ejecutar las acciones cuando responde el WebService a solicitud de finales impedidos
        this.mResultFinalesImpedidos = new IResultado(){

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // Closes the bar before parsing; mostrarFinales closes it once more.
                barraCircular.cerrar();
                mostrarFinales(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                // An array reply only closes the bar; the list and message views keep their
                // current state.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };

        // Clase para comunicarce con el WebService
        this.mVolleyFinalesImpedidos = new VolleyService(mResultFinalesImpedidos, getContext());
    }

    private void mostrarMensaje(JSONObject response) {
        String mensaje;
        int status;
        try {
            // For example, a reply with estado 1 shows its mensaje and fetches the list again,
            // while any other estado only shows the toast. If a key is missing, the JSONException
            // is caught and nothing is shown.
            status = response.getInt("estado");
            mensaje = response.getString("mensaje");
            Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();

            // Reloading makes the list reflect what the dialog's request changed.
            if (status == 1)
                obtenerFinalesImpedidos();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Funcion para mostrar la lista de finales impedidos
     */
    private void mostrarFinales(JSONObject response) {
        int status;
        JSONArray jsonFinalesImpedidos;
        String mensaje;

        try {
            // Both keys are read before anything else. If either is missing, the catch below
            // leaves the views as they were.
            status = response.getInt("estado");
            mensaje = response.getString("mensaje");
            barraCircular.cerrar();

            if (status == 1) { //Si fue exitosa la consulta al WebService
                // ListaOtrasInstancias takes three arrays. This screen fills only the third and
                // passes empty arrays for the other two, then reads back the finales impedidos
                // list.
                jsonFinalesImpedidos = response.getJSONArray("lista_finales_impedidos");
                ListaOtrasInstancias listaFinales = new ListaOtrasInstancias(new JSONArray(), new JSONArray(), jsonFinalesImpedidos);
                listaFinalesImpedidos = listaFinales.getListaFinalesImpedidos();

                // The adapter and click listener are set only when at least one item arrived.
                if (!listaFinalesImpedidos.isEmpty()) { //Si se recibieron finales impedidos


                    // Crear el adaptador de la lista
                    InstanciaFinalImpedidoAdapter adapter = new InstanciaFinalImpedidoAdapter(getActivity(),  listaFinalesImpedidos);
                    listViewFinalesImpedidos.setAdapter(adapter);

                    listViewFinalesImpedidos.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int posicion, long id)
                        {
                            accionClick(posicion);
                        }
                    });

                } else { //No hay finales impedidos
                    // An empty but successful reply shows the fixed string resource and hides the
                    // list.
                    this.textViewMensaje.setVisibility(View.VISIBLE);
                    this.textViewMensaje.setText(R.string.mensaje_finales_impedidos);
                    this.listViewFinalesImpedidos.setVisibility(View.GONE);
                }
            } else {
                // When estado is not 1, the server's own mensaje is shown in place of the list.
                this.textViewMensaje.setVisibility(View.VISIBLE);
                this.textViewMensaje.setText(mensaje);
                this.listViewFinalesImpedidos.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Funcion para consultar finales impedidos al WebService
     */
    private void obtenerFinalesImpedidos() {
        // If building the body fails, data stays null and the request below is still sent with it.
        JSONObject data = null;
        Map<String, String> datos = new HashMap<String, String>();
        Gson gson = new Gson();
        String json;
        try {
            SharedPreferences preferencias =  getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);

            // The same endpoint serves the globalizadores screen, which sends a different "opcion"
            // value.
            datos.put("pkinscripcion_carrera", preferencias.getString("pkic", ""));
            datos.put("opcion", "correlativas");
            // Gson turns the map into a JSON string, which is parsed back into the JSONObject that
            // VolleyService accepts.
            json = gson.toJson(datos);
            data = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        //Se activa una barra circular de progreso al comenzar la operacion
        this.barraCircular = new BarraProgresoCircular(getContext());
        this.barraCircular.mostrar();

        // The reply arrives at mResultFinalesImpedidos.
        this.mVolleyFinalesImpedidos.recibirObjetoJSON("POST", "https://plataforma.campus.example/portal/alumnos/mod_finales_app.php", data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.otras_instancias_fragment, container, false);

        // inicializar runs here and again below. The second call replaces both callbacks and the
        // VolleyService, so the request uses the objects from the second call.
        inicializar();

        this.listViewFinalesImpedidos = (ListView) view.findViewById(R.id.lvOtraInstancia);
        this.textViewMensaje = (TextView) view.findViewById(R.id.tvMensaje);

        inicializar();
        // The request starts only after the views are found, because the callbacks write to
        // listViewFinalesImpedidos and textViewMensaje.
        obtenerFinalesImpedidos();

        return view;
    }

    /**
     * Funcion que se invoca cuando se pulsa en algun elemento de la lista
     */
    private void accionClick(int posicion) {
        // The dialog gets the tapped item and mResultSolicitudes, so its reply returns to
        // mostrarMensaje.
        DialogFinalImpedido dialogFinalImpedido = new DialogFinalImpedido(getContext(), listaFinalesImpedidos.get(posicion), mResultSolicitudes);
        dialogFinalImpedido.mostrar();
    }
}
