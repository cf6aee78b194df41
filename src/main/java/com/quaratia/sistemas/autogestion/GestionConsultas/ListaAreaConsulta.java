/*
 * Turns a server JSON array into a list of AreaConsulta, one per element.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaAreaConsulta {

    private ArrayList<AreaConsulta> listaAreas = new ArrayList<>();

    public ListaAreaConsulta(JSONArray jsonArray){
        try {
            // An element that is not an object throws and stops the loop, keeping the areas built
            // before it.
            for (int i = 0; i < jsonArray.length(); i++){
                listaAreas.add(new AreaConsulta(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException exception){
            exception.printStackTrace();
        }
    }

    public ArrayList<AreaConsulta> getListaAreas() {
        return listaAreas;
    }
}
