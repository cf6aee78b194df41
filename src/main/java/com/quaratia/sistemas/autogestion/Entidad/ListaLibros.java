/*
 * Wraps a book search reply by turning each JSON object of the array into a Libro, in array order.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of Libro items built from the book search's JSON array.
 */
public class ListaLibros {

    private ArrayList<Libro> listaLibros = new ArrayList<Libro>();

    public ListaLibros(JSONArray jsonArray) {
        try {
            // A non-object element throws JSONException, which ends the loop and keeps the books
            // read before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                listaLibros.add(new Libro(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared list field, which is never null.
     */
    public ArrayList<Libro> getListaLibro() {
        return listaLibros;
    }

}
