/*
 * Sends multipart uploads through one OkHttp client shared by every instance. It reports the
 * outcome to an IResultadoArchivo callback with the caller's request type. Errors are wrapped in
 * VolleyError so that callers handle them the same way as VolleyService's errors.
 */
package com.quaratia.sistemas.autogestion.Volley;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's multipart uploads with OkHttp, off the main thread, and hands the JSON reply to
 * the caller's callback on OkHttp's thread, together with the request type the caller gave.
 */
public class OkHTTPService {

    /**
     * Static, so every instance reuses the same connection pool and threads. Uploads get 30
     * seconds to connect and 120 seconds each to write and read.
     */
    private static final OkHttpClient cliente = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    private IResultadoArchivo mResultadoArchivo;
    private Context mContext;

    public OkHTTPService(IResultadoArchivo resultadoArchivo, Context context) {
        mResultadoArchivo = resultadoArchivo;
        mContext = context;
    }

    public void subirArchivo(final String requestType, String url, MultipartBody body) {
        // direccion may redirect the upload to the "servidor" property's address. enqueue returns
        // at once, and the callback later runs on an OkHttp thread, so a receiver must switch to
        // the main thread before touching views.
        Request peticion = new Request.Builder().url(VolleyService.direccion(url)).post(body).build();
        cliente.newCall(peticion).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mResultadoArchivo.notificarError(requestType, new VolleyError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check, and the string can be read only
                    // once.
                    String texto = response.body().string();
                    // A non-2xx reply reports only its code, such as "HTTP 500", and drops the
                    // body text.
                    if (!response.isSuccessful()) {
                        mResultadoArchivo.notificarError(requestType, new VolleyError("HTTP " + response.code()));
                        return;
                    }
                    mResultadoArchivo.notificarExito(requestType, new JSONObject(texto));
                } catch (IOException | JSONException e) {
                    mResultadoArchivo.notificarError(requestType, new VolleyError(e));
                } finally {
                    // Closing on every path, including the early return, hands the connection back
                    // to the client's pool.
                    response.close();
                }
            }
        });
    }
}
