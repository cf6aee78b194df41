/*
 * Shows the user's consultations. When its view is created, it opens a progress bar, asks for
 * every procedure through AccionTramites, and then fills a ListView or shows the server's message.
 * Replies arrive in mResultTramites, which closes the bar before touching views.
 * mResultNuevoTramite closes the same bar and toasts the reply for the new-consultation dialog.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.GestionConsultas.NuevoTramite.NuevoTramiteDialog;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GestionConsultasFragment extends Fragment {

    private ListView listViewTramites;
    private BarraProgresoCircular barraCircular;
    private ArrayList<Tramite> listaTramitesRealizados;
    private TextView textViewMensaje;
    private IResultado mResultTramites, mResultNuevoTramite;
    private Resources resources;
    private AccionTramites accionTramite;
    final int ESTADO_TRAMITE_FINALIZADO = 3;
    private String filePath = "";

    public static GestionConsultasFragment newInstance() {
        return new GestionConsultasFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tramites_realizados_fragment, container, false);
        // getContext() is non-null here because onCreateView runs while the fragment is attached.
        resources = getContext().getResources();

        listViewTramites = rootView.findViewById(R.id.lvConsultas);
        textViewMensaje = rootView.findViewById(R.id.tvMensaje);
        // Called after both views are found, because the reply handler writes to them.
        inicializar();

        return rootView;
    }



    private void mostrarDialogNuevaConsulta() {
        new NuevoTramiteDialog(getContext(), mResultNuevoTramite);
    }

    private void mostrarDialogSeguimiento(int posicion) {
        int pkTramite = listaTramitesRealizados.get(posicion).getPkTramite();
    }


    /**
     * The bar is created and shown before the request, so each callback has one to close; both
     * handlers close this same bar instance.
     */
    private void inicializar() {
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        mResultTramites = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // The reply can arrive after the fragment has left its activity. The bar is closed
                // first, then the list update is skipped, since getActivity() would be null for
                // the adapter.
                if (!isAdded()) return;
                mostrarTramitesRealizados(response);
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

        mResultNuevoTramite = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                mostrarMensaje(response);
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

        accionTramite = new AccionTramites(getContext(), mResultTramites);
        // Sends empty dates and state -1, posted as "", "" and "-1"; this screen passes no dates
        // or state of its own.
        accionTramite.obtenerTramitesRealizados("", "", -1);




    }

    /**
     * Expects a string mensaje key; without it the exception is logged and nothing is shown.
     */
    public void mostrarMensaje(JSONObject response) {
        String mensaje = null;

        try {
            mensaje = response.getString("mensaje");
            Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both estado and mensaje are read before branching, so a reply that lacks mensaje shows
     * nothing even when estado is 1. With estado 1 and a lista_consultas array, the list is shown
     * and the text hidden. With estado 0 and mensaje "Sin consultas", the text shows that string
     * and the list is hidden.
     */
    public void mostrarTramitesRealizados(JSONObject response) {
        String mensaje = null;
        JSONArray listaTramites;
        int estado;

        try {
            estado = response.getInt("estado");
            mensaje = response.getString("mensaje");

            if (estado == 1) {
                listViewTramites.setVisibility(View.VISIBLE);
                textViewMensaje.setVisibility(View.GONE);
                listaTramites = response.getJSONArray("lista_consultas");
                ListaTramite lista = new ListaTramite(listaTramites);
                listaTramitesRealizados = lista.getListaTramite();

                // Each reply builds a new adapter that replaces the old one, so the list reflects
                // only the latest response.
                TramitesAdapter adapter = new TramitesAdapter(getActivity(), listaTramitesRealizados);
                listViewTramites.setAdapter(adapter);
            } else {
                textViewMensaje.setVisibility(View.VISIBLE);
                listViewTramites.setVisibility(View.GONE);
                textViewMensaje.setText(mensaje);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
