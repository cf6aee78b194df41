/*
 * Feeds a ListView with study notes. Each row shows a note's title, upload date and subject, and a
 * row's position doubles as its id.
 */
package com.quaratia.sistemas.autogestion.Apuntes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class ApunteAdapter extends BaseAdapter {

    /**
     * Holds the list passed to the constructor. The starting empty list is replaced by that
     * assignment.
     */
    private ArrayList<Apunte> listaApunte = new ArrayList<>();

    private LayoutInflater layoutInflater;

    public ApunteAdapter(Activity contexto, ArrayList<Apunte> listaApunte) {
        // Keeps the caller's list object itself, so the rows reflect that same list.
        this.listaApunte = listaApunte;
        layoutInflater = LayoutInflater.from(contexto);
    }

    @Override
    public int getCount() {
        return listaApunte.size();
    }

    @Override
    public Object getItem(int position) {
        return listaApunte.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow list order rather than the note key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Each call inflates a fresh row from item_apunte. The convertView argument is
        // overwritten, so no earlier row is reused.
        convertView = layoutInflater.inflate(R.layout.item_apunte, null);


        TextView tvNombre = (TextView) convertView.findViewById(R.id.textViewNombre);
        TextView tvFecha= (TextView) convertView.findViewById(R.id.textViewInfoFechaApunte);
        TextView tvMateria = (TextView) convertView.findViewById(R.id.textViewInfoMateriaApunte);


        // The getters may return null if the JSON lacked a key; setText then shows an empty row
        // field.
        tvNombre.setText(listaApunte.get(position).getTitulo());
        tvFecha.setText(listaApunte.get(position).getFecha());
        tvMateria.setText(listaApunte.get(position).getMateria());


        return convertView;
    }


}
