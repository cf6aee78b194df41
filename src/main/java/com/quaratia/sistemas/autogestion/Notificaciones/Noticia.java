/*
 * Holds one notice parsed from a JSON object with the keys titulo, fecha, pknoticia and
 * tipo_notificacion, and exposes those values through getters.
 */
package com.quaratia.sistemas.autogestion.Notificaciones;

import org.json.JSONException;
import org.json.JSONObject;

public class Noticia {

    private String TAG = "ObjNoticia";

    private String cuerpo;
    private String fecha;
    private String pknoticia;
    private int tipoNotificacion;


    public Noticia(JSONObject oNoticia) {

        // Keys are read in order; if one is missing or has the wrong type, the exception is
        // printed and that field and every later one keep their defaults, null or 0.
        try {

            // The body shown to the user comes from the titulo key.
            cuerpo = oNoticia.getString("titulo");
            fecha = oNoticia.getString("fecha");
            pknoticia = oNoticia.getString("pknoticia");
            tipoNotificacion = oNoticia.getInt("tipo_notificacion");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public String getFecha() {
        return fecha;
    }

    public String getPknoticia() {
        return pknoticia;
    }

    public int getTipoNotificacion() {
        return tipoNotificacion;
    }

}
