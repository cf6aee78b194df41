/*
 * Sends the app's help-desk procedure requests to the server. Each public method puts string
 * fields in a map, turns it into JSON with Gson and org.json, and posts it. Plain queries go
 * through mVolleyService, and the replies go to the caller's IResultado. Submissions that may
 * carry an attachment go out as multipart bodies through the OkHTTP service. Their replies go to
 * the caller's IResultadoArchivo or, with the IResultado constructor, to an internal handler that
 * toasts the server's mensaje. The user id is read from the datos_personales preferences on each
 * call, and barraCircular is state shared between cargarNuevoMensaje and the upload callbacks.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.IResultadoArchivo;
import com.quaratia.sistemas.autogestion.Volley.OkHTTPService;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionTramites {
    private Context mCtx;
    private VolleyService mVolleyService, mVolleyNuevoMensaje, mVolleyObtenerRespuestaArchivo;
    private OkHTTPService mOkHTTPObtenerRespuestaArchivo;
    /**
     * mResultNuevoMensaje is only set by inicializar, so cargarNuevoMensaje uses its null or
     * non-null value to tell which constructor built this instance.
     */
    private IResultado mResultCallback, mResultNuevoMensaje;
    private IResultadoArchivo mResultObtenerRespuestaArchivo;
    private Resources resources;
    /**
     * Null until cargarNuevoMensaje runs; each such call replaces it with a new bar, and the
     * callbacks close whichever bar it holds at that moment.
     */
    private BarraProgresoCircular barraCircular;

    /**
     * JSON queries report to resultCallback, while uploads are handled inside this class. ctx must
     * be an Activity, because the upload callbacks cast it to post work to the UI thread.
     */
    public AccionTramites (Context ctx, IResultado resultCallback) {
        mCtx = ctx;
        resources = ctx.getResources();
        this.mResultCallback = resultCallback;

        inicializar();
    }

    /**
     * Builds only the OkHTTP uploader and never runs inicializar, so mVolleyService stays null. An
     * instance made this way serves generarNuevoTramite and cargarNuevoMensaje, whose replies go
     * straight to resultCallback.
     */
    public AccionTramites(Context ctx, IResultadoArchivo resultCallback) {
        mCtx = ctx;
        resources = ctx.getResources();
        this.mResultObtenerRespuestaArchivo = resultCallback;

        mOkHTTPObtenerRespuestaArchivo = new OkHTTPService(mResultObtenerRespuestaArchivo, mCtx);
    }

    /**
     * The callbacks are created before the services because each service is built with the
     * callback it reports to. The upload handler made here only exists for the IResultado
     * constructor, which is the only caller of this method.
     */
    private void inicializar() {
        mResultNuevoMensaje = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // Closes the bar first, so it goes away whatever the reply holds; mostrarMensaje
                // then needs a string mensaje key.
                barraCircular.cerrar();
                mostrarMensaje(response);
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

        mResultObtenerRespuestaArchivo = new IResultadoArchivo() {
            @Override
            public void notificarExito(String requestType, JSONObject response) {
                // mostrarRespuesta takes care of moving the toast and the bar closing onto the UI
                // thread.
                mostrarRespuesta(response);
            }

            // The error path is posted to the UI thread because the bar is a view; without a bar
            // (generarNuevoTramite) the null check makes it a no-op.
            @Override
            public void notificarError(String requestType, VolleyError error) {
               ((Activity) mCtx).runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (barraCircular != null) barraCircular.cerrar();
                   }
               });
            }
        };

        // mResultCallback is the caller's handler, so each plain JSON query's reply goes back to
        // the screen that built this object.
        mVolleyService = new VolleyService(mResultCallback, mCtx);
        mVolleyNuevoMensaje = new VolleyService(mResultNuevoMensaje, mCtx);
        mVolleyObtenerRespuestaArchivo = new VolleyService(mResultObtenerRespuestaArchivo, mCtx);
        mOkHTTPObtenerRespuestaArchivo = new OkHTTPService(mResultObtenerRespuestaArchivo, mCtx);

    }

    /**
     * Reads mensaje on the calling thread and posts only the UI work to the main thread. A reply
     * without a string mensaje logs the exception, and no bar is closed on that path.
     */
    private void mostrarRespuesta(JSONObject mensajeRespuesta) {
        try {
            final String mensaje = mensajeRespuesta.getString("mensaje");
            ((Activity) mCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only cargarNuevoMensaje shows a bar; generarNuevoTramite shows none.
                    if (barraCircular != null) barraCircular.cerrar();
                    Toast.makeText(mCtx, mensaje, Toast.LENGTH_LONG).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is only {"opcion":"inicializar"}; unlike the other queries, no user id is sent.
     */
    public void obtenerDatosFormularioNuevoTramite() {
        String url = "https://plataforma.universidad.example/autogestion/ayuda/mod_tramites_app.php";
        String postBody = null;
        Map mapObj = new HashMap();
        Gson gson = new Gson();
        JSONObject datosEnvio = null;

        try {

            mapObj.put("opcion", "inicializar");

            // Gson turns the map into JSON text, which JSONObject parses back into the object
            // Volley posts. If parsing throws, datosEnvio stays null and the request is still
            // sent.
            postBody = gson.toJson(mapObj);
            datosEnvio = new JSONObject(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", url, datosEnvio);
    }


    /**
     * Dates and state are sent as strings: the call with "", "" and -1 from
     * GestionConsultasFragment posts fecha_inicio "", fecha_fin "" and estado_tramite "-1".
     */
    public void obtenerTramitesRealizados(String fechaInicio, String fechaFin, int estadoTramite) {
        String url = "https://plataforma.universidad.example/autogestion/ayuda/mod_tramites_app.php";
        String postBody = null;
        Map mapObj = new HashMap();
        Gson gson = new Gson();
        JSONObject datosEnvio = null;

        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // A missing pkusuario_web falls back to "", and the request goes out with that empty
            // id.
            String pkUsuario = sp.getString("pkusuario_web", "");

            mapObj.put("pkusuario_web", pkUsuario);
            mapObj.put("opcion", "generar_listados");
            mapObj.put("fecha_inicio", fechaInicio);
            mapObj.put("fecha_fin", fechaFin);
            mapObj.put("estado_tramite", String.valueOf(estadoTramite));

            postBody = gson.toJson(mapObj);
            datosEnvio = new JSONObject(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", url, datosEnvio);
    }

    /**
     * Posts a multipart form to the upload script, and the reply goes to the OkHTTP callback, not
     * to mResultCallback. filePath must be non-null, with "" meaning no attachment, since isEmpty
     * is called on it.
     */
    public void generarNuevoTramite(int idPregunta, String descripcion, String fechaSolicitud, String medioTramite, String textoOpcion, String filePath) {
        String url = "https://plataforma.universidad.example/autogestion/ayuda/mod_subir_tramites_app.php";
        String postBody = null;
        Map mapObj = new HashMap();
        Gson gson = new Gson();
        JSONObject datosEnvio = null;


        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkUsuario = sp.getString("pkusuario_web", "");
            // pkic is sent as pkinscripcion_carrera and, like the user id, defaults to "" when
            // absent.
            String pkic = sp.getString("pkic", "");

            mapObj.put("opcion", "iniciar_tramite");
            mapObj.put("pkusuario_web", pkUsuario);
            mapObj.put("id_pregunta", String.valueOf(idPregunta));
            mapObj.put("descripcion", descripcion);
            mapObj.put("medio_tramite", medioTramite);
            mapObj.put("texto_opcion", textoOpcion);
            mapObj.put("fecha_solicitud", fechaSolicitud);
            mapObj.put("pkinscripcion_carrera", pkic);

            postBody = gson.toJson(mapObj);
            datosEnvio = new JSONObject(postBody);
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // The whole JSON object travels as the text of one form part named body, not as
            // separate form fields.
            builder.setType(MultipartBody.FORM).addFormDataPart("body", datosEnvio.toString());

            // Agregar el archivo adjunto al cuerpo
            if (!filePath.isEmpty()) {
                File archivoApi = new File(filePath);

                String mimeType = "";
                // The extension comes from the file URI: for /sdcard/foto.JPG it is JPG, lowered
                // to jpg and mapped to image/jpeg. When no MIME type is found, the empty string is
                // given to MediaType.parse instead.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(archivoApi).toString());

                if (fileExtension != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                }
                // The server receives the file under the part name post_image, with the file's own
                // name.
                builder.addFormDataPart("post_image", archivoApi.getName(),
                        RequestBody.create(archivoApi, MediaType.parse(mimeType != null ? mimeType : "")));
            }

            MultipartBody multiPartBody = builder.build();

            // Only reached when the JSON step succeeded; a JSONException skips the upload
            // entirely, unlike the Volley methods, which still send.
            mOkHTTPObtenerRespuestaArchivo.subirArchivo("POST", url, multiPartBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as obtenerTramitesRealizados, with pktramite sent as a decimal string (42
     * becomes "42"); the reply goes to mResultCallback.
     */
    public void obtenerDetalleTramite (int pkTramite) {
        String url = "https://plataforma.universidad.example/autogestion/ayuda/mod_tramites_app.php";
        String postBody = null;
        Map mapObj = new HashMap();
        Gson gson = new Gson();
        JSONObject datosEnvio = null;

        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkUsuario = sp.getString("pkusuario_web", "");

            mapObj.put("pkusuario_web", pkUsuario);
            mapObj.put("opcion", "levantar_seguimiento");
            mapObj.put("pktramite", String.valueOf(pkTramite));

            postBody = gson.toJson(mapObj);
            datosEnvio = new JSONObject(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", url, datosEnvio);
    }



    /**
     * Shows the toast directly, without the UI-thread posting that mostrarRespuesta does, so it
     * must run on the main thread.
     */
    private void mostrarMensaje(JSONObject mensajeRespuesta) {
        try {
            String mensaje = mensajeRespuesta.getString("mensaje");
            Toast.makeText(mCtx, mensaje, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only opcion differs from obtenerDetalleTramite, so both replies reach the same
     * mResultCallback and the caller has to tell them apart.
     */
    public void levantarChat(int pkTramite) {
        String url = "https://plataforma.universidad.example/autogestion/ayuda/mod_tramites_app.php";
        String postBody = null;
        Map mapObj = new HashMap();
        Gson gson = new Gson();
        JSONObject datosEnvio = null;

        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkUsuario = sp.getString("pkusuario_web", "");

            mapObj.put("pkusuario_web", pkUsuario);
            mapObj.put("opcion", "levantar_chat");
            mapObj.put("pktramite", String.valueOf(pkTramite));

            postBody = gson.toJson(mapObj);
            datosEnvio = new JSONObject(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", url, datosEnvio);
    }

    /**
     * Built like generarNuevoTramite, as a body part plus an optional post_image part, with the
     * same rule that filePath is "" for no attachment.
     */
    public void cargarNuevoMensaje(int pkTramite, String texto, String filePath) {
        String url = "https://plataforma.universidad.example/autogestion/ayuda/mod_subir_tramites_app.php";
        String postBody = null;
        Map mapObj = new HashMap();
        Gson gson = new Gson();
        JSONObject datosEnvio = null;

        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkUsuario = sp.getString("pkusuario_web", "");

            mapObj.put("pkusuario_web", pkUsuario);
            mapObj.put("opcion", "insertar_msj_chat");
            mapObj.put("pktramite", String.valueOf(pkTramite));
            mapObj.put("texto", texto);

            postBody = gson.toJson(mapObj);
            datosEnvio = new JSONObject(postBody);

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM).addFormDataPart("body", datosEnvio.toString());

            // Agregar el archivo adjunto al cuerpo
            if (!filePath.isEmpty()) {
                File archivoApi = new File(filePath);

                String mimeType = "";
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(archivoApi).toString());

                if (fileExtension != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                }
                builder.addFormDataPart("post_image", archivoApi.getName(),
                        RequestBody.create(archivoApi, MediaType.parse(mimeType != null ? mimeType : "")));
            }

            MultipartBody multiPartBody = builder.build();
            // The bar is created and shown before the upload starts, because the upload callbacks
            // close barraCircular. An instance built with a caller's IResultadoArchivo hands the
            // result to that caller, which can't reach this bar, so it shows none.
            if (mResultNuevoMensaje != null) {
                barraCircular = new BarraProgresoCircular(mCtx);
                barraCircular.mostrar();
            }
             mOkHTTPObtenerRespuestaArchivo.subirArchivo("POST", url, multiPartBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no user id; pkArea goes out as pkdependencia, so 5 becomes "5".
     */
    public void obtenerPreguntasFrecuentes(int pkArea) {
        String url = "https://plataforma.universidad.example/autogestion/ayuda/mod_tramites_app.php";
        String postBody = null;
        Map mapObj = new HashMap();
        Gson gson = new Gson();
        JSONObject datosEnvio = null;

        try {


            mapObj.put("opcion", "consultar_faqs");
            mapObj.put("pkdependencia", String.valueOf(pkArea));


            postBody = gson.toJson(mapObj);
            datosEnvio = new JSONObject(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", url, datosEnvio);
    }

    /**
     * datosEnvio comes from the caller and is nested as one string value under datos_envio. Gson
     * escapes any JSON inside it rather than merging it into the body.
     */
    public void obtenerEnlace(String datosEnvio) {
        String url = "https://plataforma.universidad.example/autogestion/ayuda/mod_tramites_app.php";
        String postBody = null;
        Map mapObj = new HashMap();
        Gson gson = new Gson();
        JSONObject jsonEnvio = null;

        try {

            mapObj.put("opcion", "retornar_datos_archivo");
            mapObj.put("datos_envio", datosEnvio);

            postBody = gson.toJson(mapObj);
            jsonEnvio = new JSONObject(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.recibirObjetoJSON("POST", url, jsonEnvio);
    }
}
