/*
 * Builds one consultation area from a server JSON object: its key, its name and its frequent
 * questions, parsed through ListaConsultaFrecuente.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaConsulta {
    private String area;
    private int pkArea;
    private ArrayList<ConsultaFrecuente> listaConsultasFrecuentes;

    /**
     * Keys are read in order, and a missing or mistyped key logs the exception and leaves later
     * fields at their defaults. In that case listaConsultasFrecuentes can be null.
     */
    public AreaConsulta(JSONObject jsonObject) {

        try {
            this.pkArea = jsonObject.getInt("pkarea");
            this.area = jsonObject.getString("area");

            JSONArray listaPreguntas = jsonObject.getJSONArray("lista_preguntas");
            ListaConsultaFrecuente listaConsultaFrecuente = new ListaConsultaFrecuente(listaPreguntas);
            listaConsultasFrecuentes = listaConsultaFrecuente.getListaConsultasFrecuentes();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPkArea() {
        return pkArea;
    }

    public String getArea() {
        return area;
    }

    public  ArrayList<ConsultaFrecuente> getListaConsultasFrecuentes() {
        return listaConsultasFrecuentes;
    }

    /**
     * Returns the area name, so widgets that render items through toString show it.
     */
    @Override
    public String toString() {
        return area;
    }




}
