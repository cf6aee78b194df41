/*
 * Lets the user search a repository of study materials by text and by faculty, material type and
 * filter option, and then view or download a result. Three VolleyService instances each carry
 * their own callback. mVolleyService fetches the combo lists at creation (obtenerOpciones, then
 * obtenerCombos). mVolleyListadoMaterial runs searches (onClick, then obtenerJSON, then
 * mostrarJSON). mVolleyLink turns a material's location into a download link (mostrarItemMaterial,
 * then obtenerLinkMaterial, then parsearLink, then descargarMaterial). The filter dialog writes
 * its choices back into this fragment's fields through mOpciones, and the next search reads them.
 * barraCircular is shared: each request path creates a new one, and the matching callback closes
 * it.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Adapter.MaterialAdapter;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Cadena;
import com.quaratia.sistemas.autogestion.DialogOpcionesMaterial;
import com.quaratia.sistemas.autogestion.Entidad.ListaMaterial;
import com.quaratia.sistemas.autogestion.Entidad.Material;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;
import com.quaratia.sistemas.autogestion.iOpcionesRepositorio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepositorioVirtualFragment extends Fragment implements View.OnClickListener
{
    /**
     * Captured in onCreateView and used for every toast and dialog string.
     */
    private Resources rs;

    private Button buttonBuscar;
    private Button buttonFiltros;
    private EditText editTextBusqueda;
    private MaterialAdapter lAdapter;
    private ListView listViewMateriales;
    private BarraProgresoCircular barraCircular;

    /**
     * Last submitted search text, trimmed and passed through Cadena.eliminarAcentos.
     */
    private String cadenaBusqueda;

    private static String TAG = "RepVirtualFragment";

    public VolleyService mVolleyService;
    private IResultado mResultCallback = null;

    /**
     * Combo labels filled by obtenerCombos, each headed by an "all" entry. They stay null until
     * the options response arrives and are emptied after a parse failure.
     */
    private ArrayList<String> listaFacultades;
    private ArrayList<String> listaTipoMaterial;

    /**
     * Numeric keys sent with each search as cmbfacu and cmbtipo; inicializarFiltros sets all three
     * to 0, and mOpciones updates them from the filter dialog.
     */
    private int pkFacultad;
    private int pkFiltro;
    private int pkTipoMaterial;

    /**
     * opcionBusqueda is sent as rdfiltro after accent removal.
     */
    private String opcionBusqueda;
    private String opcionFacultad;
    private String opcionTipoMaterial;

    private iOpcionesRepositorio mOpciones;

    public VolleyService mVolleyLink;
    private IResultado mResultLink;

    public VolleyService mVolleyListadoMaterial;
    private IResultado mResultListado;
    /**
     * Location of the material in the most recently built dialog. DESCARGAR reads this field when
     * tapped, so it always reflects the last dialog created.
     */
    private String link;

    public RepositorioVirtualFragment()
    {
        //Constructor vacio
    }

    /**
     * Resets the filter labels and sets every key to 0; called once per view creation, before any
     * request.
     */
    private void inicializarFiltros()
    {
        opcionBusqueda = "TODO";
        opcionFacultad = "TODAS";
        opcionTipoMaterial = "TODAS";

        pkFacultad = 0;
        pkTipoMaterial = 0;
        pkFiltro = 0;
    }

    public static RepositorioVirtualFragment newInstance()
    {
        return new RepositorioVirtualFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.repositorio_virtual_fragment, container, false);

        // Resources and filter defaults are set, and the callbacks created, before any view
        // listener or service needs them.
        rs = getContext().getResources();
        inicializarFiltros();
        initVolleyCallback();

        listViewMateriales = view.findViewById(R.id.lvMateriales);
        editTextBusqueda = view.findViewById(R.id.etMaterialBuscar);
        buttonBuscar = view.findViewById(R.id.btnBuscar);
        buttonBuscar.setOnClickListener(this);

        buttonFiltros = view.findViewById(R.id.btnFiltros);
        // The dialog receives the current lists, the keys and mOpciones, so selections flow back
        // into this fragment rather than being returned.
        buttonFiltros.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogOpcionesMaterial msgRepo = new DialogOpcionesMaterial(getContext(), listaFacultades, listaTipoMaterial, pkFacultad, pkFiltro, pkTipoMaterial, mOpciones);
                AlertDialog dialogoOpciones = msgRepo.getDialogArmado().create();
                dialogoOpciones.show();
            }
        });

        // Each service gets the callback assigned by initVolleyCallback, so this must follow that
        // call. Only the options request is sent at creation.
        mVolleyService = new VolleyService(mResultCallback, getContext());
        mVolleyListadoMaterial = new VolleyService(mResultListado, getContext());
        mVolleyLink = new VolleyService(mResultLink, getContext());
        obtenerOpciones();

        return view;
    }

    /**
     * Handles a search response. With estado 1, lista_materiales is read as text and parsed into a
     * JSONArray, then ListaMaterial builds the Material objects. The keyboard is hidden only on
     * this path. An empty list, or any other estado, hides the list and shows the not-found toast.
     */
    private void mostrarJSON(JSONObject objJSON)
    {
        try
        {
            JSONArray arrayMateriales;
            int estado = objJSON.getInt("estado");
            String materiales;
            ArrayList<Material> listaMaterial;

            if (estado == 1)
            {
                materiales = objJSON.getString("lista_materiales");
                arrayMateriales = new JSONArray(materiales);
                ListaMaterial objListaMaterial = new ListaMaterial(arrayMateriales);
                listaMaterial = objListaMaterial.getListaMaterial();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextBusqueda.getWindowToken(), 0);

                if (!listaMaterial.isEmpty())
                {
                    lAdapter = new MaterialAdapter(getActivity(), listaMaterial);
                    listViewMateriales.setVisibility(View.VISIBLE);
                    listViewMateriales.setAdapter(lAdapter);

                    // The listener captures this result's list, so a tap at a given position opens
                    // that material from the same search.
                    listViewMateriales.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            mostrarItemMaterial(listaMaterial.get(position)).show();
                        }
                    });
                }
                else
                {
                    listViewMateriales.setVisibility(View.GONE);
                    String mensajeNoEncontrado = rs.getString(R.string.mensaje_libro_noencontrado);
                    Toast.makeText(getContext(), mensajeNoEncontrado, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                listViewMateriales.setVisibility(View.GONE);
                String mensajeNoEncontrado = rs.getString(R.string.mensaje_libro_noencontrado);
                Toast.makeText(getContext(), mensajeNoEncontrado, Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException objExcepcion)
        {
            objExcepcion.printStackTrace();
        }
    }

    /**
     * Accepts an empty query, which searches with the filters alone, or one of at least three
     * characters after trimming and accent removal. For example, "ab" has length 2: the list is
     * hidden and the short-string toast appears. " álgebra " becomes "algebra", length 7, and is
     * sent.
     */
    @Override
    public void onClick(View v)
    {
        cadenaBusqueda = editTextBusqueda.getText().toString().trim();
        cadenaBusqueda = Cadena.eliminarAcentos(cadenaBusqueda);

        if (cadenaBusqueda.isEmpty()
            || cadenaBusqueda.length() >= 3)
        {
            // Created here rather than in obtenerJSON; mResultListado closes it.
            barraCircular = new BarraProgresoCircular(getContext());
            barraCircular.mostrar();

            obtenerJSON(cadenaBusqueda, String.valueOf(pkTipoMaterial), String.valueOf(pkFacultad), opcionBusqueda);
        }
        else
        {
            listViewMateriales.setVisibility(View.GONE);
            String mensajeCadenaCorta = rs.getString(R.string.mensaje_cadena_corta);
            Toast.makeText(getContext(), mensajeCadenaCorta, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the faculty and material-type lists with only accion obtener_datos_combo in the
     * body. The reply goes to mResultCallback and then obtenerCombos.
     */
    private void obtenerOpciones()
    {
        Map<String, String> parametros = new HashMap<>();
        JSONObject objJSON = null;

        try
        {
            parametros.put("accion", "obtener_datos_combo");

            Gson gson = new Gson();
            String parametrosJSON = gson.toJson(parametros);
            objJSON = new JSONObject(parametrosJSON);
        }
        catch (JSONException e)
        {
        }

        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyService.recibirObjetoJSON("POST", "https://plataforma.campus.example/appcampus/repositorio_virtual/mod_listado_rep_app.php", objJSON);
    }

    /**
     * Fills the dialog_material layout from the material, then stores its location in link.
     * DESCARGAR asks the server for a link via obtenerLinkMaterial instead of opening the location
     * directly.
     */
    private AlertDialog mostrarItemMaterial(Material objMaterial)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View vistaDialogoMaterial = inflater.inflate(R.layout.dialog_material, null);

        TextView tvTitulo = vistaDialogoMaterial.findViewById(R.id.tvTituloMaterial);
        TextView tvTipoMaterial = vistaDialogoMaterial.findViewById(R.id.tvTipoMaterial);
        TextView tvFacultades = vistaDialogoMaterial.findViewById(R.id.tvFacultades);
        TextView tvAutores = vistaDialogoMaterial.findViewById(R.id.tvAutor);
        TextView tvAportantes = vistaDialogoMaterial.findViewById(R.id.tvAportante);
        TextView tvPeso = vistaDialogoMaterial.findViewById(R.id.tvTamanio);
        TextView tvDescripcion = vistaDialogoMaterial.findViewById(R.id.tvDescripcion);
        TextView tvFechaCarga = vistaDialogoMaterial.findViewById(R.id.tvFechaCarga);
        TextView tvTematica = vistaDialogoMaterial.findViewById(R.id.tvTematica);

        tvTitulo.setText(objMaterial.getTitulo());
        tvTipoMaterial.setText(objMaterial.getTipo());
        tvFacultades.setText(objMaterial.getFacultades());
        tvAutores.setText(objMaterial.getAutores());
        tvAportantes.setText(objMaterial.getAportados());
        tvPeso.setText(objMaterial.getPeso());
        tvDescripcion.setText(objMaterial.getDescripcion());
        tvFechaCarga.setText(objMaterial.getFechaSubida());
        tvTematica.setText(objMaterial.getTematicas());
        link=objMaterial.getUbicacion();

        builder.setTitle(rs.getString(R.string.titulo_repositorio_virtual));
        builder.setView(vistaDialogoMaterial);

        builder.setPositiveButton("CERRAR",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton("DESCARGAR",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                        obtenerLinkMaterial(link);
                    }
                });

        return builder.create();
    }

    /**
     * An empty link shows the no-file toast. Any other link is handed to Android as an ACTION_VIEW
     * intent for whatever app handles that URI.
     */
    private void descargarMaterial(String link)
    {
        if(!link.equals(""))
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(link));
            startActivity(browserIntent);
        }
        else
        {
            String mensajeNoEncontrado = rs.getString(R.string.error_noexistearchivo);
            Toast.makeText(getContext(), mensajeNoEncontrado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the material location as "carpeta"; the reply reaches parsearLink through mResultLink.
     */
    private void obtenerLinkMaterial(String link)
    {
        Map<String, String> parametros = new HashMap<>();
        JSONObject objJSON = null;

        try
        {
            parametros.put("carpeta", link);

            Gson gson = new Gson();
            String parametrosJSON = gson.toJson(parametros);
            objJSON = new JSONObject(parametrosJSON);
        }
        catch (JSONException e)
        {
        }

        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyLink.recibirObjetoJSON("POST", "https://plataforma.campus.example/appcampus/apuntes/armar_link.php", objJSON);
    }

    /**
     * Sends the text, type key, faculty key and filter option with accion traer_archivo. The
     * search button is made unclickable until mResultListado reports success or error, so
     * overlapping searches cannot start.
     */
    private void obtenerJSON(String cadenaBusqueda, String pkTipoMaterial, String pkFacultad, String opcionBusqueda)
    {
        Map<String, String> parametros = new HashMap<>();
        JSONObject objJSON = null;

        try
        {
            parametros.put("abuscar", cadenaBusqueda.trim());
            parametros.put("cmbtipo", pkTipoMaterial);
            parametros.put("cmbfacu", pkFacultad);
            parametros.put("rdfiltro", Cadena.eliminarAcentos(opcionBusqueda));
            parametros.put("accion", "traer_archivo");

            buttonBuscar.setClickable(false);

            Gson gson = new Gson();
            String parametrosJSON = gson.toJson(parametros);
            objJSON = new JSONObject(parametrosJSON);
        }
        catch (JSONException e)
        {
        }

        mVolleyListadoMaterial.recibirObjetoJSON("POST", "https://plataforma.campus.example/appcampus/repositorio_virtual/mod_listado_rep_app.php", objJSON);
    }

    /**
     * Here estado 0 means success, unlike the list responses, where 1 does. For example, estado 0
     * with a link calls descargarMaterial, while any other value shows the fixed no-file toast.
     */
    private void parsearLink(JSONObject objJSON)
    {
        try
        {
            int estado = objJSON.getInt("estado");

            if (estado == 0)
            {
                String link = objJSON.getString("link");
                descargarMaterial(link);
            }
            else
            {
                String mensaje = objJSON.getString("mensaje");
                String mensajeNoEncontrado = rs.getString(R.string.error_noexistearchivo);
                Toast.makeText(getContext(), mensajeNoEncontrado, Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException objExcepcion)
        {
            objExcepcion.printStackTrace();
        }
    }

    /**
     * Creates the filter listener and the three result callbacks. It runs before the services are
     * built because each service receives its callback at construction.
     */
    private void initVolleyCallback()
    {
        mOpciones = new iOpcionesRepositorio()
        {
            @Override
            public void setPkFacultad(int pkFacultad)
            {
                // The qualified this is needed because the parameter shadows the field.
                RepositorioVirtualFragment.this.pkFacultad = pkFacultad;
            }

            @Override
            public void setPkTipoMaterial(int pkTipoMaterial)
            {
                RepositorioVirtualFragment.this.pkTipoMaterial = pkTipoMaterial;
            }

            public void setPkFiltro(int pkFiltro)
            {
                RepositorioVirtualFragment.this.pkFiltro = pkFiltro;
            }

            @Override
            public void setOpcionBusqueda(String opcion, String facultad, String tipomaterial)
            {
                opcionBusqueda = opcion;
                opcionFacultad = facultad;
                opcionTipoMaterial = tipomaterial;
            }
        };

        // Handles the options reply: closes the spinner and builds the combo lists.
        mResultCallback = new IResultado()
        {
            @Override
            public void notifySuccess(String requestType, JSONObject response)
            {
                barraCircular.cerrar();
                obtenerCombos(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error)
            {
                barraCircular.cerrar();
            }

            @Override
            public void notificarExito(String requestType, JSONArray response)
            {
                barraCircular.cerrar();
            }
        };

        // Handles search replies. Success and error both close the spinner and re-enable the
        // search button.
        mResultListado = new IResultado()
        {
            @Override
            public void notifySuccess(String requestType, JSONObject response)
            {
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarJSON(response);
                buttonBuscar.setClickable(true);
            }

            @Override
            public void notificarError(String requestType, VolleyError error)
            {
                barraCircular.cerrar();
                buttonBuscar.setClickable(true);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response)
            {
                barraCircular.cerrar();
            }
        };

        // Handles link replies. Parsing is skipped when the fragment is detached, since it uses
        // resources and starts an activity.
        mResultLink = new IResultado()
        {
            @Override
            public void notifySuccess(String requestType, JSONObject response)
            {
                barraCircular.cerrar();
                if (!isAdded()) return;
                parsearLink(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error)
            {
                barraCircular.cerrar();
            }

            @Override
            public void notificarExito(String requestType, JSONArray response)
            {
            }
        };
    }

    private void obtenerCombos(JSONObject objJSON)
    {
        try
        {
            String facultades = objJSON.getString("lista_facultades");
            String tipoMaterial = objJSON.getString("lista_tipo_material");
            JSONArray jArrayFacultades = new JSONArray(facultades);
            JSONArray jArrayTipoMaterial = new JSONArray(tipoMaterial);
            // The lists are assigned before the loops run, so an error mid-loop would leave them
            // partly filled; the catch block replaces both with empty lists.
            listaTipoMaterial = new ArrayList<>();
            listaFacultades = new ArrayList<>();

            int cantidadFacultades = jArrayFacultades.length();
            int cantidadTiposMaterial = jArrayTipoMaterial.length();

            listaFacultades.add("TODAS");

            for (int i = 0; i < cantidadFacultades; i++)
            {
                JSONObject jObjFacultad = jArrayFacultades.getJSONObject(i);
                String nombreFacultad = jObjFacultad.getString("facultad");

                listaFacultades.add(nombreFacultad);
            }

            listaTipoMaterial.add("TODOS");

            for (int i = 0; i < cantidadTiposMaterial; i++)
            {
                JSONObject jObjMaterial = jArrayTipoMaterial.getJSONObject(i);
                String tipoMaterialItem = jObjMaterial.getString("tipo");
                listaTipoMaterial.add(tipoMaterialItem.toUpperCase());
            }
        }
        catch (JSONException objExcepcion)
        {
            objExcepcion.printStackTrace();
            listaTipoMaterial = new ArrayList<>();
            listaFacultades = new ArrayList<>();
        }
    }
}
