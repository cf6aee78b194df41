/*
 * A free-text answer: the teacher and question ids go to Respuesta, and the written reply is kept
 * as given.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta;

public class RespuestaTexto extends Respuesta {

    private String respuesta;

    public RespuestaTexto(int fkdocente, int pkpregunta, String respuesta) {
        super(fkdocente, pkpregunta);

        this.respuesta = respuesta;
    }

    public String getRespuesta() {
        return respuesta;
    }
}
