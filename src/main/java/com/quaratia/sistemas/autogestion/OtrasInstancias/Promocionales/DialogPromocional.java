/*
 * Shows one Promocional's details in a dialog built from the dialog_promocional layout. The
 * constructor keeps the context and casts it to Activity to get its layout inflater, so callers
 * must pass an Activity. mostrar builds and shows a separate AlertDialog through a Builder instead
 * of showing this instance. The observations row appears only when that text is non-empty, and the
 * DESCARGAR button appears only when the record has a final-instance key and is enabled.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias.Promocionales;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

public class DialogPromocional extends AlertDialog {
    private Activity act;
    private Context mCtx;
    private View vista;

    private Promocional oPromocional;

    public DialogPromocional(Context context, Promocional op) {
        super(context);
        mCtx = context;
        // The cast throws ClassCastException when the context is not an Activity.
        act = (Activity) context;
        oPromocional = op;
    }

    public void mostrar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        LayoutInflater inflater = act.getLayoutInflater();
        vista = inflater.inflate(R.layout.dialog_promocional,null);
        TableRow trObservaciones = vista.findViewById(R.id.trObservaciones);
        TextView tvAnio = vista.findViewById(R.id.tvAnio);
        TextView tvFechaFinal = vista.findViewById(R.id.tvFechaFinal);
        TextView tvObservaciones = vista.findViewById(R.id.tvObservaciones);

        // Hidden first so an empty observations text leaves no blank row in the table.
        trObservaciones.setVisibility(View.GONE);

        // With a null Promocional nothing is built or shown.
        if(oPromocional != null) {
            String pkAlumnoInstanciaFinal = oPromocional.getPkAlumnoInstanciaFinal();

            tvAnio.setText(oPromocional.getAnio());
            tvFechaFinal.setText(oPromocional.getFecha());

            if (!(oPromocional.getObservaciones().isEmpty())) {
                trObservaciones.setVisibility(View.VISIBLE);
                tvObservaciones.setText(oPromocional.getObservaciones());
            }

            builder.setTitle(oPromocional.getNombre());

            // Both conditions must hold. For example, a key of "" with habilitado true gives a
            // dialog with only the SALIR button.
            if(!pkAlumnoInstanciaFinal.isEmpty() && oPromocional.getHabilitado())
                builder.setPositiveButton("DESCARGAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accionPositiva();
                    }
                });

            builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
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

    private void accionPositiva(){
    }

}
