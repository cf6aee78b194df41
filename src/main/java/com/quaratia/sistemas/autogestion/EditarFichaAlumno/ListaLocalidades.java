/*
 * Builds an ordered list of Localidad objects from a JSON array and finds a locality's position in
 * that list by its pklocalidad key. The constructor fills the list in array order, and
 * buscarLocalidad returns an index into the same list that getListaLocalidades exposes.
 */
package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaLocalidades {
    private ArrayList<Localidad> listaLocalidades = new ArrayList<>();
    public ListaLocalidades (JSONArray jsonArrayLocalidades) {
        try {
            int cantidadLocalidades = jsonArrayLocalidades.length();
            // Reassigning an empty list before the loop means that if getJSONObject throws partway
            // through, the entries already added are kept and the rest are dropped.
            listaLocalidades = new ArrayList<>();
            for (int i=0; i<cantidadLocalidades; i++) {
                JSONObject jsonObject = jsonArrayLocalidades.getJSONObject(i);
                listaLocalidades.add(new Localidad(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Localidad> getListaLocalidades() {
        return this.listaLocalidades;
    }

    /**
     * Scans the list in order, comparing each key with equals, and returns the first match; it
     * returns -1 when nothing matches or the list is empty.
     */
    public int buscarLocalidad (String sLocalidad) {
        int cantidad = this.listaLocalidades.size();
        for (int i=0; i<cantidad; i++) {
            if (this.listaLocalidades.get(i).getPklocalidad().equals(sLocalidad)) {
                return i;
            }
        }
        return -1;
    }
}
