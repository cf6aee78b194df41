/*
 * Renders each Material as an item_material row with its titulo, facultades and autores in three
 * text views. The adapter keeps the list passed to it rather than a copy, and inflates a new row
 * on every getView call, so nothing from an earlier row is reused.
 */
package com.quaratia.sistemas.autogestion.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.Entidad.Material;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class MaterialAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The empty list created here is replaced in the constructor by the caller's list.
     */
    private ArrayList<Material> listaMaterial=new ArrayList<>();

    public MaterialAdapter(Activity act, ArrayList<Material> lm){
        listaMaterial=lm;
        layoutInflater= LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return listaMaterial.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMaterial.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView=layoutInflater.inflate(R.layout.item_material,null);

        TextView tvNombre = convertView.findViewById(R.id.textViewNombre);
        TextView tvFacultadesMaterial = convertView.findViewById(R.id.tvFacultadesMaterial);
        TextView tvAutoresMaterial = convertView.findViewById(R.id.tvAutoresMaterial);

        tvNombre.setText(listaMaterial.get(position).getTitulo());
        tvFacultadesMaterial.setText(listaMaterial.get(position).getFacultades());
        tvAutoresMaterial.setText(listaMaterial.get(position).getAutores());

        return convertView;
    }
}
