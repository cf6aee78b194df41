/*
 * Turns a JSON array of subjects into a list of MateriaNota. It can also split such a list into
 * one bucket per study year, with year n going to bucket n-1.
 */
package com.quaratia.sistemas.autogestion.FichaNotas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaNotas {

    private ArrayList<MateriaNota> listaNotas;

    /**
     * Starts with an empty list, so getListaNotas never returns null for this constructor.
     */
    public ListaNotas(){
        listaNotas = new ArrayList<>();
    }

    public ListaNotas(JSONArray jsonArray){
        parsearLista(jsonArray);
    }

    /**
     * A JSONException stops the loop, keeping the subjects parsed before the failing element.
     */
    private void parsearLista(JSONArray jsonArray){
        listaNotas = new ArrayList<>();
        int tamanioLista = 0;
        try
        {
            tamanioLista = jsonArray.length();
            for(int i = 0; i< tamanioLista;i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MateriaNota mNota = new MateriaNota(jsonObject);
                listaNotas.add(mNota);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Creates cantAnios empty buckets, then files each subject whose year is n into index n-1. For
     * example, with cantAnios 5, a subject with year "3" goes to index 2. Every year must parse as
     * an integer no larger than cantAnios.
     */
    public ArrayList<ArrayList<MateriaNota>> filtrarPorAnio(List<MateriaNota> listaNotas,int cantAnios){
        int tamanioLista = listaNotas.size();
        ArrayList<ArrayList<MateriaNota>> listasPorAnio = new ArrayList<ArrayList<MateriaNota>>();
        for(int i = 0;i<cantAnios;i++){
            listasPorAnio.add(new ArrayList<MateriaNota>());
        }
        // Los años empiezan en 1; el año 0 o negativo se descarta
        for(int i=0;i<tamanioLista;i++){

            int anio = Integer.valueOf(listaNotas.get(i).getAnio());
            if(anio>0){
                listasPorAnio.get(anio-1).add(listaNotas.get(i));
            }
        }

        return listasPorAnio;
    }

    public ArrayList<MateriaNota> getListaNotas(){
        return listaNotas;
    }

}
