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
     * Keys are read in order. The first missing key leaves its field and every later field null,
     * and the object is still created.
     */
    public Programa(JSONObject object) throws JSONException {
        try {
            this.nombre = object.getString("nombre");
            this.anio = object.getString("anio");
            this.cuatrimestre = object.getString("cuatrimestre");
            this.link = object.getString("link");
            // The JSON key is all lowercase, unlike the field name.
            this.pkMateria = object.getString("pkmateria");

        } catch (JSONException e) {
            e.printStackTrace();
        }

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
