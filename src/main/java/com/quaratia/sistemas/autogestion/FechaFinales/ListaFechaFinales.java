/*
 * Converts a JSON array of final-exam objects into an ArrayList of FechaFinal in array order. An
 * empty array yields an empty list. If reading element i throws, the elements before i are kept
 * and the rest are dropped.
 */
package com.quaratia.sistemas.autogestion.FechaFinales;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaFechaFinales {

    private ArrayList<FechaFinal> listaFechaFinales = new ArrayList<>();

    /**
     * Gives an empty list, the same state as parsing an empty array.
     */
    public ListaFechaFinales() {
        listaFechaFinales = new ArrayList<>();
    }

    public ListaFechaFinales(JSONArray jsonFinales) {

        try {
            int longitud = jsonFinales.length();
            JSONObject jsonObject;

            if (longitud > 0) {
                for (int i = 0; i < longitud; i++) {

                    jsonObject = jsonFinales.getJSONObject(i);
                    listaFechaFinales.add(new FechaFinal(jsonObject));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<FechaFinal> getListaFechaFinales() {
        return listaFechaFinales;
    }
}
