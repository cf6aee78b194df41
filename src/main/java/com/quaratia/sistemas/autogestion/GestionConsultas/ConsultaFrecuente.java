/*
 * Holds one frequent question parsed from server JSON: its key, text and explanation, four flags
 * for what the form asks for, and its options built through ListaOpcionesConsulta.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaFrecuente {
    private int pkConsulta;
    private String consulta, descripcion;
    private boolean adjuntaArchivo, adjuntaFecha, adjuntaMedio, consultaMultiple;
    private ArrayList<OpcionConsulta> listaOpciones = new ArrayList<>();

    /**
     * Fields are read in the order shown, and a missing or mistyped key stops the rest.
     * listaOpciones is reset to an empty list first, so a parse that fails before lista_opciones
     * leaves it empty rather than null.
     */
    public ConsultaFrecuente(JSONObject jsonObject) {
        try {
            this.listaOpciones = new ArrayList<>();
            this.pkConsulta = jsonObject.getInt("pkpregunta");
            this.consulta = jsonObject.getString("pregunta");
            this.descripcion = jsonObject.getString("mensaje_explicacion");
            // org.json's getBoolean accepts either a JSON boolean or the strings "true" and
            // "false"; any other value throws and ends parsing here.
            this.adjuntaArchivo = jsonObject.getBoolean("adjunta_archivo");
            this.adjuntaFecha = jsonObject.getBoolean("adjunta_fecha_solicitud");
            this.adjuntaMedio = jsonObject.getBoolean("adjunta_medio_tramite");
            this.consultaMultiple = jsonObject.getBoolean("consulta_multiple");

            JSONArray jsonListaOpciones = jsonObject.getJSONArray("lista_opciones");
            ListaOpcionesConsulta opcionesConsulta = new ListaOpcionesConsulta(jsonListaOpciones);
            this.listaOpciones = opcionesConsulta.getListaOpciones();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public int getPkConsulta() {
        return pkConsulta;
    }

    public String getConsulta() {
        return consulta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public boolean getAdjuntaArchivo() {
        return adjuntaArchivo;
    }

    public boolean getAdjuntaFecha() {
        return adjuntaFecha;
    }

    public boolean adjuntaMedio() {
        return adjuntaMedio;
    }

    public ArrayList<OpcionConsulta> getListaOpciones() {
        return listaOpciones;
    }

    public boolean getConsultaMultiple() {
        return consultaMultiple;
    }

    /**
     * True when at least one option was parsed; an early parse failure leaves the list empty and
     * gives false.
     */
    public boolean getTieneOpciones() {
        if (this.listaOpciones.isEmpty()) return false;

        else return true;

    }

    @Override
    public String toString() {
        return consulta;
    }

}
