/*
 * Lists the final-exam dates for the enrollment stored in shared preferences, with search and a
 * detail view. onCreateView wires the views, creates the Volley callback, then sends a POST
 * carrying the enrollment key. When the response arrives, the callback closes the progress
 * indicator. If the fragment is still attached, mostrarJSON either sets up the adapter with its
 * click and search listeners, or hides the search box and shows an unavailable message. Tapping a
 * row opens FechaFinalDialogFragment with that item.
 */
package com.quaratia.sistemas.autogestion.FechaFinales;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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

public class FechaFinalesFragment extends Fragment {

    private EditText editTextBusqueda;
    private ListView listViewMaterias;
    private FechaFinalAdapter materiaAdapter;
    private ArrayList<FechaFinal> listaFechaFinales;
    private TextView
            textViewMensaje,
            textViewAdvertenciaInstanciaFinal,
            textViewMensajeFinal;
    private String TAG = "FECHA FINALES fragment";
    private VolleyService mVolleyService;
    private BarraProgresoCircular barraCircular;

    public static FechaFinalesFragment newInstance() {
        return new FechaFinalesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.inscripcion_finales_fragment, container, false);

        listViewMaterias = view.findViewById(R.id.lvMaterias);
        editTextBusqueda = view.findViewById(R.id.etMateriaBuscar);
        textViewMensaje = view.findViewById(R.id.tvMensaje);

        textViewAdvertenciaInstanciaFinal = view.findViewById(R.id.tvAdvertenciaInstanciaFinal);
        textViewAdvertenciaInstanciaFinal.setVisibility(View.GONE);

        textViewMensajeFinal = view.findViewById(R.id.tvMensajeFinal);

        // Must run before obtenerJSON, which sends its request through the mVolleyService created
        // here.
        initVolleyCallback();

        obtenerJSON();

        return view;
    }

    private void mostrarJSON(JSONObject response) {

        try {

            // Only estado 1 is treated as having a list; any other value shows the
            // finals-unavailable message.
            int estado = response.getInt("estado");
            // The value is discarded, but a missing "mensaje" key throws here, so nothing below
            // runs and the screen stays as inflated.
            response.getString("mensaje");

            if (estado == 1) {
                JSONArray jsonFinales = response.getJSONArray("lista_finales");
                // If one element fails to parse, the list ends at that point and keeps the
                // elements before it.
                listaFechaFinales = new ListaFechaFinales(jsonFinales).getListaFechaFinales();

                materiaAdapter = new FechaFinalAdapter(getActivity(), listaFechaFinales);
                listViewMaterias.setAdapter(materiaAdapter);

                listViewMaterias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mostrarDialog(position);
                    }
                });

                // The search listener is attached only once data exists, so typing before the
                // response arrives filters nothing. Each change refilters from the full list.
                editTextBusqueda.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(final CharSequence s, int start, int before, int count) {
                        materiaAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                // Besides hiding the box, input is fully disabled, so no cursor or key input can
                // reach it.
                editTextBusqueda.setFocusable(false);
                editTextBusqueda.setEnabled(false);
                editTextBusqueda.setCursorVisible(false);
                editTextBusqueda.setKeyListener(null);
                editTextBusqueda.setBackgroundColor(Color.TRANSPARENT);
                editTextBusqueda.setVisibility(View.GONE);
                textViewMensajeFinal.setVisibility(View.GONE);
                textViewMensaje.setVisibility(View.VISIBLE);
                textViewMensaje.setText(getString(R.string.mensaje_finales_nodisponibles));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void mostrarDialog(int position) {

        // The tag passed to show only names the dialog inside this FragmentManager.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        // The position refers to the list currently shown, which may be filtered
        args.putSerializable("fecha_final", materiaAdapter.getListaMateriasFiltradas().get(position));
        FechaFinalDialogFragment dialogFechaFinal = new FechaFinalDialogFragment();
        dialogFechaFinal.setArguments(args);
        dialogFechaFinal.show(fm, "Detalle de Fecha de Final");
    }

    private void obtenerJSON() {

        Map<String, String> postParam = new HashMap<>();

        Gson gson = new Gson();
        JSONObject jsonBody = null;

        try {
            // A missing "pkic" entry sends an empty string as pkinscripcion_carrera instead of
            // failing.
            SharedPreferences sp = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = sp.getString("pkic", "");

            postParam.put("pkinscripcion_carrera", pkic);
            postParam.put("accion", "listar");
            // The map is serialized with Gson and reparsed, so the body is a JSONObject such as
            // {"pkinscripcion_carrera":"123","accion":"listar"}.
            String requestBody = gson.toJson(postParam);
            jsonBody = new JSONObject(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Created and shown before the request goes out, so every callback finds it set when it
        // calls cerrar.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyService.recibirObjetoJSON("POST",
                "https://campus.example/alumnos/mod_horarios_finales_app.php",
                jsonBody);
    }

    private void initVolleyCallback() {

        IResultado mResultCallback = new IResultado() {

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // The response can arrive after the fragment is detached. Returning here avoids
                // touching views or resources without an attached context, and the indicator is
                // closed first either way.
                if (!isAdded()) return;
                mostrarJSON(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                // This request expects an object response; an array reply only closes the
                // indicator and changes nothing on screen.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                // On error the indicator closes and the screen keeps its inflated state, with an
                // empty list and the search box still showing.
                error.printStackTrace();
                barraCircular.cerrar();
            }
        };
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }
}
