/*
 * Shows program groups in an expandable list and opens a program's link when its row is tapped.
 * onCreateView sets up the callback and service, then obtenerJSON posts the stored "pkic" value
 * with opcion "listar" while a progress circle shows. The callback closes the circle and passes
 * object responses to procesarRespuesta, which either fills the list through mostrarJSON or shows
 * the server's message. Errors offer a retry that calls obtenerJSON again. The list built in
 * mostrarJSON is kept in a field, so a tap's group and child positions index the same data the
 * adapter shows.
 */
package com.quaratia.sistemas.autogestion.VerProgramas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.URL;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerProgramasFragment extends Fragment {
    private static String TAG = "SolicitudCert";
    private Resources rs;

    private ExpandableListView expandableListViewProgramas;
    private TextView textViewMensaje;
    private BarraProgresoCircular barraCircular;
    private ArrayList<ProgramaAnio> listaProgramasPorAnio = new ArrayList<>();

    public VolleyService mVolleyService;
    private IResultado mResultCallback = null;

    public VerProgramasFragment() {

    }

    public static VerProgramasFragment newInstance() {
        return new VerProgramasFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.ver_programas_fragment, container, false);
        rs = getContext().getResources();

        // Dialogos
        dialogSolicitud  = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After the dialog closes, obtenerJSON sends the same request again with a new
                // progress circle.
                dialog.dismiss();
                dialog.cancel();
                obtenerJSON();

            }
        };

        expandableListViewProgramas = (ExpandableListView) mView.findViewById(R.id.elvProgramas);
        textViewMensaje = (TextView) mView.findViewById(R.id.tvMensaje);

        // The callback must exist before the service is built, because VolleyService receives the
        // current value of mResultCallback. In the other order it would receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // The views and dialogSolicitud are set up above because the response and error callbacks
        // use them.
        obtenerJSON();

        return mView;
    }


    private DialogInterface.OnClickListener dialogSolicitud;

    private void mostrarNuevaSolicitud(){


    }

    private void obtenerJSON(){
        JSONObject datosJSON = null;
        Map<String, String> mapOpciones = new HashMap<>();
        Gson gson = new Gson();
        try {
            SharedPreferences settings = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // A missing "pkic" preference is sent as an empty string rather than left out.
            mapOpciones.put("pkinscripcion_carrera", settings.getString("pkic", ""));
            mapOpciones.put("opcion", "listar");

            // The map goes through Gson to a JSON string and back into a JSONObject, giving a body
            // of the form {"pkinscripcion_carrera": ..., "opcion": "listar"}.
            String jsonStringParams = gson.toJson(mapOpciones);
            datosJSON = new JSONObject(jsonStringParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each request creates a new progress circle and stores it in barraCircular, which is the
        // one the callbacks close.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyService.recibirObjetoJSON("POST", URL.MODULO_VERPROGRAMAS_APP, datosJSON);

    }

    private void initVolleyCallback() {
        // Every outcome closes the progress indicator, but only an object response updates the
        // screen. Array responses leave the previous content unchanged; an error offers to retry.
        mResultCallback = new IResultado() {

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                procesarRespuesta(response);

            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
                // cerrar runs before this check, so the circle closes even after the fragment is
                // detached; only the dialog needs an attached fragment, because it is built with
                // getContext.
                if (!isAdded()) return;
                new AlertDialog.Builder(getContext()).setTitle(R.string.app_name).setMessage(R.string.mensaje_error_programas)
                        .setPositiveButton(R.string.boton_reintentar_programas, dialogSolicitud).show();
            }
        };
    }

    private void procesarRespuesta(JSONObject datos){
        try {
            // Both keys are read before branching, so a response without "mensaje" throws here and
            // nothing is shown, even when estado is 1.
            int estado        = datos.getInt("estado");
            String mensaje    = datos.getString("mensaje");

            // Only estado 1 counts as success; for example, estado 0 with mensaje "Sin datos"
            // hides the list and shows that text.
            if (estado == 1){
                JSONArray jsonArrayListaProgramas = datos.getJSONArray("lista_programas");
                mostrarJSON(jsonArrayListaProgramas);

            }else{
                mostrarMensajeError(mensaje);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void mostrarJSON(JSONArray jsonArrayProgramas){

        // The field is replaced, not filled, so descargarPrograma and the new adapter both refer
        // to this same list.
        listaProgramasPorAnio = new ListaProgramaAnio(jsonArrayProgramas).getListaPrograma();

        if (!listaProgramasPorAnio.isEmpty()){

            expandableListViewProgramas.setVisibility(View.VISIBLE);

            ExpandableListView.OnChildClickListener childOnClick = new ExpandableListView.OnChildClickListener() {

                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {

                    descargarPrograma(groupPosition, childPosition);

                    // Returning false reports the click to the ExpandableListView as not handled.
                    return false;


                }
            };
            ProgramaAnioAdapter programaAnioAdapter = new ProgramaAnioAdapter(getContext(), listaProgramasPorAnio);

            expandableListViewProgramas.setAdapter(programaAnioAdapter);
            expandableListViewProgramas.setOnChildClickListener(childOnClick);
            textViewMensaje.setVisibility(View.GONE);

        }else {
            // An empty list hides the list view and shows the message view with empty text.
            mostrarMensajeError("");
        }


    }

    private void descargarPrograma(int groupPosition, int childPosition){
        // The positions come straight from the click and match the adapter, because both read
        // listaProgramasPorAnio.
        Programa programa = listaProgramasPorAnio.get(groupPosition).getListaProgramas().get(childPosition);
        String linkMat = "";

        if(programa != null) {
            if (!programa.getLink().isEmpty())
            {
                // Abro el programa con el link relativo a autogestion
                linkMat = URL.IP_AUTOGESTION + programa.getLink();
                // Links are relative: a link of "alumnos/x.pdf" opens IP_AUTOGESTION followed by
                // "alumnos/x.pdf".
                verPrograma(linkMat);

            }else{
                Toast.makeText(getContext(), "El programa no está disponible.", Toast.LENGTH_LONG).show();

            }
        }

    }

    private void mostrarMensajeError(String mensaje){
        // The list is hidden and only the text view is shown, both for server messages and for an
        // empty result.
        expandableListViewProgramas.setVisibility(View.GONE);
        textViewMensaje.setVisibility(View.VISIBLE);
        textViewMensaje.setText(mensaje);

    }

    private void verPrograma(String link){
        if (!link.equals("")){

            // ACTION_VIEW with the parsed URL lets the system choose an app to open the program.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);

        }else{
            Toast.makeText(getContext(),
                    rs.getString(R.string.error_noexistearchivo),
                    Toast.LENGTH_LONG).show();
        }
    }
}
