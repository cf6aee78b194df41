/*
 * Shows a dialog describing one CuotaHonor read from the arguments under "cuota_honor", with its
 * status colored by code and, for checkable concepts, an amount row and a "GENERAR PAGO" button.
 * That button opens a separate confirmation alert; accepting wraps the single entry in a list,
 * serializes it with Gson and passes the JSON to AccionCuentaCorriente.generarConceptosHonor while
 * a circular progress indicator is displayed. newInstance attaches no arguments, so the caller
 * must set the bundle before showing; otherwise objCuotaHonor stays null and armarDialog throws on
 * its first use.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.CuentaCorriente.AccionCuentaCorriente;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class CuotaHonorDialogFragment extends DialogFragment {
    private CuotaHonor objCuotaHonor;
    private Context mCtx;
    private Activity mAct;
    private Resources rs;

    /**
     * Returns an instance without an arguments bundle; the "cuota_honor" entry has to be added by
     * the caller.
     */
    public static CuotaHonorDialogFragment newInstance() {
        return new CuotaHonorDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        if(bundle!=null)
            objCuotaHonor = (CuotaHonor)bundle.getSerializable("cuota_honor");

        // Activity, resources and context are cached before armarDialog runs, because it reads
        // mAct and rs and the later steps use mCtx.
        mAct = getActivity();
        rs = mAct.getResources();
        mCtx = getContext();
        return armarDialog();
    }

    private Dialog armarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = mAct.getLayoutInflater();
        View view = inflater.inflate(R.layout.cuota_honor_dialog, null);
        TextView tvNumeroCuota = view.findViewById(R.id.tvNumeroCuota);
        TextView tvFechaGenerado = view.findViewById(R.id.tvFechaGenerado);
        TextView tvImportePorcentaje = view.findViewById(R.id.tvImportePorcentaje);
        TextView tvEstadoCuotaHonor = view.findViewById(R.id.tvEstadoCuotaHonor);

        tvEstadoCuotaHonor.setText(objCuotaHonor.getEstadoCuota());
        tvFechaGenerado.setText(objCuotaHonor.getFechaHora());
        tvImportePorcentaje.setText(objCuotaHonor.getPorcentaje());
        tvNumeroCuota.setText(objCuotaHonor.getNumeroCuota());
        int estado = objCuotaHonor.getEstado();
        // Same mapping as the list rows: 2 paid, 1 pending, 0 unpaid, any other code the normal
        // color.
        switch (estado) {
            case 2:
                tvEstadoCuotaHonor.setTextColor(rs.getColor(R.color.color_estado_pagado));
                break;
            case 1:
                tvEstadoCuotaHonor.setTextColor(rs.getColor(R.color.color_estado_pendiente));
                break;
            case 0:
                tvEstadoCuotaHonor.setTextColor(rs.getColor(R.color.color_estado_impago));
                break;
            default:
                tvEstadoCuotaHonor.setTextColor(rs.getColor(R.color.color_normal));
                break;
        }

        builder.setView(view);
        builder.setTitle(objCuotaHonor.getConceptoEjercicio());
        // The amount row is hidden by default and shown only for checkable concepts, which are
        // also the only ones given the pay button; the others just get SALIR.
        TableRow trMonto = view.findViewById(R.id.trMontoCuota);
        trMonto.setVisibility(View.GONE);
        if (objCuotaHonor.getEsConceptoCheckeable()) {
            trMonto.setVisibility(View.VISIBLE);
            TextView tvMontoCuota = view.findViewById(R.id.tvMontoCuota);
            tvMontoCuota.setText(objCuotaHonor.getMonto());
            builder.setPositiveButton("GENERAR PAGO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    generarCompromisos();
                }
            });
        }
        // The empty listener only labels the button, since an AlertDialog button closes the dialog
        // on click.
        builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return builder.create();
    }

    /**
     * Nothing is sent from the detail dialog itself; the request goes out only if ACEPTAR is
     * pressed here, while CANCELAR just closes the alert.
     */
    private void generarCompromisos() {

        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getActivity());
        dlgAlert.setTitle(R.string.app_name);
        dlgAlert.setMessage(R.string.mensaje_confirmar_compromiso_honor);
        dlgAlert.setPositiveButton("ACEPTAR",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        armarNuevoCompromiso();
                    }
                });
        dlgAlert.setNegativeButton("CANCELAR",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog dlgConfirmarCompromiso = dlgAlert.create();
        dlgConfirmarCompromiso.show();
    }

    /**
     * The progress indicator closes once generarConceptosHonor returns or throws, because the
     * catch block tells the user and goes on.
     */
    private void armarNuevoCompromiso() {
        BarraProgresoCircular circular = new BarraProgresoCircular(mCtx);
        circular.mostrar();
        try {
            AccionCuentaCorriente acc = new AccionCuentaCorriente(mCtx);
            Gson gson = new Gson();
            // The single cuota is wrapped in a list, so the JSON passed on is an array holding one
            // object.
            ArrayList<CuotaHonor> listaEnviar = new ArrayList<>();
            listaEnviar.add(objCuotaHonor);
            acc.generarConceptosHonor(gson.toJson(listaEnviar));
        }catch(Exception ex){
            ex.printStackTrace();
            // On failure the user sees the generic error message for a long toast duration.
            Toast.makeText(mCtx, R.string.mensaje_error_operacion, Toast.LENGTH_LONG).show();
        }
        circular.cerrar();
    }
}
