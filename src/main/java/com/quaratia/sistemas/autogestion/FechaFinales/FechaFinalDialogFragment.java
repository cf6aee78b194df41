/*
 * Shows a modal detail view for one FechaFinal passed in its arguments under the key
 * "fecha_final". onCreateDialog takes the object out of the Bundle, then armarDialog inflates the
 * layout and copies the fields in. It hides rows whose value is empty and wraps everything in an
 * AlertDialog titled with the name. armarDialog reads objFechaFinal's fields directly, so
 * arguments with that key must be set before the dialog is shown.
 */
package com.quaratia.sistemas.autogestion.FechaFinales;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quaratia.sistemas.autogestion.R;

public class FechaFinalDialogFragment extends DialogFragment {

    private FechaFinal objFechaFinal;
    private Activity mAct;
    private Context mCtx;
    private Resources rs;

    /**
     * Returns an instance without arguments, so setArguments with the "fecha_final" entry is still
     * required before showing it.
     */
    public static FechaFinalDialogFragment newInstance() {
        return new FechaFinalDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle mArgs = getArguments();

        mAct = getActivity();
        rs = mAct.getResources();
        mCtx = getContext();

        // This key must match the one FechaFinalesFragment.mostrarDialog uses when it builds the
        // Bundle.
        if (mArgs != null)
            objFechaFinal = (FechaFinal) mArgs.getSerializable("fecha_final");

        return armarDialog();
    }

    private Dialog armarDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_finales, null);

        TextView
                textViewFecha = view.findViewById(R.id.tvInfoFecha),
                textViewHora = view.findViewById(R.id.tvInfoHora),
                textViewFechaLimiteRegular = view.findViewById(R.id.tvInfoFechaLimiteRegular),
                textViewFechaLimiteDesinscripcionRegular = view.findViewById(R.id.tvInfoFechaLimiteDesinscripcionRegular),
                textViewPresidente = view.findViewById(R.id.tvInfoPresidente),
                textViewVocal = view.findViewById(R.id.tvInfoVocal),
                textViewVeedor = view.findViewById(R.id.tvInfoVeedor);

        TableRow
                tableRowVeedor = view.findViewById(R.id.trVeedor),
                tableRowObservacionInstanciaFinal = view.findViewById(R.id.trObservacionInstanciaFinal);

        TextView textViewObservacionInstanciaFinal = view.findViewById(R.id.tvObservacionInstanciaFinal);

        // Only the regular-student deadlines are displayed here; the non-regular deadlines held by
        // FechaFinal are not shown.
        textViewFecha.setText(objFechaFinal.getFecha());
        textViewHora.setText(objFechaFinal.getHora());

        textViewFechaLimiteRegular.setText(objFechaFinal.getFechaLimiteRegular());

        textViewPresidente.setText(objFechaFinal.getPresidente());
        textViewVocal.setText(objFechaFinal.getVocal());

        textViewFechaLimiteDesinscripcionRegular.setText(objFechaFinal.getFechaLimiteDesinscripcionRegular());

        // An empty veedor hides the whole row, label included, instead of leaving a blank value
        // beside it.
        if (!objFechaFinal.getVeedor().isEmpty()) {
            tableRowVeedor.setVisibility(View.VISIBLE);
            textViewVeedor.setText(objFechaFinal.getVeedor());
        } else {
            tableRowVeedor.setVisibility(View.GONE);
        }

        if (!objFechaFinal.getObservacionInstanciaFinal().isEmpty()) {
            tableRowObservacionInstanciaFinal.setVisibility(View.VISIBLE);
            textViewObservacionInstanciaFinal.setText(objFechaFinal.getObservacionInstanciaFinal());
        } else {
            tableRowObservacionInstanciaFinal.setVisibility(View.GONE);
        }

        // getNombre uppercases the name, so the title always appears in capitals.
        builder.setTitle(objFechaFinal.getNombre());
        builder.setView(view);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel just closes the dialog; no result is passed back to the list.
                dialog.cancel();
            }
        });

        return builder.create();
    }
}
