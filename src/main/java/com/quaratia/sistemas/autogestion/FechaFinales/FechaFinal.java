/*
 * Holds one final-exam sitting as strings copied from a JSON object, and is Serializable so it can
 * be put in a Bundle for the detail dialog. Every field starts as "" so the getters never return
 * null, even when parsing stops early.
 */
package com.quaratia.sistemas.autogestion.FechaFinales;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FechaFinal implements Serializable {

    /**
     * Values are kept exactly as received, with no date or time parsing, so any comparing or
     * ordering of dates is left to the caller.
     */
    private String
            fecha = "",
            hora = "",
            fechaLimiteRegular = "",
            fechaLimiteNoRegular = "",
            presidente = "",
            vocal = "",
            veedor = "",
            fechaLimiteDesinscripcionRegular = "",
            fechaLimiteDesinscripcionNoRegular = "",
            nombre = "",
            observacionInstanciaFinal = "";

    public FechaFinal(JSONObject jsonObject) {
        try {
            // Keys are read in this order, and the first getString that throws (for example on a
            // missing key) jumps to the catch. Every field after it keeps its "" default, yet the
            // object is still built.
            nombre = jsonObject.getString("nombre");

            fecha = jsonObject.getString("fecha");
            hora = jsonObject.getString("hora");

            fechaLimiteRegular = jsonObject.getString("fecha_limite_reg");
            fechaLimiteNoRegular = jsonObject.getString("fecha_limite_noreg");
            fechaLimiteDesinscripcionRegular = jsonObject.getString("fecha_limite_desinscripcion_regular");
            fechaLimiteDesinscripcionNoRegular = jsonObject.getString("fecha_limite_desinscripcion_noregular");

            presidente = jsonObject.getString("presidente");
            vocal = jsonObject.getString("vocal");
            veedor = jsonObject.getString("veedor");

            observacionInstanciaFinal = jsonObject.getString("observacion_instancia_final");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getFechaLimiteRegular() {
        return fechaLimiteRegular;
    }

    public String getFechaLimiteNoRegular() {
        return fechaLimiteNoRegular;
    }

    public String getPresidente() {
        return presidente;
    }

    public String getVocal() {
        return vocal;
    }

    public String getVeedor() {
        return veedor;
    }

    public String getFechaLimiteDesinscripcionRegular() {
        return fechaLimiteDesinscripcionRegular;
    }

    public String getFechaLimiteDesinscripcionNoRegular() {
        return fechaLimiteDesinscripcionNoRegular;
    }

    public String getNombre() {
        // Uppercased on each call, so "Análisis I" comes back as "ANÁLISIS I". Both the adapter's
        // filter and the dialog title see this form.
        return nombre.toUpperCase();
    }

    public String getObservacionInstanciaFinal() {
        return observacionInstanciaFinal;
    }
}
