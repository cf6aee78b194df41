package com.quaratia.sistemas.autogestion.CuponesPago;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON array into a list of Beneficio objects.
 */
public class ListaBeneficio {
    private ArrayList<Beneficio> listaBeneficio = new ArrayList<>();

    // Inicializa la lista
    public ListaBeneficio() {
        listaBeneficio = new ArrayList<>();
    }


    /**
     * An empty array gives an empty list. If an element throws JSONException, the loop stops:
     * earlier elements are kept and the rest are dropped.
     */
    public ListaBeneficio(JSONArray jsonArray) {
        try {
            // Se recorre todo el (JSONArray) jsonArray
            // cada elemento se guarda en jsonObject de tipo (JSONObject)
            // y se envía al constructor de la clase Beneficio
            // quien rellena los datos faltantes
            // El constructor de beneficio carga los datos
            // si no hay lugar se cierra el loop
            int longitudJsonArray = jsonArray.length();
            if (longitudJsonArray > 0) {
                for (int i = 0; i < longitudJsonArray; i++) {
                    JSONObject oJsonObject = jsonArray.getJSONObject(i);
                    // No tiene sentido crear una variable si va a ser usada una sola vez
                    // y no está siendo asignada a un objeto var
                    listaBeneficio.add(new Beneficio(oJsonObject));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Beneficio> getListaBeneficio() {
        return listaBeneficio;
    }

}
