/*
 * Turns a JSON array of teacher objects into a list of Docente, one per element, in array order.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaDocente {

    ArrayList<Docente> listaDocente;

    /**
     * An empty array gives an empty list. An element that is not an object ends the loop with a
     * printed exception; teachers read before it stay in the list and later ones are skipped.
     */
    public ListaDocente(JSONArray docentes) {
        listaDocente = new ArrayList<>();
        try {
            int tam = docentes.length();
            for (int i = 0; i < tam; i++){
                Docente docente = new Docente(docentes.getJSONObject(i));
                this.listaDocente.add(docente);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Docente> getListaDocente() {
        return listaDocente;
    }
}
