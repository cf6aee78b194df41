/*
 * Binds each Legajo to an item_legajo row showing its legajo, carrera, plan and condicion
 * academica values. Rows are inflated fresh on each getView call, and any exception while finding
 * or filling the views is caught and printed, so a failing record yields a partly filled row
 * instead of stopping the list.
 */
package com.quaratia.sistemas.autogestion.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.Entidad.Legajo;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class LegajoAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<Legajo> listaLegajo;

    public LegajoAdapter(Activity act, ArrayList<Legajo> ll){
        listaLegajo=ll;
        layoutInflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return listaLegajo.size();
    }

    @Override
    public Object getItem(int position) {
        return listaLegajo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so the layout parameters declared on the row's root in XML
        // are not applied.
        convertView=layoutInflater.inflate(R.layout.item_legajo,null);
        Legajo legajo = listaLegajo.get(position);
        try{
            TextView tvLegajo = convertView.findViewById(R.id.tvInfoLegajoL);
            TextView tvCarrera = convertView.findViewById(R.id.tvCarrera);
            TextView tvPlan = convertView.findViewById(R.id.tvPlan);
            TextView tvCondicion = convertView.findViewById(R.id.tvInfoCondicionL);

            tvLegajo.setText(legajo.getLegajo());
            tvCarrera.setText(legajo.getCarrera());
            tvPlan.setText(legajo.getPlan());
            tvCondicion.setText(legajo.getCondicionAcademica());

        }catch (NullPointerException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
}
