/*
 * One cursante type from the server, holding its pk, display name and description.
 */
package com.quaratia.sistemas.autogestion.Matriculacion;

import org.json.JSONException;
import org.json.JSONObject;

public class TipoCursante {

    private String descripcion;
    private int pktipo_cursante;
    private String tipoCursante;


    /**
     * Reads descripcion, pktipo_cursante and tipo_cursante in that order. A missing or mistyped
     * key prints the exception and leaves that field and the later ones at their defaults.
     */
    public TipoCursante(JSONObject tipo) {
        try {
            this.descripcion = tipo.getString("descripcion");
            this.pktipo_cursante = tipo.getInt("pktipo_cursante");
            this.tipoCursante = tipo.getString("tipo_cursante");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getDescripcion() {
        return descripcion;
    }

    public int getPktipo_cursante() {
        return pktipo_cursante;
    }

    public String getTipoCursante() {
        return tipoCursante;
    }

    /**
     * An array adapter shows this text as the item label, so the spinner displays the
     * tipo_cursante value.
     */
    @Override
    public String toString() {
        return tipoCursante;
    }
}
