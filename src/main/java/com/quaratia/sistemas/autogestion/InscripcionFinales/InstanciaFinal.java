/*
 * Holds one final-exam sitting parsed from a server JSON object, which the fragment reads to fill
 * the list and the detail dialog. The constructor reads the common keys first, then branches on
 * es_final_inscripto. A sitting the student is not signed up for gets the course, survey, history
 * and sitting keys plus inscripcion_app, while a signed-up sitting gets only
 * pkalumno_instancia_final and habilitado. The other branch's fields are set to empty or false.
 * Values cannot be changed after construction, since there are only getters.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanciaFinal {
    private String nombre="";
    private String carrera="";
    private String fecha="";
    private String hora="";
    private String fechaHora="";
    private String fechaLimiteInscripcionRegular="";
    private String fechaLimiteDesinscripcionRegular="";
    private String fechaVencimiento="";
    /**
     * Stays 0 when parsing stops before codigo_tipo_final.
     */
    private int codigoFinal;
    private String tipoFinal="";

    /**
     * true si hay que pagar para rendir
     */
    private boolean hayQuePagar;
    /**
     * Chooses which set of keys the constructor reads, and in the fragment it decides between the
     * sign-off and the sign-up buttons.
     */
    private boolean esFinalInscripto;

    private String mensaje="";

    private String encuesta="";
    private String pkAlumnoInstanciaCursada="";
    private String pkHistorico=""; //este es del historico de una inscripcion a una instancia
    private String pkAlumnoInstanciaFinal="";
    private String pkInstanciaFinal="";
    private String fkAlumnoInstanciaFinalHistorico="";

    /**
     * Read from JSON only for signed-up sittings and false otherwise; in the detail dialog a value
     * of true hides "Desinscribir".
     */
    private boolean habilitado=false;
    /**
     * Read from JSON only for sittings the student is not signed up for; when false the detail
     * dialog offers no "Inscribir" button.
     */
    private boolean inscripcionApp=false;
    private String observacionInstanciaFinal="";

    /**
     * A missing key or wrong type stops parsing at that key. The exception is only printed, so
     * later fields keep their defaults: empty strings, 0 and false.
     */
    public InstanciaFinal (JSONObject json){
        try {
            // Keys are read in this order, so for example a missing "mensaje_final" leaves the
            // observation and all branch fields at their defaults, while esFinalInscripto and the
            // fields before it are already set.
            this.nombre = json.getString("nombre");
            this.carrera = json.getString("carrera");
            this.fecha = json.getString("fecha");
            this.hora= json.getString("hora");
            this.fechaHora=json.getString("fecha_hora");
            this.fechaLimiteInscripcionRegular = json.getString("fecha_limite_reg");
            this.fechaLimiteDesinscripcionRegular=json.getString("fecha_limite_desinscripcion_regular");
            this.fechaVencimiento=json.getString("fecha_vencimiento");
            this.codigoFinal = json.getInt("codigo_tipo_final");
            this.tipoFinal = json.getString("tipo_final");
            this.hayQuePagar = json.getBoolean("data_paga");
            this.esFinalInscripto=json.getBoolean("es_final_inscripto");
            this.mensaje=json.getString("mensaje_final");

            this.observacionInstanciaFinal=json.getString("observacion_instancia_final");

            // The two branches read disjoint keys, so the JSON only needs the keys of its own
            // branch.
            if(esFinalInscripto==false){
                this.pkAlumnoInstanciaCursada=json.getString("pkalumno_instancia_cursada");
                this.encuesta=json.getString("encuesta");
                this.pkHistorico=json.getString("pkhistorico");
                this.fkAlumnoInstanciaFinalHistorico=json.getString("fkalumno_instancia_final_historico");
                // Cleared explicitly so the fragment's isEmpty checks on these keys see an empty
                // string and not leftover data.
                this.pkAlumnoInstanciaFinal="";
                this.inscripcionApp= json.getBoolean("inscripcion_app");
                this.pkInstanciaFinal= json.getString("pkinstancia_final");
                habilitado=false;
            }else{
                this.pkAlumnoInstanciaCursada="";
                this.encuesta="";
                this.pkHistorico="";
                this.fkAlumnoInstanciaFinalHistorico="";
                this.pkAlumnoInstanciaFinal=json.getString("pkalumno_instancia_final");
                this.inscripcionApp=false;
                this.pkInstanciaFinal="";
                // habilitado is read here only; in the other branch it is forced to false.
                this.habilitado=json.getBoolean("habilitado");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public String getPkAlumnoInstanciaCursada() {
        return pkAlumnoInstanciaCursada;
    }

    public String getEncuesta() {
        return encuesta;
    }

    public String getPkInstanciaFinal() {
        return pkInstanciaFinal;
    }

    public String getPkHistorico() {
        return pkHistorico;
    }

    public String getPkAlumnoInstanciaFinal() {
        return pkAlumnoInstanciaFinal;
    }

    public int getCodigoFinal() {
        return codigoFinal;
    }

    public String getTipoFinal() {
        return tipoFinal;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getFechaLimiteDesinscripcionRegular() {
        return fechaLimiteDesinscripcionRegular;
    }

    public String getCarrera() { return carrera;  }

    /**
     * Used as the detail dialog title. It is converted on each call.
     */
    public String getNombre() {
        return nombre.toUpperCase();
    }

    public String getFecha() {
        return fecha;
    }

    public String getFechaLimiteInscripcionRegular() {
        return fechaLimiteInscripcionRegular;
    }

    public boolean getHayQuePagar(){
        return this.hayQuePagar;
    }

    public boolean getInscripcionApp(){
        return this.inscripcionApp;
    }

    public boolean getEsFinalInscripto(){
        return this.esFinalInscripto;
    }

    public boolean getHabilitado(){return this.habilitado;}

    public String getFkAlumnoInstanciaFinalHistorico(){return this.fkAlumnoInstanciaFinalHistorico;}

    public String getHora() {
        return hora;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public String getObservacionInstanciaFinal() {
        return observacionInstanciaFinal;
    }
}
