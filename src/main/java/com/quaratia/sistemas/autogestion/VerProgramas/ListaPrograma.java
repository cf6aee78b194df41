package com.quaratia.sistemas.autogestion.VerProgramas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns a JSON array into Programa objects, one per element, in array order.
 */
public class ListaPrograma {
    private ArrayList<Programa> listaPrograma = new ArrayList<>();

    public ListaPrograma(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            listaPrograma.add(new Programa(array.getJSONObject(i)));
        }
    }

    public ArrayList<Programa> getListaPrograma() {
        return listaPrograma;
    }
}
