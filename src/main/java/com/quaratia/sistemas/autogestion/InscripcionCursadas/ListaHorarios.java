/*
 * Turns a JSON array into a list of Horario, one per element in array order. If an element is not
 * an object, the loop stops and keeps the entries already added.
 */
package com.quaratia.sistemas.autogestion.InscripcionCursadas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaHorarios {
    private ArrayList<Horario> listaInstanciasHorarios = new ArrayList<Horario>();

    public ListaHorarios(){
        this.listaInstanciasHorarios = new ArrayList<>();
    }

    public ListaHorarios(JSONArray array){
        try {
            if(array.length()>0){
                for(int a=0; a < array.length(); a++){
                    listaInstanciasHorarios.add(new Horario(array.getJSONObject(a)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect this object.
     */
    public ArrayList<Horario> getListaHorarios(){
        return listaInstanciasHorarios;
    }
}
