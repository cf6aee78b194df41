/*
 * Feeds a ListView with Promocional rows, each showing name, year and date from the
 * item_promocional layout. The adapter keeps the list reference it is given, so count and items
 * follow whatever that list holds.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias.Promocionales;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class PromocionalAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private ArrayList<Promocional> listaPromocionales = new ArrayList<>();

    public PromocionalAdapter(Activity act, ArrayList<Promocional> listaPromocionales) {
        this.listaPromocionales = listaPromocionales;
        layoutInflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return listaPromocionales.size();
    }

    @Override
    public Object getItem(int position) {
        return listaPromocionales.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call, and convertView is ignored.
        View vista = layoutInflater.inflate(R.layout.item_promocional,null);
        TextView tvNombre = vista.findViewById(R.id.tvNombre);
        TextView tvAnio = vista.findViewById(R.id.tvAnio);
        TextView tvFecha = vista.findViewById(R.id.tvFecha);

        Promocional promocional = listaPromocionales.get(position);

        // A null entry leaves the layout's default texts in place.
        if(promocional != null){
            tvNombre.setText(promocional.getNombre());
            tvFecha.setText(promocional.getFecha());
            tvAnio.setText(promocional.getAnio());
        }
        return vista;
    }
}
