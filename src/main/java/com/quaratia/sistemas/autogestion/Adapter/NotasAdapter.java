/*
 * Lists materianotas entries by name in item_materianotas rows, appending a suffix to the
 * displayed name for one tipo value.
 */
package com.quaratia.sistemas.autogestion.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.Entidad.materianotas;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class NotasAdapter extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private ArrayList<materianotas> listaMateriaNotas;

    public NotasAdapter (Activity act, ArrayList<materianotas> listamat){
        listaMateriaNotas =listamat;
        layoutInflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return listaMateriaNotas.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMateriaNotas.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The parameter is the row position, so ids equal positions.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = layoutInflater.inflate(R.layout.item_materianotas, null);
        TextView tvMateria = convertView.findViewById(R.id.tvNombreMateria);
        // Read into a local string so the suffix changes only the displayed text, never the stored
        // entry.
        String nombre = listaMateriaNotas.get(position).getNombre();
        // si es una materia opcional se agrega esta descripcion al nombre de la materia
        if(listaMateriaNotas.get(position).getTipoMateria().equals("3")){
            nombre += " (opcional)";
        }
        tvMateria.setText(nombre);

        return convertView;
    }
}
