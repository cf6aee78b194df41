/*
 * Holds one partido's key and name, built either from a JSON object or directly from two strings;
 * toString returns the name.
 */
package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import org.json.JSONException;
import org.json.JSONObject;

public class Partido {
    private String pkpartido;
    private String partido;

    public Partido(JSONObject jsonObject) {
        try {
            // The key is read first, so if "pkpartido" is missing both fields stay null; if only
            // "partido" is missing, the key is kept and the name is null.
            this.pkpartido = jsonObject.getString("pkpartido");
            this.partido = jsonObject.getString("partido");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Partido(String pkpartido, String partido) {
        this.pkpartido = pkpartido;
        this.partido = partido;
    }

    public String getPkpartido() {
        return pkpartido;
    }

    public String getPartido() {
        return partido;
    }

    @Override
    public String toString() {
        return this.partido;
    }
}
