/*
 * Sends a student's course enrolment, unenrolment and course-list requests as POST JSON bodies
 * through VolleyService, and reacts to the replies. Each body is built from a string map, turned
 * into JSON with Gson, and always carries the pkinscripcion_carrera value read from the
 * datos_personales preferences. The constructor that takes a dialog listener prepares the enrol
 * and unenrol paths. It builds their callbacks, which close the progress bar and show the server's
 * message in an AlertDialog whose button runs that listener. The constructor that takes an
 * IResultado prepares only the course-list path and hands replies straight to the caller's
 * callback.
 */
package com.quaratia.sistemas.autogestion.InscripcionCursadas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionInscripcionCursada {
    private Context mCtx;
    private BarraProgresoCircular barraCircular;
    private IResultado mResultInscripcionCursada;
    private IResultado mResultDesinscripcionCursada;
    private IResultado mResultListadoCursadas;
    private String TAG = "oInscribir";
    private VolleyService mVolleyRespuestaInscripcion;
    private VolleyService mVolleyRespuestaDesinscripcion;
    private VolleyService mVolleyListadoCursadas;
    private Resources rs;
    /**
     * Listener run by the positive button of every result dialog, such as the refresh listener
     * DialogInstanciaCursada passes in, so the caller reacts once the user accepts.
     */
    private DialogInterface.OnClickListener dialog;

    public AccionInscripcionCursada(Context mCtx, DialogInterface.OnClickListener dialog) {
        this.mCtx = mCtx;
        this.rs = mCtx.getResources();
        this.dialog = dialog;
        // Must run before the services are built, because each VolleyService receives the callback
        // field's current value; swapping the order would hand them null.
        initVolleyCallback();
        mVolleyRespuestaDesinscripcion = new VolleyService(mResultDesinscripcionCursada, mCtx);
        mVolleyRespuestaInscripcion = new VolleyService(mResultInscripcionCursada, mCtx);
    }

    /**
     * Sets up only the list request: the enrol and unenrol services, rs and the dialog listener
     * stay null, so only obtenerCursadas may be called on an instance made here.
     */
    public AccionInscripcionCursada(Context mCtx, IResultado mResultListadoCursadas) {
        this.mCtx = mCtx;
        this.mResultListadoCursadas = mResultListadoCursadas;
        mVolleyListadoCursadas = new VolleyService(mResultListadoCursadas, mCtx);
    }

    /**
     * Requires the dialog-listener constructor. Shows a progress bar that the enrol callback
     * closes after mostrarResultadoInscripcion has shown its dialog.
     */
    public void inscribir(String fkInstancia, String fkTipoInstancia) {
        Map<String, String> parametros = new HashMap<String, String>();
        JSONObject jsonObject = null;
        Gson gson = new Gson();

        try {
            SharedPreferences preferences = mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
            // A missing pkic preference sends an empty string rather than leaving the key out.
            parametros.put("pkinscripcion_carrera", preferences.getString("pkic",""));
            parametros.put("opcion","guardarinscripcion");
            parametros.put("fkinstancia", fkInstancia);
            parametros.put("fktipoinstancia", fkTipoInstancia);
            // Gson serialises the map to a JSON string such as
            // {"opcion":"guardarinscripcion",...}, which is parsed back into a JSONObject for
            // VolleyService; if parsing fails, jsonObject stays null and the request is still
            // sent.
            String json = gson.toJson(parametros);
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        barraCircular = new BarraProgresoCircular( mCtx );
        barraCircular.mostrar();
        mVolleyRespuestaInscripcion.recibirObjetoJSON("POST", "https://portal.example/autogestion/alumnos/mod_cursada_app.php", jsonObject);
    }

    /**
     * Same flow as inscribir, but with opcion eliminarinscripcion and no fktipoinstancia; the
     * reply goes to mostrarRespuesta, which shows only its mensaje.
     */
    public void desinscribir(String fkInstancia) {
        Map<String, String> parametros = new HashMap<String, String>();
        JSONObject jsonObject = null;
        Gson gson = new Gson();

        try {
            SharedPreferences preferences = mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
            parametros.put("pkinscripcion_carrera", preferences.getString("pkic",""));
            parametros.put("opcion","eliminarinscripcion");
            parametros.put("fkinstancia", fkInstancia);
            String json = gson.toJson(parametros);
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        barraCircular = new BarraProgresoCircular( mCtx );
        barraCircular.mostrar();
        mVolleyRespuestaDesinscripcion.recibirObjetoJSON("POST", "https://portal.example/autogestion/alumnos/mod_cursada_app.php", jsonObject);
    }

    /**
     * Requires the IResultado constructor; no progress bar is shown here, so the caller's callback
     * handles all feedback.
     */
    public void obtenerCursadas() {
        Map<String, String> parametros = new HashMap<String, String>();
        JSONObject jsonObject = null;
        Gson gson = new Gson();

        try {
            SharedPreferences preferences = mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
            parametros.put("pkinscripcion_carrera", preferences.getString("pkic",""));
            parametros.put("opcion", "listarmateria");
            String json = gson.toJson(parametros);
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mVolleyListadoCursadas.recibirObjetoJSON("POST", "https://portal.example/autogestion/alumnos/mod_cursada_app.php", jsonObject);
    }

    /**
     * Needs ok, tipo and mensaje in the reply; if any is missing, the exception is printed and no
     * dialog appears. Only tipo 4 looks at the treasury condition fields.
     */
    private void mostrarResultadoInscripcion(JSONObject jsonObject) {
        try {
            boolean ok = jsonObject.getBoolean("ok");
            int tipo = jsonObject.getInt("tipo");
            String mensaje = jsonObject.getString("mensaje");

            if ( tipo == 4 ) {
                    int fkCondicionTesorera = jsonObject.getInt("fkcondicion_tesorera");
                    String condicionTesorera = jsonObject.getString("condicion_tesorera");

                    // El mensaje a mostrar depende de la condición de tesorería del alumno
                    switch(fkCondicionTesorera) {
                        // Example: fkcondicion_tesorera 1 shows the server's mensaje, 2 shows the
                        // four-part change-of-condition text built around condicion_tesorera, and
                        // any other value shows the shorter three-part text.
                        case 1:
                            mostrarDialogMensaje(mensaje);
                            break;
                        case 2:
                            mostrarDialogCambioCondicion(condicionTesorera);
                            break;
                        default:
                            mostrarDialogMaximaCantidadCursadas(condicionTesorera);
                            break;
                    }

            } else
                mostrarDialogMensaje(mensaje);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the text from cambio_condicion_1, the condition name followed by a period,
     * cambio_condicion_2 and cambio_condicion_3, joined with single spaces; for condition X it
     * reads "<1> X. <2> <3>".
     */
    private void mostrarDialogCambioCondicion(String mensaje) {
        AlertDialog.Builder mensajeVentana = new AlertDialog.Builder(mCtx);
        mensajeVentana.setTitle(rs.getString(R.string.app_name));

        String mensajeCambioCondicion1 = rs.getString(R.string.mensaje_cambio_condicion_1) + " ";
        String mensajeCambioCondicion2 = mensaje + ". ";
        String mensajeCambioCondicion3 = rs.getString(R.string.mensaje_cambio_condicion_2) + " ";
        String mensajeCambioCondicion4 = rs.getString(R.string.mensaje_cambio_condicion_3);

        mensajeVentana.setMessage(mensajeCambioCondicion1 + mensajeCambioCondicion2 + mensajeCambioCondicion3 + mensajeCambioCondicion4).setPositiveButton(android.R.string.yes, this.dialog);
        AlertDialog alerta = mensajeVentana.create();
        alerta.show();
    }

    /**
     * Same as mostrarDialogCambioCondicion but leaves out mensaje_cambio_condicion_2, giving "<1>
     * X. <3>" for condition X.
     */
    private void mostrarDialogMaximaCantidadCursadas(String mensaje) {
        AlertDialog.Builder mensajeVentana = new AlertDialog.Builder(mCtx);
        mensajeVentana.setTitle(rs.getString(R.string.app_name));

        String mensajeCambioCondicion1 = rs.getString(R.string.mensaje_cambio_condicion_1) + " ";
        String mensajeCambioCondicion2 = mensaje + ". ";
        String mensajeCambioCondicion3 = rs.getString(R.string.mensaje_cambio_condicion_3);

        mensajeVentana.setMessage(mensajeCambioCondicion1 + mensajeCambioCondicion2 + mensajeCambioCondicion3).setPositiveButton(android.R.string.yes, this.dialog);
        AlertDialog alerta = mensajeVentana.create();
        alerta.show();
    }

    /**
     * Plain message dialog; like the other result dialogs, its yes button runs the caller's
     * listener.
     */
    private void mostrarDialogMensaje(String mensaje) {
        AlertDialog.Builder mensajeVentana = new AlertDialog.Builder(mCtx);
        mensajeVentana.setTitle(rs.getString(R.string.app_name));
        mensajeVentana.setMessage(mensaje).setPositiveButton(android.R.string.yes, this.dialog);
        AlertDialog alerta = mensajeVentana.create();
        alerta.show();
    }

    /**
     * Callbacks for the two write requests; they read barraCircular when the reply arrives, so the
     * bar set by the latest inscribir or desinscribir call is the one that gets closed.
     */
    private void initVolleyCallback(){
        mResultDesinscripcionCursada = new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarRespuesta(response);
                barraCircular.cerrar();
            }
        };

        mResultInscripcionCursada = new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarResultadoInscripcion(response);
                barraCircular.cerrar();
            }
        };
    }

    /**
     * Shows the reply's mensaje with an ACEPTAR button instead of the system yes label, still
     * wired to the caller's listener; a reply without mensaje shows nothing.
     */
    public void mostrarRespuesta(JSONObject jsonResponse) {
        try {
            String mensaje = jsonResponse.getString("mensaje");
            AlertDialog.Builder mensajeVentana = new AlertDialog.Builder(mCtx);
            mensajeVentana.setTitle(rs.getString(R.string.app_name));
            mensajeVentana.setMessage(mensaje).setPositiveButton("ACEPTAR", this.dialog);
            AlertDialog alerta = mensajeVentana.create();
            alerta.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
