package com.quaratia.sistemas.autogestion.Entidad;

import java.io.Serializable;

/**
 * One attempt at a subject, a cursada or a final: its date, grade and type code. Every text starts
 * as "", so the getters never return null.
 */
public class Instancia implements Serializable {

    private String fecha = "";
    private String nota = "";
    private String tipo = "";

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
