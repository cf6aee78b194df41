/*
 * Builds Noticia entries from a JSON array, one per element and in array order, using the
 * Notificaciones package's Noticia.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import com.quaratia.sistemas.autogestion.Notificaciones.Noticia;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of Noticia items built from a JSON array.
 */
public class ListaNoticia {

    private ArrayList<Noticia> listaNoticia = new ArrayList<Noticia>();

    public ListaNoticia(JSONArray jsonArray) {
        try {

            // A JSONException at element i ends the loop, and the notices from 0 to i-1 remain in
            // the list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                listaNoticia.add(new Noticia(jsonObj));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field directly, so callers see and share the same list.
     */
    public ArrayList<Noticia> getListaNoticia() {
        return listaNoticia;
    }

}
