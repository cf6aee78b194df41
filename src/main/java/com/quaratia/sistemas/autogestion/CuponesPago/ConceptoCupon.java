/*
 * Holds the coupon-side fields of a concept, read from the same JSON object that Concepto parses,
 * and returns them unchanged through getters.
 */
package com.quaratia.sistemas.autogestion.CuponesPago;

import org.json.JSONException;
import org.json.JSONObject;

public class ConceptoCupon {

    private String tipo;
    private String tcuo;
    private String c;
    private String i;
    private String ejercicio;
    private String ff;
    private String primer;
    private String segundo;
    private String concepto;

    public ConceptoCupon(JSONObject jsonObject) {
        // Keys are read in this order and a missing one ends the read; without "ff", the fields
        // ff, i, primer, segundo and concepto stay null. The "eje" key is stored as ejercicio.
        try {
            this.tipo = jsonObject.getString("tipo");
            this.tcuo = jsonObject.getString("tcuo");
            this.c = jsonObject.getString("c");
            this.ejercicio = jsonObject.getString("eje");
            this.ff = jsonObject.getString("ff");
            this.i = jsonObject.getString("i");
            this.primer = jsonObject.getString("primer");
            this.segundo = jsonObject.getString("segundo");
            this.concepto = jsonObject.getString("concepto");

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getTipo() { return tipo; }
    public String getTcuo() {
        return tcuo;
    }
    public String getC() {
        return c;
    }
    public String getI() { return i; }
    public String getEjercicio() { return ejercicio; }
    public String getFf() { return ff; }
    public String getPrimer() {
        return primer;
    }
    public String getSegundo() { return segundo; }
    public String getConcepto() {
        return concepto;
    }
}
