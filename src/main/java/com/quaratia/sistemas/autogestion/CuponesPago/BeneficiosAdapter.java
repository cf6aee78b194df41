/*
 * Backs a ListView of benefits. Each row is inflated fresh from item_beneficio and shows the
 * benefit's name and its "$ "-prefixed amount text.
 */
package com.quaratia.sistemas.autogestion.CuponesPago;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class BeneficiosAdapter extends BaseAdapter {

    private ArrayList<Beneficio> listaBeneficios;
    private LayoutInflater layoutInflater;

    //CONSTRUCTOR
    public BeneficiosAdapter(Activity contexto, ArrayList<Beneficio> listItem) {
        this.listaBeneficios = listItem;
        layoutInflater = LayoutInflater.from( contexto );
    }

    //*******FUNCIONES ************
    @Override
    public int getCount() {
        return listaBeneficios.size();
    }

    @Override
    public Object getItem(int i) {
        return listaBeneficios.get( i );
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The recycled view argument is replaced by a new inflation on every call.
        view = layoutInflater.inflate( R.layout.item_beneficio, null );

        // Reads the list directly rather than through getItem, so no cast is needed; i must be
        // within 0 to size-1.
        Beneficio beneficio = listaBeneficios.get( i );

        TextView nombre = (TextView) view.findViewById( R.id.tvNombre );

        TextView importe = (TextView) view.findViewById( R.id.tvImporte );

        importe.setText( beneficio.getImporteString() );
        nombre.setText( beneficio.getNombre() );

        return view;
    }
}
