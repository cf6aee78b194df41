/*
 * Base for a survey answer that ties one teacher id to one question id; the subclasses add the
 * answer value itself.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta;

public abstract class Respuesta {

    private int fkdocente;
    private int pkpregunta;

    public Respuesta(int fkdocente, int pkpregunta) {
        this.fkdocente = fkdocente;
        this.pkpregunta = pkpregunta;
    }

    public int getFkdocente() {
        return fkdocente;
    }

    public int getPkpregunta() {
        return pkpregunta;
    }
}
