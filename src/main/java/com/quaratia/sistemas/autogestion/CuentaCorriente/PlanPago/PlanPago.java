/*
 * Holds a payment plan's header fields read from one JSON object; only the status code is numeric,
 * and the rest stay strings for display.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.PlanPago;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanPago {
    private String fechaCreacion;
    /**
     * Stays 0 if "fecha_creacion" or "estado" is missing, and the plan fragment colors code 0 as
     * an error.
     */
    private int estado;
    private String estadoPlanPago;
    private String montoTotal;
    private String numPlan;
    private String cantidadCuotas;

    public PlanPago(JSONObject listaDatos) {
        // Keys are read in order and the first missing one ends the read. For example, a missing
        // "estado_plan" leaves the status text, amount, number and count null, while the date and
        // code are set.
        try {
            this.fechaCreacion = listaDatos.getString( "fecha_creacion" );
            this.estado = listaDatos.getInt( "estado" );
            this.estadoPlanPago = listaDatos.getString( "estado_plan" );
            this.montoTotal = listaDatos.getString( "monto_total" );
            this.numPlan = listaDatos.getString( "pkplan" );
            this.cantidadCuotas = listaDatos.getString( "cant_cuotas" );
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //******* GETTERS
    public String getCantidadCuotas() {
        return cantidadCuotas;
    }

    public int getEstado() {
        return estado;
    }

    public String getMontoTotal() {
        return montoTotal;
    }

    public String getNumPlan() {
        return numPlan;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public String getEstadoPlanPago() {
        return estadoPlanPago;
    }
}
