/*
 * Holds the outcome of an enrollment request read from JSON: a message, a numeric estado, and
 * whether it succeeded, taken from the ok key.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultadoInscripcion {
    private String mensaje;
    private int estado;
    private boolean inscripcionRealizada;

    /**
     * Constructor de Objeto
     */
    public ResultadoInscripcion(JSONObject jsonResInscripcion) {
        // On a missing key the stack trace is printed and the later fields keep null, 0 or false,
        // so getInscripcionRealizada then returns false.
        try {
            this.mensaje = jsonResInscripcion.getString("mensaje");
            this.estado = jsonResInscripcion.getInt("estado");
            this.inscripcionRealizada = jsonResInscripcion.getBoolean("ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Instancia directa con el metodo constructor
     */
    public ResultadoInscripcion() {
    }

    public String getMensaje() {
        return mensaje;
    }

    public boolean getInscripcionRealizada() {
        return inscripcionRealizada;
    }

    public int getEstado() {
        return estado;
    }
}
