/*
 * Holds one past reservation parsed from JSON: the reservation and departure dates, the status
 * text, the service name, and the start and destination stops. It also builds a display title from
 * the service name and departure.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservaHistorico {
    private String fechaReserva;
    private int estadoViaje;
    private String estadoReserva;
    private String fechaSalida;
    private String paradaInicio;
    private String paradaDestino;
    private String servicio;

    public ReservaHistorico(JSONObject reservaHistoricoJSON) throws JSONException {
        // Keys are read in order and any JSONException is caught here. A missing key therefore
        // leaves that field and every later one null instead of failing the whole list.
        try {
            this.fechaReserva = reservaHistoricoJSON.getString("fecha_reserva");
            this.fechaSalida = reservaHistoricoJSON.getString("fecha_salida");
            this.estadoReserva=reservaHistoricoJSON.getString("estado_reserva");
            this.servicio=reservaHistoricoJSON.getString("servicio");
            this.paradaInicio=reservaHistoricoJSON.getString("parada_inicio");
            this.paradaDestino =reservaHistoricoJSON.getString("parada_destino");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFechaReserva() {
        return fechaReserva;
    }

    public int getEstadoViaje() {
        return estadoViaje;
    }

    public String getEstadoReserva() {
        return estadoReserva;
    }

    public String getFechaSalida() {
        return fechaSalida;
    }

    public String getParadaInicio() {
        return paradaInicio;
    }

    public String getParadaDestino() {
        return paradaDestino;
    }

    public String getServicio() {
        return servicio;
    }

    /**
     * Joins the name and departure; for example, servicio "Norte" and fechaSalida "08:30" give
     * "Norte (08:30)". A field left null by the constructor appears as the text null.
     */
    public String getTituloServicio() {
        return servicio+" ("+fechaSalida+")";
    }
}
