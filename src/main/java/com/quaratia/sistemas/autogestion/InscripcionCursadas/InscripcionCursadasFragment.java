/*
 * Shows the course instances a student can enroll in and lets them search and open each one.
 * onCreateView finds the views, builds the dialog listener and calls inicializar, which shows a
 * progress bar and requests the list through AccionInscripcionCursada. The success callback closes
 * the bar and, while the fragment is attached, hands the JSON to mostrarJSON. That method shows an
 * optional one-time message, then either fills a filterable list or shows the server's message.
 * Tapping a row opens a DialogInstanciaCursada, and its button rebuilds the fragment through
 * refrescarPantalla, which fetches the data again.
 */
package com.quaratia.sistemas.autogestion.InscripcionCursadas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InscripcionCursadasFragment  extends Fragment {
    public VolleyService mVolleyListarCursadas;
    private BarraProgresoCircular barraCircular;
    private IResultado mResultCallback;
    private String TAG = "INSCURSADA";
    private AlertDialog alertDialogCursada;
    /**
     * Passed to every DialogInstanciaCursada. It is built before inicializar runs, so it exists
     * before any row can be tapped.
     */
    private DialogInterface.OnClickListener dialogCursadas;

    private EditText editTextBusqueda;
    /**
     * Replaced on each successful list response. The click and text listeners read this field, not
     * a captured copy.
     */
    private InstanciaCursadaAdapter instanciaCursadaAdapter;
    private TextView textViewMensaje;
    private ListView listViewMaterias;
    /**
     * The full, unfiltered list from the last response with estado 1. The adapter keeps it as its
     * filtering source.
     */
    private ArrayList<InstanciaCursada> listaInstanciasCursadas;

    public static InscripcionCursadasFragment newInstance() {
        return new InscripcionCursadasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View vista = inflater.inflate(R.layout.cursadas_fragment, container, false);

        listViewMaterias = (ListView) vista.findViewById(R.id.lvMaterias);
        editTextBusqueda = (EditText) vista.findViewById(R.id.etMateriaBuscar);
        textViewMensaje = (TextView) vista.findViewById(R.id.tvMensaje);

        // Closes the clicked dialog, then reloads the whole screen so the list is fetched again
        // from the server.
        dialogCursadas = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                try {
                    if (alertDialogCursada != null && alertDialogCursada.isShowing()) {
                        alertDialogCursada.dismiss();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Runs after the dialogs are dismissed, so the replacement fragment starts with no
                // dialog from this one still open.
                refrescarPantalla();
            }
        };

        // Must run after the views are looked up, because the response handler writes into them.
        inicializar();
        return vista;
    }

    /**
     * Shows a plain alert titled with the app name whose single button just cancels it. It needs
     * an attached activity, because getActivity() supplies the context.
     */
    public void mostrarRespuesta(String mensaje){
        AlertDialog.Builder dialogMS = new AlertDialog.Builder(getActivity());
        dialogMS.setTitle(getResources().getString(R.string.app_name));
        dialogMS.setMessage(mensaje).setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        AlertDialog alert = dialogMS.create();
        alert.show();
    }

    private void mostrarJSON(JSONObject response){
        // Stays 0 if "estado" is missing; the catch then ends the method and nothing on screen
        // changes.
        int estado = 0;
        try {
            estado = response.getInt("estado");

            // The start message sits inside an object of the same name. If that outer object is
            // absent, the JSONException aborts the method before the list is shown.
            JSONObject objeto = response.getJSONObject("mensaje_inicio");
            String mensajeInicio = "";
            // An absent or JSON-null inner value leaves the message empty, and then no dialog is
            // shown.
            if (!objeto.isNull("mensaje_inicio"))   mensajeInicio = objeto.getString("mensaje_inicio");
            SharedPreferences sharedPref = getActivity().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // Defaults to false, so the message appears only after something else stores true. It
            // is reset right after showing, so one stored true gives exactly one display.
            Boolean mostrarMensajeCursadas = sharedPref.getBoolean("mostrar_mensaje_cursadas", false);
            if (mostrarMensajeCursadas && !mensajeInicio.isEmpty()) {
                mostrarRespuesta(mensajeInicio);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("mostrar_mensaje_cursadas", false);
                editor.apply();
            }

            // Only estado 1 means a list came back. Any other value, including the default 0,
            // takes the message branch.
            if( estado == 1){
                String mListaMaterias = response.getString("lista_cursadas");
                ListaInstanciasCursadas listaObtenida = new ListaInstanciasCursadas(new JSONArray(mListaMaterias));
                listaInstanciasCursadas = listaObtenida.getListaInstanciasCursadas();

                // An empty list hides the list and the search box and shows textViewMensaje with
                // whatever text it already has, since no text is set here.
                if (!listaInstanciasCursadas.isEmpty()) {
                    listViewMaterias.setVisibility(View.VISIBLE);
                    editTextBusqueda.setVisibility(View.VISIBLE);
                    instanciaCursadaAdapter = new InstanciaCursadaAdapter(getActivity(),listaInstanciasCursadas);
                    listViewMaterias.setAdapter(instanciaCursadaAdapter);
                    listViewMaterias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // la posicion corresponde a la lista filtrada que muestra el adaptador
                            DialogInstanciaCursada dialogInstanciaCursada= new DialogInstanciaCursada(getContext(),instanciaCursadaAdapter.getListaMateriasFiltradas().get(position),dialogCursadas);
                            dialogInstanciaCursada.getDialogArmado().show();

                        }
                    });
                    // Every keystroke refilters by name. The filtered result becomes the list that
                    // click positions index into.
                    editTextBusqueda.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                            instanciaCursadaAdapter.getFilter().filter(s);
                        }
                        @Override
                        public void afterTextChanged(Editable s) {}
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
                    });
                }else{
                    listViewMaterias.setVisibility(View.GONE);
                    editTextBusqueda.setVisibility(View.GONE);
                    textViewMensaje.setVisibility(View.VISIBLE);
                }
            }else{
                // Views are hidden before "mensaje" is read, so if that key is missing the screen
                // still shows textViewMensaje, unchanged.
                listViewMaterias.setVisibility(View.GONE);
                editTextBusqueda.setVisibility(View.GONE);
                textViewMensaje.setVisibility(View.VISIBLE);
                String mensaje = response.getString("mensaje");
                int colorBoton = ContextCompat.getColor(getContext(),R.color.color_condicion_finales);
                textViewMensaje.setText(mensaje);
                textViewMensaje.setTextColor(colorBoton);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Inicializar los objetos  de la subclase
     */
    private void inicializar() {
        // Only notifySuccess, the JSONObject variant, renders anything. The array-success and
        // error callbacks just close the progress bar, leaving the screen empty.
        mResultCallback= new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }

            @Override
            public void notifySuccess(String requestType,JSONObject response) {
                barraCircular.cerrar();
                // The bar is closed first, so it never stays up. The isAdded check stops a late
                // response from touching a detached fragment, where getActivity() and getContext()
                // would be null.
                if (!isAdded()) return;
                mostrarJSON(response);
            }
        };
        // Created before the request, because each callback closes it through this field.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        // The request is asynchronous, so this method returns before any callback runs.
        new AccionInscripcionCursada(getContext(),mResultCallback).obtenerCursadas();
    }

    /**
     * Swaps this fragment for a fresh instance in the same container, identified by getId(), so
     * onCreateView and the request run again. A detached fragment has no activity, and the
     * resulting NullPointerException is caught.
     */
    public void refrescarPantalla(){
        try{
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(this.getId(), new InscripcionCursadasFragment());
            fragmentTransaction.commit();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

}
