/*
 * Static holders that share one Alumno and one Respuesta for the whole process. Both start as
 * objects from the no-argument constructors, so the getters return non-null until a setter stores
 * null. The setters replace the reference and do not copy the object.
 */
package com.quaratia.sistemas.autogestion.Entidad;

public class Comunicador {
    private static Alumno oAlumno = new Alumno();
    private static Respuesta oRespuesta = new Respuesta();
    public static void setAlumno(Alumno dato) {
        oAlumno = dato;
    }

    public static Alumno getAlumno() {
        return oAlumno;
    }

    public static void setRespuesta (Respuesta objetoRespuesta){
        oRespuesta = objetoRespuesta;
    }

    public static Respuesta getRespuesta () {
        return oRespuesta;
    }

}
