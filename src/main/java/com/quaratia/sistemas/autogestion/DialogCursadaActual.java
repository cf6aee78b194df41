/*
 * Shows one course's current status in a dialog: partial and make-up exam grades, total and
 * practical-work grades, attendance, the instance type and, when there is one, the next class.
 * mostrar inflates the layout and fills each text view from the CursadaActual given to the
 * constructor. It colors each view red or green from the matching flag, then builds and shows a
 * dialog titled with the course name. The outer dialog object only holds the context and data; the
 * dialog on screen is a new one made by the builder.
 */
package com.quaratia.sistemas.autogestion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.Entidad.CursadaActual;

public class DialogCursadaActual extends AlertDialog {
    private Context mCtx;
    private View vista;
    private Resources rs;
    private CursadaActual iCursada;

    /**
     * mCtx must be an Activity because mostrar casts it to reach the layout inflater.
     */
    public DialogCursadaActual(Context mCtx, CursadaActual iCursada) {
        super(mCtx);
        this.mCtx = mCtx;
        rs = mCtx.getResources();
        this.iCursada = iCursada;
    }

    public void mostrar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        vista = ((Activity)mCtx).getLayoutInflater().inflate(R.layout.dialog_cursada_actual, null);

        TextView tv1Parcial = vista.findViewById(R.id.tv1Parcial);
        TextView tv2Parcial = vista.findViewById(R.id.tv2Parcial);
        TextView tv1Recuperatorio = vista.findViewById(R.id.tv1Recuperatorio);
        TextView tv2Recuperatorio = vista.findViewById(R.id.tv2Recuperatorio);

        TextView tv3Parcial = vista.findViewById(R.id.tv3Parcial);
        TextView tv3Recuperatorio = vista.findViewById(R.id.tv3Recuperatorio);
        TextView tv4Parcial = vista.findViewById(R.id.tv4Parcial);
        TextView tv4Recuperatorio = vista.findViewById(R.id.tv4Recuperatorio);

        TextView tvNotaTotal = vista.findViewById(R.id.tvNotaTotal);
        TextView tvNotaTrabajoPractico = vista.findViewById(R.id.tvNotaTrabajoPractico);
        TextView tvPorcentajeAsistencia = vista.findViewById(R.id.tvPorcentajeAsistencia);
        TextView tvInasistencias = vista.findViewById(R.id.tvInasistencias);
        TextView tvTipoCursada = vista.findViewById(R.id.tvTipoCursada);
        TextView tvDiaProxClase = vista.findViewById(R.id.tvDiaProxClase);
        TextView tvHorarioProxClase = vista.findViewById(R.id.tvHorarioProxClase);
        TextView tvAulaProxClase = vista.findViewById(R.id.tvAulaProxClase);
        TextView tvEspacio = vista.findViewById(R.id.tvEspacio);

        LinearLayout llProxClase = vista.findViewById(R.id.llProximaClase);

        // Without a next class the whole block is GONE, so it takes no space and its views keep
        // the layout's own text.
        if(iCursada.getTieneProximaClase()){
            llProxClase.setVisibility(View.VISIBLE);
            tvDiaProxClase.setText(iCursada.getProximaClase());
            tvAulaProxClase.setText(iCursada.getAula());
            tvHorarioProxClase.setText(iCursada.getHorario());
            tvEspacio.setText(iCursada.getEspacio());
        }else {
            llProxClase.setVisibility(View.GONE);
        }

        // getContext() returns the context given to super, the same one held in mCtx.
        int rojo = ContextCompat.getColor(getContext(),R.color.color_error);
        int verde = ContextCompat.getColor(getContext(),R.color.color_ok);

        // Each grade uses the error color when its approval flag is false, so a false flag shows
        // red and a true one green.
        tv1Parcial.setText(iCursada.getNota1parcial());
        tv1Parcial.setTextColor(!iCursada.getAprobo1parcial() ? rojo : verde);

        tv2Parcial.setText(iCursada.getNota2parcial());
        tv2Parcial.setTextColor(!iCursada.getAprobo2parcial() ? rojo : verde);

        tv1Recuperatorio.setText(iCursada.getNota1recuperatorio());
        tv1Recuperatorio.setTextColor(!iCursada.getAprobo1recuperatorio() ? rojo : verde);

        tv2Recuperatorio.setText(iCursada.getNota2recuperatorio());
        tv2Recuperatorio.setTextColor(!iCursada.getAprobo2recuperatorio() ? rojo : verde);

        tv3Parcial.setText(iCursada.getNota3parcial());
        tv3Parcial.setTextColor(!iCursada.getAprobo3parcial() ? rojo : verde);

        tv3Recuperatorio.setText(iCursada.getNota3recuperatorio());
        tv3Recuperatorio.setTextColor(!iCursada.getAprobo3recuperatorio() ? rojo : verde);

        tv4Parcial.setText(iCursada.getNota4parcial());
        tv4Parcial.setTextColor(!iCursada.getAprobo4parcial() ? rojo : verde);

        tv4Recuperatorio.setText(iCursada.getNota4recuperatorio());
        tv4Recuperatorio.setTextColor(!iCursada.getAprobo4recuperatorio() ? rojo : verde);

        tvNotaTotal.setText(iCursada.getNotaTotal());
        tvNotaTotal.setTextColor(!iCursada.getAproboNotaTotal() ? rojo : verde);

        tvNotaTrabajoPractico.setText(iCursada.getTrabajoPractico());
        tvNotaTrabajoPractico.setTextColor(!iCursada.getAproboTrabajoPractico() ? rojo : verde);

        tvPorcentajeAsistencia.setText(iCursada.getPorcentajeTotal());
        // Attendance reverses the sense: a true flag for having passed the absence limit turns the
        // percentage red.
        tvPorcentajeAsistencia.setTextColor(iCursada.getPasoLimiteFaltas() ? rojo : verde);

        tvInasistencias.setText(iCursada.getInasistencias());
        // Absences are green only when noFaltoCursada reports no missed classes, and red
        // otherwise.
        tvInasistencias.setTextColor(iCursada.noFaltoCursada() ? verde : rojo);

        tvTipoCursada.setText(iCursada.getTipoInstancia());

        builder.setTitle(iCursada.getNombre());
        // cancel() closes the dialog; the builder sets no cancel listener, so nothing else runs.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(vista);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
