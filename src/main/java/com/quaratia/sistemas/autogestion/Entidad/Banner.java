/*
 * Holds one banner's link, image path, detail text and title read from JSON. Both constructors set
 * idDrawable to 0, and a failed read falls back to the same empty values that the no-argument
 * constructor uses.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner {
    private String imagen;
    private String desarrollo;
    private String titulo;
    private String link;
    private int idDrawable;

    public Banner() {
        inicializar();
    }

    private void inicializar() {
        link = "";
        imagen = "";
        desarrollo = "";
        titulo = "";
        idDrawable = 0;
    }

    /**
     * If any key is missing, inicializar resets every field, so no banner is left half-filled. For
     * example, if "titulo" is missing, the link, imagen and desarrollo values already read are
     * also cleared to "".
     */
    public Banner(JSONObject jBanner) {
        try {
            link = jBanner.getString("link");
            // The image path comes from "ruta" and the description from "detalle".
            imagen = jBanner.getString("ruta");
            desarrollo = jBanner.getString("detalle");
            titulo = jBanner.getString("titulo");
            idDrawable = 0;
        } catch (JSONException e) {
            inicializar();
        }
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    public String getImagen() {
        return imagen;
    }

    public String getDesarrollo() {
        return desarrollo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getLink() {
        return link;
    }
}
