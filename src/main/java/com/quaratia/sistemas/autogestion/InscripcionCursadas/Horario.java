/*
 * Holds one class-schedule entry read from a JSON object and formats it for display as a time
 * range, a weekday with its period, and a space.
 */
package com.quaratia.sistemas.autogestion.InscripcionCursadas;

import org.json.JSONException;
import org.json.JSONObject;

public class Horario {
    private String horaDesde;
    private String horaHasta;
    private String periodo;
    private String diaCursada;
    private String espacio;

    public Horario(JSONObject jsonObject){
        // Keys are read in order, so a missing or mistyped key stops reading there. That field and
        // every later one stay null, and the error is only printed.
        try {
            this.horaDesde = jsonObject.getString("hora_desde");
            this.horaHasta = jsonObject.getString("hora_hasta");
            this.periodo = jsonObject.getString("periodo");
            this.diaCursada = jsonObject.getString("dia_semana");
            this.espacio = jsonObject.getString("espacio");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getHoraDesde(){
        return this.horaDesde;
    }

    public String getHoraHasta(){
        return this.horaHasta;
    }

    public String getPeriodo() {
        return periodo;
    }

    public String getDiaCursada() {
        return diaCursada;
    }

    public String getDiaPeriodo(){
        // Joins day and period, so day "Lunes" with period "Mañana" gives "Lunes (Mañana)".
        return this.diaCursada+" ("+periodo+")";
    }

    public String getHorario(){
        return horaDesde+" - "+horaHasta;
    }

    public String getEspacio(){
        return this.espacio;
    }


}
