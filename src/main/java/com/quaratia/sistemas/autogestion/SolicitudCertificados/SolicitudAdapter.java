/*
 * Feeds a ListView with one row per Solicitud, showing its title, date and state, with the state
 * colored by whether the request is done. Rows are recycled through a ViewHolder kept in each row
 * view's tag, so findViewById runs only when a new row is inflated.
 */
package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class SolicitudAdapter extends BaseAdapter {

    private Context mCtx;
    private LayoutInflater layoutInflater;
    private ArrayList<Solicitud> listaSolicitud;

    /**
     * The list is kept by reference, so the adapter reads whatever the caller's list holds at
     * display time.
     */
    public SolicitudAdapter(Activity context,ArrayList<Solicitud> listaSolicitud){
        this.listaSolicitud = listaSolicitud;
        layoutInflater = LayoutInflater.from(context);
        mCtx = context;
    }

    @Override
    public int getCount() {
        return listaSolicitud.size();
    }

    @Override
    public Object getItem(int i) {
        return listaSolicitud.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so an id belongs to a row position, not to a
        // particular request.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            // Inflating with a null parent means the root layout parameters of item_solicitud are
            // not applied.
            view = layoutInflater.inflate(R.layout.item_solicitud,null);
            holder = new ViewHolder();
            holder.textViewFechaSolicitud = (TextView) view.findViewById(R.id.tvFechaSolicitud);
            holder.textViewEstadoSolicitud = (TextView) view.findViewById(R.id.tvEstadoSolicitud);
            holder.textViewSolicitud = (TextView) view.findViewById(R.id.tvSolicitud);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        Solicitud oSolicitudItem = listaSolicitud.get(i);
        // Both colors are looked up on every call, recycled rows included.
        int colorError = ContextCompat.getColor(mCtx,R.color.color_error);
        int colorOk = ContextCompat.getColor(mCtx,R.color.color_ok);
        int color;

        // si oSolicitudItem no es null
        if (oSolicitudItem != null){
            // A null entry leaves a recycled row showing the texts and color of the item it last
            // displayed.
            holder.textViewSolicitud.setText(oSolicitudItem.getTituloSolicitud());
            holder.textViewFechaSolicitud.setText(oSolicitudItem.getFechaSolicitud());
            holder.textViewEstadoSolicitud.setText(oSolicitudItem.getEstadoSolicitud());
            if (oSolicitudItem.getEstaRealizado()){
                color = colorOk;
            }else{
                color = colorError;
            }
            holder.textViewEstadoSolicitud.setTextColor(color);
        }
        return view;
    }

    /**
     * Caches the three TextViews of a row so recycled views skip the lookups.
     */
    private static class ViewHolder{
        TextView textViewFechaSolicitud;
        TextView textViewEstadoSolicitud;
        TextView textViewSolicitud;
    }
}
