/*
 * Holds one transport service parsed from JSON, including its stops, built as Parada objects in
 * the order of lista_paradas. MisReservasFragment uses the key for its requests and the stop list
 * to fill its stop spinner.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Servicio {
    private int pkservicio;
    private String servicio;
    private String tipoServicio;
    private int fktipoServicio;
    private ArrayList<Parada> listaParada;

    public ArrayList<Parada> getListaParada() {
        return listaParada;
    }

    public Servicio(JSONObject servicio) throws JSONException {
        try {
            this.pkservicio = servicio.getInt("pkservicio");
            this.servicio = servicio.getString("servicio");
            this.tipoServicio = servicio.getString("tipo_servicio");
            this.fktipoServicio = servicio.getInt("fktipo_servicio");
            // Created before lista_paradas is read, so a missing stop array leaves an empty list,
            // while a failure on an earlier key leaves the list null.
            listaParada=new ArrayList<>();

            JSONArray jsonArray=servicio.getJSONArray("lista_paradas");
            int cantidadParadas=jsonArray.length();

            // A failure inside one Parada is caught there and the loop continues. Only a failing
            // getJSONObject ends the loop here, keeping the stops read so far.
            for (int i = 0; i < cantidadParadas; i++) {
                listaParada.add(new Parada(jsonArray.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPkservicio() {
        return pkservicio;
    }

    public String getServicio() {
        return servicio;
    }

    public String getTipoServicio() {
        return tipoServicio;
    }

    public int getFktipoServicio() {
        return fktipoServicio;
    }
}
