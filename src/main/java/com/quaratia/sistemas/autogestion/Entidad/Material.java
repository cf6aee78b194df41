/*
 * Reads a material entry from JSON in two levels. ubicacion, pkmaterial, titulo and autores come
 * from the outer object. tipo, facultades, aportados, descripcion, tematicas, fecha_subida and
 * peso come from detalle_material, a string holding a second JSON object.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class Material {
    private String ubicacion;
    private String pkmaterial;
    private String titulo;
    private String autores;
    private String tipo;
    private String facultades;
    private String aportados;
    private String descripcion;
    private String tematicas;
    private String fechaSubida;
    private String peso;

    /**
     * Every call that can raise JSONException sits inside the try, so the declared throws clause
     * only obliges callers to handle it. A missing key prints the stack trace and leaves the later
     * fields null.
     */
    public Material(JSONObject jsonObj) throws JSONException {
        try {
            this.ubicacion= jsonObj.getString("ubicacion");
            this.pkmaterial = jsonObj.getString("pkmaterial");
            this.titulo = jsonObj.getString("titulo");
            this.autores = jsonObj.getString("autores");
            String detalleMaterial = jsonObj.getString("detalle_material");
            // The detail block arrives as text rather than as a nested object, so it is parsed
            // again with new JSONObject. If that fails, all seven detail fields stay null.
            JSONObject jsonDetalleMa = new JSONObject(detalleMaterial);

            this.tipo = jsonDetalleMa.getString("tipo");
            this.facultades = jsonDetalleMa.getString("facultades");
            this.aportados = jsonDetalleMa.getString("aportados");
            this.descripcion = jsonDetalleMa.getString("descripcion");
            this.tematicas = jsonDetalleMa.getString("tematicas");
            this.fechaSubida = jsonDetalleMa.getString("fecha_subida");
            this.peso = jsonDetalleMa.getString("peso");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getTematicas(){
        return this.tematicas;
    }
    public String getUbicacion(){
        return this.ubicacion;
    }
    public String getPkmaterial() {
        return pkmaterial;
    }

    public String getPeso() {
        return peso;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTipo() {
        return tipo;
    }

    public String getFacultades() {
        return facultades;
    }

    public String getAutores() {
        return autores;
    }

    public String getAportados() {
        return aportados;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFechaSubida() {
        return fechaSubida;
    }

}
