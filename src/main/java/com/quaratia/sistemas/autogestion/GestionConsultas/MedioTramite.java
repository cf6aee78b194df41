/*
 * Holds one contact method read from the JSON keys "medio" and "pkmedio".
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import org.json.JSONException;
import org.json.JSONObject;

public class MedioTramite {

    private String medio;
    private int pkMedio;


    public MedioTramite(JSONObject result) {

        try {
            medio = result.getString("medio");
            pkMedio = result.getInt("pkmedio");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the label, so the object can be shown directly wherever toString is used for
     * display. It is null if "medio" was missing.
     */
    @Override
    public String toString(){
        return medio;
    }

    public int getPkMedio() {
        return pkMedio;
    }

    public String getMedio() {
        return medio;
    }
}
