/*
 * Searches a library catalogue and shows the matches in a list. Pressing Buscar checks the typed
 * text, shows a progress circle and posts the text with two filter codes. VolleyService returns a
 * JSON array to notificarExito, which closes the circle and passes the array to mostrarJSON to
 * fill the list; tapping an item opens a dialog with that book's details. The Filtros button opens
 * DialogOpcionesLibro with the current filter codes, and the dialog writes the chosen codes back
 * through the mOpciones callbacks for the next search to send.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Adapter.LibroAdapter;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Cadena;
import com.quaratia.sistemas.autogestion.DialogOpcionesLibro;
import com.quaratia.sistemas.autogestion.Entidad.Libro;
import com.quaratia.sistemas.autogestion.Entidad.ListaLibros;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;
import com.quaratia.sistemas.autogestion.iOpcionesLibros;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusquedaLibrosFragment extends Fragment implements View.OnClickListener {

    LibroAdapter lAdapter;
    /**
     * Holds the last search result and is replaced by each response. The item click listener reads
     * it at click time, so positions match the adapter built from the same list.
     */
    ArrayList<Libro> listaLibro = new ArrayList<>();
    private ListView listViewLibros;

    private EditText editTextBusqueda;
    private Button buttonBuscar;
    private Button buttonFiltros;

    private BarraProgresoCircular barraCircular;
    /**
     * Set by onClick after trimming and accent removal, and read by obtenerJSON as the search
     * text.
     */
    private String cadenaBusqueda;

    private static String TAG = "LibroFragment";

    // VARIABLE DE FILTROS
    int valorOpcionBusqueda;
    /**
     * Numeric filter codes sent with each search; both start at 0 and change only through the
     * mOpciones setters.
     */
    int valorOpcionSede;

    private String opcionBusqueda;
    private String opcionSede;
    /**
     * Callback handed to DialogOpcionesLibro; it is created in initVolleyCallback.
     */
    iOpcionesLibros mOpciones;

    public VolleyService mVolleyService;
    IResultado mResultCallback = null;

    Resources recursos;

    public static BusquedaLibrosFragment newInstance(){

        return new BusquedaLibrosFragment();

    }
    public BusquedaLibrosFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.buscador_libros_fragment, container, false);

        // Cached Resources used for the toast and dialog texts after the view exists.
        recursos = getContext().getResources();

        listViewLibros = (ListView) rootView.findViewById(R.id.lvLibros);

        editTextBusqueda = (EditText) rootView.findViewById(R.id.etBusqueda);

        buttonBuscar = (Button) rootView.findViewById(R.id.btnBuscar);
        buttonBuscar.setOnClickListener(BusquedaLibrosFragment.this);

        buttonFiltros = (Button) rootView.findViewById(R.id.btnFiltros);
        // This listener reads mOpciones and the filter codes only when the button is clicked, so
        // it sees the callback built later in initVolleyCallback and the latest values chosen.
        buttonFiltros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogOpcionesLibro busquedaLibro = new DialogOpcionesLibro(getContext(), valorOpcionBusqueda, valorOpcionSede, mOpciones);
                busquedaLibro.getDialogArmado().show();
            }
        });

        inicializarFiltros();

        // Esta seccion realiza la configuracion inicial del VolleyServices
        initVolleyCallback();
        // Built after initVolleyCallback so that it receives the callback instead of null; no
        // request is sent until Buscar is pressed.
        mVolleyService = new VolleyService(mResultCallback,getContext());

        return rootView;
    }

    private void inicializarFiltros(){

        // Default labels, paired with code 0 for both filters.
        opcionBusqueda = "TODO";
        opcionSede = "TODAS";

        valorOpcionBusqueda = 0;
        valorOpcionSede = 0;

    }
    /**
     * Crea el objeto JSON de la consulta y lo envia a VolleyService.
     */
    private void obtenerJSON(){


        Map<String, String> params = new HashMap<String, String>();
        Gson gson = new Gson();
        JSONObject sendObj = null;

        try {

            params.put("cadenabusqueda", cadenaBusqueda);
            params.put("opcionbusqueda", String.valueOf(valorOpcionBusqueda));
            params.put("sede", String.valueOf(valorOpcionSede));

            String json = gson.toJson(params);
            // The map becomes a flat JSON object of three strings; for example, sede is "0" before
            // any filter is chosen. A JSONException is swallowed and leaves sendObj null.
            sendObj = new JSONObject(json);

        } catch ( JSONException e) {
        }

        // Uses the array request, so the reply arrives in notificarExito rather than
        // notifySuccess.
        mVolleyService.recibirArrayVolley("POST", "https://plataforma.example/portal/biblioteca/buscador_libros.php", sendObj);

    }

    /**
     * Listener para el boton Buscar, verifica una cadena de texto y la procesa.
     * Muestra un mensaje segun el caso, y el proceso se corta si hay error.
     * @param v vista que hace el llamado.
     */

    @Override
    public void onClick(View v) {

        // Trims before checking, so input made only of spaces counts as empty.
        cadenaBusqueda = editTextBusqueda.getText().toString().trim();
        // Accents are removed before the length check, so the limits apply to the text that is
        // actually sent.
        cadenaBusqueda = Cadena.eliminarAcentos(cadenaBusqueda);

        // Both rejected cases hide the list, so results of an earlier search are not left on
        // screen beside the warning.
        if( cadenaBusqueda.equals("") ){

            listViewLibros.setVisibility(View.GONE);
            String mensaje = recursos.getString(R.string.mensaje_cadena_vacia);
            Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();

        }else if(cadenaBusqueda.length() < 3){

            // Text of one or two characters, such as "ab", stops here; "abc" goes on to the
            // request.
            listViewLibros.setVisibility(View.GONE);
            String mensaje = recursos.getString(R.string.mensaje_cadena_corta);
            Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();

        }else{

            // A new progress circle is created for each search; the callbacks close whichever
            // circle this field holds when the reply comes.
            barraCircular = new BarraProgresoCircular(getContext());
            barraCircular.mostrar();

            // obtenerJSON reads cadenaBusqueda and the filter codes, so cadenaBusqueda must be
            // assigned above before this call.
            obtenerJSON();
        }

    }
    /**
     * Genera el listado de libros, segun las opciones que se hayan seleccionado.
     * Realiza la actualizacion del adapatador.
     * @param jsonArray JSONArray con la informacion bruta.
     */
    private void mostrarJSON(JSONArray jsonArray){

        // ListaLibros turns the raw array into Libro objects.
        ListaLibros listaLibros = new ListaLibros(jsonArray);
        listaLibro = listaLibros.getListaLibro();

        // Se intenta ocultar el teclado del dispositivo para poder mostrar los resultados en pantalla
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextBusqueda.getWindowToken(), 0);

        // An empty result hides the list and shows the not-found message instead of an empty
        // adapter.
        if(!listaLibro.isEmpty()){

            lAdapter = new LibroAdapter(getActivity(), listaLibro);
            listViewLibros.setVisibility(View.VISIBLE);
            listViewLibros.setAdapter (lAdapter);

            // Set again on each result; the new listener replaces the previous one.
            listViewLibros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    mostrarItemLibro(listaLibro.get(position)).show();

                }
            });
            // The success message appears only when at least one book came back.
            String mensaje = recursos.getString(R.string.mensaje_busqueda_realizada);
            Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();

        }else{
            listViewLibros.setVisibility(View.GONE);
            String mensaje = recursos.getString(R.string.mensaje_libro_noencontrado);
            Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Builds, but does not show, a dialog with one book's fields; the caller calls show().
     */
    private AlertDialog mostrarItemLibro(Libro libro){

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_libro, null);

        TextView NroInscr, Unidad, Libro, Editorial, Edicion, Anio, Paginas, Autores, Temas, Ubicacion, Datos, ISBN, Secciones, Idioma, Volumen;
        LinearLayout filaEdicion, filaIdioma, filaVolumen, filaISBN;

        NroInscr = (TextView) view.findViewById(R.id.tvInfoNroInventario);
        Unidad = (TextView) view.findViewById(R.id.tvInfoSede);
        Libro = (TextView) view.findViewById(R.id.tvInfoLibro);
        Editorial = (TextView) view.findViewById(R.id.tvInfoEditorial);
        Edicion = (TextView) view.findViewById(R.id.tvInfoEdicion);
        Anio = (TextView) view.findViewById(R.id.tvInfoAnio);
        Paginas = (TextView) view.findViewById(R.id.tvInfoPaginas);
        Autores = (TextView)view.findViewById(R.id.tvInfoAutores);
        Temas = (TextView)view.findViewById(R.id.tvInfoTematicas);
        Ubicacion = (TextView)view.findViewById(R.id.tvInfoUbicacion);
        Datos = (TextView)view.findViewById(R.id.tvInfoInfoDescriptiva);
        Secciones = (TextView)view.findViewById(R.id.tvInfoTipoLiteratura);
        ISBN = (TextView)view.findViewById(R.id.tvInfoISBN);
        Idioma = (TextView) view.findViewById(R.id.tvInfoIdioma);
        Volumen = (TextView) view.findViewById(R.id.tvInfoVolumen);

        // Only these four rows can be hidden; the other fields always stay visible, even when
        // empty.
        filaEdicion = (LinearLayout) view.findViewById(R.id.trEdicion);
        filaIdioma = (LinearLayout) view.findViewById(R.id.trIdioma);
        filaVolumen = (LinearLayout) view.findViewById(R.id.trVolumen);
        filaISBN = (LinearLayout) view.findViewById(R.id.trISBN);

        // Optimiza el tamanio de las filas del DIALOG, ocultando las filas vacias (segun json de entrada)
        if(libro.getIsbn().isEmpty()){filaISBN.setVisibility(View.GONE);}

        if(libro.getVolumen().isEmpty()){filaVolumen.setVisibility(View.GONE);}

        if(libro.getIdioma().isEmpty()){filaIdioma.setVisibility(View.GONE);}

        if(libro.getEdicion().isEmpty()){filaEdicion.setVisibility(View.GONE);}

        NroInscr.setText(libro.getNroInventario());
        Unidad.setText(libro.getSede());
        Libro.setText(libro.getTitulo());
        Editorial.setText(libro.getEditorialLugar());
        Edicion.setText(libro.getEdicion());
        Anio.setText(libro.getAnio());
        Paginas.setText(libro.getPaginas());
        Autores.setText(libro.getListaAutores());
        Temas.setText(libro.getListaTematicas());
        Ubicacion.setText(libro.getUbicacion());
        ISBN.setText(libro.getIsbn());
        Datos.setText(libro.getInformacionDescriptiva());
        Secciones.setText(libro.getTipoLiteratura());
        Idioma.setText(libro.getIdioma());
        Volumen.setText(libro.getVolumen());


        builder.setTitle(recursos.getString(R.string.titulo_biblioteca));
        builder.setView(view);
        // OK only cancels the dialog; no other action is attached.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        return builder.create();
    }

    /**
     * Esta seccion inicializar el callback para poder recibir las respuestas de VolleySerivces
     *
     */
    private void initVolleyCallback(){

        /**
         * Permite obtener del objeto DialogOpcionesLibro los valores de la configuracion de los filtros de busquedas.
         * Son necesarios para realizar la consulta.
         */
        mOpciones = new iOpcionesLibros() {

            // Called from DialogOpcionesLibro; the new codes take effect on the next search.
            @Override
            public void setPkSede(int pkSede) {
                valorOpcionSede = pkSede;
            }

            @Override
            public void setPkCriterioBusqueda(int pkCriterioBusqueda) {
                valorOpcionBusqueda = pkCriterioBusqueda;
            }

            // Stores the text labels of the chosen options.
            @Override
            public void setOpcionBusqueda(String avOpcionBusqueda, String avOpcionSede) {
                opcionBusqueda = avOpcionBusqueda;
                opcionSede = avOpcionSede;
            }

        };

        /**
         * Indica las acciones correspondientes a tomar segun el tipo de respuesta que se recibe desde VolleyService
         */
        mResultCallback = new IResultado() {
            // Success path for array replies: close the circle, then build the list.
            @Override
            public void notificarExito(String  requestType, JSONArray response) {
                barraCircular.cerrar();
                mostrarJSON(response);
            }

            // Object replies are ignored; obtenerJSON only sends array requests.
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

            }
            @Override
            public void notificarError(String requestType, VolleyError error) {
                // On error only the circle is closed; the previous list and messages stay as they
                // were.
                barraCircular.cerrar();
            }

        };
    }
}
