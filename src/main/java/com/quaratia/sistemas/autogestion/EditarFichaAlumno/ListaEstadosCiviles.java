/*
 * Turns a JSON array of marital statuses into EstadoCivil objects in array order, and finds an
 * entry's position by its key.
 */
package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaEstadosCiviles {
    private ArrayList<EstadoCivil> listaEstadosCiviles;

    /**
     * An element that is not an object ends the loop, and the entries built before it are kept.
     */
    public ListaEstadosCiviles(JSONArray arrayEstadoCivil){
        this.listaEstadosCiviles=new ArrayList<>();
        try {
            int size= arrayEstadoCivil.length();
            for (int i=0; i<size; i++){
                JSONObject objectEstadoCivil = arrayEstadoCivil.getJSONObject(i);
                listaEstadosCiviles.add(new EstadoCivil(objectEstadoCivil));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Compares keys as strings and returns the first matching index: with "2" at index 1 it
     * returns 1, and with no match it returns -1.
     */
    public int buscarEstadoCivil(String pkEstadoCivil){
        int size= listaEstadosCiviles.size();
        String pkEstadoCivilLista;
        for (int i=0; i< size;i++){
           pkEstadoCivilLista=listaEstadosCiviles.get(i).getPkestadocivil();
            if (pkEstadoCivilLista.equals(pkEstadoCivil)){
                return i;
            }
        }
        return -1;
    }
    public ArrayList<EstadoCivil> getListaEstadosCiviles(){
        return listaEstadosCiviles;
    }
}
