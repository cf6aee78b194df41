/*
 * Lists the user's past transport reservations. onCreateView inflates the layout, prepares the
 * callback and the VolleyService, and immediately requests the "reservaciones" option. The reply
 * goes to procesarRespuesta: estado 1 fills the list through ListaReservaHistorico and
 * ReservaHistoricoAdapter, and tapping a row opens DialogReservaHistorico; any other estado, an
 * empty list or a network error hides the list and shows a message instead. A progress indicator
 * is shown before the request, and every callback closes it.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import android.content.Context;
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
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoReservaFragment extends Fragment {
    //region MIEMBROS
    private String TAG = "Historico Reserva Fragment";
    private VolleyService mVolleyService;
    private IResultado mResultCallback;
    private ListView listViewHistoricoReserva;
    private TextView textViewMensaje;
    private ArrayList<ReservaHistorico> listaHistoricoReserva;
    private ReservaHistoricoAdapter rhAdapter;
    private BarraProgresoCircular barraCircular;
    //endregion

    public static HistoricoReservaFragment newInstance() {
        return new HistoricoReservaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.historico_reservas_fragment, container, false);

        listViewHistoricoReserva = view.findViewById(R.id.lvHistoricoReservas);
        textViewMensaje = view.findViewById(R.id.tvMensaje);

        // Order matters: the callback must exist before the service is built, and the service
        // before obtenerJSON sends through it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        obtenerJSON();
        return view;
    }

    /*MÉTODOS*/
    private void mostrarJSON(JSONArray jsonArray) {
        ListaReservaHistorico lrs = new ListaReservaHistorico(jsonArray);
        listaHistoricoReserva = lrs.getListaReservaHistorico();
        // An empty list shows the local "not available" string rather than the server's message.
        if(listaHistoricoReserva.size() > 0) {
            rhAdapter = new ReservaHistoricoAdapter(getActivity(), listaHistoricoReserva);
            listViewHistoricoReserva.setAdapter(rhAdapter);

            // The position indexes listaHistoricoReserva, the same list the adapter displays, so
            // rows and dialogs stay aligned.
            listViewHistoricoReserva.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mostrarDialog(position);
                }
            });
        }
        else {
            mostrarError(getString(R.string.mensaje_reservas_nodisponibles));
        }
    }

    private void mostrarDialog(int position) {
        new DialogReservaHistorico(getContext(), listaHistoricoReserva.get(position)).mostrar();
    }

    private void obtenerJSON() {
        Map<String, String> postparam = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObject = null;

        try {
            // Needs the fragment to be attached; here it runs inside onCreateView, where
            // getContext is available.
            postparam.put("pkinscripcion_carrera", getContext().getSharedPreferences("datos_personales",Context.MODE_PRIVATE).getString("pkic",""));
            postparam.put("opcion", "reservaciones");

            String json = gson.toJson(postparam);
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyService.recibirObjetoJSON("POST", "https://plataforma.campus.example/autogestion/transporte/mod_transporte_app.php", jsonObject);
    }

    /**
     * This class never makes the list visible again after hiding it, so later results stay hidden
     * in this view.
     */
    private void mostrarError(String mensaje) {
        listViewHistoricoReserva.setVisibility(View.GONE);
        textViewMensaje.setVisibility(View.VISIBLE);
        textViewMensaje.setText(mensaje);
    }

    private void procesarRespuesta(JSONObject response){
        try {
            JSONArray jsonArray;
            int estado = response.getInt("estado");
            String mensaje = response.getString("mensaje");

            // For example, {"estado":1,"lista_reservas":[...]} fills the list, while
            // {"estado":0,"mensaje":"..."} shows that message.
            if (estado == 1) { //Existen reservas que fueron hechas por el usuario
                jsonArray = response.getJSONArray("lista_reservas");
                mostrarJSON(jsonArray);
            } else { //El servidor respondió pero no hubo reservas o error en el servidor
                mostrarError(mensaje);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initVolleyCallback(){
        mResultCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The indicator closes before the isAdded check, so it is dismissed even when the
                // fragment has left its activity; the check then prevents getString and view
                // updates on a detached fragment.
                barraCircular.cerrar();
                if (!isAdded()) return;
                procesarRespuesta(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                // Array replies are not expected for this request; they only close the indicator.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarError(getString(R.string.mensaje_reservas_nodisponibles));
            }
        };
    }
}
