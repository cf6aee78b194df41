/*
 * Binds each Telefono to an item_telefono row, placing its nombre in the sede view and its full
 * number in the telefono view.
 */
package com.quaratia.sistemas.autogestion.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.Entidad.Telefono;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class TelefonoAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Held by reference; getCount and getView read it directly, so it must not be null.
     */
    private ArrayList<Telefono> listaTelefono;

    public TelefonoAdapter(Activity act, ArrayList<Telefono> lt){
        listaTelefono=lt;
        layoutInflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return listaTelefono.size();
    }

    @Override
    public Object getItem(int position) {
        return listaTelefono.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, ignoring convertView, and with a null parent the
        // root's layout parameters from the XML are not applied.
        convertView=layoutInflater.inflate(R.layout.item_telefono,null);
        TextView tvSede= convertView.findViewById(R.id.tvSede);
        TextView tvTelefono= convertView.findViewById(R.id.tvTelefono);

        // The nombre value is what fills the view named tvSede.
        tvSede.setText(listaTelefono.get(position).getNombre());
        tvTelefono.setText(listaTelefono.get(position).getNumeroCompleto());

        return convertView;
    }
}
