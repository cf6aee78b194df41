/*
 * Shows frequently asked questions filtered by area. onCreateView wires an area spinner and starts
 * a request through AccionTramites for the form data. That reply fills the spinner with areas and
 * selects the first one, and each selection then requests that area's questions. The questions
 * appear in the ListView through PreguntaAdapter, or the server's message appears when the reply's
 * estado is not 1. Both requests share the barraCircular field: each shows a fresh progress bar,
 * and its callbacks close the bar whether the reply is an object, an array or an error. Replies
 * that arrive after the fragment's view is gone are ignored.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.PreguntasFrecuentes;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.GestionConsultas.AccionTramites;
import com.quaratia.sistemas.autogestion.GestionConsultas.AreaConsulta;
import com.quaratia.sistemas.autogestion.GestionConsultas.ListaAreaConsulta;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreguntasFrecuentesFragment extends Fragment {
    /**
     * Areas loaded by cargarCombo; null until the first reply arrives, and spinner positions index
     * straight into it.
     */
    private ArrayList<AreaConsulta> listaAreas;
    /**
     * Position chosen once the spinner is filled, so the first area's questions load without any
     * user action.
     */
    private final int POSICION_INICIAL = 0;
    private AccionTramites accionTramite;
    private ListView listViewPreguntasFrecuentes;
    private IResultado mResultPreguntasFrecuentes;
    private BarraProgresoCircular barraCircular;
    private TextView textViewMensaje;
    private Resources rs;

    public PreguntasFrecuentesFragment() {}

    public static PreguntasFrecuentesFragment newInstance() {
        return new PreguntasFrecuentesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preguntas_frecuentes_fragment, container, false);
        rs = getContext().getResources();

        listViewPreguntasFrecuentes = (ListView) view.findViewById(R.id.lvPreguntas);
        textViewMensaje = (TextView) view.findViewById(R.id.tvMensaje);

        Spinner spAreaSelector = (Spinner) view.findViewById(R.id.spAreaConsulta);
        // Every selection, including the one cargarCombo makes, starts a new questions request for
        // the area at that position.
        spAreaSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                obtenerPreguntas(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Acciones si se deselecciona un ítem, no hago nada.
            }
        });

        // Starts the area request; the spinner stays empty until cargarCombo handles the reply.
        inicializar();

        return view;
    }

    /**
     * Maps a spinner position to the area key; if listaAreas is still null or the position is out
     * of range, the exception is printed and no request is made.
     */
    private void obtenerPreguntas(int posicionAreaSeleccionada) {
        try {
            obtenerPreguntasFrecuentes(listaAreas.get(posicionAreaSeleccionada).getPkArea());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inicializar() {
        IResultado unResultado = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // The reply may land after the view was destroyed; returning here keeps
                // cargarCombo from calling findViewById on a null getView().
                if (getView() == null) return;
                cargarCombo(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                // An array reply carries no areas, so closing the bar is its only effect.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };

        // A new bar is created per request and stored in the shared field; the callbacks close
        // whichever bar the field holds when they run.
        barraCircular = new BarraProgresoCircular( getContext() );
        barraCircular.mostrar();
        accionTramite = new AccionTramites(getContext(), unResultado);
        accionTramite.obtenerDatosFormularioNuevoTramite();
    }

    private void obtenerPreguntasFrecuentes(int fkArea) {
        mResultPreguntasFrecuentes = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                if (getView() == null) return;
                mostrarListadoPreguntas(response);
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

        barraCircular = new BarraProgresoCircular( getContext() );
        barraCircular.mostrar();
        accionTramite = new AccionTramites(getContext(),mResultPreguntasFrecuentes);
        accionTramite.obtenerPreguntasFrecuentes(fkArea);
    }

    private void cargarCombo(JSONObject response) {
        try {
            // The reply must contain a lista_areas_preguntas array; without it the JSONException
            // is printed and the spinner keeps its previous adapter.
            JSONArray listaAreasPreguntas = response.getJSONArray("lista_areas_preguntas");
            listaAreas = new ListaAreaConsulta(listaAreasPreguntas).getListaAreas();

            Spinner spListaAreaPregunta = (Spinner) getView().findViewById(R.id.spAreaConsulta);
            // ArrayAdapter shows each AreaConsulta through its toString in the stock spinner item
            // layout.
            ArrayAdapter<AreaConsulta> adaptadorTemporal = new ArrayAdapter<AreaConsulta>(getContext(),android.R.layout.simple_spinner_item, listaAreas);
            spListaAreaPregunta.setAdapter(adaptadorTemporal);
            spListaAreaPregunta.setSelection(POSICION_INICIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void mostrarListadoPreguntas(JSONObject response) {
        try {
            // Both estado and mensaje are read first, so a reply lacking mensaje throws before any
            // view changes, even when estado is 1.
            int estado = response.getInt("estado");
            String mensaje = response.getString("mensaje");

            // Example: estado 1 with three preguntas_frecuentes entries hides the message and
            // shows three rows; any other estado hides the list and shows mensaje instead.
            if (estado == 1) {
                textViewMensaje.setVisibility(View.GONE);
                listViewPreguntasFrecuentes.setVisibility(View.VISIBLE);
                JSONArray array = response.getJSONArray("preguntas_frecuentes");
                ArrayList<Pregunta> listaPreguntas =  new ListaPregunta(array).getListaPreguntas();
                PreguntaAdapter preguntaAdapter = new PreguntaAdapter(listaPreguntas, this.getActivity());
                listViewPreguntasFrecuentes.setAdapter(preguntaAdapter);
            } else {
                textViewMensaje.setVisibility(View.VISIBLE);
                listViewPreguntasFrecuentes.setVisibility(View.GONE);
                textViewMensaje.setText(mensaje);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
