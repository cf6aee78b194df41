/*
 * Turns a JSON array of question objects into a list of Pregunta. It builds one Pregunta per
 * element, in array order, through Pregunta's own JSON constructor.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.PreguntasFrecuentes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaPregunta {
    private ArrayList<Pregunta> listaPreguntas = new ArrayList<Pregunta>();

    public ListaPregunta(JSONArray unaListaPreguntas) {
        try {
            int cantidadPreguntasRecuperadas = unaListaPreguntas.length();

            for ( int i=0 ; i < cantidadPreguntasRecuperadas; i++ ) {
                JSONObject unaPregunta = unaListaPreguntas.getJSONObject(i);
                listaPreguntas.add(new Pregunta(unaPregunta));
            }

        } catch (JSONException e) {
            // A malformed element stops the loop; questions already parsed stay in the list and
            // the remaining elements are dropped.
            e.printStackTrace();
        }
    }

    public ArrayList<Pregunta> getListaPreguntas() {
        return listaPreguntas;
    }
}
