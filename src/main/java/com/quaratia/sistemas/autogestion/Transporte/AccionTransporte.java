/*
 * Sends transport reservation requests to the server as JSON POST bodies and shows the server's
 * reply in an alert dialog. Each request method builds a string map, turns it into a JSONObject
 * through Gson, and hands it to a VolleyService that one of the constructors created: the
 * two-argument constructor serves reservarLugar, the one taking an int serves modificarReserva,
 * and the one taking two IResultado callbacks serves obtenerServicios and
 * obtenerInstanciasServicios. Replies to reservations and modifications reach
 * mResultConfirmarReserva, which closes the progress indicator and shows the "mensaje" field.
 * Replies to the listing requests go straight to the caller's callbacks.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;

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

public class AccionTransporte {
    private Context mCtx;
    private Resources rs;
    private IResultado mResultCallback, mResultConfirmarReserva;
    private VolleyService mVolleyService, mVolleyInstancias, mVolleyConfirmar, mVolleyModificar;
    /**
     * Listener passed unchanged to the positive button of the reply dialog, so the caller decides
     * what happens after the user acknowledges the server message.
     */
    private DialogInterface.OnClickListener dialogRefrescar;
    /**
     * Created and shown inside reservarLugar and modificarReserva just before sending, then closed
     * by the callbacks, so those callbacks expect one of these methods to have run first.
     */
    private BarraProgresoCircular barraCircular;
    private int estadoReserva = 0;

    /**
     * Reservation variant: this is the only constructor that creates mVolleyConfirmar, which
     * reservarLugar needs.
     */
    public AccionTransporte(Context context, DialogInterface.OnClickListener refrescar) {
        mCtx = context;
        rs = context.getResources();
        initVolleyCallback();
        mVolleyConfirmar = new VolleyService(mResultConfirmarReserva, mCtx);
        dialogRefrescar = refrescar;
    }

    /**
     * Modification variant: this is the only constructor that creates mVolleyModificar, which
     * modificarReserva needs; the state sent to the server comes from the method argument.
     */
    public AccionTransporte(Context context, DialogInterface.OnClickListener refrescar, int estado) {
        mCtx = context;
        rs = context.getResources();
        initVolleyCallback();
        estadoReserva = estado;
        mVolleyModificar = new VolleyService(mResultConfirmarReserva, mCtx);
        dialogRefrescar = refrescar;
    }

    /**
     * Listing variant: responses go to the caller's callbacks and never pass through
     * procesarRespuesta, so no reply dialog appears and dialogRefrescar stays null.
     */
    public AccionTransporte(Context context, IResultado resultVolleyCalendario, IResultado resultVolleyInstancias) {
        mCtx = context;
        rs = context.getResources();
        initVolleyCallback();
        mVolleyService = new VolleyService(resultVolleyCalendario, mCtx);
        mVolleyInstancias = new VolleyService(resultVolleyInstancias, mCtx);
    }

    //Metodos
    private void initVolleyCallback() {
        mResultCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                procesarRespuesta(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                Log.d("tag",response.toString());
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
                Log.d("tag",error.toString());
            }
        };

        // Receives the reply for reservations and modifications and shows the server message
        // whether it reports success or not.
        mResultConfirmarReserva = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                procesarRespuesta(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
                Log.d("", "Volley error " + error);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) { }
        };
    }

    /**
     * Expects an int "estado" and a string "mensaje" in the reply; if either is missing, the
     * JSONException is printed and no dialog appears.
     */
    private void procesarRespuesta(JSONObject response) {
        try {
            int estado = response.getInt("estado");
            String mensaje = response.getString("mensaje");
            mostrarDialogRespuesta(mensaje, estado);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The estado value arrives here, but the dialog shows only the message text under the
     * application name.
     */
    private void mostrarDialogRespuesta(String mensaje, int estado) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setTitle(rs.getString(R.string.app_name));
        builder.setMessage(mensaje)
                .setPositiveButton(android.R.string.yes, dialogRefrescar);
        builder.create().show();
    }

    public void reservarLugar(String pkInstanciaServicio, String pkInstanciaServicioParada) {
        Map<String, String> postparam = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObject = null;

        try {
            // Every request carries the career registration key stored under "pkic" in the
            // "datos_personales" preferences.
            postparam.put("pkinscripcion_carrera", mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE).getString("pkic",""));
            postparam.put("pkinstancia_servicio", pkInstanciaServicio);
            postparam.put("pkparada", pkInstanciaServicioParada);
            postparam.put("opcion", "reserva_individual");

            // Gson serialises the map into a flat object whose values are all strings, which is
            // reparsed into a JSONObject because VolleyService takes one.
            String json = gson.toJson(postparam);
            jsonObject = new JSONObject(json);

            // A new indicator is made for each call and shown before sending; the success or error
            // callback closes it.
            barraCircular = new BarraProgresoCircular(mCtx);
            barraCircular.mostrar();

            mVolleyConfirmar.recibirObjetoJSON("POST", "https://plataforma.campus.example/autogestion/transporte/mod_transporte_app.php", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The estadoReserva argument picks the target state; the dialog sends 2 to cancel and 1 to
     * reconfirm.
     */
    public void modificarReserva(String pkPasajeroInstanciaServicio, int estadoReserva) {
        Map<String, String> postparam = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObject = null;

        try {
            postparam.put("pkinscripcion_carrera",mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE).getString("pkic",""));
            postparam.put("pkpasajero", pkPasajeroInstanciaServicio);
            // The int travels as text, e.g. 2 becomes "2", because the map holds only strings.
            postparam.put("estado_reserva", String.valueOf(estadoReserva));
            postparam.put("opcion", "modifica");

            String parametros = gson.toJson(postparam);
            jsonObject = new JSONObject(parametros);

            barraCircular = new BarraProgresoCircular(mCtx);
            barraCircular.mostrar();

            mVolleyModificar.recibirObjetoJSON("POST", "https://plataforma.campus.example/autogestion/transporte/mod_transporte_app.php", jsonObject);

        } catch (JSONException e) {
            Log.e("TAG", "Error: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * No progress indicator is shown here; the caller's instancias callback handles the reply.
     */
    public void obtenerInstanciasServicios(int pkServicio, String pkParada) {
        Map<String, String> postparam = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObject = null;

        try {
            postparam.put("pkinscripcion_carrera", mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE).getString("pkic",""));
            postparam.put("pkservicio", String.valueOf(pkServicio));
            postparam.put("pkparada", pkParada);
            postparam.put("opcion", "listar_servicios");

            String parametros = gson.toJson(postparam);
            jsonObject = new JSONObject(parametros);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent outside the try block, so the request goes out even if building the JSON threw.
        mVolleyInstancias.recibirObjetoJSON("POST", "https://plataforma.campus.example/autogestion/transporte/mod_transporte_app.php", jsonObject);

    }

    /**
     * Asks for the service calendar with option "calendario"; the reply goes to the calendar
     * callback given to the constructor.
     */
    public void obtenerServicios() {
        Map<String, String> postparam = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObject = null;

        try {
            postparam.put("pkinscripcion_carrera", mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE).getString("pkic",""));
            postparam.put("opcion", "calendario");

            String parametros = gson.toJson(postparam);
            jsonObject = new JSONObject(parametros);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", "https://plataforma.campus.example/autogestion/transporte/mod_transporte_app.php", jsonObject);

    }
}
