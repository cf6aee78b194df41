/*
 * Holds the fields shared by every kind of other instance (date, name, subject key, type and
 * year), filled from a server JSON object.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias;

import org.json.JSONException;
import org.json.JSONObject;

public class OtraInstancia {
    private String         fecha;
    private String         nombre;
    private String         pkMateria;
    private int            tipoOtraInstancia;
    private String         anio;

    public OtraInstancia() {

    }

    public OtraInstancia(JSONObject oJSONObject) {
        // Keys are read in order; the first missing one leaves that field and all later ones null,
        // or 0 for tipoOtraInstancia.
        try {
            fecha      = oJSONObject.getString("fecha");
            nombre     = oJSONObject.getString("nombre");
            pkMateria  = oJSONObject.getString("pkmateria");
            tipoOtraInstancia = oJSONObject.getInt("tipo_instancia");
            anio       = oJSONObject.getString("anio");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNombre() {
        return nombre;
    }

    public String getFecha() {
        return fecha;
    }

    public String getPkMateria() {
        return pkMateria;
    }

    public String getAnio() {
        return anio;
    }
}
