/*
 * Builds ValorReferencia entries from a JSON array, one per element and in array order.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of ValorReferencia items built from a JSON array.
 */
public class ListaValorReferencia {

    private ArrayList<ValorReferencia> listaValorReferencia = new ArrayList<ValorReferencia>();

    public ListaValorReferencia(JSONArray jsonArray) {
        try {
            // The list is created with the object, so a failed parse still yields a list, possibly
            // empty. A bad element stops reading there.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                listaValorReferencia.add(new ValorReferencia(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field directly, so changes a caller makes are seen by every holder of this
     * object.
     */
    public ArrayList<ValorReferencia> getListaValorReferencia() {
        return listaValorReferencia;
    }
}
