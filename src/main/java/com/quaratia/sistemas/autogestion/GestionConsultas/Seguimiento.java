/*
 * Holds one tracking entry of a request, read from a JSON object, for display by
 * SeguimientoAdapter.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import org.json.JSONException;
import org.json.JSONObject;

public class Seguimiento {
    private String fechaHora;
    private String descripcion;
    private String area;

    public Seguimiento(JSONObject result) {
        // Reads stop at the first missing key and leave the later fields null. The area is taken
        // from the "direccion" key.
        try {
            fechaHora = result.getString("fecha_hora");
            descripcion = result.getString("descripcion");
            area = result.getString("direccion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getArea() {
        return area;
    }
}
