/*
 * Loads the form data for a new request from the server, then builds and shows a separate
 * AlertDialog holding a form of cascading spinners. Flow: the constructor calls inicializar, which
 * shows a progress bar and starts the request. The success callback runs cargarCombos, which fills
 * the area and medium lists and calls mostrar to build the form. Choosing an area fills the
 * question spinner, and choosing a question shows or hides the medium, option, date and file rows.
 * ACEPTAR validates the form and sends it through AccionTramites. File picking starts a chooser on
 * the host activity, and that activity must pass its result to onActivityResult to set filePath.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.NuevoTramite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.GestionConsultas.AccionTramites;
import com.quaratia.sistemas.autogestion.GestionConsultas.AreaConsulta;
import com.quaratia.sistemas.autogestion.GestionConsultas.ConsultaFrecuente;
import com.quaratia.sistemas.autogestion.GestionConsultas.ListaAreaConsulta;
import com.quaratia.sistemas.autogestion.GestionConsultas.ListaMedioTramite;
import com.quaratia.sistemas.autogestion.GestionConsultas.MedioTramite;
import com.quaratia.sistemas.autogestion.GestionConsultas.OpcionConsulta;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.RealPathUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NuevoTramiteDialog extends AlertDialog {

    /**
     * Caller's callback; it receives the outcome of generarNuevoTramite, since this dialog closes
     * as soon as the request starts.
     */
    private IResultado mResultNuevoTramite;
    /**
     * Callback for the form-data request; only its JSONObject success path goes on to build the
     * form.
     */
    private IResultado mResultDatosFormulario;
    private Context mCtx;
    /**
     * Used only to fetch the form data; submission creates its own AccionTramites bound to
     * mResultNuevoTramite.
     */
    private AccionTramites accion;
    /**
     * The constructor casts the context, so a context that is not an Activity fails with
     * ClassCastException.
     */
    private Activity act;
    private Resources rs;

    private TableRow tableRowSubirArchivo;
    private TableRow tableRowMedioTramite;
    private TableRow tableRowFechaSolicitud;
    private TableRow tableRowOpcionesAdicionales;
    private TableRow tableRowOpcionalSubirArchivo;
    private DatePicker datePickerFechaSolicitud;
    /**
     * Set by cargarCombos; it must be non-null before mostrar builds the area adapter.
     */
    private ArrayList<AreaConsulta> listaAreas;
    /**
     * The questions of the current area; mostrarDatosConsulta indexes this list with the spinner
     * position.
     */
    private ArrayList<ConsultaFrecuente> listaConsultasFrecuentes;
    /**
     * Shared by every question that shows the medium row, so the adapter is rebuilt from this same
     * list each time.
     */
    private ArrayList<MedioTramite> listaMediosTramite;
    /**
     * Set only by the medium spinner listener; it keeps the last pick when the question changes.
     */
    private MedioTramite medioTramiteSeleccionado;
    private OpcionConsulta opcionConsultaSeleccionada;
    private Button buttonSubirArchivo;
    private BarraProgresoCircular barraCircular;
    private EditText editTextDescripcion;
    private TextView textViewMensajeExplicativo;
    private boolean mostrarConsultaMultiple = false;
    /**
     * The flags in this group are rewritten by the mostrar* methods on each question selection and
     * read by realizarNuevoTramite to decide which checks and values apply.
     */
    private boolean mostrarMedioTramite = false;
    private boolean mostrarSubirArchivo = false;
    private boolean mostrarFecha = false;
    private boolean mostrarOpcionesAdicionales = false;
    private final int POSICION_INICIAL = 0;
    /**
     * Holds a zero-padded yyyy-MM-dd string, or "" after a parse failure.
     */
    private String fechaSolicitud = "";
    private AlertDialog.Builder constructor;
    /**
     * The dialog that holds the form; realizarNuevoTramite dismisses this one, not the instance
     * itself.
     */
    private AlertDialog dialogo;
    /**
     * Stays "" until a file is picked and resolved, and it is sent as it stands.
     */
    private String filePath = "";

    private Spinner spinnerConsultasFrecuentes;
    private Spinner spinnerOpcionesAdicionales;
    /**
     * Null until the question spinner reports a selection, and reset to null whenever the area
     * changes.
     */
    private ConsultaFrecuente consultaSeleccionada;

    private Spinner spinnerMedioTramite;

    /**
     * Request code for the chooser; onActivityResult accepts only results carrying it, whatever
     * file type was chosen.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    //Permisos
    private static final int REQUEST_PERMISSIONS = 100;

    public NuevoTramiteDialog(Context context, IResultado mResultCrearTramite){
        super(context);
        this.mCtx = context;
        this.act = (Activity)context;
        this.mResultNuevoTramite = mResultCrearTramite;
        rs = mCtx.getResources();
        // The network request starts here, so the form appears only after the server answers.
        inicializar();
    }

    private void inicializar(){
        barraCircular = new BarraProgresoCircular(mCtx);
        barraCircular.mostrar();

        mResultDatosFormulario = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // Stops the form from being inflated and shown for an activity that is already
                // closing by the time the response arrives.
                if (act.isFinishing() || act.isDestroyed()) return;
                cargarCombos(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                // An array response or an error only closes the progress bar, so the form never
                // appears and no message is shown.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };

        accion = new AccionTramites(mCtx,mResultDatosFormulario);
        accion.obtenerDatosFormularioNuevoTramite();
    }

    private void cargarCombos(JSONObject object){
        //Area para realizar Consulta
        try {
            // Both keys are required; a missing key throws JSONException, which is only logged,
            // and the form is not shown.
            JSONArray listaAreasPreguntas = object.getJSONArray("lista_areas_preguntas");
            listaAreas = new ListaAreaConsulta(listaAreasPreguntas).getListaAreas();

            JSONArray listaMediosRealizacion = object.getJSONArray("lista_medios_realizacion");
            listaMediosTramite = new ListaMedioTramite(listaMediosRealizacion).getListaMedioTramite();

            // Called only after both lists are assigned, because mostrar and the medium row build
            // their adapters from them.
            mostrar();
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Depends on cargarCombos having filled listaAreas; calling it earlier gives the area adapter
     * a null list.
     */
    public void mostrar(){
        constructor = new AlertDialog.Builder(mCtx);
        Calendar calendario = Calendar.getInstance();

        calendario.setTimeInMillis(System.currentTimeMillis());
        LayoutInflater inflater = act.getLayoutInflater();
        View vista_layout = inflater.inflate(R.layout.nuevo_tramite_fragment, null);

        textViewMensajeExplicativo = (TextView) vista_layout.findViewById(R.id.tvMensajeExplicativo);
        editTextDescripcion = (EditText) vista_layout.findViewById(R.id.etDescripcion);
        Spinner spinArea = (Spinner) vista_layout.findViewById(R.id.spAreaConsulta);

        spinnerOpcionesAdicionales = (Spinner) vista_layout.findViewById(R.id.spOpcionesAdicionales);
        spinnerConsultasFrecuentes = (Spinner) vista_layout.findViewById(R.id.spConsultaFrecuente);
        spinnerMedioTramite = (Spinner) vista_layout.findViewById(R.id.spMedioTramite);

        //Escondemos y Mostramos fila que contiene el spinner de Consulta
        tableRowSubirArchivo = (TableRow) vista_layout.findViewById(R.id.trSubirArchivo);
        tableRowOpcionalSubirArchivo = (TableRow) vista_layout.findViewById(R.id.trOpcionalSubirArchivo);
        tableRowMedioTramite = (TableRow) vista_layout.findViewById(R.id.trMedioTramite);
        tableRowOpcionesAdicionales = (TableRow) vista_layout.findViewById(R.id.trOpcionesAdicionales);
        tableRowFechaSolicitud = (TableRow) vista_layout.findViewById(R.id.trFechaSeleccionada);

        // These rows stay hidden until a question asks for them; the two file rows are left as the
        // layout sets them.
        tableRowMedioTramite.setVisibility(View.GONE);
        tableRowOpcionesAdicionales.setVisibility(View.GONE);
        tableRowFechaSolicitud.setVisibility(View.GONE);

        //Escondemos y Mostramos fila que muestra el DatePicker
        datePickerFechaSolicitud = (DatePicker) vista_layout.findViewById(R.id.dpFechaSolicitud);

        // The picker starts at today, and fechaSolicitud holds that day until the listener changes it.
        datePickerFechaSolicitud.init(
                calendario.get(Calendar.YEAR),
                calendario.get(Calendar.MONTH),
                calendario.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener(){
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        setFecha(dayOfMonth,monthOfYear,year);

                    }
                });
        // init does not fire the listener, so this call sets fechaSolicitud for today. For
        // example, month index 2 with day 5 becomes "…-3-5", which the parse and format steps turn
        // into "…-03-05".
        setFecha(calendario.get(Calendar.DAY_OF_MONTH), calendario.get(Calendar.MONTH), calendario.get(Calendar.YEAR));

        editTextDescripcion = (EditText) vista_layout.findViewById(R.id.etDescripcion);
        buttonSubirArchivo = (Button) vista_layout.findViewById(R.id.btnSubirArchivo);
        buttonSubirArchivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarPermisosSubirArchivo();
            }
        });

        // ArrayAdapter labels each item by its toString.
        ArrayAdapter<AreaConsulta> arrayAdapter = new ArrayAdapter<AreaConsulta>(mCtx, android.R.layout.simple_spinner_item, listaAreas);
        spinArea.setAdapter(arrayAdapter);

        spinArea.setSelection(POSICION_INICIAL);
        // After layout the spinner reports its initial selection, so the first area's questions
        // load without a tap. An empty area list reports nothing, leaving consultaSeleccionada
        // null.
        spinArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cargarSpinnerConsultas(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        constructor.setView(vista_layout);
        constructor.setTitle(R.string.titulo_nueva_consulta);
        // Its handler is attached after show(), so that a warning keeps the form open.
        constructor.setPositiveButton("ACEPTAR", null);
        // The handler is empty; the standard AlertDialog button behaviour still closes the dialog.
        constructor.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogo = constructor.create();
        dialogo.show();
        // getButton returns the button only after show(). Replacing the listener stops the
        // automatic dismiss, so only a successful submission closes the form.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realizarNuevoTramite();
            }
        });
    }

    /**
     * Takes a 0-based month, as DatePicker reports it, and adds 1 before building the unpadded
     * text.
     */
    private void setFecha(int dia,int mes,int anio){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
        String fecha = anio + "-" + (mes+1) + "-" + dia;
        //noinspection UnusedAssignment
        Date date = null;
        try {
            // SimpleDateFormat parses leniently by default, so the unpadded text is accepted and
            // format pads it again.
            date = sdf.parse(fecha);
            fechaSolicitud = sdf.format(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
            // An empty date blocks submission only while the date row is shown.
            fechaSolicitud = "";
        }
    }

    private void mostrarMensaje(String mensaje){
        Toast.makeText(getContext(),mensaje,Toast.LENGTH_LONG).show();
    }

    /**
     * The checks run in this order: question, description, date, medium, option. The first failure
     * shows a toast and keeps the form open.
     */
    private void realizarNuevoTramite(){
        String descripcionNuevoTramite = editTextDescripcion.getText().toString();
        // Medio and option are sent only when the chosen question shows them, else as "".
        String medioTramite = (mostrarMedioTramite && medioTramiteSeleccionado!=null)?medioTramiteSeleccionado.getMedio():"";
        String opcionTramite = (mostrarOpcionesAdicionales && opcionConsultaSeleccionada!=null)?opcionConsultaSeleccionada.getOpcion():"";
        // consultaSeleccionada is set only by the frequent-question spinner listener, and is null
        // while the chosen area offers no question.
        if (consultaSeleccionada == null) {
            mostrarMensaje("Debe seleccionar una consulta.");
            return;
        }
        int idConsulta = consultaSeleccionada.getPkConsulta();

        // Any text counts, including spaces only, since isEmpty does not trim.
        if(!descripcionNuevoTramite.isEmpty()){

            if(mostrarFecha){
                if(fechaSolicitud.isEmpty()){

                    mostrarMensaje(rs.getString(R.string.mensaje_definir_fecha));
                    return;
                }
            }

            if(mostrarMedioTramite){
                if(medioTramiteSeleccionado == null){

                    mostrarMensaje(rs.getString(R.string.mensaje_definir_medio));
                    return;
                }
            }

            if(mostrarOpcionesAdicionales){
                if(opcionConsultaSeleccionada == null){

                    mostrarMensaje(rs.getString(R.string.mensaje_definir_opcion));
                    return;
                }
            }

            if(mostrarConsultaMultiple){
                mostrarMensaje(rs.getString(R.string.mensaje_definir_opcion));
                return;
            }
            AccionTramites accionTramites = new AccionTramites(getContext(),mResultNuevoTramite);
            // The date is sent only while the date row is shown. filePath goes out whatever the
            // question's attachment setting.
            accionTramites.generarNuevoTramite(idConsulta,descripcionNuevoTramite,mostrarFecha ? fechaSolicitud : "",medioTramite,opcionTramite,filePath);
            // The form closes right after the request starts; success or failure reaches the
            // caller through mResultNuevoTramite.
            dialogo.dismiss();
        }
        else{
            mostrarMensaje("Completar descripci\u00f3n");
        }
    }

    /**
     * When neither storage permission is granted they are requested, after a toast when a rationale
     * would be shown for both. The permission result is delivered to the activity under
     * REQUEST_PERMISSIONS, not to this dialog.
     */
    private void validarPermisosSubirArchivo(){
        // A permission request happens only when both permissions are denied. If either one is
        // granted, the chooser opens directly.
        if((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
            if( (ActivityCompat.shouldShowRequestPermissionRationale(act,Manifest.permission.WRITE_EXTERNAL_STORAGE) ) &&
                    (ActivityCompat.shouldShowRequestPermissionRationale(act,Manifest.permission.READ_EXTERNAL_STORAGE)   )	){
                Toast.makeText(getContext(), "Por favor, dar permisos", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(act, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSIONS);
        }else{
            mostrarCuadroDialogoArchivo();
        }
    }

    /**
     * Three intents are built and resolved, but only intentPdf is passed to the chooser, so the
     * picker offers PDF documents.
     */
    private void mostrarCuadroDialogoArchivo(){
        Intent intentPdf = new Intent(Intent.ACTION_GET_CONTENT);
        intentPdf.setType("application/pdf");
        intentPdf.addCategory(Intent.CATEGORY_OPENABLE);

        //Obtenemos TXT
        Intent intentTxt = new Intent(Intent.ACTION_GET_CONTENT);
        intentTxt.setType("text/plain");
        intentTxt.addCategory(Intent.CATEGORY_OPENABLE);

        //Obtenemos imagen
        Intent intentImagen = new Intent();
        intentImagen.setType("image/*");


        PackageManager manager = act.getPackageManager();

        List<ResolveInfo> infoPdf = manager.queryIntentActivities(intentPdf, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentPdfSafe = infoPdf.size() > 0;

        List<ResolveInfo> infoTxt = manager.queryIntentActivities(intentTxt, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentTxtSafe = infoTxt.size() > 0;

        List<ResolveInfo> infoImagen = manager.queryIntentActivities(intentImagen, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentImagenSafe = infoImagen.size() > 0;

        try {
            // The chooser is started on the activity, so its result goes to the activity's
            // onActivityResult under PICK_IMAGE_REQUEST. ActivityNotFoundException is only logged.
            act.startActivityForResult(Intent.createChooser(intentPdf, "Seleccione un archivo"), PICK_IMAGE_REQUEST);
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so the host activity can pass its result on. A cancelled pick or a missing URI leaves
     * the earlier filePath unchanged.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // RealPathUtil turns the content URI into a file-system path; an empty result leaves
            // filePath "" and shows the toast.
            filePath = RealPathUtil.getRealPath(act, data.getData());
            if (!filePath.isEmpty()){
                Log.d("Ruta del archivo", filePath);
            }
            else{
                Toast.makeText(getContext(),"No selecciono ningun archivo",Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Reads the first column of the URI's first row and keeps the text after its last ':' as an
     * id, so "image:42" gives "42". It then looks up that id in the external MediaStore images
     * table and returns the DATA column.
     */
    public String getPath(Uri uri) {
        try {
            Cursor cursor = act.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
            cursor.close();
            cursor = act.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{
                            document_id
                    }, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            return path;
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Clearing consultaSeleccionada keeps a question from the previous area from being submitted.
     * The new adapter's initial selection then sets it again through the listener, unless the area
     * has no questions.
     */
    private void cargarSpinnerConsultas(int position){

        ArrayList<ConsultaFrecuente> consultas;

        AreaConsulta areaSeleccionada = listaAreas.get(position);
        consultaSeleccionada = null;

        consultas =   areaSeleccionada.getListaConsultasFrecuentes();
        listaConsultasFrecuentes = consultas;

        ArrayAdapter<ConsultaFrecuente> arrayAdapter = new ArrayAdapter<>(mCtx, android.R.layout.simple_spinner_item, consultas);
        spinnerConsultasFrecuentes.setAdapter(arrayAdapter);

        // A new listener replaces the old one on each area change, and position indexes the list
        // just stored in listaConsultasFrecuentes.
        spinnerConsultasFrecuentes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mostrarDatosConsulta(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void mostrarDatosConsulta(int position){
        ConsultaFrecuente consultaFrecuente = listaConsultasFrecuentes.get(position);

        // Must be set before the option row is built, because procesarOpcionAdicional reads
        // options from this field.
        consultaSeleccionada = consultaFrecuente;
        // The submission checks do not read mostrarSubirArchivo, so choosing a file is never
        // enforced.
        mostrarSubirArchivo = consultaFrecuente.getAdjuntaArchivo();

        textViewMensajeExplicativo.setText(consultaFrecuente.getDescripcion());
        mostrarMedioTramite(consultaFrecuente);
        mostrarFecha(consultaFrecuente);
        mostrarSubirArchivo(consultaFrecuente);
        mostrarOpcionesAdicionales(consultaFrecuente);
    }

    /**
     * The parameter hides the field of the same name. The optional-file row is hidden when the
     * question takes an attachment and shown otherwise.
     */
    private void mostrarSubirArchivo(ConsultaFrecuente consultaSeleccionada){
        if(consultaSeleccionada.getAdjuntaArchivo()){
            tableRowOpcionalSubirArchivo.setVisibility(View.GONE);
        }
        else{
            tableRowOpcionalSubirArchivo.setVisibility(View.VISIBLE);
        }
    }

    private void mostrarMedioTramite(ConsultaFrecuente consultaSeleccionada){

        int visibility;
        // The medium flag decides both this row's visibility and whether realizarNuevoTramite
        // requires and sends a medium.
        mostrarMedioTramite = consultaSeleccionada.adjuntaMedio();

        if(mostrarMedioTramite){

            ArrayAdapter<MedioTramite> arrayAdapter = new ArrayAdapter<>(mCtx, android.R.layout.simple_spinner_item, listaMediosTramite);
            spinnerMedioTramite.setAdapter(arrayAdapter);

            // Selecting position 0 makes the listener set medioTramiteSeleccionado after layout,
            // so a shown row always has a default.
            spinnerMedioTramite.setSelection(POSICION_INICIAL);
            spinnerMedioTramite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    procesarMedioTramite(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            visibility = View.VISIBLE;
        }
        else{
            visibility = View.GONE;
        }

        tableRowMedioTramite.setVisibility(visibility);
    }

    private void mostrarOpcionesAdicionales(ConsultaFrecuente consultaSeleccionada){

        int visibility;
        // The option row is shown only when the question's option list is non-empty; that list
        // must be non-null.
        mostrarOpcionesAdicionales = !consultaSeleccionada.getListaOpciones().isEmpty();

        if(mostrarOpcionesAdicionales){

            ArrayAdapter<OpcionConsulta> arrayAdapter = new ArrayAdapter<>(mCtx, android.R.layout.simple_spinner_item, consultaSeleccionada.getListaOpciones());
            spinnerOpcionesAdicionales.setAdapter(arrayAdapter);

            spinnerOpcionesAdicionales.setSelection(POSICION_INICIAL);
            spinnerOpcionesAdicionales.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    procesarOpcionAdicional(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            visibility = View.VISIBLE;
        }
        else{
            visibility = View.GONE;
        }

        tableRowOpcionesAdicionales.setVisibility(visibility);
    }

    /**
     * Uses this.consultaSeleccionada, the field, which mostrarDatosConsulta set to the question
     * whose options fill the spinner, so the position matches that list.
     */
    private void procesarOpcionAdicional(int position){
        opcionConsultaSeleccionada = this.consultaSeleccionada.getListaOpciones().get(position);
    }

    private void procesarMedioTramite(int position){
        // The position indexes listaMediosTramite, the list the medium adapter was built from.
        this.medioTramiteSeleccionado = listaMediosTramite.get(position);
    }

    private void mostrarFecha(ConsultaFrecuente consultaSeleccionada){

        int visibility;
        mostrarFecha = consultaSeleccionada.getAdjuntaFecha();

        if(mostrarFecha){
            visibility = View.VISIBLE;
        }
        else{
            visibility = View.GONE;
        }

        tableRowFechaSolicitud.setVisibility(visibility);
        // The row and the picker are both toggled. fechaSolicitud keeps the last picked date while
        // hidden but is sent only when mostrarFecha is true.
        datePickerFechaSolicitud.setVisibility(visibility);
    }
}
