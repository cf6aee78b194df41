/*
 * Builds one exam-sitting record from a server JSON object. Inherited fields are filled through
 * the superclass setters and this class's own fields from the same object. Which keys are read
 * depends on two values in the JSON. es_final_inscripto chooses between the enrolled and the
 * not-enrolled branch, and codigo_tipo_final equal to 2 also requires pkinstancia_final, plus
 * pkalumno_instancia_cursada when not enrolled. Apart from setEncuesta, each field is set only by
 * the constructor and read back through getters.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanciaFinal extends finalmateria {
    private String pkAlumnoInstanciaFinal;
    private String cantRegulares;
    private String pkInstanciaFinal;
    private String pkAlumnoInstanciaCursada;
    private String pkHistorico;
    private String fkAlumnoInstanciaFinalHistorico;
    private int maxCantRegulares;
    private String fechaVencimiento;
    private boolean esFinalInscripto;
    private boolean inscripcionApp;
    private int codigoFinal;
    private String tipoFinal;
    private boolean hayQuePagar;
    private String carrera;
    private String encuesta;
    private String mensaje;
    private String fechaLimiteDesinscripcionRegular;
    private boolean habilitado;

    /**
     * Arma la instancia de final con los datos del JSON recibido
     */
    public InstanciaFinal(JSONObject finales) {
        // Keys are read in order inside one try, so a missing key or a wrong type stops parsing at
        // that point. The stack trace is printed and every field after it keeps its default (null,
        // false or 0).
        try {
            super.setNombre(finales.getString("nombre"));
            super.setFecha(finales.getString("fecha"));
            super.setFechaLimiteRegular(finales.getString("fecha_limite_reg"));
            // The year, the non-regular deadline and the three examiner names are not taken from
            // this JSON, so the superclass receives empty strings for them.
            super.setAnio("");
            super.setFechaLimiteNoRegular("");
            super.setHora(finales.getString("hora"));
            super.setPresidente("");
            super.setVeedor("");
            super.setVocal("");
            carrera = finales.getString("carrera");
            esFinalInscripto = finales.getBoolean("es_final_inscripto");
            fechaVencimiento = finales.getString("fecha_vencimiento");
            codigoFinal = finales.getInt("codigo_tipo_final");
            tipoFinal = finales.getString("tipo_final");
            hayQuePagar = finales.getBoolean("data_paga");
            // pkHistorico and encuesta start as empty strings, so the enrolled branch, which never
            // reads them, leaves them non-null.
            pkHistorico = "";
            encuesta = "";
            mensaje = finales.getString("mensaje_final");
            fechaLimiteDesinscripcionRegular = finales.getString("fecha_limite_desinscripcion_regular");

            // When not enrolled, encuesta and inscripcion_app are read, and the historic keys and
            // pkinstancia_final are required only when inscripcion_app is true. When enrolled, the
            // student-sitting key and habilitado are read instead, inscripcionApp stays false and
            // fkAlumnoInstanciaFinalHistorico stays null.
            if (!esFinalInscripto) {
                inscripcionApp = finales.getBoolean("inscripcion_app");
                pkAlumnoInstanciaFinal = "";
                encuesta = finales.getString("encuesta");

                if (inscripcionApp) {
                    pkHistorico = finales.getString("pkhistorico");
                    fkAlumnoInstanciaFinalHistorico = finales.getString("fkalumno_instancia_final_historico");
                    pkInstanciaFinal = finales.getString("pkinstancia_final");
                }
            } else {
                pkAlumnoInstanciaFinal = finales.getString("pkalumno_instancia_final");
                habilitado= finales.getBoolean("habilitado");
            }

            maxCantRegulares = finales.getInt("max_cant_regulares");
            // cant_regulares is kept as text while max_cant_regulares is parsed as an int, so a
            // caller comparing them must convert first.
            cantRegulares = finales.getString("cant_regulares");

            // Example: enrolled with code 2 reads pkinstancia_final and sets
            // pkAlumnoInstanciaCursada to "". Not enrolled with code 1 and inscripcion_app false
            // leaves pkInstanciaFinal null and pkAlumnoInstanciaCursada "".
            if (codigoFinal == 2) {
                pkInstanciaFinal = finales.getString("pkinstancia_final");
                if (esFinalInscripto) {
                    pkAlumnoInstanciaCursada = "";
                } else {
                    pkAlumnoInstanciaCursada = finales.getString("pkalumno_instancia_cursada");
                }
            } else {
                pkAlumnoInstanciaCursada ="";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the value read from the encuesta key, or the empty string kept for enrolled
     * sittings.
     */
    public void setEncuesta(String encuesta) {
        this.encuesta = encuesta;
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

    public String getCantRegulares() {
        return cantRegulares;
    }

    public String getPkInstanciaFinal() {
        return pkInstanciaFinal;
    }

    public String getPkHistorico() {
        return pkHistorico;
    }

    public String getFkAlumnoInstanciaFinalHistorico() {
        return fkAlumnoInstanciaFinalHistorico;
    }

    public String getPkAlumnoInstanciaFinal() {
        return pkAlumnoInstanciaFinal;
    }

    public int getMaxCantRegulares() {
        return maxCantRegulares;
    }

    public boolean getEsFinalInscripto() {
        return esFinalInscripto;
    }

    public boolean getHabilitado(){
        return habilitado;
    }

    public int getCodigoFinal() {
        return codigoFinal;
    }

    public String getTipoFinal() {
        return tipoFinal;
    }

    public boolean getInscripcionApp() {
        return inscripcionApp;
    }

    public boolean getHayQuePagar() {
        return hayQuePagar;
    }

    /**
     * Returns the value read from fecha_limite_desinscripcion_regular in place of the superclass
     * value.
     */
    @Override
    public String getFechaLimiteDesinscripcionRegular() {
        return fechaLimiteDesinscripcionRegular;
    }

    public String getCarrera() {
        return carrera;
    }

    public String getMensaje() {
        return mensaje;
    }
}
