/*
 * Holds one student enrollment record read from a server JSON object, with a no-argument
 * constructor for an empty record. Every field starts as the empty string, so on the empty record
 * the getters return "" rather than null.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class Legajo {

    private String pkinscripcion_carrera = "";
    private String nombre = "";
    private String apellido = "";
    private String legajo = "";
    private String titulo_grado = "";
    private String titulo_pregrado = "";
    private String condicion_academica = "";
    private String carrera = "";
    private String plan = "";
    private String denominacion = "";

    public Legajo(){

    }

    /**
     * Objeto donde los atributos que tiene la clase guarda los datos del legajo
     *
     */
    public Legajo(JSONObject jsonLeg) {
        // Keys are read in order in one try. On a missing key the stack trace is printed and the
        // remaining fields keep their "" defaults.
        try {
            this.pkinscripcion_carrera = jsonLeg.getString("pkinscripcion_carrera");
            this.nombre = jsonLeg.getString("nombre");
            this.apellido = jsonLeg.getString("apellido");
            this.legajo = jsonLeg.getString("legajo");
            this.condicion_academica = jsonLeg.getString("condicion_academica");
            this.carrera = jsonLeg.getString("carrera");
            this.plan = jsonLeg.getString("denominacion");
            this.denominacion = jsonLeg.getString("denominacion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPkInscripcionCarrera() {
        return pkinscripcion_carrera;
    }

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public String getLegajo() {
        return legajo;
    }

    public String getTituloGrado() {
        return titulo_grado;
    }

    public String getTituloPregrado() {
        return titulo_pregrado;
    }

    public String getCondicionAcademica() {
        return condicion_academica;
    }

    public String getCarrera() {
        return carrera;
    }

    public String getPlan() {
        return plan;
    }

}
