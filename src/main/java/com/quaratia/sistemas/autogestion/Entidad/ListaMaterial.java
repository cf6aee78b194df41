/*
 * Builds Material entries from a JSON array, one per element and in array order.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of Material items built from the repository's "lista_materiales" array.
 */
public class ListaMaterial {

    private ArrayList<Material> listaMaterial = new ArrayList<Material>();

    public ListaMaterial(JSONArray jsonArray) {
        try {
            // An empty array gives an empty list. A JSONException at any element stops there, and
            // the materials read before it stay.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                listaMaterial.add(new Material(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list filled by the constructor, not a copy.
     */
    public ArrayList<Material> getListaMaterial() {
        return listaMaterial;
    }

}
