/*
 * Holds one teacher for the survey: a numeric id plus given name and surname, built either from
 * plain values or from a JSON object.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta;

import org.json.JSONException;
import org.json.JSONObject;

public class Docente {

    private int fkDocente;
    private String nombre;
    private String apellido;

    public Docente(int fkDocente, String nombre, String apellido) {
        this.fkDocente = fkDocente;
        this.nombre = nombre;
        this.apellido = apellido;
    }

    /**
     * Reads the keys fkdocente, nombrepersona and apellido in that order. If one is missing or has
     * the wrong type, the exception is printed and that field and the later ones keep their
     * defaults (0 or null).
     */
    public Docente(JSONObject docente) {
        try {
            this.fkDocente = docente.getInt("fkdocente");
            this.nombre = docente.getString("nombrepersona");
            this.apellido = docente.getString("apellido");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getFkDocente() {
        return fkDocente;
    }

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    /**
     * Puts the surname first; e.g. apellido "Gomez" and nombre "Ana" give "Gomez, Ana".
     */
    public String getApellidoNombre(){
        return apellido + ", " + nombre;
    }
}
