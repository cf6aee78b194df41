/*
 * Holds one stop of a service as parsed from a JSON object: its name, key and order.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import org.json.JSONException;
import org.json.JSONObject;

public class Parada {
    private String parada;
    private int pkparada;
    private int ordenParada;

    public Parada(JSONObject parada) throws JSONException {
        // A missing or mistyped key is caught and printed here, leaving that field and any later
        // ones at null or 0. Because the exception stops here, callers such as Servicio keep
        // going.
        try {
            this.parada = parada.getString("parada");
            this.pkparada = parada.getInt("pkparada");
            this.ordenParada=parada.getInt("orden_parada");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getParada() {
        return parada;
    }

    public int getPkparada() {
        return pkparada;
    }

    public int getOrdenParada() {
        return ordenParada;
    }
}
