/*
 * Sends account requests from the login screen: recuperarCuenta posts dni, mail and opcion
 * recupass, and solicitarCuenta posts dni and opcion crearusuario, both to the same endpoint. Each
 * call goes through the one VolleyService built in the constructor. An object reply is shown as a
 * long Toast of its mensaje, while array replies and errors are only logged.
 */
package com.quaratia.sistemas.autogestion.OpcionesLogin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionOpcionesCuenta {

    private Context mCtx;

    private VolleyService mVolleyService;
    private IResultado mResultCallback = null;


    public AccionOpcionesCuenta(Context ctx) {
        mCtx = ctx;
        // The callback is built first because VolleyService receives mResultCallback when it is
        // constructed.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mCtx);
    }

    private void initVolleyCallback() {
        mResultCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarRespuesta(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                Log.d("tag", response.toString());
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                Log.d("tag", error.toString());
            }
        };
    }
    /**
     * The Toast shows mensaje whatever estado holds; if either key is missing or has the wrong
     * type, the exception is printed and no Toast appears.
     */
    private void mostrarRespuesta(JSONObject oJsonObj){

        int estado;
        String mensaje;

        try {
            estado = oJsonObj.getInt("estado");
            mensaje = oJsonObj.getString("mensaje");

            Toast.makeText(mCtx,mensaje,Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void recuperarCuenta (String dni, String mail){

        Map<String, String> parametros = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObject = null;

        String url = "https://campus.example/autogestion/opciones_login/mod_opciones_usuario.php";

        try {
            parametros.put("dni", dni);
            parametros.put("mail", mail);
            // The opcion value tells the shared endpoint which operation to run; here it selects
            // password recovery.
            parametros.put("opcion", "recupass");

            // Gson serialises the map and the string is parsed back into a JSONObject; on a parse
            // failure the body is null but the request is still made.
            String json = gson.toJson(parametros);
            jsonObject = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", url, jsonObject);
    }

    public void solicitarCuenta(String dni){
        Map <String, String> parametros = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObject = null;

        String url = "https://campus.example/autogestion/opciones_login/mod_opciones_usuario.php";

        try {
            parametros.put("dni", dni);
            parametros.put("opcion", "crearusuario");

            String json = gson.toJson(parametros);
            jsonObject = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", url, jsonObject);
    }
}
