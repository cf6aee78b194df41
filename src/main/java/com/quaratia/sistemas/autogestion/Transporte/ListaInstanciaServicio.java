package com.quaratia.sistemas.autogestion.Transporte;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of InstanciaServicio items built from a JSON array, in array order.
 */
public class ListaInstanciaServicio {

    private ArrayList<InstanciaServicio> lista = new ArrayList<InstanciaServicio>();

    public ListaInstanciaServicio(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A failing element stops the loop; the items read before it stay.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                lista.add(new InstanciaServicio(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<InstanciaServicio> getListaInstanciaServicio() {
        return lista;
    }
}
