/*
 * Holds one province's key and name read from a JSON object; toString returns the name, not the
 * key.
 */
package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import org.json.JSONException;
import org.json.JSONObject;

public class Provincia {
    private String pkprovincia;
    private String provincia;

    public Provincia (JSONObject jsonProvincia) {
        try {
            // The key is read before the name, so a missing "pkprovincia" leaves both fields null,
            // while a missing "provincia" keeps the key.
            this.pkprovincia = jsonProvincia.getString("pkprovincia");
            this.provincia = jsonProvincia.getString("provincia");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPkprovincia() {
        return pkprovincia;
    }

    public String getProvincia() {
        return provincia;
    }

    @Override
    public String toString() {
        return this.provincia;
    }
}
