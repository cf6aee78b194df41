/*
 * Turns a JSON array of message objects into MensajeChat items in the same order;
 * ChatDialogFragment passes the list to MensajeAdapter.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.Chat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaMensajeChat {
    private ArrayList<MensajeChat> listaMensajes;

    public ListaMensajeChat(JSONArray jsonArray) {
        listaMensajes = new ArrayList<>();
        try {
            int cantidadElementos = jsonArray.length();
            for (int i = 0; i < cantidadElementos; i++) {
                JSONObject objeto = jsonArray.getJSONObject(i);
                MensajeChat mensajeChat = new MensajeChat(objeto);
                listaMensajes.add(mensajeChat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MensajeChat> getListaMensajes() {
        return listaMensajes;
    }

}
