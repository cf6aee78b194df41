/*
 * Serializable holder for a subject's name, key, year, semester and type, all kept as strings,
 * with plain getters and setters.
 */
package com.quaratia.sistemas.autogestion.FichaNotas;

import java.io.Serializable;

public class Materia implements Serializable {

    private String nombre;

    private String pkMateria;

    private String anio;

    private String cuatrimestre;

    /**
     * The only field with an initializer; the other four start null on a new instance.
     */
    private String tipoMateria = "";

    /**
     * With a void return type this is an ordinary method rather than a constructor; calling it
     * resets all five fields to empty strings.
     */
    public void Materia(){
        nombre = "";
        pkMateria = "";
        anio = "";
        cuatrimestre = "";
        tipoMateria = "";
    }
    public String getNombre(){
        return nombre;
    }

    public String getPkMateria() {
        return pkMateria;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPkMateria(String pkMateria) {
        this.pkMateria = pkMateria;
    }
    public String getAnio() {
        return anio;
    }

    public String getCuatrimestre() {
        return cuatrimestre;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    public void setCuatrimestre(String cuatrimestre) {
        this.cuatrimestre = cuatrimestre;
    }

    public void setTipoMateria(String tipoMateria) {
        this.tipoMateria = tipoMateria;
    }

    public String getTipoMateria() {
        return tipoMateria;
    }
}
