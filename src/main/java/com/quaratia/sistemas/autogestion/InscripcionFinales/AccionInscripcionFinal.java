/*
 * Sends requests about final exams to one portal endpoint (enrolling, listing and unenrolling) and
 * shows a returned result in a dialog. Each request method builds a string map with the
 * career-inscription key read from the "datos_personales" preferences under "pkic" and an "opcion"
 * value naming the action. Gson turns the map into JSON text, which is parsed into a JSONObject
 * and posted through the VolleyService created in the constructor. The IResultado passed to the
 * constructor is handed to that service, and mostrarRespuesta shows the message from a reply with
 * the stored listener on its ACEPTAR button.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Entidad.ResultadoInscripcion;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionInscripcionFinal {

    private Context mCtx;
    private IResultado mResultInscripcion;
    private VolleyService mVolleyInstanciaFinal;
    /**
     * Listener run by the ACEPTAR button of the dialog built in mostrarRespuesta; only the
     * three-argument constructor sets it.
     */
    private DialogInterface.OnClickListener dialog;
    private BarraProgresoCircular barraCircular;
    private String TAG= "oInscribir";


    /**
     * Used when the result dialog needs an ACEPTAR action, as when the survey dialog enrolls the
     * student after its answers are accepted.
     */
    public AccionInscripcionFinal(Context mCtx,DialogInterface.OnClickListener dialog, IResultado miResultado){
        this.mCtx=mCtx;
        this.dialog=dialog;
        this.mResultInscripcion=miResultado;
        mVolleyInstanciaFinal=new VolleyService(mResultInscripcion,mCtx);
    }

    /**
     * Leaves dialog unset, so a dialog built by mostrarRespuesta gets a null listener, which on
     * Android just closes it.
     */
    public AccionInscripcionFinal(Context mCtx, IResultado mResultadoInscripcion) {
        this.mCtx=mCtx;
        mVolleyInstanciaFinal=new VolleyService(mResultadoInscripcion,mCtx);
    }

    public void inscribir(String pkInstanciaFinal){
        // se envian la inscripcion a la carrera y la instancia de final elegida
        String URL= "https://plataforma.campus.example/portal/alumnos/mod_finales_app.php";
        // Stays null if building the JSONObject throws, and is still passed to recibirObjetoJSON
        // in that case.
        JSONObject jsonRequest = null;
        SharedPreferences preferences = mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
        Map<String, String> dataNombre = new HashMap<>();
        Gson g = new Gson();
        try {
            // A missing "pkic" preference is sent as an empty string rather than omitted.
            dataNombre.put("pkinscripcion_carrera", preferences.getString("pkic", ""));
            dataNombre.put("opcion", "guardarfinal");
            dataNombre.put("fkinstancia",pkInstanciaFinal);//pkinstanciafinal
            // Gson writes the map as JSON text, for example
            // {"opcion":"guardarfinal","fkinstancia":"17",...} with HashMap key order, and the
            // text is re-parsed because recibirObjetoJSON takes an org.json object.
            String json = g.toJson(dataNombre);
            jsonRequest = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyInstanciaFinal.recibirObjetoJSON("POST", URL, jsonRequest);
    }

    private void initVolleyCallback(){
        mResultInscripcion = new IResultado() {

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarRespuesta(response);
                barraCircular.cerrar();
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };
    }

    /**
     * Wraps the reply in ResultadoInscripcion, shows its getMensaje under the app name as title,
     * and wires ACEPTAR to the stored listener.
     */
    public void mostrarRespuesta(JSONObject response){
        ResultadoInscripcion resultado = new ResultadoInscripcion(response);
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setTitle(mCtx.getResources().getString(R.string.app_name));

        builder.setMessage(resultado.getMensaje())
                .setPositiveButton("ACEPTAR",dialog);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }



    /**
     * Uses the same request shape with opcion "listarfinales" and no "fkinstancia" key.
     */
    public void obtenerInstanciasFinales() {

        String URL= "https://plataforma.campus.example/portal/alumnos/mod_finales_app.php";
        JSONObject jsonRequest = null;
        SharedPreferences preferences = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
        Gson g = new Gson();
        Map<String, String> dataNombre = new HashMap<>();
        try {
            dataNombre.put("pkinscripcion_carrera", preferences.getString("pkic", ""));
            dataNombre.put("opcion", "listarfinales");
            String json = g.toJson(dataNombre);
            jsonRequest = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mVolleyInstanciaFinal.recibirObjetoJSON("POST", URL, jsonRequest);
    }

    /**
     * Uses opcion "eliminarinscripcion"; the value sent under "fkinstancia" is the
     * pkAlumnoInstanciaFinal argument.
     */
    public void desinscribirFinal(String pkAlumnoInstanciaFinal) {
        // se envian la inscripcion a la carrera y la instancia de final a eliminar
        String URL= "https://plataforma.campus.example/portal/alumnos/mod_finales_app.php";
        JSONObject jsonRequest = null;
        SharedPreferences preferences = mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
        Map<String, String> dataNombre = new HashMap<>();
        Gson g = new Gson();
        try {
            dataNombre.put("pkinscripcion_carrera", preferences.getString("pkic", ""));
            dataNombre.put("opcion", "eliminarinscripcion");
            dataNombre.put("fkinstancia",pkAlumnoInstanciaFinal);//pkinstanciafinal
            String json = g.toJson(dataNombre);
            jsonRequest = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyInstanciaFinal.recibirObjetoJSON("POST", URL, jsonRequest);
    }


}
