/*
 * Sends a password change to the configuration endpoint and reacts to the server's reply.
 * cambiarContraseña hashes the current password and both new ones with MD5, adds the dni stored in
 * the "datos_personales" preferences and posts them through VolleyService. The callback built in
 * initVolleyCallback passes an object reply to mostrarRespuesta, which shows the server's mensaje
 * and, on estado 1, stores the plain new password held in contraseñaNueva. Array replies and
 * errors are only logged.
 */
package com.quaratia.sistemas.autogestion.Configuracion;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Entidad.Encriptacion;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionConfiguracion {
    private Context mCtx;
    private IResultado mResultCallback = null;
    private VolleyService mVolleyService;
    /**
     * Plain-text new password, kept between the request and its reply; a second call made before
     * the first reply arrives replaces it.
     */
    private String contraseñaNueva;

    public AccionConfiguracion(Context ctx) {
        mCtx = ctx;
        // The callback has to exist before VolleyService is built, because it is handed to the
        // service's constructor here.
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

    private void mostrarRespuesta(JSONObject response) {
        try {
            int estado = response.getInt("estado");
            String mensaje = response.getString("mensaje");
            // The login screen fills in the remembered password: it becomes the new one.
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // Only estado 1 counts as success. A missing "recordar" flag reads as true, so the
            // password is stored unless remembering was switched off.
            if (estado == 1 && sp.getBoolean("recordar", true))
                sp.edit().putString("pass", contraseñaNueva).apply();
            // The server's message is shown for any estado, success or not, as long as both fields
            // parse.
            Toast.makeText(mCtx, mensaje, Toast.LENGTH_LONG).show();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void cambiarContraseña(String password, String password1, String password2) {
        Map<String, String> registro = new HashMap<>();
        Gson gson = new Gson();
        String json;
        JSONObject jsonObject = null;
        // Set before the request goes out so that the reply handler can read it.
        contraseñaNueva = password1;
        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // With no stored dni, an empty string is sent.
            registro.put("dni", sp.getString("dni", ""));
            registro.put("pass", Encriptacion.obtenerMD5(password));
            registro.put("pass1", Encriptacion.obtenerMD5(password1));
            registro.put("pass2", Encriptacion.obtenerMD5(password2));
            registro.put("accion", "password");
            json = gson.toJson(registro);
            jsonObject = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", "https://campus.example/app/configuracion/mod_configuracion_app.php", jsonObject);
    }
}
