package com.quaratia.sistemas.autogestion.OtrasInstancias.Globalizadores;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

/**
 * Adaptador creado para mostrar a cada objeto de la lista de Globalizadores en un layout de item
 */
public class GlobalizadorAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list without copying it, so later
     * changes to that list show after notifyDataSetChanged.
     */
    private ArrayList<Globalizador> listaGlobalizadores = new ArrayList<Globalizador>();
    private LayoutInflater layoutInflater;

    /**
     * Constructor que guarda las listas y establece un infaltor
     *
     * @param activity  parametro Activity que se utilizara para establecer el LayoutInflater
     * @param globalizadores lista de Globalizadores que se mostrara en el ListView
     */
    public GlobalizadorAdapter(Activity activity, ArrayList<Globalizador> globalizadores) {

        this.listaGlobalizadores = globalizadores;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return listaGlobalizadores.size();
    }

    @Override
    public Object getItem(int position) {
        return listaGlobalizadores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView vistaNombre, vistaAnio, vistaFecha;
        Globalizador globalizador;

        // Establecer el layout de los items de la ListView
        convertView = this.layoutInflater.inflate(R.layout.item_globalizador, null);

        vistaNombre = (TextView) convertView.findViewById(R.id.tvNombre);
        vistaAnio = (TextView) convertView.findViewById(R.id.tvAnio);
        vistaFecha = (TextView) convertView.findViewById(R.id.tvFecha);

        globalizador = listaGlobalizadores.get(position);

        // A null entry leaves the row with the layout's default texts.
        if(globalizador != null) {

            vistaNombre.setText(globalizador.getNombre());
            vistaFecha.setText(globalizador.getFecha());
            vistaAnio.setText(globalizador.getAnio());
        }

        return convertView;
    }
}
