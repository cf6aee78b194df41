/*
 * Holds one survey question, its numeric key and its text, built either from plain values or from
 * a JSON object.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta;

import org.json.JSONException;
import org.json.JSONObject;

public class Pregunta {

    private int pkPregunta;
    private String pregunta;

    public Pregunta(int pkPregunta, String pregunta) {
        this.pregunta = pregunta;
        this.pkPregunta = pkPregunta;
    }

    /**
     * Reads pkpregunta and then pregunta. A missing or mistyped key prints the exception and
     * leaves that field and the later one at their defaults (0 or null).
     */
    public Pregunta(JSONObject pregunta) {
        try {
            this.pkPregunta = pregunta.getInt("pkpregunta");
            this.pregunta = pregunta.getString("pregunta");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getPkPregunta() {
        return pkPregunta;
    }

    public String getPregunta() {
        return pregunta;
    }

    /**
     * Prefixes the text with its key; e.g. key 3 and text "Explica con claridad" give "3) Explica
     * con claridad".
     */
    public String getFormatoPregunta(){
        return pkPregunta + ") " + pregunta;
    }

}
