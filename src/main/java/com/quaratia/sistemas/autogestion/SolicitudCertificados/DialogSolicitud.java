/*
 * Shows the details of one request in a dialog and, when the request allows it, deletes it on the
 * server. mostrar builds and shows the detail dialog, and its ELIMINAR button calls
 * eliminarSolicitud. eliminarSolicitud posts the delete through mVolleyEliminar while a circular
 * progress bar is shown. The Volley callback closes that bar and opens a second dialog with the
 * server's message, whose OK button runs the listener passed to the constructor. Although the
 * class extends AlertDialog, the dialogs the user sees are built with AlertDialog.Builder, not
 * with this instance.
 */
package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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

public class DialogSolicitud extends AlertDialog {

    private Solicitud oSolicitud;
    private View vista;
    private Resources rs;
    private Context mCtx;
    private IResultado mResultEliminar;
    private VolleyService mVolleyEliminar;
    private BarraProgresoCircular barraCircular;
    /**
     * Listener supplied by the caller; it is attached to the OK button of the result dialog, so it
     * runs after the server has answered a delete.
     */
    private DialogInterface.OnClickListener dialog;

    public DialogSolicitud(Context ctx, Solicitud oSolicitud, DialogInterface.OnClickListener dialog) {
        super(ctx);
        this.mCtx = ctx;
        rs = mCtx.getResources();
        this.oSolicitud = oSolicitud;
        this.dialog = dialog;
        // The callback must exist before the VolleyService is built, because the service receives
        // mResultEliminar as it is at this point.
        initVolleyCallback();
        mVolleyEliminar = new VolleyService(mResultEliminar,ctx);
    }

    /**
     * Every branch closes barraCircular, which eliminarSolicitud creates just before sending, so
     * the progress bar is dismissed whichever way the request ends.
     */
    private void initVolleyCallback(){
        mResultEliminar = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                procesarRespuesta(response);
            }
            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
                // A transport failure is reported with the generic error string and estado 0.
                mostrarDialogRespuesta(rs.getString(R.string.mensaje_error_operacion), 0);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }
        };
    }

    /**
     * Expects an object such as {"estado":1,"mensaje":"..."}; if either key is missing, the
     * exception is only logged and no dialog appears.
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

    private void mostrarDialogRespuesta(String mensaje,int estado){
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setTitle(rs.getString(R.string.app_name));
        builder.setMessage(mensaje)
                .setPositiveButton(android.R.string.yes, dialog);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Fills the inflated layout from oSolicitud. The rows for observations, reason and subject are
     * hidden when their text is empty, and the delete button is added only if the request allows
     * deletion. With a null oSolicitud the dialog still opens, with the layout's own text and only
     * SALIR.
     */
    public void mostrar(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        // The context must be an Activity, because its inflater is reached through a cast.
        vista = ((Activity) mCtx).getLayoutInflater().inflate(R.layout.dialog_solicitud, null);

        TableRow trObservaciones = vista.findViewById(R.id.trObservaciones);
        TableRow trMotivo = vista.findViewById(R.id.trMotivo);
        TableRow trMateria = vista.findViewById(R.id.trMateria);

        TextView tvFechaSolicitud = vista.findViewById(R.id.tvFechaSolicitud);
        TextView tvEstadoSolicitud = vista.findViewById(R.id.tvEstadoSolicitud);
        TextView tvObservaciones = vista.findViewById(R.id.tvFecha);
        TextView tvPkSolicitud = vista.findViewById(R.id.tvPkSolicitud);
        TextView tvMotivo = vista.findViewById(R.id.tvMotivo);
        TextView tvMateria = vista.findViewById(R.id.tvMateria);

        // actualiza las vistas con la informacion de oSolicitud
        if (oSolicitud != null){
            tvFechaSolicitud.setText(oSolicitud.getFechaSolicitud());
            tvEstadoSolicitud.setText(oSolicitud.getEstadoSolicitud());
            tvPkSolicitud.setText(oSolicitud.getPkSolicitud());

            int colorError = ContextCompat.getColor(mCtx,R.color.color_error);
            int colorOk = ContextCompat.getColor(mCtx,R.color.color_ok);
            int color;

            // Completed requests show their state in color_ok, all others in color_error.
            if (oSolicitud.getEstaRealizado()){
                color = colorOk;
            }else{
                color = colorError;
            }
            tvEstadoSolicitud.setTextColor(color);

            if (!oSolicitud.getObservaciones().isEmpty()){
                tvObservaciones.setText(oSolicitud.getObservaciones());
            }else{
                trObservaciones.setVisibility(View.GONE);
            }

            if (!oSolicitud.getMotivo().isEmpty()){
                tvMotivo.setText(oSolicitud.getMotivo());
            }else{
                trMotivo.setVisibility(View.GONE);
            }

            if (!oSolicitud.getNombreMateria().isEmpty()){
                tvMateria.setText(oSolicitud.getNombreMateria());
            }else{
                trMateria.setVisibility(View.GONE);
            }

            builder.setTitle(oSolicitud.getTipoSolicitud());
            if (oSolicitud.getHabilitarEliminar()){
                builder.setPositiveButton("ELIMINAR",
                    new DialogInterface.OnClickListener() { // define el botón eliminar y su acción
                        public void onClick(DialogInterface dialog, int id) {
                            // Closes the detail dialog before the delete starts; the progress bar
                            // and result dialog then open on their own.
                            dialog.cancel();
                            // elimina la solicitud
                            eliminarSolicitud(oSolicitud.getPkSolicitud());
                        }
                    });
            }
        }

        builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() { // define el botón cancelar y su accion
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });
        builder.setView(vista);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the delete as a POST whose body holds the stored pkic under pkinscripcion_carrera, the
     * request key in Base64 under pk, and opcion eliminar_solicitud.
     */
    private void eliminarSolicitud(String pkSolicitud){

        JSONObject jsSalida = null;
        String pkic;
        SharedPreferences prefs;
        String datos;
        Map<String,String> datos_objeto = new HashMap<String,String>();
        Gson gson = new Gson();

        try {
            prefs = mCtx.getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
            // A missing pkic yields an empty string, which is still sent.
            pkic = prefs.getString("pkic","");

            // convierte a base64
            String pkSol = Base64.encodeToString(pkSolicitud.getBytes(), Base64.DEFAULT);

            // pkSol was encoded with Base64.DEFAULT, which ends the text with a newline: a key of
            // "12" is sent as "MTI=\n".
            datos_objeto.put("pkinscripcion_carrera",pkic);
            datos_objeto.put("pk",pkSol);
            datos_objeto.put("opcion","eliminar_solicitud");

            // Gson turns the map into JSON text, which is parsed back into the JSONObject the
            // Volley service takes; if parsing fails, jsSalida stays null and the request is still
            // sent.
            datos = gson.toJson(datos_objeto);
            jsSalida = new JSONObject(datos);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The bar must be assigned before the request is queued, since every callback branch
        // closes it.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        mVolleyEliminar.recibirObjetoJSON("POST",
                "https://campus.example/alumnos/mod_alumnos_solicitudes_app.php", jsSalida);
    }
}
