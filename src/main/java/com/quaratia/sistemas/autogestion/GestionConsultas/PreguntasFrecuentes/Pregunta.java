/*
 * Holds one frequently asked question read from a JSON object: its text, its answer and its
 * numeric key, exposed through getters only.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.PreguntasFrecuentes;

import org.json.JSONException;
import org.json.JSONObject;

public class Pregunta {
    private String pregunta;
    private String respuesta;
    private int pkpregunta;

    public Pregunta(JSONObject unaPregunta) {
        try {
            this.pregunta = unaPregunta.getString("pregunta");
            this.respuesta = unaPregunta.getString("respuesta");
            this.pkpregunta = unaPregunta.getInt("pkpregunta");
        } catch (JSONException e) {
            // Fields are read in order, so a missing key leaves that field and every field after
            // it at null or 0.
            e.printStackTrace();
        }
    }

    public int getPkpregunta() {
        return pkpregunta;
    }

    public String getPregunta() {
        return pregunta;
    }

    public String getRespuesta() {
        return respuesta;
    }
}
