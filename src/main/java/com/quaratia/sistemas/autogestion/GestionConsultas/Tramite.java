/*
 * Holds one request parsed from a JSON object: its name, creation date, numeric status and status
 * text, its key and a finished flag.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import org.json.JSONException;
import org.json.JSONObject;

public class Tramite {

    private String nombre;
    private String fechaCreacion;
    private int estado;
    private String estadoTramite;
    private int pkTramite;
    private boolean estaFinalizado;

    public Tramite(JSONObject result) {

        // Keys are read in order and the first missing one stops the rest, leaving the later
        // fields at null, 0 or false.
        try {
            nombre = result.getString("nombre_tramite");
            fechaCreacion = result.getString("fecha_creacion");
            estado = result.getInt("estado");
            estadoTramite = result.getString("estado_tramite");
            pkTramite = result.getInt("pktramite");
            estaFinalizado = result.getBoolean("esta_finalizado");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public int getPkTramite() {
        return pkTramite;
    }

    public String getNombre() {
        return nombre;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public int getEstado() {
        return estado;
    }

    public String getEstadoTramite() {
        return estadoTramite;
    }

    public boolean getEstaFinalizado() {
        return estaFinalizado;
    }

    /**
     * Builds the row title from the key and the name. For example, pkTramite 42 and nombre "Alta"
     * give "#42 - Alta".
     */
    public String getTituloTramite() {
        return "#" + pkTramite + " - " + nombre;
    }
}
