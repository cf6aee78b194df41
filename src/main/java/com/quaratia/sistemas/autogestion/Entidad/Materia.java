/*
 * Holds a subject's name, key, year, term and type. They are either read from a JSON object, or
 * set to empty strings and then filled through the setters.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class Materia {
    private String nombre;
    private String pkMateria;
    private String anio;
    private String cuatrimestre;
    private String tipoMateria;

    public Materia (JSONObject materia){
        // tipoMateria is set to "" before parsing, and tipo_materia is the last key read. So it is
        // "" whenever parsing stops early, while the fields after the missing key stay null.
        tipoMateria = "";
        try {
            this.nombre=materia.getString("nombre");

            this.pkMateria =materia.getString("pkmateria");
            this.anio=materia.getString("anio");
            this.cuatrimestre=materia.getString("cuatrimestre");
            this.tipoMateria=materia.getString("tipo_materia");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * All five fields start as "", so on an object built here the getters return non-null values
     * until a setter is given null.
     */
    public Materia (){
        this.nombre="";

        this.pkMateria ="";
        this.anio="";
        this.cuatrimestre="";
        this.tipoMateria="";
    }

    public String getNombre(){
        return this.nombre;
    }

    public String getPkMateria(){
        return this.pkMateria;
    }

    public String getAnio(){
        return this.anio;
    }

    public String getCuatrimestre(){
        return this.cuatrimestre;
    }


    public String getTipoMateria(){
        return this.tipoMateria;
    }
    public void setAnio(String anio){
        this.anio=anio;
    }
    public void setCuatrimestre(String cuatrimestre){
        this.cuatrimestre=cuatrimestre;
    }

    public void setTipoMateria(String tipoMateria){
        this.tipoMateria=tipoMateria;
    }

    public void setNombre(String nombre){
        this.nombre=nombre;
    }

    public void setPkMateria(String pkMateria){
        this.pkMateria=pkMateria;
    }
}
