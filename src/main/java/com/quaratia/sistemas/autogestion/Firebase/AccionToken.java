/*
 * Sends a device token and a user key to the server with the option agregar_token, and handles the
 * reply through an IResultado callback. The constructor builds the callback first and then the
 * VolleyService that holds it. Object replies reach mostrarRespuesta, while array replies and
 * errors are only written to the log. Each call to enviarToken makes one POST with a new JSON
 * body.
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

public class AccionToken {

    private Context mCtx;
    private IResultado mResultCallback = null;
    private VolleyService mVolleyService;

    public AccionToken(Context context){
        this.mCtx = context;
        // VolleyService takes mResultCallback when it is constructed, so the callback must exist
        // before the next line or the service would receive null.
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
            // Reads estado and mensaje; a missing or wrongly typed field throws JSONException,
            // which is caught and printed here.
            int estado = jsonObject.getInt("estado");
            String mensaje = jsonObject.getString("mensaje");
        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    public void enviarToken(String pkUsuario, String token){
        Map<String, String> params = new HashMap<String, String>();
        Gson gson = new Gson();
        JSONObject sendObj = null;

        try{

            params.put("pkusuario", pkUsuario);
            params.put("token", token);
            params.put("opcion", "agregar_token");

            // Gson turns the three-entry string map into JSON text that JSONObject then parses. If
            // that fails, sendObj stays null and the POST goes out with it.
            String json = gson.toJson(params);
            sendObj = new JSONObject(json);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        mVolleyService.recibirObjetoJSON("POST", "https://plataforma.example/Firebase/mod_token_app.php", sendObj);

    }
}
