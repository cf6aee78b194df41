/*
 * Sends the two payment-coupon requests for the "pkic" value kept in preferences.
 * solicitarConceptos posts the chosen date and passes the reply straight to the caller's callback.
 * generarCupon also posts the selected concepts, shows a progress bar and handles the reply
 * itself: it toasts the server message and, on success, opens the printable coupon link. The
 * constructor runs inicializar first, since both methods use the services it creates.
 */
package com.quaratia.sistemas.autogestion.CuponesPago;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Enlace;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionCuponPago {

    private Context mCtx;
    private IResultado mResultObtenerConceptos;
    private VolleyService mVolleyObtenerConceptos;
    private BarraProgresoCircular barraCircular;
    private Resources rs;

    /**
     * This internal service and callback pair handles coupon generation, so the caller never sees
     * that reply.
     */
    private VolleyService mVolleyGenerarCupon;
    private IResultado mResultGenerarCupon;


    //////////////////////   CONSTRUCTOR //////////////////////

    public AccionCuponPago(Context context, IResultado resultCallBack) {

        mCtx = context;
        rs = mCtx.getResources();
        mResultObtenerConceptos = resultCallBack;
        inicializar();

    }

    ////////////////////////////////  FUNCION INICIALIZAR
    ///////////////////////////////////////////////////////////////////
    private void inicializar() {


        // barraCircular is created in generarCupon just before the only request sent through this
        // callback's service, so it is set whenever these run.
        mResultGenerarCupon = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                mostrarMensajeCupon(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }

            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }
        };




        mVolleyGenerarCupon = new VolleyService( mResultGenerarCupon, mCtx );
        // The caller's callback gets its own service, so its replies bypass mostrarMensajeCupon
        // and no progress bar is shown for them.
        mVolleyObtenerConceptos = new VolleyService(mResultObtenerConceptos, mCtx);
    }

    ///////////////////////////////////////
    public void solicitarConceptos(String fechaStrElegida) {
        String jsonString;
        JSONObject jSonPostParams = null;

        //OBJETO PARA CONVERTIR A JSON
        Gson jSon = new Gson();

        //POSTEO DE DATOS
        Map<String, String> jSonParams = new HashMap<String, String>();

        try {
            // Both requests identify the record by the "pkic" preference from "datos_personales".
            SharedPreferences preferencias = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = preferencias.getString( "pkic", "" );

            jSonParams.put("pkinscripcion_carrera", pkic );
            jSonParams.put("accion", "levantar_conceptos_deuda");
            jSonParams.put("fecha_elegida", fechaStrElegida );


            // Gson turns the map into JSON text and org.json parses it again, giving a body such
            // as {"accion":"levantar_conceptos_deuda", ...}. The key order is not fixed, since a
            // HashMap has none.
            jsonString = jSon.toJson(jSonParams);
            jSonPostParams = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyObtenerConceptos.recibirObjetoJSON( "POST",
                "https://plataforma.universidad.example/portal/tesoreria/mod_electronico_app_v2.php", jSonPostParams );
    }

    ///////////////////////////////////////////////////////////////////////////


    public void generarCupon(String concepto_cupon, String fechaStrElegida) {

        JSONObject jSonPostParams = null;

        //OBJETO PARA CONVERTIR A JSON
        Gson jSon = new Gson();

        //POSTEO DE DATOS
        Map<String, String> jSonParams = new HashMap<String, String>();
        String jsonString;
        try {
            SharedPreferences preferencias = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = preferencias.getString( "pkic", "" );


            jSonParams.put("pkinscripcion_carrera", pkic );
            jSonParams.put("accion", "genera_cupon");
            jSonParams.put("fecha_elegida", fechaStrElegida );
            // "conceptos" is passed as the single string the caller built.
            jSonParams.put("conceptos", concepto_cupon );


            jsonString = jSon.toJson(jSonParams);
            jSonPostParams = new JSONObject(jsonString);
        } catch (JSONException e) {
        }

        // A new bar is made on each call and replaces the field, so the callbacks close the one
        // shown for the latest request.
        barraCircular = new BarraProgresoCircular(mCtx);
        barraCircular.mostrar();

        mVolleyGenerarCupon.recibirObjetoJSON( "POST",
                "https://plataforma.universidad.example/portal/tesoreria/mod_electronico_app_v2.php", jSonPostParams );

    }


    /**
     * The message is toasted whatever the estado. Only estado 1 goes on to build the print link
     * from the coupon number in "pk" and the "KEY" preference, then hands it to
     * Enlace.redirigirEnlace.
     */
    private void mostrarMensajeCupon(JSONObject response) {

        try {
            int estado = response.getInt( "estado" );
            String mensaje = response.getString( "mensaje" );
            // A failure reply may leave "pk" out; the message is shown all the same.
            String nroCupon = response.optString("pk");

            Toast.makeText(mCtx, mensaje, Toast.LENGTH_LONG).show();


            if (estado == 1) {

                SharedPreferences preferencias = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
                String key = preferencias.getString("KEY", "");


                // For example, a pk of "123" gives a link ending in "?c=123&key=" followed by the
                // stored key.
                String url = "https://autogestion.universidad.example/tesoreria/pdf/imprimir_cupon_web.pdf?c=" + nroCupon + "&key=" + key;

                Enlace.redirigirEnlace( url, mCtx);


            }
        }

        catch (JSONException e) {
            // A reply without "estado" or "mensaje" throws before the toast, so no message is
            // shown.
            e.printStackTrace();
        }


    }

}
