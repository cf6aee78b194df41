/*
 * Shows one past reservation in a read-only dialog: its status, date, departure and arrival stops,
 * and service title, under the application name with only an exit button. mostrar inflates the
 * layout, fills the fields from the ReservaHistorico passed to the constructor, and shows a dialog
 * built separately from this instance.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

public class DialogReservaHistorico extends AlertDialog {

    //region MIEMBROS
    private View vista;
    /**
     * Package-private fields, set once in the constructor and read only by mostrar.
     */
    Context mCtx;
    Resources rs;
    ReservaHistorico oReservaHistorico;
    //endregion

    public DialogReservaHistorico(Context context, ReservaHistorico reservaHistorico) {
        super(context);
        mCtx = context;
        rs = context.getResources();
        oReservaHistorico = reservaHistorico;
    }

    /*Mostrar*/
    public void mostrar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        // The context must be an Activity for this cast to succeed.
        LayoutInflater inflater = ((Activity)mCtx).getLayoutInflater();

        vista = inflater.inflate(R.layout.dialog_reserva_historico, null);
        TextView tvEstadoReserva = (TextView)vista.findViewById(R.id.tvEstadoReserva);
        TextView tvFechaReserva = (TextView)vista.findViewById(R.id.tvFechaReserva);
        TextView tvSalida = (TextView)vista.findViewById(R.id.tvSalida);
        TextView tvLlegada = (TextView)vista.findViewById(R.id.tvLlegada);
        TextView tvServicio = (TextView)vista.findViewById(R.id.tvServicio);

        // When no reservation is given, the text views keep whatever the layout defines.
        if(oReservaHistorico != null) {
            tvEstadoReserva.setText(oReservaHistorico.getEstadoReserva());
            tvSalida.setText(oReservaHistorico.getParadaInicio());
            tvLlegada.setText(oReservaHistorico.getParadaDestino());
            tvFechaReserva.setText(oReservaHistorico.getFechaReserva());
            tvServicio.setText(oReservaHistorico.getTituloServicio());
        }

        builder.setTitle(rs.getString(R.string.app_name));
        builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setView(vista);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
