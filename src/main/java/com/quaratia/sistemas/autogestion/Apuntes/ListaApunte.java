/*
 * Wraps a notes search reply by turning each JSON object of the array into an Apunte, in array
 * order.
 */
package com.quaratia.sistemas.autogestion.Apuntes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of Apunte items built from the notes search's JSON array.
 */
public class ListaApunte {

    private ArrayList<Apunte> listaApunte = new ArrayList<Apunte>();

    public ListaApunte(JSONArray jsonArray) {
        try {
            // An element that is not an object throws JSONException, which ends the loop and keeps
            // the notes already added.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                listaApunte.add(new Apunte(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field itself, so callers share this list.
     */
    public ArrayList<Apunte> getListaApunte() {
        return listaApunte;
    }

}
