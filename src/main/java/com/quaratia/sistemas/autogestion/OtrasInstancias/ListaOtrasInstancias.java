/*
 * Turns the three JSON arrays of an otras_instancias response into typed lists of Promocional,
 * Globalizador and InstanciaFinalImpedido. The three-argument constructor parses each array into
 * its own list in turn, while the no-argument one leaves all three empty. The getters return these
 * same lists, so callers share them with this object.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias;

import com.quaratia.sistemas.autogestion.OtrasInstancias.FinalesImpedidos.InstanciaFinalImpedido;
import com.quaratia.sistemas.autogestion.OtrasInstancias.Globalizadores.Globalizador;
import com.quaratia.sistemas.autogestion.OtrasInstancias.Promocionales.Promocional;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaOtrasInstancias {
    private ArrayList<Promocional> listaPromocionales;
    private ArrayList<Globalizador> listaGlobalizadores;
    private ArrayList<InstanciaFinalImpedido> listaFinalesImpedidos;

    public ListaOtrasInstancias() {
        listaPromocionales  = new ArrayList<>();
        listaGlobalizadores = new ArrayList<>();
        listaFinalesImpedidos = new ArrayList<>();
    }

    /**
     * None of the arrays may be null, because each parser first calls length() on its argument.
     */
    public ListaOtrasInstancias(JSONArray arrayJSONPromocionales, JSONArray arrayJSONGlobalizadores, JSONArray arrayJSONFinalImpedido) {
        listaPromocionales  = new ArrayList<>();
        listaGlobalizadores = new ArrayList<>();
        listaFinalesImpedidos = new ArrayList<>();

        // Each array fills only its own list, so a stop in one parser leaves the other lists
        // unaffected.
        parsearArrayPromocional(arrayJSONPromocionales);
        parsearArrayGlobalizador(arrayJSONGlobalizadores );
        parsearArrayInstanciaFinal(arrayJSONFinalImpedido );
    }

    private void parsearArrayPromocional(JSONArray arrayJSONPromocionales) {
        JSONObject               jsonObject;

        int len = arrayJSONPromocionales.length();
        // Parsing stops at the first element that is not a JSON object and keeps the ones before
        // it; for elements [obj, 5, obj] only the first is added.
        for (int i = 0; i < len; i++) {
            try {
                jsonObject  = arrayJSONPromocionales.getJSONObject(i);
                Promocional oPromocional = new Promocional(jsonObject);
                listaPromocionales.add(oPromocional);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    private void parsearArrayGlobalizador(JSONArray arrayJSONGlobalizadores) {
        JSONObject jsonObject;

        int len = arrayJSONGlobalizadores.length();
        // Same stop-at-first-bad-element rule as the promotional parser.
        for (int i = 0; i < len; i++) {
            try {
                jsonObject = arrayJSONGlobalizadores.getJSONObject(i);
                Globalizador oGlobalizador = new Globalizador(jsonObject);
                listaGlobalizadores.add(oGlobalizador);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    private void parsearArrayInstanciaFinal(JSONArray arrayJSONFinalesImpedidos) {
        JSONObject jsonObject;

        int len = arrayJSONFinalesImpedidos.length();
        for (int i = 0; i < len; i++) {
            try {
                jsonObject                  = arrayJSONFinalesImpedidos.getJSONObject(i);
                // A missing key inside an element does not stop this loop, because the
                // InstanciaFinalImpedido constructor catches its own JSONException and leaves
                // defaults.
                InstanciaFinalImpedido oInstanciaFinal = new InstanciaFinalImpedido(jsonObject);
                listaFinalesImpedidos.add(oInstanciaFinal);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this object's contents.
     */
    public ArrayList<Globalizador> getListaGlobalizadores() {
        return listaGlobalizadores;
    }

    public ArrayList<Promocional> getListaPromocionales() {
        return listaPromocionales;
    }

    public ArrayList<InstanciaFinalImpedido> getListaFinalesImpedidos() {
        return listaFinalesImpedidos;
    }
}
