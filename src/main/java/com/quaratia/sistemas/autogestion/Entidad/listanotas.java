/*
 * Turns a JSON array of subject objects into materianotas and then groups them into one list per
 * year.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class listanotas {
    private List<materianotas> listaNotas = null;

    public listanotas(){
        listaNotas = new ArrayList<>();
    }

    /**
     * Appends to the instance list rather than replacing it, so a second call accumulates; a
     * JSONException stops parsing and returns the items read so far.
     */
    public List<materianotas> parsearLista(JSONArray jsonArray){

        Integer tamaño = 0;
        try {
            tamaño = jsonArray.length();
            for(int i = 0;i < tamaño; i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                materianotas notaAux = new materianotas(obj);
                listaNotas.add(notaAux);
            }
        } catch (JSONException e) {
        }
        return listaNotas;
    }

    /**
     * Creates tamanio empty buckets and puts each subject in one by year, with year 1 going to
     * index 0; with tamanio 3 a year of "2" lands in bucket 1. Years of 0 or less are skipped.
     * tamanio must be at least the highest year present, and getAnio must hold digits for
     * Integer.valueOf.
     */
    public ArrayList<ArrayList<materianotas>> filtrarPorAnio(List<materianotas> listaNotas,int tamanio){
        ArrayList<ArrayList<materianotas>> nuevaListaNotas = new ArrayList<>();
        Integer cantidad = listaNotas.size();
        for(int j=0; j<tamanio; j++) {
            nuevaListaNotas.add(new ArrayList<materianotas>());
        }
        for(int i=0; i < cantidad ; i++) {
            Integer anio = Integer.valueOf(listaNotas.get(i).getAnio());
           if (anio > 0) {
               nuevaListaNotas.get(anio-1).add(listaNotas.get(i));
           }
        }
          return nuevaListaNotas;
    }
}
