/*
 * Holds one benefit read from JSON: its name and its amount, kept both as a number and as the
 * server's text for display with a currency sign.
 */
package com.quaratia.sistemas.autogestion.CuponesPago;

import org.json.JSONException;
import org.json.JSONObject;

public class Beneficio {
    private String nombre;
    private double importe;
    private String importeString;
    private String descripcion = "";


    public Beneficio(JSONObject jSonObject) {
        try {
            this.nombre = jSonObject.getString("nombre");
            // "importe" is read twice. getString returns a JSON number as text, so a value of
            // 1500.5 shows as "$ 1500.5".
            this.importe = jSonObject.getDouble("importe");
            this.importeString = jSonObject.getString("importe");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double getImporte() {
        return importe;
    }

    public String getNombre() {
        return nombre;
    }

    public String getImporteString() {
        return "$ " + importeString;
    }


    public String getDescripcion() { return descripcion; }
}
