package com.quaratia.sistemas.autogestion.FichaNotas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns a JSON array into Observacion objects, one per element, in array order.
 */
public class ListaObservaciones {
    private ArrayList<Observacion> listaObservaciones = new ArrayList<>();

    public ListaObservaciones(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            listaObservaciones.add(new Observacion(array.getJSONObject(i)));
        }
    }

    public ArrayList<Observacion> getListaObservaciones() {
        return listaObservaciones;
    }
}
