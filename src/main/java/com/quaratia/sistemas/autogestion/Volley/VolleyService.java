/*
 * Posts JSON to the server through one Volley queue shared by all instances. It reports each reply
 * to the callback given at construction, keyed by the caller's requestType string.
 * recibirObjetoJSON expects an object reply and recibirArrayVolley expects an array. Both pass
 * through direccion, cuerpo and agregar, so every request is an uncached POST with a JSON body,
 * one attempt and a 30-second timeout. Failures from both go through error.
 */
package com.quaratia.sistemas.autogestion.Volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Sends the app's JSON requests with Volley and hands each reply, once, to the caller's callback
 * on the main thread, together with the request type the caller gave.
 */
public class VolleyService {

    /**
     * Static so that every instance shares one queue; contextoCola records the application context
     * the queue was built with.
     */
    private static RequestQueue colaPeticiones;
    private static Context contextoCola;

    /**
     * Each constructor sets one of these two callbacks and leaves the other null, and the dispatch
     * code checks both.
     */
    private IResultado mResultCallback = null;
    private IResultadoArchivo mResultadoArchivo = null;
    private Context mContext;

    public VolleyService(IResultado resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    public VolleyService(IResultadoArchivo resultadoArchivo, Context context) {
        mResultadoArchivo = resultadoArchivo;
        mContext = context;
    }

    /**
     * With the system property "servidor" set (such as http://127.0.0.1:8765), a request goes to
     * that address with the URL's own path and query; unset, the URL is used as written.
     */
    public static String direccion(String url) {
        String servidor = System.getProperty("servidor");
        if (servidor == null || servidor.isEmpty())
            return url;
        int inicioHost = url.indexOf("://");
        int inicioRuta = inicioHost < 0 ? -1 : url.indexOf('/', inicioHost + 3);
        return servidor + (inicioRuta < 0 ? "/" : url.substring(inicioRuta));
    }

    private RequestQueue obtenerCola() {
        Context aplicacion = mContext.getApplicationContext();
        // The queue is built on first use. It is rebuilt, after stopping the old one, only when
        // the application context differs from the recorded one, which normally happens only in a
        // new process.
        if (colaPeticiones == null || contextoCola != aplicacion) {
            if (colaPeticiones != null)
                colaPeticiones.stop();
            // Built by hand: Volley.newRequestQueue also names the Apache HTTP client, which
            // newer Android versions no longer carry.
            colaPeticiones = new RequestQueue(new DiskBasedCache(new File(aplicacion.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            colaPeticiones.start();
            contextoCola = aplicacion;
        }
        return colaPeticiones;
    }

    private JSONObject cuerpo(JSONObject sendObj) {
        // A null body becomes "{}", so every POST carries a JSON object.
        return sendObj == null ? new JSONObject() : sendObj;
    }

    private void agregar(Request<?> peticion) {
        // Each POST asks for fresh data, and enrolments and payments must not be posted twice.
        peticion.setShouldCache(false);
        // The timeout is 30 seconds and there are zero retries, so a slow request fails once
        // instead of being posted again; with no retries the backoff multiplier has nothing to
        // scale.
        peticion.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        obtenerCola().add(peticion);
    }

    /**
     * Sends the failure to whichever of the two callbacks this instance holds.
     */
    private void error(String requestType, VolleyError error) {
        if (mResultCallback != null)
            mResultCallback.notificarError(requestType, error);
        if (mResultadoArchivo != null)
            mResultadoArchivo.notificarError(requestType, error);
    }

    public void recibirObjetoJSON(final String requestType, String url, JSONObject sendObj) {
        agregar(new JsonObjectRequest(Request.Method.POST, direccion(url), cuerpo(sendObj),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // For the same object reply, an IResultado gets notifySuccess and an
                        // IResultadoArchivo gets notificarExito.
                        if (mResultCallback != null)
                            mResultCallback.notifySuccess(requestType, response);
                        if (mResultadoArchivo != null)
                            mResultadoArchivo.notificarExito(requestType, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error(requestType, error);
                    }
                }));
    }

    public void recibirArrayVolley(final String requestType, String url, JSONObject sendObj) {
        agregar(new JsonRequest<JSONArray>(Request.Method.POST, direccion(url), cuerpo(sendObj).toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Only an IResultado receives array replies; an instance built with
                        // IResultadoArchivo hears only the errors from this method.
                        if (mResultCallback != null)
                            mResultCallback.notificarExito(requestType, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error(requestType, error);
                    }
                }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body as UTF-8 whatever charset the response headers name.
                    String texto = new String(response.data, StandardCharsets.UTF_8);
                    return Response.success(new JSONArray(texto), HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {
                    // Text that is not a JSON array becomes a ParseError, which reaches
                    // onErrorResponse and then error().
                    return Response.error(new ParseError(e));
                }
            }
        });
    }
}
