package com.quaratia.sistemas.autogestion.GestionConsultas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

//Esta clase nos permitirá obtener todos los registros de seguimiento de una consulta en base al JSONArray pasado como parámetro
public class ListaSeguimiento {

    private ArrayList<Seguimiento> listaSeguimiento;

    /**
     * Keeps the server's order. An empty array gives an empty list; a non-object element stops the
     * loop and keeps only the earlier records.
     */
    public ListaSeguimiento(JSONArray result) {
        this.listaSeguimiento = new ArrayList<>();
        try {
            int longitud = result.length();
            for (int i = 0; i < longitud; i++) {
                listaSeguimiento.add(new Seguimiento(result.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Seguimiento> getListaSeguimiento() {
        return listaSeguimiento;
    }
}
