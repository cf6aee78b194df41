/*
 * Builds Concepto entries from a JSON array, one per element and in array order.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of Concepto items built from a JSON array.
 */
public class ListaConcepto {

    private ArrayList<Concepto> listaConcepto = new ArrayList<Concepto>();

    public ListaConcepto(JSONArray jsonArray) {
        try {
            // Elements are read in order. A JSONException stops at the failing one and leaves the
            // earlier conceptos in the list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                listaConcepto.add(new Concepto(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public ArrayList<Concepto> getListaConcepto() {
        return listaConcepto;
    }
}
