package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of MateriaSolicitud items built from a JSON array, in array order.
 */
public class ListaMateriaSolicitud {

    private ArrayList<MateriaSolicitud> lista = new ArrayList<MateriaSolicitud>();

    public ListaMateriaSolicitud(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A failing element stops the loop; the items read before it stay.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                lista.add(new MateriaSolicitud(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MateriaSolicitud> getListaMateriaSolicitud() {
        return lista;
    }
}
