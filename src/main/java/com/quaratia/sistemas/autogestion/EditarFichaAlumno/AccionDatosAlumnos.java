/*
 * Builds and posts the three lookups of the student form: the person record by the stored user id,
 * the partidos of a province and the localidades of a partido. Each body is a string map
 * serialized with Gson and parsed back into a JSONObject, with an opcion key that tells the
 * endpoint which lookup to run. All three share one VolleyService created with the caller's
 * IResultado, so every reply reaches that same callback and the caller has to tell them apart.
 */
package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccionDatosAlumnos {

    private Context mCtx;
    private VolleyService mVolleyService;
    private IResultado mResultado;
    /**
     * The context is kept for reading the saved preferences, and it is also handed to the service
     * together with the callback.
     */
    public AccionDatosAlumnos(Context context, IResultado mResultCallback){
        mCtx=context;
        mResultado=mResultCallback;
        mVolleyService
                = new VolleyService(mResultado,mCtx);
    }

    /**
     * The id falls back to an empty string when no pkusuario_web was saved. If building the body
     * throws, jsonObject stays null and the post is still made.
     */
    private void obtenerDatosAlumno(){
            JSONObject jsonObject=null;
            Map<String,String> paramsMap = new HashMap<>();
            Gson gsonRequest = new Gson();
            try {
                SharedPreferences userData = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
                String idAlumno = userData.getString("pkusuario_web", "");
                paramsMap.put("pkusuario_web",idAlumno);
                paramsMap.put("opcion","cargar_persona");
                String gsonString = gsonRequest.toJson(paramsMap);
                jsonObject = new JSONObject(gsonString);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            mVolleyService.recibirObjetoJSON("POST","https://campus.example/portal/personas/mod_ficha_persona.php",jsonObject);
    }

    /**
     * The key is sent as its decimal text, so province 2 is sent as "2"; obtenerLocalidades does
     * the same with the partido key.
     */
    private void obtenerPartidos(int pkProvincia){
        JSONObject jsonObject=null;
        Map<String,String> paramsMap = new HashMap<>();
        Gson gsonRequest = new Gson();
        try {
            paramsMap.put("pkprovincia",Integer.toString(pkProvincia));
            paramsMap.put("opcion","obtener_partidos");
            String gsonString = gsonRequest.toJson(paramsMap);
            jsonObject = new JSONObject(gsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mVolleyService.recibirObjetoJSON("POST","https://campus.example/portal/personas/mod_ficha_persona.php",jsonObject);

    }

    private void obtenerLocalidades(int pkPartido){

        JSONObject jsonObject=null;
        Map<String,String> paramsMap = new HashMap<>();
        Gson gsonRequest = new Gson();
        try {
            paramsMap.put("pkpartido",Integer.toString(pkPartido));
            paramsMap.put("opcion","obtener_localidades");
            String gsonString = gsonRequest.toJson(paramsMap);
            jsonObject = new JSONObject(gsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mVolleyService.recibirObjetoJSON("POST","https://campus.example/portal/personas/mod_ficha_persona.php",jsonObject);
    }

}
