/*
 * Lets the user search study notes. Search sends the trimmed, accent-stripped text, the stored
 * enrollment key and two filter indices to a server, and the JSON array reply fills the list
 * through ListaApunte and ApunteAdapter. Tapping a row opens a detail dialog whose download button
 * asks a second endpoint for a link, then opens that link in a browser. Both replies come back
 * through one IResultado: array replies go to mostrarJSON and object replies go to parsearLink.
 * Every path closes the progress bar that was shown before the request. The filter indices are
 * written back by DialogOpcionesApunte through mOpciones.
 */
package com.quaratia.sistemas.autogestion.Apuntes;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Cadena;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusquedaApuntesFragment extends Fragment implements View.OnClickListener {

    /**
     * Built in onCreateView with whatever mResultCallback holds at that moment.
     */
    public VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback assigns it.
     */
    IResultado mResultCallback = null;

    /**
     * Names the SharedPreferences file and key that hold the enrollment key sent with every
     * search.
     */
    private static final String PREF_USUARIO = "datos_personales";
    private static final String KEY_PK = "pkic";



    private EditText editTextBusqueda;
    private ListView listViewApuntes;
    private ApunteAdapter lAdapter;
    private Button buttonBuscar;
    private Button buttonFiltros;
    Resources rs;

    /**
     * Labels chosen in the filter dialog. Only the two integer positions below go into the search
     * request.
     */
    private String opcionBusqueda;
    private String opcionOrdenarPor;
    /**
     * Spinner positions. They start at 0 and are sent as strings, and they also preselect the
     * spinners when the dialog reopens.
     */
    private int valorOpcionBusqueda;
    private int valorOpcionOrdenarPor;
    private String cadenaBusqueda;

    /**
     * Copied from the note of the most recently built detail dialog; its download button reads
     * them from here.
     */
    private String link;
    private String pkapunte;

    /**
     * A new bar is created for each request. The result callbacks close whichever bar was created
     * last.
     */
    private BarraProgresoCircular barraCircular;
    /**
     * Set in initVolleyCallback and handed to each filter dialog so its OK button can update the
     * fields above.
     */
    iOpcionesApuntes mOpciones;


    public static BusquedaApuntesFragment newInstance() {
        return new BusquedaApuntesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View vista = inflater.inflate(R.layout.busqueda_apuntes_fragment, container, false);

        // Used later to load toast messages.
        rs = getContext().getResources();

        listViewApuntes = (ListView) vista.findViewById(R.id.lvApuntes);
        editTextBusqueda = (EditText) vista.findViewById(R.id.etApunteBuscar);

        // Resets the filters to defaults every time the view is created, so earlier choices are
        // lost when the view is rebuilt.
        inicializarFiltros();

        // Must run before VolleyService is constructed below, otherwise the service would receive
        // a null callback.
        initVolleyCallback();

        buttonFiltros = (Button) vista.findViewById(R.id.btnFiltros);

        buttonFiltros.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current positions so the spinners open on the last choice. The new
                // values arrive through mOpciones only when OK is pressed.
                new DialogOpcionesApunte(
                        getContext(),
                        valorOpcionOrdenarPor,
                        valorOpcionBusqueda,
                        mOpciones).getDialogArmado().show();

            }
        });

        buttonBuscar = (Button) vista.findViewById(R.id.btnBuscar);
        buttonBuscar.setOnClickListener(this);



        // Receives the callback built by initVolleyCallback above. Reassigning mResultCallback
        // later would not reach this service.
        mVolleyService = new VolleyService(mResultCallback, getContext());



        return vista;
    }


    private void inicializarFiltros() {
        // Default labels and positions, matching the first entry of each spinner.
        opcionBusqueda="TODO";
        opcionOrdenarPor="";
        valorOpcionBusqueda=0;
        valorOpcionOrdenarPor=0;
    }


    /**
     * Handles a search reply. It turns the array into notes, hides the keyboard, then either shows
     * the list or hides it with a "not found" toast.
     */
    private void mostrarJSON(JSONArray jsonArray) {

        // ListaApunte builds one Apunte per array element.
        ArrayList<Apunte> listaApunte = new ListaApunte(jsonArray).getListaApunte();

        //ocultar el teclado despues de la búsqueda
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextBusqueda.getWindowToken(), 0);

        // Each successful search gets a new adapter and listener. The listener captures this
        // search's list, so taps always map to the rows currently shown.
        if (!listaApunte.isEmpty()){

            lAdapter = new ApunteAdapter(getActivity(), listaApunte);

            listViewApuntes.setVisibility(View.VISIBLE);

            listViewApuntes.setAdapter(lAdapter);

            listViewApuntes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mostrarItemApunte(listaApunte.get(position)).show();
                }
            });
        } else {
            // An empty reply hides results left over from an earlier search.
            listViewApuntes.setVisibility(View.GONE);

            String msg = rs.getString(R.string.mensaje_libro_noencontrado);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();

        }


    }



    @Override
    public void onClick(View v) {

        // The length rule is checked on the trimmed, accent-stripped text. An empty string or one
        // of 3 or more characters is sent: "ab" shows the short-text toast, while "" and "abc"
        // start a request.
        cadenaBusqueda = editTextBusqueda.getText().toString().trim();
        cadenaBusqueda= Cadena.eliminarAcentos(cadenaBusqueda);

        if (cadenaBusqueda.isEmpty() || cadenaBusqueda.length() >= 3) {

            // Shown before sending; notificarExito or notificarError closes it.
            barraCircular= new BarraProgresoCircular(getContext());
            barraCircular.mostrar();

            obtenerJSON();

        } else {
            listViewApuntes.setVisibility(View.GONE);
            String msg = rs.getString(R.string.mensaje_cadena_corta);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Builds, but does not show, the detail dialog for one note. The caller calls show on the
     * result.
     */
    private AlertDialog mostrarItemApunte(Apunte apunte) {
        //Creo un dialogo, para ello instanciamos un objeto builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_apunte, null);

        TextView tvTipo = (TextView) view.findViewById(R.id.tvInfoTipoApunte);
        TextView tvMateria = (TextView) view.findViewById(R.id.tvInfoMateriaApunte);
        TextView tvPaginas = (TextView) view.findViewById(R.id.tvInfoPaginasApunte);
        TextView tvDocente = (TextView) view.findViewById(R.id.tvInfoDocenteApunte);
        TextView tvFecha = (TextView) view.findViewById(R.id.tvInfoFechaApunte);

        tvMateria.setText(apunte.getMateria());
        tvTipo.setText(apunte.getTipo());
        tvPaginas.setText(apunte.getPaginas());
        tvDocente.setText(apunte.getDocente());
        tvFecha.setText(apunte.getFecha());

        // Stored in fields rather than read inside the listener, so the download button uses the
        // note of the dialog built last.
        link = apunte.getLink();
        pkapunte = apunte.getPkapunte();

        //seteamos las propiedades del builder
        builder.setTitle(apunte.getTitulo());
        builder.setView(view);
        builder.setPositiveButton("CERRAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Ver si hay que mostrar el btn ver o descargar
        if (!apunte.getVerDescargar().equals("0")){
            builder.setNegativeButton("DESCARGAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    obtenerLinkApunte(link, pkapunte);

                }
            });

        }



        //creamos y devolvemos el cuadro de dialogo:
        return builder.create();
    }

    /**
     * An empty link, which is what parsearLink yields when the reply lacks "link", shows a
     * missing-file toast instead of opening a browser.
     */
    private void descargarApunte(String enlace) {
        if (!enlace.equals("")) {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(enlace));
            startActivity(browse);

        }
        else {
            String mensaje = rs.getString(R.string.error_noexistearchivo);
            Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Serializes a map to JSON with Gson, then parses it back into a JSONObject. If parsing
     * throws, jsonBody stays null and the request is still sent.
     */
    private void obtenerLinkApunte(String link, String pkapunte) {
        JSONObject jsonBody = null;
        Map<String, String> params = new HashMap<String, String>();
        Gson gson = new Gson();
        try {
            // The note's link value is sent under the key "carpeta" together with its key.
            params.put("carpeta", link);
            params.put("pkapunte", pkapunte);

            String requestBody = gson.toJson(params);

            jsonBody = new JSONObject(requestBody);
        } catch (JSONException e) {
        }

        barraCircular= new BarraProgresoCircular(getContext());
        barraCircular.mostrar();


        // An object reply arrives in notifySuccess and then goes to parsearLink.
        mVolleyService.recibirObjetoJSON("POST","https://plataforma.example/autogestion/apuntes/armar_link.php", jsonBody);
    }
    /**
     * Builds the search request from the stored enrollment key, the current text and the two
     * filter positions.
     */
    private void obtenerJSON() {

        //estructura JSON; Formato HASH; Formato PARAMETROS
        JSONObject jsonBody = null;

        //ESTRUCTURA DATOS EN HASH
        Map<String, String> params = new HashMap<String, String>();
        Gson gson = new Gson();
        try {
            //obtenemos la pk del archivo de preferencias
            SharedPreferences mPrefs = getContext().getSharedPreferences(PREF_USUARIO, Context.MODE_PRIVATE);
            // Falls back to an empty string when no key has been saved.
            String pkicString = mPrefs.getString(KEY_PK, "");
            params.put("pkinscripcion", pkicString);

            params.put("cadenabusqueda", cadenaBusqueda);
            // Positions are sent as decimal strings; for example, position 2 becomes "2".
            params.put("opcionbusqueda", String.valueOf(valorOpcionBusqueda));
            params.put("ordenarpor", String.valueOf(valorOpcionOrdenarPor));


            //CONVERTIR HASH A JSON
            String requestBody = gson.toJson(params);

            jsonBody = new JSONObject(requestBody);
        } catch (JSONException e) {
        }

        // An array reply arrives in notificarExito and then goes to mostrarJSON.
        mVolleyService.recibirArrayVolley("POST","https://plataforma.example/autogestion/apuntes/buscador_apuntes.php", jsonBody);
    }

    /**
     * Pulls "link" from the reply. If the key is missing, link stays "" and descargarApunte shows
     * the missing-file toast.
     */
    private void parsearLink(JSONObject jsonLink) {
        String link = "";
        try {
            link = jsonLink.getString("link");
        } catch (JSONException e) {

        }
        descargarApunte(link);

    }

    //monitorear respuesta servidor
    private void initVolleyCallback() {
        // Writes the dialog's choices straight into this fragment's fields. They take effect on
        // the next search, not immediately.
        mOpciones = new iOpcionesApuntes() {



            @Override
            public void setOpcionBusqueda(String opcionBusqueda, String opcionOrdenarPor) {
                BusquedaApuntesFragment.this.opcionBusqueda=opcionBusqueda;
                BusquedaApuntesFragment.this.opcionOrdenarPor=opcionOrdenarPor;
            }

            // Implements the interface method even though it has no @Override annotation.
            public void setPkCriterioBusqueda(int valor) {
                valorOpcionBusqueda = valor;
            }

            @Override
            public void setPkOrdenar(int valor) {
                valorOpcionOrdenarPor = valor;
            }

        };

        // Routes replies by their shape. Array replies belong to searches and object replies
        // belong to link requests.
        mResultCallback = new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray jArray) {
                barraCircular.cerrar();
                mostrarJSON(jArray);
            }

            @Override
            public void notifySuccess(String requestType, JSONObject jObjeto) {
                barraCircular.cerrar();
                parsearLink(jObjeto);

            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                // Failures only close the bar; the list and any message stay as they were.
                barraCircular.cerrar();
            }

        };
    }
}
