/*
 * Shows the details of one service instance in a dialog and offers the reservation action that
 * matches its state. mostrar inflates the layout and fills in departure, arrival, seat count and
 * date. It then picks a positive button from getEstadoReserva: 0 means no reservation, 1 reserved,
 * 2 cancelled. Each button hands off to a new AccionTransporte, which sends the request and later
 * shows the server's reply with dialogRefrescar on its OK button. The class extends AlertDialog
 * but builds and shows a separate dialog from a Builder, using itself only for its context.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

public class DialogInstanciaServicio extends AlertDialog {
    private View vista;
    private Context mCtx;
    private Resources rs;
    private InstanciaServicio iServicio; //Modelo que contiene los datos del servicios
    private IResultado resultadoConfirmar;
    /**
     * Threshold for the red seat count: 3 seats left turns red, 4 stays the default color.
     */
    private final int CANTIDAD_MINIMA_PASAJEROS = 3; //define la cant* minima de plazas para color rojo
    private DialogInterface.OnClickListener dialogRefrescar;
    /**
     * Set just before a modification request: 2 when cancelling, 1 when reconfirming.
     */
    private int estadoReserva = 0;

    public DialogInstanciaServicio(Context context, InstanciaServicio instanciaServicio, DialogInterface.OnClickListener refrescar) {
        super(context);
        mCtx = context;
        rs = context.getResources();
        iServicio = instanciaServicio;
        dialogRefrescar = refrescar;
    }

    public void mostrar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity)mCtx).getLayoutInflater();

        vista = inflater.inflate(R.layout.dialog_instancia_servicio, null);

        TextView tvSalida   = (TextView)vista.findViewById(R.id.tvSalida);
        TextView tvLlegada = (TextView)vista.findViewById(R.id.tvLlegada);
        TextView tvLugares     = (TextView)vista.findViewById(R.id.tvLugares);
        TableRow trEstadoReserva = (TableRow)vista.findViewById(R.id.trEstadoReserva);
        TextView tvReserva     = (TextView)vista.findViewById(R.id.tvReserva);

        // The reservation status row is visible by default and hidden only in state 0, where there
        // is no reservation to describe.
        trEstadoReserva.setVisibility(View.VISIBLE);

        int color_error = ContextCompat.getColor(mCtx, R.color.color_error);
        int color_ok = ContextCompat.getColor(mCtx, R.color.color_ok);

        // With no instance the dialog opens with only the SALIR button and the layout's default
        // texts.
        if (iServicio != null) {
            tvSalida.setText(iServicio.getSalida());
            tvLlegada.setText(iServicio.getLlegada());
            tvLugares.setText(iServicio.obtenerLugaresDisponibles());
            builder.setTitle(iServicio.getFechaServicio());

            // A count of 0 also turns red, next to the "COMPLETO" text from
            // obtenerLugaresDisponibles.
            if(iServicio.getCantidadLugaresDisponibles() <= CANTIDAD_MINIMA_PASAJEROS) { //cuando este por debajo de la catidad de plazas definida se muestra el texto en rojo
                tvLugares.setTextColor(color_error);
            }

            // Any state other than 0, 1 or 2 adds no positive button and leaves the status row
            // showing the layout's text.
            switch (iServicio.getEstadoReserva()) {
                case 0: //Pendiente -> el usuario no hizo reserva
                    // With no seats left, no confirm button is added, so the user can only exit.
                    if(iServicio.getCantidadLugaresDisponibles() > 0) { //Si hay lugares disponible, podrá hacer la reserva
                        builder.setPositiveButton("CONFIRMAR RESERVA", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The details dialog closes before the request starts, so the
                                // progress indicator and the reply dialog appear on their own.
                                dialog.cancel();
                                confirmarReserva();
                            }
                        });
                    }
                    trEstadoReserva.setVisibility(View.GONE);
                    break;

                case 1: //Reservado -> el usuario ya hizo su reserva
                    // Cancelling is always offered without a seat check, since the user already
                    // holds a seat.
                    builder.setPositiveButton("CANCELAR RESERVA", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            cancelarReserva();
                        }
                    });
                    tvReserva.setText(rs.getString(R.string.label_tra_confirmado));
                    tvReserva.setTextColor(color_ok);
                    break;

                case 2: //Cancelado -> el usuario hizo su reserva pero la cancelo
                    if(iServicio.getCantidadLugaresDisponibles() > 0) { //Si hay lugares disponible, podrá reconfirmar su reserva
                        builder.setPositiveButton("RECONFIRMAR RESERVA", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                reconfirmarReserva();
                            }
                        });
                    }
                    tvReserva.setText(rs.getString(R.string.label_tra_cancelado));
                    tvReserva.setTextColor(color_error);
                    break;
            }
        }

        // The exit button is added in every case, including a null instance.
        builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setView(vista);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void confirmarReserva() {
        // getContext returns the context given to super; this uses the two-argument constructor
        // because only that one prepares the reservation service.
        AccionTransporte accionTransporte = new AccionTransporte(getContext(), dialogRefrescar);
        accionTransporte.reservarLugar(iServicio.getPkInstanciaServicio(), iServicio.getPkInstanciaServicioParada());
    }

    private void cancelarReserva() {
        estadoReserva = 2; //Cancelado
        // Uses the constructor with the state, because only it prepares the service that
        // modificarReserva sends through.
        AccionTransporte accionTransporte = new AccionTransporte(getContext(), dialogRefrescar, estadoReserva);
        accionTransporte.modificarReserva(iServicio.getPkPasajeroInstanciaServicio(), estadoReserva);
    }

    private void reconfirmarReserva() {
        estadoReserva = 1; //Reservado
        AccionTransporte accionTransporte = new AccionTransporte(getContext(), dialogRefrescar, estadoReserva);
        accionTransporte.modificarReserva(iServicio.getPkPasajeroInstanciaServicio(), estadoReserva);
    }
}
