/*
 * Holds a day label and that day's list of rooms. The constructor takes the "aulas" value as text
 * and passes it to armarListaAulas, which parses it as a JSON array of AulaCursada objects.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AulasDia {
    private String diaHoy;
    private ArrayList<AulaCursada> listaAula = new ArrayList<>();
    private String TAG = "Clase Aulas";

    public AulasDia(JSONObject jObjetoAulas) {
        try {
            diaHoy = jObjetoAulas.getString("dia_hoy");
            // "dia_hoy" is read first, so if it is missing, "aulas" is never read and the list
            // stays empty.
            listaAula = armarListaAulas(jObjetoAulas.getString("aulas"));
        } catch (JSONException e) {
            // se conserva la lista vacía
        }
    }

    /**
     * Leaves diaHoy null and the list empty but non-null.
     */
    public AulasDia() {

    }

    public String getDiaHoy () {
        return this.diaHoy;
    }

    public ArrayList<AulaCursada> getListaAula () {
        return this.listaAula;
    }

    /**
     * Returns a new list each time. Each AulaCursada handles its own field errors, so an element
     * with missing keys is still added, only with null fields. Text that is not a JSON array
     * returns an empty list.
     */
    private ArrayList<AulaCursada> armarListaAulas (String jsonAulas) {
        ArrayList<AulaCursada> arrayListAulas = new ArrayList<>();
        try {
            JSONArray jArrayAulas = new JSONArray(jsonAulas);
            int cantidadAulas = jArrayAulas.length();
            for (int i =0; i < cantidadAulas; i ++) {
                JSONObject jAulaCursada = jArrayAulas.getJSONObject(i);
                AulaCursada oAula = new AulaCursada(jAulaCursada);
                arrayListAulas.add(oAula);
            }
        } catch (JSONException e) {
            // se devuelven las aulas leídas hasta el error
        }
        return arrayListAulas;
    }
}
