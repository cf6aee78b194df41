package com.quaratia.sistemas.autogestion.VerProgramas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns a JSON array into ProgramaAnio groups, one per element, in array order. A failing element
 * stops the loop and keeps the groups read so far; the list is never null.
 */
public class ListaProgramaAnio {
    private ArrayList<ProgramaAnio> listaPrograma = new ArrayList<>();

    public ListaProgramaAnio(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                listaPrograma.add(new ProgramaAnio(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ProgramaAnio> getListaPrograma() {
        return listaPrograma;
    }
}
