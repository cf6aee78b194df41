/*
 * Builds an ordered list of Partido objects from a JSON array and finds a partido's index in that
 * list by its pkpartido key. The constructor fills the list in array order, and buscarPartido
 * returns an index into the same list that getListaPartidos returns.
 */
package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaPartidos {
    private ArrayList<Partido> listaPartidos = new ArrayList<>();
    public ListaPartidos (JSONArray jsonArrayPartidos) {
        try {
            int cantidadPartidos = jsonArrayPartidos.length();
            // Starting from an empty list keeps the elements parsed before any failing element;
            // the elements from the failing one onward are missing.
            listaPartidos = new ArrayList<>();
            for (int i=0; i<cantidadPartidos; i++) {
                JSONObject jsonObject = jsonArrayPartidos.getJSONObject(i);
                listaPartidos.add(new Partido(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Partido> getListaPartidos() {
        return this.listaPartidos;
    }
    /**
     * A linear scan with equals that returns the first matching index, or -1 when no key matches
     * or the list is empty.
     */
    public int buscarPartido (String sPartido) {
        int cantidad = this.listaPartidos.size();
        for (int i=0; i<cantidad; i++) {
            if (this.listaPartidos.get(i).getPkpartido().equals(sPartido)) {
                return i;
            }
        }
        return -1;
    }
}
