/*
 * Holds one honour-commitment instalment parsed from a JSON object, together with its display
 * getters and a selection flag. Several getters add units for display, and the CuotaHonorEnviar
 * built from the same JSON is kept for sending. It is Serializable so it can travel in a Bundle.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CuotaHonor implements Serializable {
    private String pkCuentaHonor;
    private String ejercicio;
    private String concepto;
    private String porcentaje;
    private int estado;
    private String conceptoEjercicio;
    private String fechaHora;
    private String numeroCuota;
    private boolean esConceptoCheckeable;
    private String monto;
    private String estadoCuota;
    private CuotaHonorEnviar objCuotaEnviar;
    private boolean estaSeleccionado;

    /**
     * Fields are read in order; if a key is missing, parsing stops there and the later fields keep
     * their defaults (null, 0 or false), including objCuotaEnviar.
     */
    public CuotaHonor(JSONObject response) {
        try {
            pkCuentaHonor = response.getString("pkctacte_honor");
            ejercicio = response.getString("ejercicio");
            concepto = response.getString("concepto");
            porcentaje = response.getString("porcentaje");
            estado = response.getInt("estado");
            conceptoEjercicio = response.getString("concepto_ejercicio");
            fechaHora = response.getString("fecha_hora");
            numeroCuota = response.getString("numero_cuota");
            esConceptoCheckeable = response.getBoolean("es_concepto_checkeable");
            estadoCuota = response.getString("estado_cuota");
            monto = "";

            // The amount is read only for instalments that can be checked; for others monto stays
            // empty, so getMonto returns "$ ".
            if (esConceptoCheckeable) {
                monto = response.getString("monto");
            }

            // Built from the same JSON object, so it describes the same instalment.
            objCuotaEnviar= new CuotaHonorEnviar(response);

            estaSeleccionado = false;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPkCuentaHonor() {
        return pkCuentaHonor;
    }

    public String getEjercicio() {
        return ejercicio;
    }

    public String getConcepto() {
        return concepto;
    }

    /**
     * For example, a stored "50" is returned as "50 %".
     */
    public String getPorcentaje() {
        return porcentaje + " %";
    }

    public int getEstado() {
        return estado;
    }

    public String getConceptoEjercicio() {
        return conceptoEjercicio;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    /**
     * For example, "3" is returned as "3º".
     */
    public String getNumeroCuota() {
        return numeroCuota + "º";
    }

    public boolean getEsConceptoCheckeable() {
        return esConceptoCheckeable;
    }

    public String getMonto() {
        return "$ " + monto;
    }

    public String getEstadoCuota() {
        return estadoCuota;
    }

    public boolean getEstaSeleccionado() {
        return estaSeleccionado;
    }

    /**
     * Selection is the only state that changes after construction; it always starts as false.
     */
    public void setEstaSeleccionado(boolean estaSeleccionado) {
        this.estaSeleccionado = estaSeleccionado;
    }

    public CuotaHonorEnviar getObjCuotaEnviar() {
        return objCuotaEnviar;
    }
}
