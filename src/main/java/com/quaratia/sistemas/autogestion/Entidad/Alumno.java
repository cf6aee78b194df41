/*
 * Holds a student's academic, treasury and documentation data on top of Persona. The no-argument
 * constructor sets most text fields to "", and Comunicador uses it as its starting value. The JSON
 * constructor reads keys one by one and stops at the first missing or mistyped one, which leaves
 * every later field at its declared default. The getters only return stored values, except
 * getListaBeneficios, which formats a list through Cadena.quitarCorchetes.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import com.quaratia.sistemas.autogestion.Cadena;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Alumno extends Persona {
    private String matricula;
    private String fechaIngreso;
    private String legajo;
    private String pase;
    private String articulo7;
    private String sede;
    private String condicionAcademica;
    private String fechaInscripcion;
    private String fechaCambioCondicion;
    private String facultad;
    private String anioPlan;
    private String carrera;
    private String cicloIngreso;
    private String cursadasAprobadas;
    private String finalesAprobados;
    private String documentacionCompleta;
    private String condicionTesorera;
    private List<String> listaBeneficios = new ArrayList<>();
    private String beneficios;
    private String estadoTesoreria;
    private String tipoCuota;
    private String inscripcionCarrera;
    private String cursadasTotales;
    /**
     * These initializers are what the JSON constructor leaves when it stops before reaching their
     * keys. For example, a missing "pksede" leaves pksede at 0 and ultimoRecibo and
     * estadoDocumentacion at "". Fields with no initializer stay null instead.
     */
    private boolean tieneDocumentacion = false;
    private int pksede;
    private String plan = "";
    private String ultimoRecibo = "";
    private String estadoDocumentacion = "";

    /**
     * condicionTesorera and beneficios are not set here, so they stay null on this path even
     * though the other text fields are "".
     */
    public Alumno() {
        this.estadoTesoreria = "";
        this.tipoCuota = "";
        this.inscripcionCarrera = "";
        this.listaBeneficios = new ArrayList<>();
        this.matricula = "";
        this.fechaIngreso = "";
        this.legajo = "";
        this.pase = "";
        this.articulo7 = "";
        this.sede = "";
        this.condicionAcademica = "";
        this.fechaInscripcion = "";
        this.fechaCambioCondicion = "";
        this.facultad = "";
        this.anioPlan = "";
        this.carrera = "";
        this.cicloIngreso = "";
        this.cursadasAprobadas = "";
        this.cursadasTotales = "";
        this.finalesAprobados = "";
        this.documentacionCompleta = "";
        plan = "";
    }
    /**
     * The same object is passed to Persona's constructor before any field here is read. Unlike the
     * no-argument path, the "" assignments there do not apply: if "sede" is missing, sede and
     * every later field without an initializer, such as condicionAcademica, stay null.
     */
    public Alumno (JSONObject jAlumno) {
        super (jAlumno);

        try {
            fechaInscripcion = jAlumno.getString("fecha_inscripcion");
            pase = jAlumno.getString("pase");
            articulo7 = jAlumno.getString("articulo7");
            sede = jAlumno.getString("sede");
            condicionAcademica = jAlumno.getString("condicion_academica");
            condicionTesorera = jAlumno.getString("condicion_tesorera");
            // anioPlan and documentacionCompleta are fixed to "" rather than read from the JSON.
            anioPlan = "";
            fechaCambioCondicion = jAlumno.getString("fecha_cambio_condicion");
            facultad = jAlumno.getString("facultad");
            carrera = jAlumno.getString("carrera");
            documentacionCompleta = "";
            // getBoolean accepts a JSON boolean or the text "true" or "false". Any other value
            // throws, which ends the reading at this point.
            tieneDocumentacion = jAlumno.getBoolean("tiene_documentacion");
            cursadasAprobadas = jAlumno.getString("cantidad_cursadas_aprobadas");
            cursadasTotales = jAlumno.getString("cantidad_cursadas_total");
            finalesAprobados = jAlumno.getString("cantidad_finales_aprobados");
            matricula = jAlumno.getString("matricula");
            // cicloIngreso is taken from "fecha_ingreso". fechaIngreso has no initializer and is
            // not assigned in this constructor, so getFechaIngreso returns null for objects built
            // from JSON.
            cicloIngreso = jAlumno.getString("fecha_ingreso");
            // plan comes from the "denominacion" key.
            plan = jAlumno.getString("denominacion");
            legajo = jAlumno.getString("legajo");
            estadoTesoreria = jAlumno.getString("estado_tesoreria");
            // "beneficios" fills only the text field; listaBeneficios stays empty.
            beneficios = jAlumno.getString("beneficios");
            // pksede is the only field read as an int. A value that is not numeric throws and
            // leaves ultimoRecibo and estadoDocumentacion at "".
            pksede = jAlumno.getInt("pksede");
            ultimoRecibo = jAlumno.getString("ultimo_recibo");
            estadoDocumentacion = jAlumno.getString("estado_documentacion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getEstadoTesoreria() {
        return estadoTesoreria;
    }

    public String getTipoCuota() {
        return tipoCuota;
    }

    public String getInscripcionCarrera() {
        return inscripcionCarrera;
    }

    public String getMatricula() {
        return matricula;
    }

    public String getCicloIngreso() {
        return cicloIngreso;
    }

    public String getFechaIngreso() {
        return fechaIngreso;
    }

    public String getLegajo() {
        return legajo;
    }

    public String getPase() {
        return pase;
    }

    public String getArticulo7() {
        return articulo7;
    }

    public String getSede() {
        return sede;
    }

    public String getCondicionAcademica() {
        return condicionAcademica;
    }

    public String getFechaCambioCondicion() {
        return fechaCambioCondicion;
    }

    public String getFacultad() {
        return facultad;
    }

    public String getCarrera() {
        return carrera;
    }

    public String getAnioPlan() {
        return anioPlan;
    }

    /**
     * ArrayList.toString renders the list as "[a, b]", or "[]" when it is empty, and that text
     * goes through Cadena.quitarCorchetes. The beneficios text read from JSON is returned by
     * getBeneficios, not here.
     */
    public String getListaBeneficios() {
        return Cadena.quitarCorchetes(listaBeneficios.toString());
    }
    public String getBeneficios () {
        return this.beneficios;
    }

    public String getCursadasAprobadas() {
        return cursadasAprobadas;
    }

    public String getCursadasTotales () {
        return cursadasTotales;
    }

    public String getFinalesAprobados() {
        return finalesAprobados;
    }

    public String getDocumentacionCompleta() {
        return documentacionCompleta;
    }

    public String getFechaInscripcion() {
        return fechaInscripcion;
    }

    public String getCondicionTesorera() {
        return condicionTesorera;
    }

    /**
     * Returns 0 when the object came from the no-argument constructor or when "pksede" was not
     * reached.
     */
    public int getPkSede() {
        return pksede;
    }

    /**
     * Returns false unless the JSON constructor read "tiene_documentacion" successfully.
     */
    public boolean getTieneDocumentacion () {
        return tieneDocumentacion;
    }

    public String getPlan () {
        return plan;
    }

    public String getUltimoRecibo () {
        return ultimoRecibo;
    }

    public String getEstadoDocumentacion () {
        return estadoDocumentacion;
    }
}
