/*
 * Adapts a list of InstanciaServicio objects to item_instancia_servicio rows for a ListView,
 * reusing row views through a ViewHolder kept in each view's tag. Each row shows the service date,
 * departure, arrival and remaining seats, and the seat count turns red at or below a minimum. A
 * reservation-status row is shown only for status 1 (confirmed, green) or 2 (cancelled, red) and
 * is hidden for any other value.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class InstanciaServicioAdapter extends BaseAdapter {
    private ArrayList<InstanciaServicio> listaInstanciaServicio;
    private LayoutInflater layoutInflater;
    private Context mCtx;
    private Resources rs;

    /**
     * Seat counts at or below this value use the error colour. With 3, a service with 3 seats left
     * shows red and one with 4 shows the normal seat colour.
     */
    private final int CANTIDAD_MINIMA_PASAJEROS=3;

    /**
     * The list is kept by reference, so later changes to it appear only after notifyDataSetChanged
     * is called.
     */
    public InstanciaServicioAdapter(Activity activity, ArrayList<InstanciaServicio> listaInstanciaServicio) {
        this.listaInstanciaServicio = listaInstanciaServicio;
        layoutInflater = LayoutInflater.from(activity);
        this.mCtx=activity;
        rs=activity.getResources();
    }

    @Override
    public int getCount() {
        return listaInstanciaServicio.size();
    }

    @Override
    public Object getItem(int position) {
        return listaInstanciaServicio.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id stays the same only while the list order does not
        // change.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Only new rows are inflated and have their six child views looked up. Recycled rows reuse
        // the holder stored in the tag, so setTag must always follow inflation.
        if (view == null) {
            view=layoutInflater.inflate(R.layout.item_instancia_servicio,null);

            holder = new ViewHolder();
            holder.textViewFechaServicio = view.findViewById(R.id.tvFechaServicio);
            holder.textViewSalida = view.findViewById(R.id.tvSalida);
            holder.textViewLlegada = view.findViewById(R.id.tvLlegada);
            holder.textViewLugaresDisponibles = view.findViewById(R.id.tvLugares);
            holder.tableRowEstadoReserva=view.findViewById(R.id.trEstadoReserva);
            holder.textViewReserva=view.findViewById(R.id.tvReserva);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        InstanciaServicio instanciaServicio = listaInstanciaServicio.get(position);

        // The red colour serves both the low-seat warning and the cancelled status.
        int red=ContextCompat.getColor(mCtx,R.color.color_error);
        int green=ContextCompat.getColor(mCtx,R.color.color_ok);

        // Stays 0 when the item is null, which falls through to the default branch and hides the
        // status row.
        int estadoReserva=0;

        if (instanciaServicio != null) {
            holder.textViewFechaServicio.setText(instanciaServicio.getFechaServicio());
            holder.textViewSalida.setText(instanciaServicio.getSalida());
            holder.textViewLlegada.setText(instanciaServicio.getLlegada());

            String cantidadLugares=instanciaServicio.obtenerLugaresDisponibles();

            holder.textViewLugaresDisponibles.setText(cantidadLugares);
            // Made visible on every bind because a recycled row may have been hidden by the
            // default branch for an earlier item. The switch below hides it again when needed.
            holder.tableRowEstadoReserva.setVisibility(View.VISIBLE);

            estadoReserva=listaInstanciaServicio.get(position).getEstadoReserva();

            // The else branch resets the colour explicitly; otherwise a recycled row that was red
            // would keep that colour.
            if(instanciaServicio.getCantidadLugaresDisponibles()<=CANTIDAD_MINIMA_PASAJEROS)
                holder.textViewLugaresDisponibles.setTextColor(red);
            else
                holder.textViewLugaresDisponibles.setTextColor(ContextCompat.getColor(mCtx,R.color.color_texto_lugares));

        }

        switch(estadoReserva){
            case 1:
                holder.textViewReserva.setText(rs.getString(R.string.label_tra_confirmado));
                holder.textViewReserva.setTextColor(green);
                break;
            case 2:
                holder.textViewReserva.setText(rs.getString(R.string.label_tra_cancelado));
                holder.textViewReserva.setTextColor(red);
                break;
            default:
                holder.tableRowEstadoReserva.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's child views so that binding a recycled row needs no findViewById calls.
     */
    private static class ViewHolder {
        TextView textViewFechaServicio;
        TextView textViewSalida;
        TextView textViewLlegada;
        TextView textViewLugaresDisponibles;
        TextView textViewReserva;
        TableRow tableRowEstadoReserva;
    }

}
