package com.quaratia.sistemas.autogestion.VerProgramas;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One subject program: name, year, term, document link and key, all kept as strings.
 */
public class Programa {

    private String nombre;
    private String anio;
    private String cuatrimestre;
    private String link;
    private String pkMateria;

    /**
     * Each key is read on its own. A missing key leaves only its field empty, so a program without
     * "link" shows as not available.
     */
    public Programa(JSONObject object) throws JSONException {
        this.nombre = object.optString("nombre");
        this.anio = object.optString("anio");
        this.cuatrimestre = object.optString("cuatrimestre");
        this.link = object.optString("link");
        // The JSON key is all lowercase, unlike the field name.
        this.pkMateria = object.optString("pkmateria");

    }

    public String getNombre() { return nombre; }

    public String getAnio() {
        return anio;
    }

    public String getCuatrimestre() {
        return cuatrimestre;
    }

    public String getLink() { return link; }

    public String getPkMateria() { return pkMateria; }
}
