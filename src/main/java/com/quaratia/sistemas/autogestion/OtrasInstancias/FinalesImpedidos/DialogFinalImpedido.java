/*
 * Shows one final-exam instance in an alert dialog and can post a request for it to the server.
 * The constructor stores the caller's IResultado and wraps it in a VolleyService, so the request's
 * outcome reaches that callback, not this class. mostrar() inflates the layout, fills it from the
 * instance and shows a dialog from a separate AlertDialog.Builder. When the instance allows
 * requests, its positive button runs accionPositiva() and then guardarSolicitud(), which sends the
 * stored inscription key with the instance key.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias.FinalesImpedidos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFinalImpedido extends AlertDialog {
    private Context mCtx;
    private Activity act;
    private View vista;
    private InstanciaFinalImpedido oInstanciaFinal;
    private IResultado               mResultSolicitudes;
    private VolleyService            mVolleySolicitudes;
    private BarraProgresoCircular    barraCircular;

    public DialogFinalImpedido(Context context, InstanciaFinalImpedido oInstanciaFinal, IResultado mResultSolicitudes) {
        super(context);
        mCtx               = context;
        // The cast requires the context to be an Activity, because mostrar() uses its layout
        // inflater; any other context throws ClassCastException here.
        act                = (Activity) context;
        this.oInstanciaFinal = oInstanciaFinal;
        this.mResultSolicitudes    = mResultSolicitudes;

        // Must run after mResultSolicitudes is set, since the VolleyService is built around that
        // callback.
        inicializar();
    }

    public void mostrar() {
        TextView    tvAnio;
        TextView    tvFecha;
        TextView    tvFechaLimite;
        TextView    tvCorrelativa;
        TextView    tvMensajeFinal;

        TableRow trMensaje;

        AlertDialog alertDialog;
        AlertDialog.Builder alertDialogBuilderObj;

        alertDialogBuilderObj = new AlertDialog.Builder(mCtx);
        vista = act.getLayoutInflater().inflate(R.layout.dialog_final_impedido, null);
        tvAnio         = (TextView) vista.findViewById(R.id.tvAnio);
        tvFecha        = (TextView) vista.findViewById(R.id.tvFecha);
        tvFechaLimite  = (TextView) vista.findViewById(R.id.tvFechaLimite);
        tvCorrelativa   = (TextView) vista.findViewById(R.id.tvCorrelativa);

        trMensaje = (TableRow) vista.findViewById(R.id.trMensaje);
        tvMensajeFinal = (TextView) vista.findViewById(R.id.tvMensajeFinalImpedido);

        // The message row starts hidden and is shown below only for a non-empty message.
        trMensaje.setVisibility(View.GONE);

        // With a null instance nothing is filled and no dialog appears.
        if (oInstanciaFinal!= null) {
            tvAnio.setText(oInstanciaFinal.getAnio());
            tvFecha.setText(oInstanciaFinal.getFecha());
            tvFechaLimite.setText(oInstanciaFinal.getFechaLimiteRegular());
            tvCorrelativa.setText(oInstanciaFinal.getCorrelativa());

            // mensaje defaults to an empty string, so an instance whose JSON stopped parsing
            // before that key keeps the row hidden.
            if (!oInstanciaFinal.getMensaje().isEmpty()) {
                trMensaje.setVisibility(View.VISIBLE);
                tvMensajeFinal.setText(oInstanciaFinal.getMensaje());
            }

            alertDialogBuilderObj.setTitle(oInstanciaFinal.getNombre());
            // The request button exists only when the server set habilitar_solicitud; otherwise
            // SALIR is the only button.
            if (oInstanciaFinal.getHabilitarSolicitud()) {
                alertDialogBuilderObj.setPositiveButton("FINAL CONDICIONAL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        accionPositiva();
                    }
                });
            }
            alertDialogBuilderObj.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            alertDialogBuilderObj.setView(vista);
            // The dialog shown is the one this builder creates, not this AlertDialog instance.
            alertDialog = alertDialogBuilderObj.create();
            alertDialog.show();
        }
    }

    private void accionPositiva() {
        guardarSolicitud(oInstanciaFinal.getPkInstanciaFinal());
    }

    private void inicializar() {
        mVolleySolicitudes = new VolleyService(mResultSolicitudes, getContext());
    }

    private void guardarSolicitud(String pkInstanciaFinal) {
        Map<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        JSONObject oJSONObject = null;
        String jsonStr;
        String pk_inscripcion = "";

        try {
            // If building the body throws, oJSONObject stays null and is still passed to the
            // request below.
            SharedPreferences preferences = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // With no stored value the key is sent as an empty string.
            pk_inscripcion = preferences.getString("pkic", "");

            map.put("pkinscripcion", pk_inscripcion);
            // opcion selects the server action: guardacondicional here, while
            // OtrasInstanciasFragment sends otras_instancias to the same endpoint.
            map.put("opcion", "guardacondicional");
            map.put("fkinstancia_final", pkInstanciaFinal);
            // The map goes through Gson to a JSON string and back into an org.json JSONObject, the
            // type recibirObjetoJSON takes.
            jsonStr = gson.toJson(map);
            oJSONObject = new JSONObject(jsonStr);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        // The outcome goes to the IResultado given to the constructor.
        mVolleySolicitudes.recibirObjetoJSON("POST", "https://plataforma.example/portal/alumnos/mod_finales_app.php", oJSONObject);
        barraCircular.cerrar();

        return;
    }
}
