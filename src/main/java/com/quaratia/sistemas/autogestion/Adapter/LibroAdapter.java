/*
 * Presents a list of Libro records as item_libro rows with title, authors, sede and an
 * availability label. Each row is inflated fresh, and availability is mapped from an integer flag
 * to one of two fixed labels plus a matching color taken from the color resources.
 */
package com.quaratia.sistemas.autogestion.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.Entidad.Libro;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class LibroAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<Libro> listaLibros=new ArrayList<>();
    private Context mCtx;

    public LibroAdapter(Activity act, ArrayList<Libro> libs){

        listaLibros=libs;
        layoutInflater= LayoutInflater.from(act);
        mCtx=act;
    }

    @Override
    public int getCount() {
        return listaLibros.size();
    }

    @Override
    public Object getItem(int position) {
        return listaLibros.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView=layoutInflater.inflate(R.layout.item_libro,null);
        String autores="";
        // The author text is whatever toString returns for the value of getListaAutores; the empty
        // initial value is always overwritten before use.
        autores=listaLibros.get(position).getListaAutores().toString();

        //Disponibilidad
        String disp="";
        int colorDisponibilidad;
        int error_c= ContextCompat.getColor(mCtx, R.color.color_error);
        int ok_c= ContextCompat.getColor(mCtx, R.color.color_ok);
        // Starts at the error color so that only the available case has to change it.
        colorDisponibilidad=error_c;

        TextView tvAutores,tvDisp,tvSede,tvTitulo;

        tvAutores=convertView.findViewById(R.id.textViewInfoAutores);
        tvDisp=convertView.findViewById(R.id.textViewInfoDisponibilidad);
        tvSede=convertView.findViewById(R.id.textViewInfoSede);
        tvTitulo=convertView.findViewById(R.id.textViewTituloLibro);



        tvSede.setText(listaLibros.get(position).getSede());
        // Only the exact value 1 counts as available: 1 gives EN BIBLIOTECA in the ok color, while
        // 0, 2 or any other value gives EN PRESTAMO in the error color.
        if(listaLibros.get(position).getDisponibilidad()==1){
            disp="EN BIBLIOTECA";
            colorDisponibilidad=ok_c;
        }
        else{
            disp="EN PRESTAMO";
        }

        tvDisp.setText(disp);
        tvDisp.setTextColor(colorDisponibilidad);

        tvAutores.setText(autores);
        tvTitulo.setText(listaLibros.get(position).getTituloCompleto());
        return convertView;
    }
}
