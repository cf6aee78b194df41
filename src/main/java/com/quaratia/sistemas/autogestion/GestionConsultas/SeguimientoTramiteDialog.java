/*
 * Fetches the detail of one request by its key and shows it in a dialog together with its tracking
 * history. Creating the object starts everything: the constructor shows a progress spinner and
 * asks AccionTramites for the detail, and each IResultado callback closes the spinner. Only a
 * JSONObject response with estado 1 reaches mostrarDetalle's parse and then mostrar, which builds
 * and shows a separate AlertDialog from a Builder. The class's own AlertDialog base is never shown
 * here, and callers need not call show.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeguimientoTramiteDialog extends AlertDialog {
    private AccionTramites accion;
    private IResultado mResultDetalleTramite;
    private Context mCtx;
    private int pkTramite;
    private Activity act;
    private BarraProgresoCircular barraCircular;

    private String fecha;
    private String nombreApellido;
    private String consulta;
    private String numeroConsulta;

    private ArrayList<Seguimiento> listaSeguimiento;

    private AlertDialog.Builder constructor;

    public SeguimientoTramiteDialog(Context context, int pkTramite) {
        super(context);
        mCtx = context;
        // The context must be an Activity, or this cast throws ClassCastException. The Activity
        // supplies the layout inflater and the lifecycle checks used later.
        act = (Activity) context;
        this.pkTramite = pkTramite;

        fecha = "";
        nombreApellido = "";
        consulta = "";

        inicializar();
    }

    private void inicializar() {

        barraCircular = new BarraProgresoCircular(mCtx);
        barraCircular.mostrar();

        mResultDetalleTramite = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // The response can arrive after the user has left, and Android rejects showing a
                // dialog on a finishing or destroyed Activity, so the result is dropped.
                if (act.isFinishing() || act.isDestroyed()) return;
                mostrarDetalle(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray array) {
                // An array response or an error only closes the spinner. The user sees no dialog
                // and no message.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };

        accion = new AccionTramites(mCtx, mResultDetalleTramite);
        accion.obtenerDetalleTramite(pkTramite);

    }

    /**
     * Expects an object whose estado is 1 and whose datos_tramite holds consulta, fecha,
     * nombre_apellido, pk and a seguimiento array. Any other estado shows nothing.
     */
    public void mostrarDetalle(JSONObject result){

        try {

            int estado = result.getInt("estado");

            if (estado == 1){
                JSONObject datos = result.getJSONObject("datos_tramite");

                // Fields are assigned one by one, so a JSONException part-way leaves some of them
                // set and skips mostrar. The dialog appears only once every field and the
                // seguimiento array were read.
                consulta = datos.getString("consulta");
                fecha = datos.getString("fecha");
                nombreApellido = datos.getString("nombre_apellido");
                numeroConsulta = datos.getString("pk");

                this.listaSeguimiento = new ListaSeguimiento(datos.getJSONArray("seguimiento")).getListaSeguimiento();

                mostrar();

            }


        }catch (JSONException je){
            je.printStackTrace();
        }

    }

    private void mostrar() {

        constructor = new AlertDialog.Builder(mCtx);

        // Se obtiene una instancia al layout correpondiente al diálogo personalizado
        View formElementosView = act.getLayoutInflater().inflate(R.layout.progreso_consulta_fragment, null);

        // Ahora realizamos un findById al layout para obtener las referencias a cada elemento de texto
        TextView tvFecha = (TextView) formElementosView.findViewById(R.id.tvFechaConsulta);
        TextView tvNombreConsulta = (TextView) formElementosView.findViewById(R.id.tvNombreConsulta);
        TextView tvAutor = (TextView) formElementosView.findViewById(R.id.tvAutor);
        TextView tvNumeroConsulta = (TextView) formElementosView.findViewById(R.id.tvNumeroConsulta);
        ListView lvSeguimiento = (ListView) formElementosView.findViewById(R.id.lvSeguimiento) ;

        // The adapter shares listaSeguimiento, so the list shows exactly the entries parsed in
        // mostrarDetalle.
        SeguimientoAdapter seguimientoAdapter = new SeguimientoAdapter(act,listaSeguimiento);

        lvSeguimiento.setAdapter(seguimientoAdapter);

        // Seteamos los valores a los TextView
        tvNombreConsulta.setText(consulta);
        tvFecha.setText(fecha);
        tvNumeroConsulta.setText(numeroConsulta);
        tvAutor.setText(nombreApellido);

        // Asociamos el contenido al cuadro de diálogo
        constructor.setView(formElementosView);

        // Agregamos el titulo al cuadro de diálogo
        constructor.setTitle(R.string.titulo_detalle_consulta);

        // El botón del "Sí"
        constructor.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
            // The listeners are empty because AlertDialog dismisses itself after either button is
            // pressed, so both buttons simply close the dialog.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

// El botón del "No"
        constructor.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        AlertDialog dialog = constructor.create();
        dialog.show();

    }
}
