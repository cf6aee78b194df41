/*
 * Holds one study note as plain strings read from a JSON object, so the search list and the detail
 * dialog can show it.
 */
package com.quaratia.sistemas.autogestion.Apuntes;

import org.json.JSONException;
import org.json.JSONObject;

public class Apunte {
    private String pkapunte;
    private String titulo;
    private String materia;
    private String tipo;
    private String docente;
    private String paginas;
    private String fecha;
    private String verDescargar;
    private String link;

    public Apunte() {
    }

    /**
     * Each key is read in turn with getString. A missing key throws JSONException at that key: the
     * stack trace is printed, and that field and every later one stay null.
     */
    public Apunte(JSONObject objApunte) {

        try {
            pkapunte=objApunte.getString("pkapunte");
            titulo=objApunte.getString("titulo");
            materia=objApunte.getString("nombre");
            tipo=objApunte.getString("tipo");
            docente=objApunte.getString("docente");
            paginas=objApunte.getString("cant_paginas");
            fecha=objApunte.getString("fecha_subido");
            // The search fragment compares this value with "0" to decide whether the detail dialog
            // offers a download button.
            verDescargar = objApunte.getString("ver_descargar");
            link = objApunte.getString("link");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getPkapunte() {
        return pkapunte;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMateria() {
        return materia;
    }
    public String getTipo() {
        return tipo;
    }
    public String getPaginas() {
        return paginas;
    }
    public String getDocente() {
        return docente;
    }
    public String getFecha() {
        return fecha;
    }

    public String getLink() {
        return link;
    }

    public String getVerDescargar(){
        return verDescargar;
    }
}
