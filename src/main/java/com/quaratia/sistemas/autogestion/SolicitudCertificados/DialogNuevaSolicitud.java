/*
 * Builds and shows the dialog in which a user registers a new certificate request and sends it to
 * the server. mostrar must run first: it inflates the layout and binds the views that the spinner
 * and date handlers later touch. Choosing a request type shows or hides the destinatario, materia
 * and date rows and, for types 3 and 4, loads the parciales or finales list; choosing a materia
 * fills fkInstancia and fechaExamen. Registering passes through an optional cost confirmation to a
 * POST whose JSON reply is shown and may open a document.
 */
package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Enlace;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogNuevaSolicitud extends AlertDialog {

    private Context mCtx;
    private Resources rs;
    private View vista;

    private IResultado mResultNuevaSolicitud;
    private VolleyService mVolleyNuevaSolicitud;

    /**
     * Created anew in cargarNuevaSolicitud before each request; the callbacks close the instance
     * created last.
     */
    private BarraProgresoCircular barraCircular;
    /**
     * Holds yyyy-MM-dd text or an empty string; written by setFecha and procesoSpinnerMateria,
     * read by registrarSolicitud.
     */
    private String fechaExamen = "";
    /**
     * pk of the chosen materia, sent as instancia only while the materia row is visible.
     */
    private String fkInstancia = "";
    /**
     * Index of the last selected type in listaTipoSolicitudes; verificarCostos and
     * registrarSolicitud read the type through it, so it must follow the spinner's selection.
     */
    private int posTipoSolicitud = 0;
    private int posMateria = 0;

    private int fkTipoSolicitud = 0;

    /**
     * Type pk last passed to cargarSpinnerMateria; procesoSpinnerMateria switches on it to put the
     * date in the picker (3) or the text view (4).
     */
    private int pkTipoSolicitud = 0;

    private ArrayList<MateriaSolicitud> listaFinales;
    private ArrayList<MateriaSolicitud> listaParciales;
    private ArrayList<TipoSolicitud> listaTipoSolicitudes;

    private Spinner spinnerMateria;
    private Spinner spinnerTipoSolicitud;
    private EditText editTextObservaciones;
    private EditText editTextDestinatario;
    private TextView textViewFechaExamen;

    private TableRow tableRowFechaExamen;
    private TableRow tableRowMateria;
    private TableRow tableRowDatePickerExamen;
    private TableRow tableRowDestinatario;

    private DatePicker datePickerFechaExamen;

    /**
     * Listener for the OK button of every reply dialog built by mostrarDialogRespuesta, so the
     * caller decides what happens after the server answers.
     */
    private DialogInterface.OnClickListener dialog;

    public DialogNuevaSolicitud(Context contexto, ArrayList<MateriaSolicitud> listaFinales,
                                ArrayList<MateriaSolicitud> listaParciales,
                                ArrayList<TipoSolicitud> listaTipoSolicitudes,
                                DialogInterface.OnClickListener dialog)
    {

        super(contexto);
        this.mCtx = contexto;

        rs = mCtx.getResources();

        this.listaFinales = listaFinales;
        this.listaParciales = listaParciales;
        this.listaTipoSolicitudes = listaTipoSolicitudes;

        // The callback is built first so that VolleyService receives it at construction instead of
        // null.
        initVolleyCallback();
        mVolleyNuevaSolicitud = new VolleyService(mResultNuevaSolicitud, mCtx);

        this.dialog = dialog;
    }

    private void initVolleyCallback()
    {
        // All three paths close barraCircular, which cargarNuevaSolicitud creates just before
        // sending, so these callbacks rely on the request having been started there.
        mResultNuevaSolicitud = new IResultado()
        {
            @Override
            public void notifySuccess(String requestType, JSONObject mensaje)
            {
                barraCircular.cerrar();
                procesarRespuesta(mensaje);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response)
            {
                // An array reply only closes the progress bar; nothing is shown to the user.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error)
            {
                barraCircular.cerrar();
                // Any request error is reported with the fixed not-registered message.
                mostrarDialogRespuesta(rs.getString(R.string.mensaje_solicitud_noregistrada), 0);
            }
        };
    }

    private void procesarRespuesta(JSONObject respuesta)
    {
        try
        {
            // The reply must carry an int estado and a mensaje; if either is missing, the
            // JSONException is caught and no dialog is shown.
            int estado = respuesta.getInt("estado");
            // The message is shown before the extra keys are read, so it still appears if xyz,
            // fktipo or descarga_archivo is absent.
            mostrarDialogRespuesta(respuesta.getString("mensaje"), estado);

            // Only estado 1 can lead to a download; other states just show the message.
            if (estado == 1)
            {
                String xyz = respuesta.getString("xyz");
                int fktipo = respuesta.getInt("fktipo");

                boolean descarga_archivo = respuesta.getBoolean("descarga_archivo");

                if (descarga_archivo)
                {
                    String urlDescargarArchivo = "";
                    SharedPreferences preferences =
                            mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
                    // The KEY saved in datos_personales goes together with the reply's xyz into
                    // the query string of the document address.
                    String key = preferences.getString("KEY", "");

                    // fktipo selects which document is opened: types 1, 2, 8 and 9 each map to
                    // their own PDF path.
                    switch (fktipo)
                    {
                        case 1:
                            urlDescargarArchivo = "https://docs.campus.example/alumnos/pdf/imprimir_general.pdf?xyz=" + xyz + "&key=" + key;
                            break;
                        case 2:
                            urlDescargarArchivo = "https://docs.campus.example/alumnos/pdf/imprimir_alumnoregular.pdf?xyz=" + xyz + "&key=" + key;
                            break;
                        case 8:
                            urlDescargarArchivo = "https://docs.campus.example/alumnos/pdf/imprimir_libre_deuda_cte.pdf?xyz=" + xyz + "&key=" + key;
                            break;
                        case 9:
                            urlDescargarArchivo = "https://docs.campus.example/alumnos/pdf/imprimir_libre_deuda_biblioteca.pdf?xyz=" + xyz + "&key=" + key;
                            break;
                    }

                    // The built address is handed to Enlace.redirigirEnlace with this dialog's
                    // context.
                    Enlace.redirigirEnlace(urlDescargarArchivo, getContext());
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server's or the error message in a separate dialog whose OK button runs the
     * listener given to the constructor.
     */
    private void mostrarDialogRespuesta(String mensaje, int estado)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCtx);

        alertDialogBuilder.setTitle(rs.getString(R.string.app_name));
        alertDialogBuilder
                .setMessage(mensaje)
                .setPositiveButton(android.R.string.yes, dialog);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the materia, date-text and date-picker rows, prepares the date controls for the type
     * and binds arrayMateria to the materia spinner. The picker is looked up from vista here, so
     * mostrar must already have inflated it.
     */
    private void cargarSpinnerMateria(ArrayList<MateriaSolicitud> arrayMateria, int pktiposolicitud)
    {
        tableRowFechaExamen.setVisibility(View.VISIBLE);
        tableRowMateria.setVisibility(View.VISIBLE);
        tableRowDatePickerExamen.setVisibility(View.VISIBLE);

        datePickerFechaExamen = vista.findViewById(R.id.dpFechaExamen);

        pkTipoSolicitud = pktiposolicitud;

        // Type 3 takes its date from the picker; type 4 shows the materia's own date as read-only
        // text instead.
        switch (pktiposolicitud)
        {
            case 3:
                tableRowDatePickerExamen.setVisibility(View.VISIBLE);

                Calendar calendario = Calendar.getInstance();
                long actualMilis = System.currentTimeMillis();
                calendario.setTimeInMillis(actualMilis);

                // Seeds fechaExamen with today, and the listener below keeps it in step with every
                // later change of the picker.
                setFecha(calendario.get(Calendar.DAY_OF_MONTH),
                        calendario.get(Calendar.MONTH),
                        calendario.get(Calendar.YEAR));

                datePickerFechaExamen.init(
                        calendario.get(Calendar.YEAR),
                        calendario.get(Calendar.MONTH),
                        calendario.get(Calendar.DAY_OF_MONTH),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
                            {
                                setFecha(dayOfMonth, monthOfYear, year);
                            }
                        }
                );
                break;

            case 4:
                // Type 4 hides the picker row that was made visible above and shows the read-only
                // date text.
                tableRowDatePickerExamen.setVisibility(View.GONE);
                textViewFechaExamen.setVisibility(View.VISIBLE);
                break;
        }

        // ************* ARRAY ADAPTER PARA EL SPINNER MATERIA ************* //
        ArrayAdapter<MateriaSolicitud> spinnerArrayAdapterMateria = new ArrayAdapter<>(
                mCtx, R.layout.simple_layout_item_wrap, arrayMateria);
        spinnerMateria.setAdapter(spinnerArrayAdapterMateria);

        // Each materia selection reads from the arrayMateria captured here, which is the same list
        // bound to the adapter, so the position indexes the right entry.
        spinnerMateria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                procesoSpinnerMateria(arrayMateria, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
    }

    /**
     * Copies the chosen materia's pk and date into fkInstancia and fechaExamen. The date is
     * expected as yyyy-MM-dd. The date text is cleared first, so it shows only a final's own date;
     * on a parse failure the stack trace is printed and it stays empty.
     */
    private void procesoSpinnerMateria(ArrayList<MateriaSolicitud> arrayMateria, int position)
    {
        posMateria = position;
        fkInstancia = arrayMateria.get(position).getPk();
        fechaExamen = arrayMateria.get(position).getFecha();
        textViewFechaExamen.setText("");

        if (!fechaExamen.isEmpty())
        {
            switch (pkTipoSolicitud)
            {
                case 3:
                    try
                    {
                        // The pattern is purely numeric, so the fixed locale only keeps parsing
                        // independent of the device language.
                        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
                        Calendar calendario = Calendar.getInstance();
                        calendario.setTime(formatoFecha.parse(fechaExamen));
                        int anio = calendario.get(Calendar.YEAR);
                        int mes = calendario.get(Calendar.MONTH);
                        int dia = calendario.get(Calendar.DAY_OF_MONTH);
                        // The picker month is zero-based like Calendar.MONTH, so the parsed fields
                        // are passed without adjustment.
                        datePickerFechaExamen.updateDate(anio, mes, dia);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    try
                    {
                        // Only the displayed text changes format; fechaExamen keeps the yyyy-MM-dd
                        // value that is sent.
                        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN).parse(fechaExamen);
                        // use SimpleDateFormat to set output as dd/MM/yyyy
                        String fechaFormateada = new SimpleDateFormat("dd/MM/yyyy").format(date);

                        textViewFechaExamen.setText(fechaFormateada);

                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        else
        {
            //POR NO DEJAR LA FECHA EN VACIO HABILITAMOS EL DATEPICKER CON LA FECHA ACTUAL Y LISTO!!
            if (tableRowDatePickerExamen.getVisibility() == View.VISIBLE)
            {
                // Only type 3 leaves the picker row visible, so for a final without a date
                // fechaExamen stays empty and the date text stays cleared; for a parcial the
                // picker is reset to today.
                Calendar calendario = Calendar.getInstance();
                long actualMilis = System.currentTimeMillis();
                calendario.setTimeInMillis(actualMilis);

                setFecha(calendario.get(Calendar.DAY_OF_MONTH),
                        calendario.get(Calendar.MONTH),
                        calendario.get(Calendar.YEAR));

                datePickerFechaExamen.init(
                        calendario.get(Calendar.YEAR),
                        calendario.get(Calendar.MONTH),
                        calendario.get(Calendar.DAY_OF_MONTH),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
                            {
                                setFecha(dayOfMonth, monthOfYear, year);
                            }
                        }
                );
            }
        }
    }

    /**
     * Builds an unpadded date from picker values and normalizes it through SimpleDateFormat;
     * DatePicker months are zero-based, hence mes + 1. For dia 5, mes 2 and year Y the raw text is
     * Y-3-5 and the stored value becomes Y-03-05.
     */
    private void setFecha(int dia, int mes, int anio)
    {
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
        String fecha_sql = anio + "-" + (mes + 1) + "-" + dia;

        try
        {
            fechaExamen = formatoFecha.format(formatoFecha.parse(fecha_sql));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            // A parse failure leaves fechaExamen empty, so the request then carries an empty
            // fecha.
            fechaExamen = "";
        }
    }

    /**
     * Inflates the layout, binds every view field, hides all optional rows and wires the type
     * spinner, then builds and shows an AlertDialog holding vista; the cast needs mCtx to be an
     * Activity.
     */
    public void mostrar()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);

        LayoutInflater inflater = ((Activity) mCtx).getLayoutInflater();

        vista = inflater.inflate(R.layout.dialog_nueva_solicitud, null);

        // DECLARACIÓN DE VARIABLES
        spinnerMateria = vista.findViewById(R.id.spMateria);
        spinnerTipoSolicitud = vista.findViewById(R.id.spTipoSolicitud);
        editTextObservaciones = vista.findViewById(R.id.etObservaciones);
        editTextDestinatario = vista.findViewById(R.id.etDestinatario);
        textViewFechaExamen = vista.findViewById(R.id.tvFechaExamen);


        tableRowFechaExamen = vista.findViewById(R.id.trFechaExamen);
        tableRowMateria = vista.findViewById(R.id.trMateria);
        tableRowDatePickerExamen = vista.findViewById(R.id.trDatePicker);
        tableRowDestinatario = vista.findViewById(R.id.trDestinatario);


        // POR DEFAULT SE OCULTA LA FILA DE TIPO DE EXAMEN/LLAMADO
        tableRowFechaExamen.setVisibility(View.GONE);
        tableRowMateria.setVisibility(View.GONE);
        tableRowDatePickerExamen.setVisibility(View.GONE);
        tableRowDestinatario.setVisibility(View.GONE);

        // ************* ARRAY ADAPTER PARA EL SPINNER TIPO DE SOLICITUD ************* //
        ArrayAdapter<TipoSolicitud> spinnerArrayAdapter = new ArrayAdapter<>(
                mCtx, R.layout.simple_layout_item_wrap, listaTipoSolicitudes);
        spinnerTipoSolicitud.setAdapter(spinnerArrayAdapter);

        spinnerTipoSolicitud.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // Records the index and pk of the chosen type, then resets the optional rows
                // before deciding which to show for it.
                posTipoSolicitud = position;

                fkTipoSolicitud = listaTipoSolicitudes.get(position).getPkTipoSolicitud();

                tableRowDestinatario.setVisibility(View.GONE);
                // The picker row is hidden here and only cargarSpinnerMateria shows it again, so
                // moving away from type 3 leaves no picker behind.
                tableRowDatePickerExamen.setVisibility(View.GONE);

                if (listaTipoSolicitudes.get(position).getHabilitarDestinatario())
                    tableRowDestinatario.setVisibility(View.VISIBLE);

                int pktiposolicitud = listaTipoSolicitudes.get(position).getPkTipoSolicitud();

                switch (pktiposolicitud)
                {
                    case 3:

                        // With no parciales the materia and date rows stay hidden, so
                        // registrarSolicitud sends no instancia or date.
                        if (!listaParciales.isEmpty())
                        {
                            cargarSpinnerMateria(listaParciales, pktiposolicitud);
                        }
                        else
                        {
                            tableRowFechaExamen.setVisibility(View.GONE);
                            tableRowMateria.setVisibility(View.GONE);
                        }

                        break;

                    case 4:

                        if (!listaFinales.isEmpty())
                        {
                            cargarSpinnerMateria(listaFinales, pktiposolicitud);
                        }
                        else
                        {
                            tableRowFechaExamen.setVisibility(View.GONE);
                            tableRowMateria.setVisibility(View.GONE);
                        }

                        break;

                    // Any other type hides the materia rows; fkInstancia and fechaExamen may keep
                    // earlier values, but registrarSolicitud ignores them while the materia row is
                    // hidden.
                    default:

                        tableRowFechaExamen.setVisibility(View.GONE);
                        tableRowMateria.setVisibility(View.GONE);

                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        builder.setTitle("Nueva Solicitud");

        builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.cancel();
            }
        });

        builder.setPositiveButton("REGISTRAR SOLICITUD", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // The form dialog closes before the cost check, so the cost confirmation appears
                // on its own; the bound views still hold the entered values that
                // registrarSolicitud reads.
                dialogInterface.cancel();
                verificarCostos();
            }
        });

        builder.setView(vista);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Looks up the type at posTipoSolicitud: a type with a cost first asks for confirmation
     * through mostrarDialogCosto, any other is registered at once.
     */
    private void verificarCostos()
    {
        if (listaTipoSolicitudes.get(posTipoSolicitud).getTieneCosto())
        {
            String costo = listaTipoSolicitudes.get(posTipoSolicitud).getCosto();
            String nombreTipoSolicitud = listaTipoSolicitudes.get(posTipoSolicitud).getNombre();
            mostrarDialogCosto(costo, nombreTipoSolicitud);
        }
        else
        {
            registrarSolicitud();
        }
    }

    private void registrarSolicitud()
    {
        // Obtenemos el texto ingresado en los campos
        String observaciones = editTextObservaciones.getText().toString().trim();
        // Both texts are trimmed, so input made only of spaces is sent as an empty string.
        String destinatario = editTextDestinatario.getText().toString().trim();

        // instancia and the date are sent only while the materia row is shown, and are empty
        // strings otherwise.
        String instancia = tableRowMateria.getVisibility() == View.VISIBLE ?
                fkInstancia : "";

        // fechaExamen is either yyyy-MM-dd or an empty string.
        cargarNuevaSolicitud(listaTipoSolicitudes.get(posTipoSolicitud).getPkTipoSolicitud(),
                instancia.isEmpty() ? "" : fechaExamen, instancia, destinatario, observaciones);
    }


    /**
     * Builds the request body from a string map, so every value, fktipo included, is sent as JSON
     * text; pkinscripcion_carrera comes from the pkic preference in datos_personales.
     */
    private void cargarNuevaSolicitud(int fktiposolicitud, String fechaExamen, String instancia, String destinatario, String observaciones)
    {
        Map<String, String> array_map = new HashMap<>();
        Gson gson = new Gson();
        JSONObject datos = null;

        try
        {
            SharedPreferences preferences =
                    mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);

            array_map.put("pkinscripcion_carrera", preferences.getString("pkic", ""));
            array_map.put("fktipo", String.valueOf(fktiposolicitud));
            array_map.put("instancia", instancia);
            array_map.put("observaciones", observaciones);
            array_map.put("fecha", fechaExamen);
            array_map.put("destino", destinatario);
            array_map.put("opcion", "guardar_solicitud");

            // Gson turns the map into a JSON string that is parsed back into the JSONObject handed
            // to the Volley service.
            String json = gson.toJson(array_map);
            datos = new JSONObject(json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // A new progress bar is created for each request and kept in the field that the callbacks
        // close when the reply or error arrives.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        // The reply arrives later on one of the IResultado callbacks built in initVolleyCallback.
        mVolleyNuevaSolicitud.recibirObjetoJSON("POST", "https://app.campus.example/alumnos/mod_alumnos_solicitudes_app.php", datos);
    }

    /**
     * Asks the user to accept the cost of the chosen type before registering; ACEPTAR runs
     * registrarSolicitud, and SALIR only closes and sends nothing.
     */
    public void mostrarDialogCosto(String costo, String nombre)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCtx);
        alertDialogBuilder.setTitle(R.string.app_name);

        // set dialog message
        alertDialogBuilder
                .setMessage("El " + nombre + " tiene un costo de $ " + costo + ". El mismo será imputado en su cuenta corriente. ¿Desea continuar?")
                .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // registrarSolicitud runs before this dialog is closed; the request it
                        // starts and its progress bar do not depend on this dialog.
                        registrarSolicitud();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("SALIR", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
