/*
 * Turns a JSON array of question objects into a list of Pregunta, one per element, in array order.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaPregunta {

    ArrayList<Pregunta> listaPregunta;

    /**
     * An empty array gives an empty list. An element that is not an object ends the loop with a
     * printed exception; questions read before it stay in the list and later ones are skipped.
     */
    public ListaPregunta(JSONArray preguntas) {
        listaPregunta = new ArrayList<>();
        try {
            int tam = preguntas.length();
            for (int i = 0; i < tam; i++){
                Pregunta pregunta = new Pregunta(preguntas.getJSONObject(i));
                this.listaPregunta.add(pregunta);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ArrayList<Pregunta> getListaPregunta() {
        return listaPregunta;
    }
}
