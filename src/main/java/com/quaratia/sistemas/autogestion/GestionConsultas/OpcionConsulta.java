/*
 * Holds one query option read from the JSON keys "opcion" and "pkopcion", and its label doubles as
 * its toString text.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import org.json.JSONException;
import org.json.JSONObject;

public class OpcionConsulta {

    private String opcion;
    private int pkOpcion;

    public OpcionConsulta(JSONObject result) {
        // Keys are read in order, so if "opcion" is missing both fields keep their defaults, null
        // and 0.
        try {
            opcion = result.getString("opcion");
            pkOpcion = result.getInt("pkopcion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPkOpcion() {
        return pkOpcion;
    }

    public String getOpcion() {
        return opcion;
    }

    @Override
    public String toString() {
        return opcion;
    }
}
