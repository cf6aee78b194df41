/*
 * Wraps one year entry of the grade history: its "anio" label and its "materias" array, parsed
 * through ListaNotas into MateriaNota objects. If either key is missing the exception is printed,
 * and any field not yet assigned stays null.
 */
package com.quaratia.sistemas.autogestion.FichaNotas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaMateriaPorAnio {

    private String nombreAnio;
    private ArrayList<MateriaNota> listaMaterias;

    public ListaMateriaPorAnio(JSONObject jsonObject){
        try {
            nombreAnio = jsonObject.getString("anio");
            JSONArray jsonArrayMaterias = jsonObject.getJSONArray("materias");
            ListaNotas listaNotas = new ListaNotas(jsonArrayMaterias);
            listaMaterias = listaNotas.getListaNotas();

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getNombreAnio() {
        return nombreAnio;
    }

    public ArrayList<MateriaNota> getListaMaterias() {
        return listaMaterias;
    }
}
