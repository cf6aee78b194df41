package com.quaratia.sistemas.autogestion.FichaNotas;

/**
 * One attempt at a subject, a cursada or a final: its date, grade, type code and whether it was
 * passed. Every text starts as "", so the getters never return null.
 */
public class Instancia {

    private String fecha = "";
    private String nota = "";
    private String tipo = "";
    private boolean estaAprobado = false;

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

    public boolean getEstaAprobado() {
        return estaAprobado;
    }

    public void setEstaAprobado(boolean estaAprobado) {
        this.estaAprobado = estaAprobado;
    }
}
