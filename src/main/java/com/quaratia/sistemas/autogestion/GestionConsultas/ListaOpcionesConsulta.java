/*
 * Converts a JSONArray into an ArrayList of OpcionConsulta, one per element in array order, built
 * once in the constructor.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaOpcionesConsulta {

    private ArrayList<OpcionConsulta> listaOpciones;

    public ListaOpcionesConsulta(JSONArray result) {
        this.listaOpciones = new ArrayList<>();

        try {
            int longitud = result.length();
            for (int i = 0; i < longitud; i++) {
                listaOpciones.add(new OpcionConsulta(result.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same list the constructor filled, not a copy, so a change made by one caller is
     * seen by every other holder.
     */
    public ArrayList<OpcionConsulta> getListaOpciones() {
        return listaOpciones;
    }
}
