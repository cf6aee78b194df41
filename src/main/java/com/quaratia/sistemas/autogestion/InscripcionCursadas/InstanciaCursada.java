/*
 * Represents one course instance parsed from the server's JSON. The list adapter, the search
 * filter and the detail dialog read it through getters. Its schedule list is built through
 * ListaHorarios only when the server marks schedules as available; otherwise it is an empty list.
 * A few fields, such as the four-month term and the deadline flag, are read only when a related
 * boolean enables them.
 */
package com.quaratia.sistemas.autogestion.InscripcionCursadas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstanciaCursada {
    private String nombre;
    private boolean esCursadaInscripta;
    private String anio;
    private String turno;
    private boolean esCuatrimestral;
    private String cuatrimestre;
    private String pkInstanciaCursada;
    private boolean esCursadaHabilitada;
    private String fechaInicio;
    private String fechaFin;
    private String mensaje;
    /**
     * Read only for instances already enrolled in. Otherwise it keeps the default false.
     */
    private boolean pasoFechaLimite;
    private boolean estanHorariosDisponibles;
    /**
     * Empty rather than null when no schedules are available. It stays null only if parsing fails
     * before this field is assigned.
     */
    private ArrayList<Horario> listaHorario;
    private String tipoInstancia;
    private String carrera;

    public InstanciaCursada(JSONObject json){
        // Keys are read in order, so the first missing key stops parsing. Later fields keep their
        // defaults (null or false), yet the object is still added to its list.
        try {
            this.nombre = json.getString("nombre");
            this.esCursadaInscripta = json.getBoolean("es_cursada_inscripta");
            this.anio = json.getString("anio");
            this.turno = json.getString("turno");
            this.pkInstanciaCursada = json.getString("pkinstancia_cursada");
            this.esCuatrimestral = json.getBoolean("es_cuatrimestral");
            this.esCursadaHabilitada = json.getBoolean("es_cursada_habilitada");
            this.fechaInicio = json.getString("fecha_inicio");
            this.fechaFin = json.getString("fecha_fin");
            this.mensaje = json.getString("mensaje");
            ListaHorarios listaHorarios;
            // Read even when schedules are unavailable, so the key must exist or every later field
            // is skipped.
            String strListaHorarios = json.getString("lista_horario");
            this.estanHorariosDisponibles = json.getBoolean("estan_horarios_disponibles");
            // empezamos a acomodar la lista de horarios
            if(estanHorariosDisponibles){
                listaHorarios = new ListaHorarios(new JSONArray(strListaHorarios));
                this.listaHorario = listaHorarios.getListaHorarios();
            }else{
                listaHorario = new ArrayList<>();
            }
            // Stays empty for yearly courses. The adapter then shows its "annual" label instead.
            this.cuatrimestre = "";
            if (esCuatrimestral){
                this.cuatrimestre = json.getString("cuatrimestre");
            }
            if (esCursadaInscripta) {
                // Read only after enrollment, so this key may be absent for other instances.
                pasoFechaLimite = json.getBoolean("paso_fecha_limite");
            }
            this.tipoInstancia = json.getString("tipo_instancia");
            this.carrera = json.getString("carrera");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getEsCursadaHabilitada() {
        return this.esCursadaHabilitada;
    }

    public String getMensaje(){
        return this.mensaje;
    }

    public String getFechaInicio(){
        return this.fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public boolean getPasoFechaLimite(){
        return this.pasoFechaLimite;
    }

    public String getNombre(){
        // Uppercased with the default locale on every call. The adapter lowercases it again and
        // strips accents before matching.
        return this.nombre.toUpperCase();
    }

    public boolean getEsCursadaInscripta(){
        return this.esCursadaInscripta;
    }

    public String getAnio(){
        return this.anio;
    }

    public String getTurno(){
        return this.turno;
    }

    public String getPkInstanciaCursada(){
        return this.pkInstanciaCursada;
    }

    public boolean getEsCuatrimestral(){
        return this.esCuatrimestral;
    }

    public String getCuatrimestre(){
        return this.cuatrimestre;
    }

    public String getTipoInstancia(){
        return this.tipoInstancia;
    }

    public ArrayList<Horario> getListaHorario(){
        return this.listaHorario;
    }

    public boolean getEstanHorariosDisponibles(){
        return this.estanHorariosDisponibles;
    }

    public String getCarrera(){
        return this.carrera;
    }
}
