/*
 * Builds the list of MedioTramite options from a JSONArray, one per element in array order, for
 * callers that read it through the getter.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaMedioTramite {

    private ArrayList<MedioTramite> listaMedioTramite;

    public ListaMedioTramite(JSONArray result) {
        listaMedioTramite = new ArrayList<>();
        // result must not be null. A JSONException ends the loop and leaves only the items read
        // before it.
        try {
            int longitud = result.length();
            for (int i = 0; i < longitud; i++) {
                listaMedioTramite.add(new MedioTramite(result.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MedioTramite> getListaMedioTramite() {
        return listaMedioTramite;
    }
}
