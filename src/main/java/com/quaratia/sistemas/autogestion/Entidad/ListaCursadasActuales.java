/*
 * Builds a list of CursadaActual objects, one per element of a JSON array and in array order; the
 * no-argument constructor gives an empty list. If an element is not an object, parsing stops there
 * and the items built so far remain.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaCursadasActuales {

    private ArrayList<CursadaActual> listaInstancias = new ArrayList<CursadaActual>();

    public ListaCursadasActuales() {
        listaInstancias = new ArrayList<CursadaActual>();
    }


    public ListaCursadasActuales(JSONArray jsonArray) {
        try {

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    listaInstancias.add(new CursadaActual(jsonObj));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the held list itself, so changes the caller makes to it are seen by this object.
     */
    public ArrayList<CursadaActual> getListaCursadasActuales() {
        return listaInstancias;
    }

}
