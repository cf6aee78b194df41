/*
 * Sends the enrolment (matriculación) requests for the student's current career enrolment to the
 * server as JSON POST bodies. Each request reads pkic from the datos_personales shared
 * preferences, and pkusuario_web too in two of the three requests. It packs them with an accion
 * value into a string map and turns the map into JSON through Gson. Two VolleyService instances
 * keep the replies apart: the condition list goes to the IResultado supplied by the caller.
 * Enrolment and condition changes go to an internal listener that shows the server's message as a
 * toast.
 */
package com.quaratia.sistemas.autogestion.Matriculacion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionMatriculacion {

    /**
     * Sends modificarMatriculacion and cambiarCondicion; its replies reach resultadoConfirmacion.
     */
    private VolleyService mVolleyConfirmacion;
    /**
     * Sends the condition-list request; its replies reach the caller's IResultado.
     */
    private VolleyService mVolleyMatriculacion;
    private Context mCtx;
    private Resources rs;
    private BarraProgresoCircular barraCircular;
    private IResultado resultadoConfirmacion;


    public AccionMatriculacion(Context contexto, IResultado resultado) {
        this.mCtx = contexto;
        this.rs = mCtx.getResources();

        // Must run before mVolleyConfirmacion is built, or that service would be given a null
        // listener.
        inicializar();

        mVolleyMatriculacion = new VolleyService(resultado,this.mCtx);
        mVolleyConfirmacion = new VolleyService(resultadoConfirmacion,this.mCtx);
    }

    private void inicializar() {
        // Handles confirmation replies: object replies become a toast, errors are only logged, and
        // array replies are ignored.
        resultadoConfirmacion = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarRespuesta(response);
            }
            @Override
            public void notificarError(String requestType, VolleyError error) {
                Log.d("TAG", error.toString());

            }
            @Override
            public void notificarExito(String requestType, JSONArray response) {
            }



        };
    }

    /**
     * Reads estado and then mensaje. If either key is missing, the exception is printed and no
     * toast appears.
     */
    private void mostrarRespuesta(JSONObject response) {
        int estado;
        String mensaje;
        try {
            estado = response.getInt("estado");
            mensaje = response.getString("mensaje");

            Toast.makeText(mCtx, mensaje, Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for the available conditions with accion llenarCondicion. The reply is handled by the
     * caller's IResultado, not here. Preferences that are not set are sent as empty strings.
     */
    public void obtenerListadoCondiciones(){
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        try {
            SharedPreferences datosPersonales = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = datosPersonales.getString("pkic","");
            String pkUsuarioWeb = datosPersonales.getString("pkusuario_web","");
            params.put("pkinscripcion_carrera",pkic);
            params.put("accion","llenarCondicion");
            params.put("pkusuario_web",pkUsuarioWeb);

            // Passing the map through Gson and then JSONObject gives the flat body Volley sends,
            // with every value as a string, e.g. {"accion":"llenarCondicion",...}.
            String dataSend = gson.toJson(params);
            JSONObject postData = new JSONObject(dataSend);

            //tipo de llamada Volley a utilizarse POST GET PUT
            mVolleyMatriculacion.recibirObjetoJSON("POST", "https://plataforma.universidad.example/portal/tesoreria/mod_tesoreria_app.php", postData);



        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Enrols the student with the given type under accion matriculacion. The server's message is
     * then shown as a toast by resultadoConfirmacion.
     */
    public void modificarMatriculacion(String tipoOpcionSeleccionada){
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        try {
            SharedPreferences datosPersonales = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = datosPersonales.getString("pkic","");
            String pkUsuarioWeb = datosPersonales.getString("pkusuario_web","");
            params.put("pkinscripcion_carrera", pkic);
            params.put("accion","matriculacion");
            params.put("pkusuario_web",pkUsuarioWeb);
            params.put("tipo",tipoOpcionSeleccionada);

            String dataSend = gson.toJson(params);
            JSONObject postData = new JSONObject(dataSend);

            //tipo de llamada Volley a utilizarse POST GET PUT
            mVolleyConfirmacion.recibirObjetoJSON("POST", "https://plataforma.universidad.example/portal/tesoreria/mod_tesoreria_app.php", postData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like modificarMatriculacion, but uses accion cambiarCondicion and leaves pkusuario_web
     * out of the body.
     */
    public void cambiarCondicion(String tipoOpcionSeleccionada){
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        try {
            SharedPreferences datosPersonales = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = datosPersonales.getString("pkic","");
            params.put("pkinscripcion_carrera", pkic);
            params.put("accion","cambiarCondicion");
            params.put("tipo",tipoOpcionSeleccionada);

            String dataSend = gson.toJson(params);
            JSONObject postData = new JSONObject(dataSend);

            //tipo de llamada Volley a utilizarse POST GET PUT
            mVolleyConfirmacion.recibirObjetoJSON("POST", "https://plataforma.universidad.example/portal/tesoreria/mod_tesoreria_app.php", postData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
