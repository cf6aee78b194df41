/*
 * Reports to the server that a notification changed state. marcarNotificacion puts three string
 * fields in a map, turns the map into a JSONObject through Gson and posts it with the
 * VolleyService. The constructor builds the IResultado callback before the VolleyService, which
 * keeps that callback and routes each reply to it. Object replies go to mostrarRespuesta, while
 * array replies and errors are only logged.
 */
package com.quaratia.sistemas.autogestion.Firebase;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionNotificacion {

    private Context mCtx;
    private IResultado mResultCallback = null;
    private VolleyService mVolleyService;

    public AccionNotificacion(Context context){
        this.mCtx = context;
        // This must run first, because VolleyService receives mResultCallback when it is
        // constructed; if the order were swapped, the service would get null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this.mCtx);
    }

    private void initVolleyCallback(){
        mResultCallback = new IResultado() {
            @Override
            public void notificarExito(String  requestType, JSONArray response) {
                Log.d("tag", response.toString());
            }

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarRespuesta(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                Log.d("tag", error.toString());
                error.printStackTrace();
            }

        };
    }

    private void mostrarRespuesta(JSONObject jsonObject){

        try {
            // A reply without an integer estado or a string mensaje throws JSONException, which is
            // caught and printed.
            int estado = jsonObject.getInt("estado");
            String mensaje = jsonObject.getString("mensaje");
        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Actualiza en el servidor el estado de la notificacion
     * @param pkNotificacion clave de la notificacion
     */
    public void marcarNotificacion(String pkNotificacion){
        Map<String, String> params = new HashMap<String, String>();
        Gson gson = new Gson();
        JSONObject sendObj = null;

        try{

            params.put("estado", "2");
            params.put("pknotificacion", pkNotificacion);
            params.put("opcion", "actualizar_estado");

            String json = gson.toJson(params);
            // Gson gives a flat JSON object whose values are all strings, which JSONObject then
            // parses. If parsing throws, sendObj stays null and is passed to the request as it is.
            sendObj = new JSONObject(json);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        mVolleyService.recibirObjetoJSON("POST", "https://plataforma.example/Firebase/mod_notificaciones_app.php", sendObj);

    }
}
