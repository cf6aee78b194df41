/*
 * Builds the detail dialog for one course instance from an InstanciaCursada. It inflates
 * dialog_inscripcioncursadas, fills in year, term, condition, shift, career and status, and lists
 * the schedule as a table with one row per Horario. The positive button depends on the instance's
 * state: enrolled instances get an unenrol action, enabled ones get an enrol action, and others
 * get none. Each action runs through AccionInscripcionCursada with the refresh listener passed in.
 * getDialogArmado returns the configured Builder without creating or showing a dialog, and it
 * casts the context to Activity, so the context must be one.
 */
package com.quaratia.sistemas.autogestion.InscripcionCursadas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class DialogInstanciaCursada extends AlertDialog {
    private Context mCtx;
    /**
     * Passed on to AccionInscripcionCursada, which attaches it to the button of its result dialog.
     */
    private DialogInterface.OnClickListener dialogRefrescar;
    private View vista;
    private InstanciaCursada iCursada;
    /**
     * A width of 0 with weight 1.0 makes each column share the row width equally, so the three
     * schedule columns get a third each.
     */
    private TableRow.LayoutParams tvParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
    private TableLayout.LayoutParams parametrosTabla = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private Resources rs;

    public DialogInstanciaCursada(Context context, InstanciaCursada iCursada, DialogInterface.OnClickListener dialogRefrescar) {
        super(context);
        this.mCtx = context;
        this.rs = mCtx.getResources();
        this.iCursada = iCursada;
        this.dialogRefrescar = dialogRefrescar;
    }

    private TableRow agregarTableRow() {
        return new TableRow(mCtx);
    }

    /**
     * Text size is in dip units, and the given number becomes the view id; mostrarHorarios passes
     * ids that repeat across columns.
     */
    private TextView agregarTextView(String texto, int tamanioTexto, int pkReferencia, int color) {
        TextView textview = new TextView(mCtx);
        textview.setLayoutParams(tvParams);
        textview.setText(texto);
        textview.setTextColor(color);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tamanioTexto);
        textview.setId(pkReferencia);
        return  textview;
    }

    /**
     * Example with three horarios: the rows get ids 0,0,1, then 1,1,2, then 2,2,3, because k
     * tracks i and the pre-increment ends each row; an empty list adds no rows.
     */
    private void mostrarHorarios(TableLayout tablaHorarios) {
        ArrayList<Horario> listaHorarios = iCursada.getListaHorario();
        int j = listaHorarios.size();
        int k=0;

        // El índice avanza al armar la última columna de cada fila
        for (int i=0; i < j; k++) {
            TableRow nuevaFila = agregarTableRow();
            TextView tVdiaPeriodo = agregarTextView(listaHorarios.get(i).getDiaPeriodo(), 14, k, ContextCompat.getColor(mCtx, R.color.color_normal));
            TextView tVespacio = agregarTextView(listaHorarios.get(i).getEspacio(), 14, k, ContextCompat.getColor(mCtx, R.color.color_normal));
            TextView tVhorario = agregarTextView(listaHorarios.get(i).getHorario(), 14, ++i, ContextCompat.getColor(mCtx, R.color.color_normal));

            nuevaFila.addView(tVdiaPeriodo);
            nuevaFila.addView(tVespacio);
            nuevaFila.addView(tVhorario);
            tablaHorarios.addView(nuevaFila);
        }
    }

    public Builder getDialogArmado() {
        Builder dialogVentana = new Builder(this.mCtx);
        // The cast throws ClassCastException if this dialog was built with a context that is not
        // an Activity.
        vista = ((Activity) mCtx).getLayoutInflater().inflate(R.layout.dialog_inscripcioncursadas, null);
        TextView tvAnio = vista.findViewById(R.id.textViewAnio);
        TextView tvCondicion = vista.findViewById(R.id.textViewCondicion);
        TextView tvTurno = vista.findViewById(R.id.textViewTurno);
        TextView tvCuatrimestre = vista.findViewById(R.id.textViewCuatrimestre);
        TextView tvPrimeraClase = vista.findViewById(R.id.tvPrimeraClase);
        TextView tvUltimaClase = vista.findViewById(R.id.tvUltimaClase);
        TextView tvEstadoCursada = vista.findViewById(R.id.tvEstadoCursada);
        TextView tvObservacion = vista.findViewById(R.id.tvObservacion);
        TextView tvCarrera = vista.findViewById(R.id.textViewCarrera);
        TableRow trPrimeraClase = vista.findViewById(R.id.trPrimeraClase);
        TableRow trUltimaClase = vista.findViewById(R.id.trUltimaClase);
        TableRow trTituloHorario = vista.findViewById(R.id.trTituloHorario);
        TableLayout tlHorarios = vista.findViewById(R.id.tlHorarios);

        int color;
        // The year is the number followed by label_anio_cursada, for example 2 followed by that
        // label's text.
        String anio = iCursada.getAnio() + mCtx.getResources().getString(R.string.label_anio_cursada);
        final String fkInstanciaCursada = iCursada.getPkInstanciaCursada();
        String cuatrimestre =  "";

        // Cuatrimestral courses show their term number plus titulo_cuatrimestre; the others show
        // the annual label.
        if ( iCursada.getEsCuatrimestral() )
            cuatrimestre =  iCursada.getCuatrimestre() + mCtx.getResources().getString(R.string.titulo_cuatrimestre);
        else
            cuatrimestre = rs.getString(R.string.titulo_materia_anual);

        // Without schedules, the date rows and schedule title are hidden, the table is left empty,
        // and the observation shows mensaje_horario_nodisponible.
        if ( !iCursada.getEstanHorariosDisponibles() ) {
            tvObservacion.setText(mCtx.getResources().getString(R.string.mensaje_horario_nodisponible));
            trPrimeraClase.setVisibility(View.GONE);
            trUltimaClase.setVisibility(View.GONE);
            trTituloHorario.setVisibility(View.GONE);
        } else {
            tvPrimeraClase.setText(iCursada.getFechaInicio());
            tvUltimaClase.setText(iCursada.getFechaFin());
            mostrarHorarios(tlHorarios);
        }


        String mensaje = iCursada.getMensaje();

        // Checked in this order, so an instance that is both enrolled and enabled gets only the
        // unenrol button.
        if ( iCursada.getEsCursadaInscripta() ) {
            color = ContextCompat.getColor(mCtx, R.color.color_boton_error);
            final boolean pasoFechaLimite = iCursada.getPasoFechaLimite();
            final String mensajeError = mCtx.getResources().getText(R.string.info_cursada_mensaje_desinscribir).toString();
            dialogVentana.setPositiveButton("DESINSCRIBIR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The unenrol request is sent only when getPasoFechaLimite is true; otherwise
                    // a long toast with info_cursada_mensaje_desinscribir is shown and nothing is
                    // sent.
                    if (!pasoFechaLimite)
                        Toast.makeText(mCtx, mensajeError, Toast.LENGTH_LONG).show();
                    else {
                        // A new action object per click, built with the listener constructor so
                        // that its enrol and unenrol services exist.
                        AccionInscripcionCursada accionInscribir = new AccionInscripcionCursada(mCtx, dialogRefrescar);
                        accionInscribir.desinscribir(fkInstanciaCursada);
                    }
                }
            });
        } else if ( iCursada.getEsCursadaHabilitada() ) {
            color = ContextCompat.getColor(mCtx, R.color.color_ok);
            dialogVentana.setPositiveButton("INSCRIBIR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AccionInscripcionCursada accionInscribir = new AccionInscripcionCursada(mCtx, dialogRefrescar);
                    // The tipo instancia sent with the enrol request is always "1" from this
                    // dialog.
                    accionInscribir.inscribir(fkInstanciaCursada, "1");
                }
            });
        } else {
            // Neither enrolled nor enabled: the status shows in the error color and no positive
            // button is added.
            color = ContextCompat.getColor(mCtx, R.color.color_boton_error);
        }

        tvAnio.setText(anio);
        tvCuatrimestre.setText(cuatrimestre);
        tvCondicion.setText(iCursada.getTipoInstancia());
        tvTurno.setText(iCursada.getTurno());
        tvCarrera.setText(iCursada.getCarrera());
        tvEstadoCursada.setText(mensaje);
        // The color chosen above marks the status text; the ok color appears only for an enabled
        // instance that is not enrolled.
        tvEstadoCursada.setTextColor(color);

        dialogVentana.setTitle(iCursada.getNombre());
        dialogVentana.setView(vista);
        // Salir only cancels the dialog; it runs no refresh.
        dialogVentana.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        return dialogVentana;
    }
}
