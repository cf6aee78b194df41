/*
 * Turns a JSON array into a list of InstanciaCursada, one per element in order. If an element is
 * not an object, the loop stops and keeps those already added.
 */
package com.quaratia.sistemas.autogestion.InscripcionCursadas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaInstanciasCursadas {
    private ArrayList<InstanciaCursada> listaInstancias = new ArrayList<InstanciaCursada>();

    public ListaInstanciasCursadas(){
        this.listaInstancias = new ArrayList<>();
    }

    public ListaInstanciasCursadas(JSONArray array){
        try {
            if(array.length()>0){
                for(int a=0; a < array.length(); a++){
                    listaInstancias.add(new InstanciaCursada(array.getJSONObject(a)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself. The fragment passes it to the adapter as the unfiltered
     * source.
     */
    public ArrayList<InstanciaCursada> getListaInstanciasCursadas(){
        return listaInstancias;
    }
}
