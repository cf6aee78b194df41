package com.quaratia.sistemas.autogestion.CuponesPago;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "deuda" JSON array into a list of Concepto objects.
 */
public class ListaConcepto {
    private ArrayList<Concepto> listaConcepto = new ArrayList<>();

    // Inicializa la lista
    public ListaConcepto() {
        listaConcepto = new ArrayList<>();
    }

    /**
     * An empty array gives an empty list. A JSONException stops the loop, keeping only the
     * elements read before it.
     */
    public ListaConcepto(JSONArray jsonArray) {
        try {
            // Se recorre todo el (JSONArray) jsonArray
            // cada elemento se guarda en jsonObject de tipo (JSONObject)
            // y se envía al constructor de la clase Concepto
            // quien rellena los datos faltantes
            // El constructor de ListaConcepto carga los datos
            // si no hay lugar se cierra el loop
            int longitudJsonArray = jsonArray.length();
            if (longitudJsonArray > 0) {
                for (int i = 0; i < longitudJsonArray; i++) {
                    JSONObject oJsonObject = jsonArray.getJSONObject(i);
                    listaConcepto.add(new Concepto(oJsonObject));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field itself; the adapter later changes the selection state on these same
     * objects.
     */
    public ArrayList<Concepto> getListaConcepto() {
        return listaConcepto;
    }

}
