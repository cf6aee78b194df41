/*
 * Builds one named group of programs from a JSON object. The "programas" array is handed to
 * ListaPrograma, and the resulting list becomes the group's children in the expandable list.
 */
package com.quaratia.sistemas.autogestion.VerProgramas;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramaAnio {
    private String nombre;
    private ArrayList<Programa> listaProgramas = new ArrayList<>();

    /**
     * A missing "nombre" leaves the name empty. A missing "programas" leaves the group with no
     * programs.
     */
    public ProgramaAnio(JSONObject object) {
        try {
            this.nombre = object.optString("nombre");
            // The name is read before the array, so when getJSONArray throws for a missing or
            // non-array "programas", the group keeps its name.
            ListaPrograma listaPrograma = new ListaPrograma(object.getJSONArray("programas"));

            this.listaProgramas = listaPrograma.getListaPrograma();

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    public String getNombre() {return nombre; }
    public ArrayList<Programa> getListaProgramas() {return listaProgramas; }
}
