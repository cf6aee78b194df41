package com.quaratia.sistemas.autogestion.Transporte;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of ReservaHistorico items built from a JSON array, in array order.
 */
public class ListaReservaHistorico {

    private ArrayList<ReservaHistorico> lista = new ArrayList<ReservaHistorico>();

    public ListaReservaHistorico(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A failing element stops the loop; the items read before it stay.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                lista.add(new ReservaHistorico(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ReservaHistorico> getListaReservaHistorico() {
        return lista;
    }
}
