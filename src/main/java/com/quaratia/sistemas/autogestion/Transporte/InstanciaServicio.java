/*
 * Holds one service instance as read from a JSON object in the server's list;
 * DialogInstanciaServicio uses it to show the instance and to send the keys needed to reserve,
 * cancel or reconfirm. The constructor copies the fields, the getters expose them, and
 * obtenerLugaresDisponibles turns the seat count into display text.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanciaServicio {
    private String pkInstanciaServicio;
    /**
     * Both keys start as empty strings and keep that value if parsing stops before they are
     * assigned.
     */
    private String pkInstanciaServicioParada = "";
    private String pkPasajeroInstanciaServicio = "";
    private String fechaServicio;
    private String salida;
    private String llegada;
    private int cantidadLugaresDisponibles;
    private int estadoReserva;
    private String precio;

    /**
     * A missing key or wrong type stops parsing at that key; the exception is caught and printed,
     * so the object is still created with the later fields left at their defaults (null or 0).
     */
    public InstanciaServicio(JSONObject jsonObject) throws JSONException {
        try {
            this.pkInstanciaServicio = jsonObject.getString("pkinstancia_servicio");
            this.fechaServicio = jsonObject.getString("fecha_servicio");
            this.salida = jsonObject.getString("salida");
            this.llegada = jsonObject.getString("llegada");
            this.cantidadLugaresDisponibles = jsonObject.getInt("cantidad_lugares_disponibles");
            this.estadoReserva = jsonObject.getInt("estado_reserva");
            this.pkInstanciaServicioParada = jsonObject.getString("pkinstancia_servicio_parada");

            // The passenger key is read only for states above 0, i.e. reserved or cancelled; in
            // state 0 it stays empty.
            if(estadoReserva > 0) {
                this.pkPasajeroInstanciaServicio = jsonObject.getString("pkpasajero_instancia_servicio");
            }

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getSalida(){
        return this.salida;
    }

    public String getLlegada(){
        return this.llegada;
    }

    public String getPkPasajeroInstanciaServicio() { return this.pkPasajeroInstanciaServicio; }

    public String getPkInstanciaServicioParada() { return  this.pkInstanciaServicioParada;}

    public int getEstadoReserva() { return this.estadoReserva; }

    public String getPrecio(){
        return this.precio;
    }

    public String getPkInstanciaServicio() { return this.pkInstanciaServicio; }

    public String getFechaServicio() { return this.fechaServicio; }

    public int getCantidadLugaresDisponibles() { return  this.cantidadLugaresDisponibles; }

    /**
     * Traces: 1 gives "1 LUGAR", 5 gives "5 LUGARES", and 0 or a negative count gives "COMPLETO".
     */
    public String obtenerLugaresDisponibles() {
        String lugaresDisponibles;
        String plural = "";

        if(this.cantidadLugaresDisponibles > 0) {
            lugaresDisponibles = String.valueOf(this.cantidadLugaresDisponibles) + " LUGAR";

            if(this.cantidadLugaresDisponibles > 1)
                plural = "ES";

            lugaresDisponibles += plural;
        } else {
            lugaresDisponibles = "COMPLETO";
        }
        return lugaresDisponibles;
    }

}
