/*
 * Sends the request that looks up the student's study plan. The caller's IResultado is handed to a
 * VolleyService created once in the constructor, so obtenerPlan returns at once and the response
 * arrives through that callback. The body carries the stored "pkic" preference as
 * pkinscripcion_carrera, with opcion set to "obtener_plan".
 */
package com.quaratia.sistemas.autogestion.PlanesCorrelativas;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccionPlanes {
    private Context mCtx;
    private IResultado mResult;

    private VolleyService mVolleyResultadoPlanes;

    public AccionPlanes(Context context, IResultado result) {
        mCtx = context;
        mResult = result;
        mVolleyResultadoPlanes = new VolleyService(mResult, mCtx);
    }

    public void obtenerPlan() {
        Map<String, Object> params = new HashMap<>();
        Gson gson = new Gson();

        String url = "https://plataforma.universidad.example/miportal/alumnos/mod_ver_planes_correlativas_app.php";
        JSONObject jso = null;
        try {
            SharedPreferences sharedPref = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // A missing "pkic" preference sends an empty string.
            params.put("pkinscripcion_carrera",sharedPref.getString("pkic",""));
            params.put("opcion","obtener_plan");
            String strBody = gson.toJson(params);
            // If parsing fails, jso stays null and the request below is still sent.
            jso = new JSONObject(strBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mVolleyResultadoPlanes.recibirObjetoJSON("POST", url, jso);
    }
}
