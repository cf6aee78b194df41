/*
 * Wraps one marital-status entry from JSON as a label plus a key; a missing key leaves the fields
 * read after it null.
 */
package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import org.json.JSONException;
import org.json.JSONObject;

public class EstadoCivil {
    private String estadoCivil, pkestadocivil;


    public EstadoCivil(JSONObject objectEstadoCivil){
        try {
            estadoCivil=objectEstadoCivil.getString("estado_civil");
            pkestadocivil = objectEstadoCivil.getString("pkestado_civil");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The label is what an ArrayAdapter shows in the spinner.
     */
    @Override
    public String toString() {
        return estadoCivil;
    }

    public String getEstadoCivil() {
        return estadoCivil;
    }

    public String getPkestadocivil() {
        return pkestadocivil;
    }
}
