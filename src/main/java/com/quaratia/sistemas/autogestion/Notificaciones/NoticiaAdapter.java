/*
 * Feeds a list of Noticia to a ListView, showing each notice's body and date in an item_noticia
 * row.
 */
package com.quaratia.sistemas.autogestion.Notificaciones;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class NoticiaAdapter extends BaseAdapter {

    /**
     * This is the caller's own list reference, so positions here match the positions in the
     * caller's list.
     */
    private ArrayList<Noticia> listaNoticias;
    private LayoutInflater layoutInflater;


    public NoticiaAdapter(Activity aty, ArrayList <Noticia> lista) {
        listaNoticias = lista;
        layoutInflater = LayoutInflater.from(aty);
    }

    @Override
    public int getCount() {
        return listaNoticias.size();
    }

    @Override
    public Object getItem(int i) {
        return listaNoticias.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view passed in is replaced, so
        // each row is rebuilt from listaNoticias at position i.
        view = layoutInflater.inflate(R.layout.item_noticia,null);

        TextView tvCuerpo = (TextView) view.findViewById(R.id.tvCuerpoNoticia);
        TextView tvFecha = (TextView) view.findViewById(R.id.tvFechaNoticia);

        tvCuerpo.setText(listaNoticias.get(i).getCuerpo());
        tvFecha.setText(listaNoticias.get(i).getFecha());

        return view;
    }
}
