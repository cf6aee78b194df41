/*
 * Holds one charge line read from JSON, with its concept, ejercicio, debt, flow key, account and
 * quota types, sum, month and two further amounts. getDetalle and getImporte build display text
 * from these, and the other getters return the stored values.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class Concepto {
    private String pkConceptoCuota;
    private String tipoCuentaCorriente;
    private String tipoCuota;
    private double deuda;
    private String deudaString;
    private String concepto;
    private String ejercicio;
    private String fkflujo;
    private int suma;
    private String mes;
    private double importePrimerVencimiento;
    private double importeSegundoVencimiento;

    /**
     * The keys are read in sequence. On the first failure, the rest keep their defaults: null for
     * strings and 0 for the numbers.
     */
    public Concepto(JSONObject jsonConcepto) {
        try {
            this.concepto = jsonConcepto.getString("concepto");
            this.ejercicio = jsonConcepto.getString("ejercicio");
            // "deuda" is read twice: as a double for arithmetic and as text for display. When the
            // value is the string "1500.50", deuda becomes 1500.5 while deudaString keeps
            // "1500.50", so getImporte shows the amount exactly as it was received.
            this.deuda = jsonConcepto.getDouble("deuda");
            this.deudaString = jsonConcepto.getString("deuda");
            this.fkflujo = jsonConcepto.getString("fkflujo");
            this.tipoCuentaCorriente = jsonConcepto.getString("tipo_corriente");
            this.tipoCuota = jsonConcepto.getString("tipo_cuota");
            this.pkConceptoCuota = jsonConcepto.getString("pkconcepto_cuota");
            this.suma = jsonConcepto.getInt("suma");
            this.mes = jsonConcepto.getString("mes");
            this.importePrimerVencimiento = jsonConcepto.getDouble("importe_primero");
            this.importeSegundoVencimiento = jsonConcepto.getDouble("importe_segundo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, concepto "Matrícula" with ejercicio "E" gives "Matrícula - Ciclo E". A null
     * field appears as "null" in the text.
     */
    public String getDetalle() {
        return this.concepto + " - Ciclo " + this.ejercicio;
    }

    /**
     * For example, deudaString "1500.50" gives "($ 1500.50)". If "deuda" was never read, the
     * result is "($ null)".
     */
    public String getImporte () {
        return "($ " + deudaString +")";
    }

    public String getConcepto() {
        return concepto;
    }

    public String getEjercicio() {
        return ejercicio;
    }

    public double getDeuda() {
        return deuda;
    }

    public String getDeudaString() {
        return deudaString;
    }

    public String getFkflujo() {
        return fkflujo;
    }

    public String getTipoCuentaCorriente() {
        return tipoCuentaCorriente;
    }

    public String getTipoCuota() {
        return tipoCuota;
    }

    public String getPkConceptoCuota() {
        return pkConceptoCuota;
    }

    public int getSuma() {
        return suma;
    }

    public String getMes() {
        return mes;
    }

    public double getImportePrimerVencimiento() {
        return importePrimerVencimiento;
    }

    public double getImporteSegundoVencimiento() {
        return importeSegundoVencimiento;
    }
}
