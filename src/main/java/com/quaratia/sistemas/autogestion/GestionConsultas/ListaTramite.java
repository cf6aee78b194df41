/*
 * Parses a JSONArray of request records into Tramite objects, one per element in array order.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaTramite {

    /**
     * Package-visible. It is set before the try, so a parsing failure still leaves an empty or
     * partial list rather than null.
     */
    ArrayList<Tramite> listaTramite;

    public ListaTramite(JSONArray trams) {

        listaTramite = new ArrayList<>();

        try {

            int longitud = trams.length();

            for (int i = 0; i < longitud; i++) {

                Tramite oTramite = new Tramite(trams.getJSONObject(i));
                listaTramite.add(oTramite);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ArrayList<Tramite> getListaTramite() {
        return listaTramite;
    }
}
