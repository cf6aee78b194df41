package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of Provincia items built from a JSON array, in array order.
 */
public class ListaProvincia {

    private ArrayList<Provincia> lista = new ArrayList<Provincia>();

    public ListaProvincia(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A failing element stops the loop; the items read before it stay.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                lista.add(new Provincia(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Provincia> getListaProvincias() {
        return lista;
    }

    /**
     * Returns the index of the first province whose pkprovincia equals sProvincia, or -1 when
     * there is no match.
     */
    public int buscarProvincia(String sProvincia) {
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getPkprovincia().equals(sProvincia)) {
                return i;
            }
        }
        return -1;
    }
}
