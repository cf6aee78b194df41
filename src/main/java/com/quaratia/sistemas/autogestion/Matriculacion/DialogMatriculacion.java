/*
 * Shows an enrolment dialog in which the student picks a cursante type and then enrols or changes
 * type. mostrarDialogMatriculacion prepares a builder and a layout and asks the server for the
 * conditions. The visible dialog is built only when the reply arrives, through procesarRespuesta
 * and then armarVista. The reply's estado_condicion_matricula decides the action button: 1 enrols,
 * 3 changes type, and any other value leaves only Cerrar. The spinner choice is kept in
 * tipoCondicionActual, and confirmarMatriculacion sends it through AccionMatriculacion.
 */
package com.quaratia.sistemas.autogestion.Matriculacion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogMatriculacion extends AlertDialog {

    private AlertDialog.Builder constructor;
    private Context mCtx;
    private IResultado resultadoMatriculacion;
    /**
     * Matriculation state from the server: 1 means enrol and 3 means change type. It stays 0,
     * which adds no action button, unless a reply has estado 1.
     */
    private int estadoFormaMatriculacion = 0;
    private int estado = 0;
    /**
     * Pk of the selected type. confirmarMatriculacion sends nothing while it is 0 or below.
     */
    private int tipoCondicionActual = 0;
    /**
     * Spinner index of the selected type. It is -1 when buscarTipo does not find the server's
     * current type in the list.
     */
    private int posTipoCondicionActual = 0;
    private String mensaje = "";
    private ArrayList<TipoCursante> listaTipoCursante;
    private Resources rs;
    private View vista;
    private Spinner spinnerTipoCursante;
    private TextView textViewDescripcion;
    /**
     * Set once a reply has estado 1. armarVista uses it to choose between the spinner table and
     * the plain message.
     */
    private boolean mostrarTabla = false;
    private AccionMatriculacion am;

    public DialogMatriculacion(Context context) {
        super(context);
        this.mCtx = context;
        this.rs = this.mCtx.getResources();
        inicializarResultado();
        // Built after inicializarResultado so that AccionMatriculacion receives a non-null
        // listener.
        am = new AccionMatriculacion(mCtx, resultadoMatriculacion);

    }
    public void inicializarResultado(){
        // Only object replies are used; errors are logged and array replies are ignored.
        resultadoMatriculacion = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                procesarRespuesta(response);
            }
            @Override
            public void notificarError(String requestType, VolleyError error) {
                Log.d("TAG", error.toString());

            }
            @Override
            public void notificarExito(String requestType, JSONArray response) {
            }

        };
    }
    /**
     * For estado 1 it reads the matriculation state, the type list and the current type pk, then
     * turns the pk into a spinner index; e.g. pk 7 stored at list index 2 gives position 2. Any
     * other estado keeps the table hidden and shows mensaje. A missing key prints the exception,
     * and then no dialog is shown.
     */
    private void procesarRespuesta(JSONObject response) {
        try {
            estado = response.getInt("estado");
            mensaje = response.getString("mensaje");
            if (estado == 1){
                estadoFormaMatriculacion = response.getInt("estado_condicion_matricula");
                JSONArray tipoCursantes = response.getJSONArray("lista_tipo_cursantes");
                ListaTipoCursante cursantes = new ListaTipoCursante(tipoCursantes);
                listaTipoCursante = cursantes.getListaTipoCursante();
                tipoCondicionActual = response.getInt("pktipo_condicion_actual");
                posTipoCondicionActual = cursantes.buscarTipo(tipoCondicionActual);
                mostrarTabla = true;
            }
            armarVista();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before any reply arrives, because armarVista uses the builder and the view
     * created here.
     */
    public void mostrarDialogMatriculacion(){
        constructor = new AlertDialog.Builder(mCtx);
        constructor.setTitle("Matriculación");
        vista = getLayoutInflater().inflate(R.layout.matriculacion_fragment,null);
        am.obtenerListadoCondiciones();
    }

    public void armarVista(){

        // Either fills the spinner table or hides it and shows the server message instead.
        if (mostrarTabla) {
            spinnerTipoCursante = vista.findViewById(R.id.spTipoCursante);
            textViewDescripcion = vista.findViewById(R.id.tvDescripcion);

            // The spinner shows each TipoCursante through its toString, which is the tipo_cursante
            // text.
            ArrayAdapter<TipoCursante> adapter = new ArrayAdapter<TipoCursante>(mCtx, android.R.layout.simple_spinner_item, listaTipoCursante);
            spinnerTipoCursante.setAdapter(adapter);
            spinnerTipoCursante.setSelection(posTipoCondicionActual);

            // Each selection updates the index and the pk that will be sent, and shows that type's
            // description.
            spinnerTipoCursante.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    posTipoCondicionActual = i;
                    tipoCondicionActual = listaTipoCursante.get(i).getPktipo_cursante();
                    textViewDescripcion.setText(listaTipoCursante.get(i).getDescripcion());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            TableLayout tlPrincipal = vista.findViewById(R.id.tlPrincipal);
            TextView tvMensaje = vista.findViewById(R.id.tvMensaje);
            tlPrincipal.setVisibility(View.GONE);
            tvMensaje.setVisibility(View.VISIBLE);
            tvMensaje.setText(mensaje);
        }
        constructor.setView(vista);
        // Only states 1 and 3 add a positive button. Both call confirmarMatriculacion, which picks
        // the request by the same state.
        switch (estadoFormaMatriculacion ){
            case 1:
                constructor.setPositiveButton("Matriculate", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        confirmarMatriculacion();
                    }

                });
                break;
            case 3:

                constructor.setPositiveButton("CAMBIAR TIPO DE CURSANTE", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        confirmarMatriculacion();
                    }

                });
                break;

        }


        // Cerrar has no action of its own; the builder's dialog closes by itself when a button is
        // pressed.
        constructor.setNegativeButton("Cerrar", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // Shows a new dialog created by the builder, separate from this instance.
        AlertDialog dialog = constructor.create();
        dialog.show();
    }

    private void confirmarMatriculacion(){
        // Sends nothing unless the selected type has a positive pk. For example, state 3 with pk 4
        // calls cambiarCondicion("4"), and state 1 would call modificarMatriculacion("4").
        if(tipoCondicionActual > 0) {
        switch (estadoFormaMatriculacion){

            case 1:
                am.modificarMatriculacion(String.valueOf(tipoCondicionActual));
                break;
            case 3:
                am.cambiarCondicion(String.valueOf(tipoCondicionActual));
                break;
        }
        }
    }

}
