/*
 * An answer chosen from options: the teacher and question ids go to Respuesta, and the chosen
 * rating is kept as a string.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta;

public class RespuestaOpciones extends Respuesta {

    private String valoracion;


    public RespuestaOpciones(int fkdocente, int pkpregunta, String valoracion) {
        super(fkdocente, pkpregunta);
        this.valoracion = valoracion;

    }

    public String getValoracion() {
        return valoracion;
    }

}
