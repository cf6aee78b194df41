/*
 * Builds the form for starting a new request: it loads areas, frequent queries and delivery media
 * from the server, fills cascading spinners, shows or hides rows to match the chosen query,
 * validates the input and submits it with an optional file. onCreateView binds the views, seeds
 * the date with today and calls inicializar, whose form-data callback runs cargarCombos and then
 * mostrar to fill the area spinner. Picking an area reloads the query spinner, and picking a query
 * sets the shared mostrar* flags and selection fields through mostrarDatosConsulta. The submit
 * button runs realizarNuevoTramite, which reads those flags and fields, sends the request, and
 * routes the reply to procesarRespuesta to reset the description and file.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.NuevoTramite;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Fragmentos.DatePickerFragment;
import com.quaratia.sistemas.autogestion.GestionConsultas.AccionTramites;
import com.quaratia.sistemas.autogestion.GestionConsultas.AreaConsulta;
import com.quaratia.sistemas.autogestion.GestionConsultas.ConsultaFrecuente;
import com.quaratia.sistemas.autogestion.GestionConsultas.ListaAreaConsulta;
import com.quaratia.sistemas.autogestion.GestionConsultas.ListaMedioTramite;
import com.quaratia.sistemas.autogestion.GestionConsultas.MedioTramite;
import com.quaratia.sistemas.autogestion.GestionConsultas.OpcionConsulta;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.IResultadoArchivo;
import com.quaratia.sistemas.autogestion.Volley.RealPathUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NuevoTramiteFragment extends Fragment {

    private EditText editTextFechaSeleccionada;
    private EditText editTextDescripcion;
    private TextView textViewMensajeExplicativo;
    private Spinner spinnerAreaConsulta;
    private Spinner spinnerConsultasFrecuentes;
    private Spinner spinnerMedioTramite;
    private Spinner spinnerOpcionesAdicionales;
    private Button buttonSubirArchivo;
    private Button buttonIniciarTramite;
    private TableRow tableRowSubirArchivo;
    private TableRow tableRowOpcionalSubirArchivo;
    private TableRow tableRowArchivoSeleccionado;
    private TableRow tableRowMedioTramite;
    private TableRow tableRowOpcionesAdicionales;
    private TableRow tableRowFechaSolicitud;

    /**
     * Filled by cargarCombos; the area spinner's adapter wraps this same list, so a spinner
     * position indexes straight into it.
     */
    private ArrayList<AreaConsulta> listaAreas;
    /**
     * Replaced on every area pick with that area's queries; positions from the query spinner index
     * into it.
     */
    private ArrayList<ConsultaFrecuente> listaConsultasFrecuentes;
    /**
     * Loaded once from the form data and shared by every query that shows the medium row.
     */
    private ArrayList<MedioTramite> listaMediosTramite;

    private IResultado mResultDatosFormulario;
    private AccionTramites accion;

    private IResultado mResultNuevoTramite;
    private IResultadoArchivo mResultSubirNuevoTramite;
    /**
     * Replaced by a new instance on each submit, so the callbacks always close the bar created
     * last.
     */
    private BarraProgresoCircular barraCircular;

    private ConsultaFrecuente consultaSeleccionada;

    private Resources rs;

    //flags
    private boolean mostrarConsultaMultiple = false;
    /**
     * Set from the picked query by the helpers that mostrarDatosConsulta calls, and read by
     * realizarNuevoTramite to decide what to validate and send. They keep the last picked query's
     * values until another query is picked.
     */
    private boolean mostrarMedioTramite = false;
    private boolean mostrarSubirArchivo = false;
    private boolean mostrarFecha = false;
    private boolean mostrarOpcionesAdicionales = false;
    /**
     * When true, submitting with an empty rutaArchivo is refused.
     */
    private boolean esObligatorioSubirArchivo = false;

    /**
     * Index 0, so each spinner starts on its first item.
     */
    private final int POSICION_INICIAL = 0;
    /**
     * The request date sent, as "yyyy-MM-dd". It starts as today, the day the text field shows,
     * and follows each pick.
     */
    private String fechaSolicitud;
    /**
     * Filesystem path resolved from the picker's URI, "" when none; cleared after each successful
     * submit and passed as-is to generarNuevoTramite.
     */
    private String rutaArchivo;
    /**
     * Request code that onActivityResult matches to recognise the file picker's result.
     */
    private static final int REQUEST_GALLERY = 200;
    private Uri fileUri;
    private static final int PERMISSION_REQUEST_CODE = 1;

    private String archivoBase64;
    /**
     * Written by the spinner listeners and null until a listener has fired for the current
     * adapter.
     */
    private MedioTramite medioTramiteSeleccionado;
    private OpcionConsulta opcionConsultaSeleccionada;

    public static NuevoTramiteFragment newInstance() {
        return new NuevoTramiteFragment();
    }

    /**
     * Starting the strings at "" lets the isEmpty checks in realizarNuevoTramite run before any
     * date or file has been set.
     */
    public NuevoTramiteFragment() {
        // Required empty public constructor
        fechaSolicitud = "";
        rutaArchivo = "";
        archivoBase64 = "";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds the views, hides every conditional row until a query asks for it, seeds the date,
     * wires the date field and submit button, and only then calls inicializar so the server reply
     * finds the views ready.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.nuevo_tramite_fragment, container, false);

        // Kept for the validation messages shown in realizarNuevoTramite.
        rs = getContext().getResources();
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        textViewMensajeExplicativo = v.findViewById(R.id.tvMensajeExplicativo);

        editTextDescripcion = v.findViewById(R.id.etDescripcion);

        spinnerAreaConsulta = v.findViewById(R.id.spAreaConsulta);
        spinnerOpcionesAdicionales = v.findViewById(R.id.spOpcionesAdicionales);
        spinnerConsultasFrecuentes = v.findViewById(R.id.spConsultaFrecuente);
        spinnerMedioTramite = v.findViewById(R.id.spMedioTramite);

        tableRowSubirArchivo = v.findViewById(R.id.trSubirArchivo);
        tableRowOpcionalSubirArchivo = v.findViewById(R.id.trOpcionalSubirArchivo);
        tableRowMedioTramite =  v.findViewById(R.id.trMedioTramite);
        // Hidden until mostrarMedioTramite decides from the picked query.
        tableRowMedioTramite.setVisibility(View.GONE);

        tableRowOpcionesAdicionales= v.findViewById(R.id.trOpcionesAdicionales);
        tableRowOpcionesAdicionales.setVisibility(View.GONE);

        tableRowFechaSolicitud = v.findViewById(R.id.trFechaSeleccionada);
        tableRowFechaSolicitud.setVisibility(View.GONE);
        tableRowArchivoSeleccionado = v.findViewById(R.id.trArchivoSeleccionado);
        tableRowArchivoSeleccionado.setVisibility(View.GONE);

        editTextFechaSeleccionada = v.findViewById(R.id.etFechaSeleccionada);

        //Establecer fecha inicial
        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // The field shows today as dd/MM/yyyy while setFecha stores the same day as yyyy-MM-dd for
        // sending.
        String fechaFormateada = formatoFecha.format(new Date());
        editTextFechaSeleccionada.setText(fechaFormateada);
        setFecha(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        //si se habilita el focus se abre un teclado en la vista fecha
        editTextFechaSeleccionada.setShowSoftInputOnFocus(false);

        // Picking a date goes through the dialog only, so the field text and fechaSolicitud change
        // together.
        editTextFechaSeleccionada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDatePicker();
            }
        });

        editTextDescripcion = v.findViewById(R.id.etDescripcion);
        buttonSubirArchivo = v.findViewById(R.id.btnSubirArchivo);

        buttonIniciarTramite = v.findViewById(R.id.btnGuardarTramite);

        buttonIniciarTramite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realizarNuevoTramite();
            }
        });

        inicializar();

        return v;
    }

    /**
     * Allows picks from one year before now up to now, passing both bounds in milliseconds in the
     * arguments Bundle under fecha_minima and fecha_maxima.
     */
    private void mostrarDatePicker() {
        final Calendar c = Calendar.getInstance();
        // Lowering only YEAR keeps today's month and day, so the lower bound is the same calendar
        // day one year back.
        c.set(Calendar.YEAR, c.get(Calendar.YEAR)-1);

        DatePickerFragment newFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Both calls are needed: the first updates the visible dd/MM/yyyy text, the second
                // the yyyy-MM-dd value that is sent.
                setDiaSeleccionado(year, monthOfYear, dayOfMonth);
                setFecha(year, monthOfYear, dayOfMonth);
            }

        });

        long minTimeInMillis = c.getTimeInMillis();
        long maxTimeInMillis = Calendar.getInstance().getTimeInMillis();

        Bundle bundle = new Bundle();
        bundle.putLong("fecha_minima" , minTimeInMillis);
        bundle.putLong("fecha_maxima" , maxTimeInMillis);
        newFragment.setArguments(bundle);

        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Formats the picked day as dd/MM/yyyy into the date field; the time of day left in the
     * Calendar does not reach the output.
     */
    private void setDiaSeleccionado( final int year,  final int month, final int dayOfMonth) {
        final Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);

        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            String dia = formatoFecha.format(c.getTime());
            editTextFechaSeleccionada.setText(dia);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar, builds the three result callbacks, then starts the form-data
     * request; the callback must exist first because AccionTramites receives it in its
     * constructor.
     */
    private void inicializar() {
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mResultDatosFormulario = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // The bar is closed before the check so it never stays up; a detached fragment
                // skips cargarCombos, whose adapters need a non-null context.
                if (!isAdded()) return;
                cargarCombos(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                // An array reply only closes the bar, so the spinners stay empty.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };


        mResultNuevoTramite = new IResultado() {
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

            }
        };

        // On success, closing the indicator is left to procesarRespuesta, which does it on the UI
        // thread. The error path posts its close to the UI thread the same way. A fragment no longer
        // in its activity, as after a rotation, has none to post to; its bar went with that activity.
        mResultSubirNuevoTramite = new IResultadoArchivo() {
            @Override
            public void notificarExito(String requestType, JSONObject response) {
                if (!isAdded()) return;
                procesarRespuesta(response);
            }


            @Override
            public void notificarError(String requestType, VolleyError error) {
                if (!isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        barraCircular.cerrar();
                    }
                });
            }
        };

        // The reply to obtenerDatosFormularioNuevoTramite arrives at mResultDatosFormulario, which
        // loads the spinners.
        accion = new AccionTramites(getContext(), mResultDatosFormulario);
        accion.obtenerDatosFormularioNuevoTramite();
    }

    /**
     * Reads "mensaje" from the reply, then on the UI thread closes the bar, clears the description
     * and the chosen file so the next request starts without them, and shows the message. The
     * query, date and medium stay as picked. A reply without "mensaje" ends in the catch and
     * changes nothing in the form.
     */
    private void procesarRespuesta(JSONObject response) {
        try {
            final String mensaje = response.getString("mensaje");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    barraCircular.cerrar();
                    editTextDescripcion.setText("");
                    tableRowArchivoSeleccionado.setVisibility(View.GONE);
                    rutaArchivo = "";
                    mostrarMensaje(mensaje);

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both arrays must be present; if either key is missing, the exception is printed and mostrar
     * never runs, leaving the spinners empty.
     */
    private void cargarCombos( JSONObject response) {

        try {
            JSONArray listaAreasPreguntas = response.getJSONArray("lista_areas_preguntas");
            listaAreas = new ListaAreaConsulta(listaAreasPreguntas).getListaAreas();

            JSONArray listaMediosRealizacion = response.getJSONArray("lista_medios_realizacion");
            listaMediosTramite = new ListaMedioTramite(listaMediosRealizacion).getListaMedioTramite();

            mostrar();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires the upload button and the area spinner. A Spinner reports its initial selection to its
     * listener, so the first area's queries load without user action.
     */
    public void mostrar() {
        buttonSubirArchivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionarArchivo();
            }
        });

        // ArrayAdapter labels each item with its toString.
        ArrayAdapter<AreaConsulta> adapterAreas = new ArrayAdapter<AreaConsulta>(getContext(), android.R.layout.simple_spinner_item, listaAreas);
        spinnerAreaConsulta.setAdapter(adapterAreas);
        spinnerAreaConsulta.setSelection(POSICION_INICIAL);
        spinnerAreaConsulta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    cargarSpinnerConsultas(position);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            }
        );
    }

    /**
     * Builds an unpadded string and then parses and reformats it to get zero padding; for example,
     * month index 0 and day 7 give "Y-1-7", which becomes "Y-01-07". The fixed locale keeps the
     * output independent of the device's locale. A parse failure leaves "", which
     * realizarNuevoTramite rejects while the date row is shown.
     */
    private void setFecha(final int year,final int month,final int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
        // + 1 debido a que el mes empieza desde cero
        String dia = year + "-" + (month+1) + "-" + day;
        try {
            fechaSolicitud = sdf.format(sdf.parse(dia));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            fechaSolicitud = "";
        }
    }

    private void mostrarMensaje(String mensaje) {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(getContext(), mensaje, duration);
        toast.show();
    }

    /**
     * Checks the query, then the description, date, medium, option and file, stopping at the first
     * failure with a toast. Only when all pass does it show a new bar and send the request, whose
     * reply goes to mResultSubirNuevoTramite.
     */
    private void realizarNuevoTramite() {
        String descripcion = editTextDescripcion.getText().toString();
        // A value is taken only while its row is shown; a query without a medium row sends "" even
        // if an earlier query left medioTramiteSeleccionado set.
        String medioRealizacion = mostrarMedioTramite && medioTramiteSeleccionado != null ? medioTramiteSeleccionado.getMedio() : "";
        String opcionAdicional =  mostrarOpcionesAdicionales && opcionConsultaSeleccionada != null ? opcionConsultaSeleccionada.getOpcion() : "";

        // consultaSeleccionada is assigned only in mostrarDatosConsulta, from the frequent-query
        // spinner, and is null until the form loads or while the chosen area offers no query.
        if (consultaSeleccionada == null) {
            mostrarMensaje("Debe seleccionar una consulta.");
            return;
        }
        int pkConsulta = consultaSeleccionada.getPkConsulta();

        // Only an empty string fails here; a description of blanks passes.
        if (!descripcion.isEmpty()){
            if (mostrarFecha && fechaSolicitud.isEmpty()){
                mostrarMensaje(rs.getString(R.string.mensaje_definir_fecha));
                return;
            }
            if (mostrarMedioTramite && medioTramiteSeleccionado == null) {
                mostrarMensaje(rs.getString(R.string.mensaje_definir_medio));
                return;
            }

            if (mostrarOpcionesAdicionales && opcionConsultaSeleccionada == null) {
                mostrarMensaje(rs.getString(R.string.mensaje_definir_opcion));
                return;
            }

            if (mostrarConsultaMultiple){
                mostrarMensaje(rs.getString(R.string.mensaje_definir_opcion));
                return;
            }

            // The file is checked only when the query requires one; otherwise an empty path is
            // sent as "".
            if (esObligatorioSubirArchivo && rutaArchivo.isEmpty()){
                mostrarMensaje("Debe seleccionar un archivo.");
                return;
            }

            barraCircular = new BarraProgresoCircular(getContext());
            barraCircular.mostrar();
            AccionTramites accionTramites = new AccionTramites(getContext(), mResultSubirNuevoTramite);
            // Medium, option and date are sent only when the chosen query shows them, else as "".
            accionTramites.generarNuevoTramite(pkConsulta, descripcion, mostrarFecha ? fechaSolicitud : "", medioRealizacion, opcionAdicional, rutaArchivo);

        }else {
            mostrarMensaje("Completar descripción");
        }
    }

    /**
     * The file picker opens only once WRITE_EXTERNAL_STORAGE is granted. Otherwise the permission
     * is requested, after a toast when a rationale is due.
     */
    private void seleccionarArchivo() {
        if (verificarPermisos()) {
            mostrarSelectorArchivos();
        } else {
            solicitarPermisos();
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE against the host activity.
     */
    private boolean verificarPermisos() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void mostrarSelectorArchivos() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), REQUEST_GALLERY);
    }

    private void solicitarPermisos() {
        // The rationale flag is true after the user has denied the permission before, so the toast
        // appears only on a repeat request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Toast.makeText(getActivity(), "Por favor, dar permisos", Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Handles only an OK result from the picker; a cancel keeps the previous rutaArchivo and row
     * state. A non-empty resolved path shows the selected-file row, an empty one hides it. A
     * result without data ends in the NullPointerException catch and is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK){
            try {
                fileUri = data.getData();
                rutaArchivo = RealPathUtil.getRealPath(getContext(), fileUri);
                Log.d("File Path : ", " " + rutaArchivo);

                if (!rutaArchivo.isEmpty()){
                    Toast.makeText(getContext(), getString(R.string.mensaje_archivo_seleccionado), Toast.LENGTH_LONG).show();
                    tableRowArchivoSeleccionado.setVisibility(View.VISIBLE);
                }else {
                    tableRowArchivoSeleccionado.setVisibility(View.GONE);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the medium adapter each time a query that uses a medium is picked; the preselected
     * first item reaches procesarMedioTramite through the listener, so a medium is normally set
     * before submitting.
     */
    private void mostrarMedioTramite(ConsultaFrecuente consulta) {
        mostrarMedioTramite = consulta.adjuntaMedio();
        int visibility = mostrarMedioTramite ? View.VISIBLE : View.GONE;

        if (mostrarMedioTramite) {
            ArrayAdapter<MedioTramite> adapterMedios = new ArrayAdapter<MedioTramite>(getContext(), android.R.layout.simple_spinner_item, listaMediosTramite);
            spinnerMedioTramite.setAdapter(adapterMedios);
            spinnerMedioTramite.setSelection(POSICION_INICIAL);
            spinnerMedioTramite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    procesarMedioTramite(position);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        tableRowMedioTramite.setVisibility(visibility);

    }

    /**
     * Shows the options row only when the query carries options; an empty list hides it and makes
     * realizarNuevoTramite send "".
     */
    private void mostrarOpcionesAdicionales(ConsultaFrecuente consulta) {
        mostrarOpcionesAdicionales = !consulta.getListaOpciones().isEmpty();
        int visibility = mostrarOpcionesAdicionales ? View.VISIBLE : View.GONE;

        if (mostrarOpcionesAdicionales) {
            ArrayAdapter<OpcionConsulta> adapterOpciones = new ArrayAdapter<OpcionConsulta>(getContext(), android.R.layout.simple_spinner_item, consulta.getListaOpciones());
            spinnerOpcionesAdicionales.setAdapter(adapterOpciones);
            spinnerOpcionesAdicionales.setSelection(POSICION_INICIAL);
            spinnerOpcionesAdicionales.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    procesarOpcionAdicional(position);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        tableRowOpcionesAdicionales.setVisibility(visibility);

    }

    /**
     * The position indexes the picked query's own option list, the same list the adapter was built
     * from.
     */
    private void procesarOpcionAdicional(int position) {
        opcionConsultaSeleccionada = consultaSeleccionada.getListaOpciones().get(position);
    }

    /**
     * Indexes listaMediosTramite, the list behind the medium adapter.
     */
    private void procesarMedioTramite(int position) {
        medioTramiteSeleccionado = listaMediosTramite.get(position);
    }


    /**
     * Only toggles the row; the date keeps its last value, so a query that needs a date sends
     * today unless one was picked.
     */
    private void mostrarFecha(ConsultaFrecuente consulta) {
        mostrarFecha = consulta.getAdjuntaFecha();
        int visibility = mostrarFecha ? View.VISIBLE : View.GONE;
        tableRowFechaSolicitud.setVisibility(visibility);
    }

    /**
     * Clears consultaSeleccionada so the previous area's query is never sent. With a non-empty
     * list the spinner reports its first item and sets it again; with an empty list it stays null
     * and submitting asks for a query.
     */
    private void cargarSpinnerConsultas(int position) {
        AreaConsulta area = listaAreas.get(position);
        listaConsultasFrecuentes = area.getListaConsultasFrecuentes();
        consultaSeleccionada = null;

        ArrayAdapter<ConsultaFrecuente> adapterTipoConsultas = new ArrayAdapter<ConsultaFrecuente>(getContext(), R.layout.simple_layout_item_wrap, listaConsultasFrecuentes);
        spinnerConsultasFrecuentes.setAdapter(adapterTipoConsultas);
        spinnerConsultasFrecuentes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mostrarDatosConsulta(position);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            }
        );
    }

    /**
     * Stores the picked query and lets each helper set its own flag and row, so all of them match
     * this query.
     */
    private void mostrarDatosConsulta(int position) {
        ConsultaFrecuente consulta = listaConsultasFrecuentes.get(position);
        consultaSeleccionada = consulta;

        mostrarSubirArchivo = consulta.getAdjuntaArchivo();
        textViewMensajeExplicativo.setText(consulta.getDescripcion());
        mostrarMedioTramite(consulta);
        mostrarFecha(consulta);
        mostrarSubirArchivo(consulta);
        mostrarOpcionesAdicionales(consulta);
    }

    /**
     * A required file hides the row marked optional; otherwise that row is shown. Only
     * tableRowOpcionalSubirArchivo is toggled here.
     */
    private void mostrarSubirArchivo(ConsultaFrecuente consulta) {

        esObligatorioSubirArchivo = consulta.getAdjuntaArchivo();
        if (esObligatorioSubirArchivo){
            tableRowOpcionalSubirArchivo.setVisibility(View.GONE);
        }else {
            tableRowOpcionalSubirArchivo.setVisibility(View.VISIBLE);
        }
    }
}
