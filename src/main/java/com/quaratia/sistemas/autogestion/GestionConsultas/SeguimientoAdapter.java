/*
 * Feeds a list of Seguimiento entries to a ListView. Each row is inflated from item_seguimiento
 * and filled with the entry's area, description and date-time. The adapter reads the caller's list
 * directly, so its count follows that list's current size.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class SeguimientoAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<Seguimiento> listaSeguimiento;
    private Activity act;

    public SeguimientoAdapter(Activity act, ArrayList<Seguimiento> listaSeguimiento) {
        this.listaSeguimiento = listaSeguimiento;
        layoutInflater = LayoutInflater.from(act);
        this.act = act;
    }

    @Override
    public int getCount() {
        return listaSeguimiento.size();
    }

    @Override
    public Object getItem(int i) {
        return listaSeguimiento.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the recycled view passed in is ignored, so no
        // stale text carries over between positions.
        view = layoutInflater.inflate(R.layout.item_seguimiento,null);

        Seguimiento oSeguimiento = listaSeguimiento.get(i);

        TextView tvDescripcion = (TextView) view.findViewById(R.id.tvDescripcion);
        TextView tvFechaHora = (TextView) view.findViewById(R.id.tvFechaHoraSeguimiento);
        TextView tvArea = (TextView) view.findViewById(R.id.tvAreaResponsable);

        tvArea.setText(oSeguimiento.getArea());
        tvDescripcion.setText(oSeguimiento.getDescripcion());
        tvFechaHora.setText(oSeguimiento.getFechaHora());

        return view;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }
}
