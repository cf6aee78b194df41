/*
 * Shows each CursadaActual as a single row with its name, drawn in the error color when the item
 * reports that it passed the absence limit.
 */
package com.quaratia.sistemas.autogestion.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.Entidad.CursadaActual;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class CursadaActualAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<CursadaActual> listaCursadas=new ArrayList<>();
    private Activity mAct;
    public CursadaActualAdapter(Activity act, ArrayList<CursadaActual> lc){
        listaCursadas=lc;
        layoutInflater = LayoutInflater.from(act);
        mAct=act;
    }

    @Override
    public int getCount() {
        return listaCursadas.size();
    }

    @Override
    public Object getItem(int position) {
        return listaCursadas.get(position);
    }

    /**
     * The position doubles as the id and is not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no text color from an
        // earlier item can carry over; that is why no else branch resets the color.
        convertView=layoutInflater.inflate(R.layout.item_materianotas,null);
        TextView tvNombre=convertView.findViewById(R.id.tvNombreMateria);

        int colorError= ContextCompat.getColor(mAct, R.color.color_error);

        if(listaCursadas.get(position).getPasoLimiteFaltas()){
            tvNombre.setTextColor(colorError);
        }

        tvNombre.setText(listaCursadas.get(position).getNombre());
        return convertView;
    }
}
