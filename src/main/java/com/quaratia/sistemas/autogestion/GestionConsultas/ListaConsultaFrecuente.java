/*
 * Wraps each element of a JSONArray in a ConsultaFrecuente, in array order, building the list once
 * in the constructor.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaConsultaFrecuente {

    private ArrayList<ConsultaFrecuente> listaConsultasFrecuentes;

    public ListaConsultaFrecuente(JSONArray result) {

        listaConsultasFrecuentes = new ArrayList<>();
        // On a JSONException the stack trace is printed and the list keeps the items read so far,
        // so the list is never null.
        try {
            int longitud = result.length();
            for (int i = 0; i < longitud; i++) {
                listaConsultasFrecuentes.add(new ConsultaFrecuente(result.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ConsultaFrecuente> getListaConsultasFrecuentes() {
        return listaConsultasFrecuentes;
    }
}
