/*
 * Feeds a list of InstanciaFinalImpedido to a ListView, one row per element showing its name, date
 * and year. The adapter holds the caller's list itself rather than a copy, so changes to that list
 * appear once the view is redrawn.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias.FinalesImpedidos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class InstanciaFinalImpedidoAdapter extends BaseAdapter {
    private ArrayList<InstanciaFinalImpedido> listaFinalesImpedidos = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public InstanciaFinalImpedidoAdapter(Activity act, ArrayList<InstanciaFinalImpedido> listaFinales) {
        listaFinalesImpedidos = listaFinales;
        layoutInflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return listaFinalesImpedidos.size();
    }

    @Override
    public Object getItem(int position) {
        return listaFinalesImpedidos.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id matches the same element only while the list
        // order is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView    tvNombre;
        TextView    tvFecha;
        TextView    tvAnio;

        // A new row is inflated on every call; the recycled view passed in is not reused.
        view = layoutInflater.inflate(R.layout.item_final_impedido, null);

        tvNombre           = (TextView) view.findViewById(R.id.tvNombre);
        tvAnio             = (TextView) view.findViewById(R.id.tvAnio);
        tvFecha            = (TextView) view.findViewById(R.id.tvFecha);

        InstanciaFinalImpedido oInstancia = listaFinalesImpedidos.get(i);
        // A null element leaves the row's texts as the layout defines them.
        if (oInstancia!=null) {
            tvNombre.setText(oInstancia.getNombre());
            tvFecha.setText(oInstancia.getFecha());
            tvAnio.setText(oInstancia.getAnio());
        }
        return view;
    }
}
