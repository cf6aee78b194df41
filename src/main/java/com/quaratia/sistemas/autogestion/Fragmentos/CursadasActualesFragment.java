/*
 * Loads and lists the student's current courses. When the view is created, it wires a result
 * callback into a VolleyService and posts the "pkic" preference to the current-courses endpoint,
 * showing a circular progress bar while it waits. The callback closes the bar and, only while the
 * fragment is still attached, either hands the response to mostrarJSON or shows a load error.
 * mostrarJSON fills the list through an adapter and opens a detail dialog when an item is tapped,
 * or hides the list and shows a message. initVolleyCallback must run before the VolleyService is
 * built, because the service receives the callback reference when it is constructed.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import com.quaratia.sistemas.autogestion.Adapter.CursadaActualAdapter;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.DialogCursadaActual;
import com.quaratia.sistemas.autogestion.Entidad.CursadaActual;
import com.quaratia.sistemas.autogestion.Entidad.ListaCursadasActuales;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursadasActualesFragment extends Fragment {

    private ListView listViewCursada;
    private TextView textViewMensaje;
    private Resources rs;
    private VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs; the VolleyService keeps whatever value this holds
     * at construction.
     */
    private IResultado mResultCallback = null;
    private BarraProgresoCircular barraCircular;
    /**
     * Kept as a field so the click listener reads the same list the adapter was built from.
     */
    private ArrayList<CursadaActual> listaCursada;

    public static CursadasActualesFragment newInstance(){

        return new CursadasActualesFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rs = getContext().getResources();
        View vista = inflater.inflate(R.layout.fragment_cursadasactuales, container, false);
        listViewCursada = (ListView) vista.findViewById(R.id.lvMateriasAnio);
        textViewMensaje = (TextView) vista.findViewById(R.id.tvMensajeError);
        // Must come before the next line, or the service would be constructed with a null
        // callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());
        // Called on every view creation, so each time the view is rebuilt the data is fetched
        // again.
        obtenerJSON();
        return vista;
    }

    private void obtenerJSON() {

        // Builds the body {"pkinscripcion_carrera": pkic} by going from Map to a Gson string to a
        // JSONObject.
        Map<String, String> mapJSON = new HashMap<>();
        Gson gson = new Gson();
        // Stays null if the JSONException is thrown, and is then passed to the request as is.
        JSONObject jsonObj = null;
        String json;
        try {

            SharedPreferences preferenciasDatos = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = preferenciasDatos.getString("pkic", "");
            mapJSON.put("pkinscripcion_carrera", pkic);
            json = gson.toJson(mapJSON);
            jsonObj = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created before the request is sent so that either callback can close it; each call
        // creates a new bar.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        mVolleyService.recibirObjetoJSON("POST", "https://plataforma.universidad.example/portal/alumnos/cursadas_actuales.php", jsonObj);


    }

    private void initVolleyCallback() {

        mResultCallback = new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray response) {

                // This endpoint answers with an object, so its result is handled in notifySuccess;
                // this only closes the bar.
                barraCircular.cerrar();

            }

            @Override
            public void notificarError(String requestType, VolleyError error) {

                barraCircular.cerrar();
                // The bar is closed first so it never stays on screen, but views are touched only
                // while attached, since the response can arrive after the fragment was removed.
                if (!isAdded()) return;
                listViewCursada.setVisibility(View.GONE);
                textViewMensaje.setVisibility(View.VISIBLE);
                textViewMensaje.setText(R.string.mensaje_error_cursadas_actuales);

            }

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarJSON(response);
            }
        };
    }

    private void mostrarJSON(JSONObject jsonRespuesta) {

        CursadaActualAdapter cursadaActualAdapter;


        try {

            // Only estado 1 counts as success. If "estado", "mensaje" or the list key is missing,
            // the list is hidden and a load error is shown instead.
            if (jsonRespuesta.getInt("estado") == 1) {

                String jsonStringListaCursada = jsonRespuesta.getString("lista_cursadas_actuales");
                // Made visible before parsing; if parsing fails, the catch block hides it again.
                listViewCursada.setVisibility(View.VISIBLE);
                JSONArray jsonArrayCursadas = new JSONArray(jsonStringListaCursada);
                ListaCursadasActuales listaCursadasActuales = new ListaCursadasActuales(jsonArrayCursadas);
                listaCursada = listaCursadasActuales.getListaCursadasActuales();

                // With an empty list no adapter or listener is set, so the list stays visible but
                // empty and no message is shown.
                if(!listaCursada.isEmpty()) {

                    cursadaActualAdapter = new CursadaActualAdapter(getActivity(), listaCursada);

                    listViewCursada.setAdapter(cursadaActualAdapter);

                    listViewCursada.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // position indexes listaCursada directly, because the adapter was
                            // built from that same list.
                            DialogCursadaActual dialogCursadaActual = new DialogCursadaActual(getContext(),listaCursada.get(position));
                            dialogCursadaActual.mostrar();
                        }
                    });
                }

            } else {

                // For any estado other than 1, the server's own text is shown instead of the
                // string resource.
                String mensajeError = jsonRespuesta.getString("mensaje");
                listViewCursada.setVisibility(View.GONE);
                textViewMensaje.setVisibility(View.VISIBLE);
                textViewMensaje.setText(mensajeError);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            listViewCursada.setVisibility(View.GONE);
            textViewMensaje.setVisibility(View.VISIBLE);
            textViewMensaje.setText(R.string.mensaje_error_cursadas_actuales);
        }
    }

}
