/*
 * Holds one locality's key and name read from a JSON object; toString returns the name, not the
 * key.
 */
package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import org.json.JSONException;
import org.json.JSONObject;

public class Localidad {
    private String pklocalidad;
    private String localidad;

    public Localidad(JSONObject jsonObject) {
        try {
            // "localidad" is read first, so if it is missing both fields stay null; if only
            // "pklocalidad" is missing, the name is kept and the key is null.
            this.localidad = jsonObject.getString("localidad");
            this.pklocalidad = jsonObject.getString("pklocalidad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getPklocalidad() {
        return pklocalidad;
    }

    @Override
    public String toString() {
        return this.localidad;
    }
}
