/*
 * Holds a student's current course record read from JSON: grades and pass flags for up to four
 * partial exams and their make-ups, the overall grade, practical work, absences and the next class
 * if there is one. The constructor reads keys in a fixed sequence and stops at the first failure.
 * The "proxima_clase" value is read as text and is either treated as empty or parsed as a nested
 * object. getProximaClase and getHorario join pairs of fields for display, and noFaltoCursada
 * tests the numeric absence count.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class CursadaActual {
    private String tipoInstancia;
    private String nombre;
    private String nota1parcial;
    private String nota2parcial;
    private String nota1recuperatorio;
    private String nota2recuperatorio;
    private String nota3parcial;
    private String nota4parcial;
    private String nota3recuperatorio;
    private String nota4recuperatorio;
    private String notaGlobalizador;
    private String notaTotal;
    private String trabajoPractico;
    private String porcentajeTotal;
    private String inasistencias;
    private boolean aprobo1parcial;
    private boolean aprobo2parcial;
    private boolean aprobo1recuperatorio;
    private boolean aprobo2recuperatorio;
    private boolean aprobo3parcial;
    private boolean aprobo4parcial;
    private boolean aprobo3recuperatorio;
    private boolean aprobo4recuperatorio;
    private boolean aproboNotaTotal;
    private boolean aproboTrabajoPractico;
    private boolean pasoLimiteFaltas;
    private String fechaInscripcion;

    /**
     * This is a Boolean wrapper with no initializer, so it is null rather than false when the
     * constructor stops before "proxima_clase". Callers that unbox it have to allow for null.
     */
    private Boolean tieneProximaClase;
    private String aula;
    private String fechaProximaClase;
    private String horaDesde;
    private String horaHasta;
    private String diaProximaClase;
    private String espacio;

    /**
     * The default of 0 means noFaltoCursada returns true and getCantidadInasistencias returns "0"
     * if the constructor never reaches "cantidad_inasistencia".
     */
    private int cantidadInasistencias = 0;



    /**
     * Grades are stored as text exactly as received, with no numeric parsing. Each getBoolean
     * accepts only a JSON boolean or the text "true" or "false", and any other value ends the
     * reading at that key.
     */
    public CursadaActual (JSONObject jCursadaActual) {
        try {
            tipoInstancia = jCursadaActual.getString("tipo_instancia");
            nombre = jCursadaActual.getString("nombre");
            nota1parcial = jCursadaActual.getString("nota_1parcial");
            nota1recuperatorio = jCursadaActual.getString("nota_1recuperatorio");
            aprobo1parcial = jCursadaActual.getBoolean("esta_aprobado_1parcial");
            aprobo1recuperatorio = jCursadaActual.getBoolean("esta_aprobado_1recuperatorio");
            nota2parcial = jCursadaActual.getString("nota_2parcial");
            nota2recuperatorio = jCursadaActual.getString("nota_2recuperatorio");
            aprobo2parcial = jCursadaActual.getBoolean("esta_aprobado_2parcial");
            aprobo2recuperatorio = jCursadaActual.getBoolean("esta_aprobado_2recuperatorio");
            nota3parcial = jCursadaActual.getString("nota_3parcial");
            nota3recuperatorio = jCursadaActual.getString("nota_3recuperatorio");
            aprobo3parcial = jCursadaActual.getBoolean("esta_aprobado_3parcial");
            aprobo3recuperatorio = jCursadaActual.getBoolean("esta_aprobado_3recuperatorio");
            // The 4th make-up is read before the 4th partial, so if "nota_4recuperatorio" fails,
            // nota4parcial is also left null.
            nota4recuperatorio = jCursadaActual.getString("nota_4recuperatorio");
            nota4parcial = jCursadaActual.getString("nota_4parcial");
            aprobo4parcial = jCursadaActual.getBoolean("esta_aprobado_4parcial");
            aprobo4recuperatorio = jCursadaActual.getBoolean("esta_aprobado_4recuperatorio");
            notaGlobalizador = jCursadaActual.getString("nota_globalizador");
            notaTotal = jCursadaActual.getString("nota_total");
            trabajoPractico = jCursadaActual.getString("trabajo_practico");
            aproboNotaTotal = jCursadaActual.getBoolean("esta_aprobado_notatotal");
            aproboTrabajoPractico = jCursadaActual.getBoolean("esta_aprobado_tp");
            porcentajeTotal = jCursadaActual.getString("porcentaje_total");
            // The absence count is read twice: as an int for the zero test and as text for
            // display. For example, "3" gives 3 and "3". A value that is not numeric throws here,
            // before inasistencias is set.
            cantidadInasistencias = jCursadaActual.getInt("cantidad_inasistencia");
            inasistencias = jCursadaActual.getString("cantidad_inasistencia");
            pasoLimiteFaltas = jCursadaActual.getBoolean("paso_limite_faltas");
            fechaInscripcion = jCursadaActual.getString("fecha_inscripcion");

            // "[]" indica que no hay próxima clase
            String jProximaClase = jCursadaActual.getString("proxima_clase");
            // The test compares the exact text, so only "[]" counts as no next class. Any other
            // text goes to the parse branch.
            tieneProximaClase = !jProximaClase.equals("[]");
            // In the empty case, every next-class field is set to "" rather than null, so the
            // display getters return separators only.
            if (jProximaClase.equals("[]")) {
                aula = "";
                fechaProximaClase = "";
                horaDesde = "";
                horaHasta = "";
                diaProximaClase = "";
                espacio ="";
            } else {
                // If the nested object lacks a key, the exception is caught below.
                // tieneProximaClase is already true at that point, while the field that failed and
                // every later one stay null. For example, "{}" fails at "aula" and leaves all six
                // fields null.
                JSONObject jproximaClase = new JSONObject(jProximaClase);
                aula = jproximaClase.getString("aula");
                fechaProximaClase = jproximaClase.getString("fecha");
                horaDesde = jproximaClase.getString("hora_desde");
                horaHasta = jproximaClase.getString("hora_hasta");
                diaProximaClase = jproximaClase.getString("dia_semana");
                espacio = jproximaClase.getString("espacio");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public boolean getAproboTrabajoPractico () {
        return aproboTrabajoPractico;
    }

    public  String getTrabajoPractico () {
        return this.trabajoPractico;
    }

    public boolean getAproboNotaTotal () {
        return this.aproboNotaTotal;
    }

    public String getInasistencias () {
        return this.inasistencias;
    }

    /**
     * For example, a day of "Lunes" and a date of "F" gives "Lunes F". With no next class the
     * result is a single space, and if the fields were never read it is "null null".
     */
    public String getProximaClase () {
        return diaProximaClase + " " + fechaProximaClase;
    }

    /**
     * For example, "18:00" and "20:00" give "18:00 - 20:00". With no next class the result is " -
     * ".
     */
    public String getHorario () {
        return horaDesde + " - " +  horaHasta;
    }

    public Boolean getTieneProximaClase () {
        return this.tieneProximaClase;
    }

    public String getFechaProximaClase () {
        return this.fechaProximaClase;
    }

    public String getDiaProximaClase () {
        return this.diaProximaClase;
    }

    public String getAula () {
        return this.aula;
    }

    public String getHoraDesde () {
        return this.horaDesde;
    }

    public String getHoraHasta () {
        return this.horaHasta;
    }

    /**
     * Returns true only when the parsed count is 0, which includes the case where the count was
     * never read.
     */
    public boolean noFaltoCursada() {
        return cantidadInasistencias == 0;
    }

    public String getTipoInstancia() {
        return tipoInstancia;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNota1parcial() {
        return nota1parcial;
    }

    public String getNota2parcial() {
        return nota2parcial;
    }

    public String getNota1recuperatorio() {
        return nota1recuperatorio;
    }

    public String getNota2recuperatorio() {
        return nota2recuperatorio;
    }

    public String getNota3parcial() {
        return nota3parcial;
    }

    public String getNota4parcial() {
        return nota4parcial;
    }

    public String getNota3recuperatorio() {
        return nota3recuperatorio;
    }

    public String getNota4recuperatorio() {
        return nota4recuperatorio;
    }

    public boolean getAprobo4recuperatorio() {
        return aprobo4recuperatorio;
    }

    public boolean getAprobo1parcial() {
        return aprobo1parcial;
    }

    public boolean getAprobo2parcial() {
        return aprobo2parcial;
    }

    public boolean getAprobo1recuperatorio() {
        return aprobo1recuperatorio;
    }

    public boolean getAprobo2recuperatorio() {
        return aprobo2recuperatorio;
    }

    public boolean getAprobo3parcial() {
        return aprobo3parcial;
    }

    public boolean getAprobo4parcial() {
        return aprobo4parcial;
    }

    public boolean getAprobo3recuperatorio() {
        return aprobo3recuperatorio;
    }

    public String getNotaTotal() {
        return notaTotal;
    }

    public String getFechaInscripcion() {
        return fechaInscripcion;
    }

    public String getNotaGlobalizador() {
        return notaGlobalizador;
    }

    public boolean getPasoLimiteFaltas() {
        return pasoLimiteFaltas;
    }

    public String getPorcentajeTotal() {
        return porcentajeTotal;
    }

    /**
     * Builds the text from the int, so it returns "0" when the key was not reached, whereas
     * getInasistencias returns null in that case.
     */
    public String getCantidadInasistencias() {
        return String.valueOf(cantidadInasistencias);
    }

    public String getEspacio () {
        return espacio;
    }
    /**
     * This is a non-static inner class, so every instance needs an enclosing CursadaActual. Its
     * two fields have no accessors in this class.
     */
    public class ItemInstanciaNota {
        private String nota;
        private boolean estaAprobado;
    }
}
