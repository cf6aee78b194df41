package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of Solicitud items built from a JSON array, in array order.
 */
public class ListaSolicitud {

    private ArrayList<Solicitud> lista = new ArrayList<Solicitud>();

    public ListaSolicitud(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A failing element stops the loop; the items read before it stay.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                lista.add(new Solicitud(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Solicitud> getListaSolicitud() {
        return lista;
    }
}
