/*
 * Holds fields read from one JSON object: a date and time, four deadline strings, three people
 * named presidente, vocal and veedor, and a name passed to the Materia parent. Every field starts
 * as an empty string, so an object built empty, or from JSON that lacks a key, returns "" rather
 * than null. Only the JSON constructor sets the withdrawal deadlines.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class finalmateria extends Materia {
    private String fecha="";
    private String hora ="";
    private String fechaLimiteRegular="";
    private String fechaLimiteNoRegular="";
    private String fechaLimiteDesinscripcionRegular="";
    private String fechaLimiteDesinscripcionNoRegular="";
    private String presidente="";
    private String vocal="";
    private String veedor="";

    public finalmateria(){}

    /**
     * Keys are read in order, and the first missing key throws JSONException, which is only
     * printed; that field and every later one stay empty. nombre is read last, so any missing key
     * also leaves the parent's name unset.
     */
    public finalmateria(JSONObject jsonObject){
        try {
            this.hora = jsonObject.getString("hora");
            this.fechaLimiteRegular = jsonObject.getString("fecha_limite_reg");
            this.fechaLimiteNoRegular = jsonObject.getString("fecha_limite_noreg");
            this.fechaLimiteDesinscripcionRegular = jsonObject.getString("fecha_limite_desinscripcion_regular");
            this.fechaLimiteDesinscripcionNoRegular = jsonObject.getString("fecha_limite_desinscripcion_noregular");
            this.presidente = jsonObject.getString("presidente");
            this.vocal = jsonObject.getString("vocal");
            this.veedor = jsonObject.getString("veedor");
            this.fecha = jsonObject.getString("fecha");
            super.setNombre(jsonObject.getString("nombre"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Getters
    public String getFecha(){
        return  fecha;
    }
    public String getFechaHora(){
        // Joins date and time with one space; with both empty the result is a single space.
        return fecha + " " + hora;
    }
    public String getHora(){
        return  hora;
    }
    public String getFechaLimiteRegular(){
        return  fechaLimiteRegular;
    }
    public String getFechaLimiteNoRegular(){
        return  fechaLimiteNoRegular;
    }
    public String getPresidente(){
        return  presidente;
    }
    public String getVocal(){
        return  vocal;
    }
    public String getVeedor(){
        return  veedor;
    }

    //Setters
    public void setFecha(String fecha){
        this.fecha= fecha;
    }
    public void setHora(String hora){
        this.hora= hora;
    }
    public void setFechaLimiteRegular(String fechaLimiteRegular){
        this.fechaLimiteRegular = fechaLimiteRegular;
    }
    public void setFechaLimiteNoRegular(String fechaLimiteNoRegular){
        this.fechaLimiteNoRegular = fechaLimiteNoRegular;
    }
    public void setPresidente(String presidente){
        this.presidente = presidente;
    }
    public void setVocal(String vocal){
        this.vocal = vocal;
    }
    public void setVeedor(String veedor){
        this.veedor = veedor;
    }

    /**
     * The two withdrawal deadlines have getters only, so they can change only through the JSON
     * constructor.
     */
    public String getFechaLimiteDesinscripcionRegular(){ return fechaLimiteDesinscripcionRegular; }
    public String getFechaLimiteDesinscripcionNoRegular(){ return fechaLimiteDesinscripcionNoRegular; }

}
