/*
 * Builds the list of cursante types from a JSON array and finds a type's position by its pk, so a
 * server id can be turned into a spinner index.
 */
package com.quaratia.sistemas.autogestion.Matriculacion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaTipoCursante {
    ArrayList<TipoCursante> listaTipoCursante;

    /**
     * An empty array gives an empty list. An element that is not an object ends the loop with a
     * printed exception; types read before it stay in the list.
     */
    public ListaTipoCursante(JSONArray tipoCursantes) {
        listaTipoCursante = new ArrayList<>();
        try {
            int tam = tipoCursantes.length();
            for (int i = 0; i < tam; i++){
                TipoCursante cursante = new TipoCursante(tipoCursantes.getJSONObject(i));
                this.listaTipoCursante.add(cursante);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search that returns the first index whose pk equals pkBuscar, or -1 if none does. For
     * example, pks [2, 5, 9] and 5 give 1. With duplicate pks, the first one wins.
     */
    public int buscarTipo(int pkBuscar){
        int pos = -1;
        int tam = listaTipoCursante.size();
        for (int i = 0; i < tam; i++) {
            if (listaTipoCursante.get(i).getPktipo_cursante() == pkBuscar) {
                pos = i;
                break;
            }
        }
        return pos;

    }

    public ArrayList<TipoCursante> getListaTipoCursante() {
        return listaTipoCursante;
    }
}
