/*
 * Adapts a list of ReservaHistorico objects to item_reserva_historico rows for a ListView, caching
 * each row's four text views in a ViewHolder stored in the view tag. Each row shows the start
 * stop, the destination, the service title with its departure and the reservation status text as
 * received.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class ReservaHistoricoAdapter extends BaseAdapter {
    private ArrayList<ReservaHistorico> listaReservaHistorico;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so changes made to it later appear only after
     * notifyDataSetChanged is called.
     */
    public ReservaHistoricoAdapter(Activity activity, ArrayList<ReservaHistorico> reservaHistoricoArrayList) {
        this.listaReservaHistorico = reservaHistoricoArrayList;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return listaReservaHistorico.size();
    }

    @Override
    public Object getItem(int position) {
        return listaReservaHistorico.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id stays the same only while the list order does not
        // change.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ReservaHistoricoAdapter.ViewHolder holder;
        // Only new rows are inflated and have their views looked up; recycled rows take their
        // holder from the tag set here.
        if (view == null) {
            view=layoutInflater.inflate(R.layout.item_reserva_historico,null);

            holder = new ReservaHistoricoAdapter.ViewHolder();
            holder.textViewSalida = view.findViewById(R.id.tvSalida);
            holder.textViewLlegada = view.findViewById(R.id.tvLlegada);
            holder.textViewServicio = view.findViewById(R.id.tvServicio);
            holder.textViewEstadoReserva=view.findViewById(R.id.tvEstadoReserva);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ReservaHistorico reservaHistorico = listaReservaHistorico.get(position);

        // All four fields are overwritten on each bind, so a recycled row keeps nothing from its
        // earlier item. The exception is a null item, which leaves the old text in place.
        if (reservaHistorico != null) {
            holder.textViewSalida.setText(reservaHistorico.getParadaInicio());
            holder.textViewLlegada.setText(reservaHistorico.getParadaDestino());
            holder.textViewServicio.setText(reservaHistorico.getTituloServicio());
            holder.textViewEstadoReserva.setText(reservaHistorico.getEstadoReserva());
        }
        return view;
    }

    /**
     * Caches the row's text views so that binding a recycled row needs no findViewById calls.
     */
    private static class ViewHolder {
        TextView textViewSalida;
        TextView textViewLlegada;
        TextView textViewServicio;
        TextView textViewEstadoReserva;
    }
}
