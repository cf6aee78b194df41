/*
 * Lists the student's certificate requests and lets the student open a request's details or start
 * a new one. onCreateView wires the views, builds the Volley callback and service, and calls
 * obtenerJSON, which posts obtener_solicitudes for the stored pkic while a progress bar shows. The
 * response fills the subject and request-type lists used by DialogNuevaSolicitud, and then either
 * the request list or a message. dialogSolicitud is handed to DialogSolicitud and
 * DialogNuevaSolicitud; DialogSolicitud attaches it to its result dialog, whose OK then reloads
 * the list.
 */
package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolicitudCertificadosFragment extends Fragment {

    private ListView listViewSolicitud;
    private ArrayList<Solicitud> listaSolicitudes = new ArrayList<Solicitud>();
    /**
     * Null until the first successful response, and passed as they are to DialogNuevaSolicitud.
     */
    private ArrayList<MateriaSolicitud> listaParcialesSolicitudes;
    private ArrayList<MateriaSolicitud> listaFinalesSolicitudes;
    private ArrayList<TipoSolicitud> listaTipoSolicitudes;
    private IResultado mResultCallback = null;
    public VolleyService mVolleyService;
    private TextView textViewMensaje;
    private Button buttonNuevaSolicitud;
    private static String TAG = "SolicitudCert";
    private BarraProgresoCircular barraCircular;
    private DialogInterface.OnClickListener dialogSolicitud;
    Resources rs;

    public static SolicitudCertificadosFragment newInstance() {
        return new SolicitudCertificadosFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vistaSolicitud = inflater.inflate(R.layout.solicitud_certificados_fragment, container, false);
        rs = getContext().getResources();


        // Closes the clicked dialog and fetches the list again, reusing the same service and
        // callback.
        dialogSolicitud = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                dialog.cancel();
                obtenerJSON();
            }
        };

        listViewSolicitud = (ListView)vistaSolicitud.findViewById(R.id.lvSolicitudes);
        textViewMensaje = (TextView)  vistaSolicitud.findViewById(R.id.tvMensaje);
        buttonNuevaSolicitud = vistaSolicitud.findViewById(R.id.btnNuevaSolicitud);

        buttonNuevaSolicitud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarNuevaSolicitud();
            }
        });

        // The callback has to be built before the service, which is given mResultCallback as it is
        // now.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());
        obtenerJSON();
        return vistaSolicitud;
    }

    private void mostrarNuevaSolicitud() {

        DialogNuevaSolicitud dialog = new DialogNuevaSolicitud(getContext(),listaFinalesSolicitudes,listaParcialesSolicitudes,listaTipoSolicitudes,dialogSolicitud);
        dialog.mostrar();

    }

    /**
     * The body is {"pkinscripcion_carrera": pkic, "opcion": "obtener_solicitudes"}, with pkic
     * empty when nothing is stored. Each call creates a new progress bar, which the callback
     * closes.
     */
    private void obtenerJSON(){
        JSONObject jsSalida = null;
        String pkic;
        SharedPreferences prefs;
        String datos;
        Map<String,String> datos_objeto = new HashMap<String,String>();
        Gson gson = new Gson();

        try {
            prefs = getContext().getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
            pkic = prefs.getString("pkic","");
            datos_objeto.put("pkinscripcion_carrera",pkic);
            datos_objeto.put("opcion","obtener_solicitudes");

            datos = gson.toJson(datos_objeto);
            jsSalida = new JSONObject(datos);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        mVolleyService.recibirObjetoJSON("POST",
                "https://campus.example/alumnos/mod_alumnos_solicitudes_app.php", jsSalida);
    }

    private void initVolleyCallback(){
        mResultCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // The bar is closed first, but the views are not touched once the fragment is no
                // longer attached.
                if (!isAdded()) return;
                procesarRespuesta(response);
            }
            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
                // Nothing in this class shows the button again after a failed request.
                buttonNuevaSolicitud.setVisibility(View.GONE);

            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }
        };
    }

    /**
     * The three option lists are parsed before estado is checked, so they are refreshed even when
     * estado is not 1. A missing array key throws and is only logged, which skips everything after
     * it, including the list display.
     */
    private void procesarRespuesta(JSONObject response) {
        try {
            int estado = response.getInt("estado");
            String mensaje = response.getString("mensaje");

            ListaMateriaSolicitud listaMateria = new ListaMateriaSolicitud(response.getJSONArray("lista_finales"));
            listaFinalesSolicitudes = listaMateria.getListaMateriaSolicitud();

            ListaMateriaSolicitud listaMaterias = new ListaMateriaSolicitud(response.getJSONArray("lista_cursadas"));
            listaParcialesSolicitudes = listaMaterias.getListaMateriaSolicitud();

            ListaTipoSolicitud listaTipo = new ListaTipoSolicitud(response.getJSONArray("lista_tipo_solicitudes"));
            listaTipoSolicitudes = listaTipo.getListaTipoSolicitud();

            if (estado == 1) {
               mostrarJSON(response.getJSONArray("lista_solicitudes"));
            } else {
                mostrarMensajeError(mensaje);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter and click listener on each load; an empty list shows an empty message
     * in place of the list.
     */
    private void mostrarJSON(JSONArray lista){
        ListaSolicitud listaDeSolicitudes = new ListaSolicitud(lista);
        listaSolicitudes = listaDeSolicitudes.getListaSolicitud();
        if (!listaSolicitudes.isEmpty()){
            listViewSolicitud.setVisibility(View.VISIBLE);
            textViewMensaje.setVisibility(View.GONE);

            SolicitudAdapter adapter = new SolicitudAdapter(getActivity(),listaSolicitudes);
            listViewSolicitud.setAdapter(adapter);

            listViewSolicitud.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index i is taken from listaSolicitudes, the same list the adapter displays,
                    // so the clicked row and the request shown match.
                    mostrarDialog(listaSolicitudes.get(i)) ;
                }
            });
        }else{
            mostrarMensajeError("");
        }

    }

    private void mostrarDialog(Solicitud oSolicitud) {
        DialogSolicitud dialog = new DialogSolicitud(getContext(),oSolicitud,dialogSolicitud);
        dialog.mostrar();
    }

    /**
     * Switches to message mode; the list view is hidden, not cleared.
     */
    private void mostrarMensajeError(String mensaje) {
        listViewSolicitud.setVisibility(View.GONE);
        textViewMensaje.setVisibility(View.VISIBLE);
        textViewMensaje.setText(mensaje);
    }
}
