package com.quaratia.sistemas.autogestion.InscripcionFinales;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds InstanciaFinal items from a JSON array, keeping the array's order.
 */
public class ListaInstanciasFinales {

    private ArrayList<InstanciaFinal> listaInstancias = new ArrayList<>();

    public ListaInstanciasFinales() {
        listaInstancias = new ArrayList<>();
    }

    public ListaInstanciasFinales(JSONArray lista) {

        // A JSONException stops parsing at the bad element. Items already added stay in the list,
        // so the result may be partial.
        try {
            if (lista.length() > 0){
                for (int i = 0; i < lista.length(); i++)
                {
                    listaInstancias.add(new InstanciaFinal(lista.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<InstanciaFinal> getListaInstanciasFinales() {
        return listaInstancias;
    }

}
