package com.quaratia.sistemas.autogestion.FichaNotas;

/**
 * One attempt at a subject, a cursada or a final, as Entidad.Instancia, and whether it was passed.
 */
public class Instancia extends com.quaratia.sistemas.autogestion.Entidad.Instancia {

    private boolean estaAprobado = false;

    public boolean getEstaAprobado() {
        return estaAprobado;
    }

    public void setEstaAprobado(boolean estaAprobado) {
        this.estaAprobado = estaAprobado;
    }
}
