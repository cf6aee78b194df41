/*
 * Carries one payment-plan installment as two strings read from JSON, which the installment list
 * adapter shows in each row.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.PlanPago;

import org.json.JSONException;
import org.json.JSONObject;

public class CuotaPlanPago {
    private String conceptoEjercicio;
    private String montoTotal;


    public CuotaPlanPago(JSONObject datosPlan) {
        // A missing key is printed, not thrown; a missing "concepto_ejercicio" leaves both fields
        // null.
        try {
            this.conceptoEjercicio = datosPlan.getString( "concepto_ejercicio" );
            this.montoTotal = datosPlan.getString( "importe" );
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /////////////////////// GETTERS
    public String getConceptoEjercicio() {
        return conceptoEjercicio;
    }

    public String getMontoTotal() {
        return montoTotal;
    }
}
