/*
 * Feeds a list of Pregunta to a ListView, with each row inflated from item_pregunta and showing
 * the question and its answer in two text views. The constructor keeps the caller's list by
 * reference, so later changes to it appear only when the ListView redraws.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.PreguntasFrecuentes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class PreguntaAdapter extends BaseAdapter {
    private ArrayList<Pregunta> listaPreguntas;
    private LayoutInflater layoutInflater;
    private Activity act;

    public PreguntaAdapter(ArrayList<Pregunta> unaListaPreguntas, Activity act) {
        this.listaPreguntas = unaListaPreguntas;
        layoutInflater = LayoutInflater.from(act);
        this.act = act;
    }

    @Override
    public int getCount() {
        return listaPreguntas.size();
    }

    @Override
    public Object getItem(int i) {
        return listaPreguntas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to a question only while the list
        // order is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view passed in is overwritten and
        // never reused.
        view = layoutInflater.inflate(R.layout.item_pregunta, null);
        final Pregunta unaPregunta = listaPreguntas.get(i);

        final TextView tvPregunta = view.findViewById(R.id.tvPregunta);
        final TextView tvRespuesta = view.findViewById(R.id.tvRespuesta);

        tvPregunta.setText(unaPregunta.getPregunta());
        tvRespuesta.setText(unaPregunta.getRespuesta());

        return view;
    }
}
