package com.quaratia.sistemas.autogestion.CuponesPago;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Fragmentos.DatePickerFragment;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for choosing a due date, loading the concepts owed on it, selecting them and requesting a
 * payment coupon.
 */
public class CuponPagoFragment extends Fragment {

    private Resources rs;
    private ListView listViewConceptos;
    private Button buttonGenerarCupon;
    private TableLayout tableLayoutPrincipal;
    private TextView textViewMensaje;
    private CheckBox checkBoxSeleccionarTodo;
    private ArrayList<Concepto> listaConceptos;
    private EditText editTextFechaVencimiento;
    private TextView textViewPrimerVencimiento;
    private TextView textViewSegundoVencimiento;
    private TextView textViewDeudaPrimerVencimiento;
    private TextView textViewDeudaSegundoVencimiento;
    private String fechaVencimientoElegida;
    private ConceptosAdapter mConceptosAdapter;
    private AccionCuponPago accCuponPago;
    private BarraProgresoCircular barraCircular;

    /* Listeners */
    private IResultado mResultObtenerConceptos;
    ConceptosAdapter.SumaVencimientoListener primerVencimientoListener;
    ConceptosAdapter.SumaVencimientoListener segundoVencimientoListener;
    ConceptosAdapter.EstaSeleccionadoTodo seleccionadoTodoListener;


    public static CuponPagoFragment newInstance() {
        return new CuponPagoFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.cuponpago_fragment_v2, container, false);
        // Must run before obtenerConceptos and cargarVistaConceptos, which hand out the result
        // listener and the sum listeners created here.
        inicializar();
        // Used later by generarCupon and mostrarMensajeNoHayConceptos.
        rs = getResources();

        editTextFechaVencimiento = (EditText) rootView.findViewById(R.id.etFechaVencimiento);
        textViewPrimerVencimiento = (TextView) rootView.findViewById(R.id.tvPrimerVencimiento);
        textViewSegundoVencimiento = (TextView) rootView.findViewById(R.id.tvSegundoVencimiento);
        textViewDeudaPrimerVencimiento = (TextView) rootView.findViewById(R.id.tvDeudaPrimerVencimiento);
        textViewDeudaSegundoVencimiento = (TextView) rootView.findViewById(R.id.tvDeudaSegundoVencimiento);
        buttonGenerarCupon = (Button) rootView.findViewById(R.id.btnGenerarCupon);
        listViewConceptos = (ListView) rootView.findViewById(R.id.lvConceptos);
        checkBoxSeleccionarTodo = (CheckBox) rootView.findViewById(R.id.chkSeleccionarTodo);
        tableLayoutPrincipal = (TableLayout) rootView.findViewById(R.id.tlPrincipal);
        textViewMensaje = (TextView) rootView.findViewById(R.id.tvMensaje);

        // Marcar COncepto touch item para BENEFICIOS
        listViewConceptos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                accionTouchItem(position);
            }
        });

        // Obtener el día actual
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Uses the same dd/MM/yyyy format as the date picker path, so the service always receives
        // one date format.
        String currentDateandTime = sdf.format(new Date());
        fechaVencimientoElegida = currentDateandTime;
        // Al cargar el fragment se fija la fecha actual
        editTextFechaVencimiento.setText(currentDateandTime);
        // Keeps the keyboard closed; the date is only changed through the picker.
        editTextFechaVencimiento.setShowSoftInputOnFocus(false);
        editTextFechaVencimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarDatePicker();
            }
        });

        // Mensaje con la fecha de vencimiento
        textViewPrimerVencimiento.append(" " + currentDateandTime);

        // Calendario con fecha actual
        final Calendar ca = Calendar.getInstance();
        // The second due date shown is the last day of the current month.
        calcularUltimoDiaMes(ca);

        //Configurar el click del botón del layout:
        buttonGenerarCupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generarCupon();
            }
        });

        // Listener del checkbox
        checkBoxSeleccionarTodo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking selects every concept. The box is unticked when not every concept is
                // selected any more, which leaves the selection as it is.
                if (isChecked)
                    accionSeleccionarTodos(true);
                // Solo puede tocarse el checkbox mientras no esté todo seleccionado
                checkBoxSeleccionarTodo.setEnabled(!isChecked);
            }
        });

        // Consultar los conceptos en el sevicio
        obtenerConceptos(fechaVencimientoElegida);

        return rootView;
    }


    /**
     * "$ ##0.00" always shows two decimals and at least one integer digit: 1234.5 gives "$
     * 1234.50" and 0 gives "$ 0.00". The decimal separator follows the default locale.
     */
    private void accionSumaPrimerVencimiento(double valor) {
        DecimalFormat formatoDecimal = new DecimalFormat("$ ##0.00");
        textViewDeudaPrimerVencimiento.setText(formatoDecimal.format(valor));
    }

    private void accionSumaSegundoVencimiento(double valor) {
        DecimalFormat formatoDecimal = new DecimalFormat("$ ##0.00");
        textViewDeudaSegundoVencimiento.setText(formatoDecimal.format(valor));
    }

    /**
     * Mutates the Calendar passed in. getActualMaximum follows the month's length, for example 29
     * for February in a leap year. The label is reset before appending, so repeated picks do not
     * pile up dates.
     */
    private void calcularUltimoDiaMes(Calendar ca) {
        // get last day of month
        int lastDate = ca.getActualMaximum(Calendar.DATE);
        ca.set(Calendar.DATE, lastDate);
        Date finalDate = ca.getTime();
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(finalDate);
        textViewSegundoVencimiento.setText(R.string.mensaje_vencimiento);
        textViewSegundoVencimiento.append(" " + date);
    }

    private void mostrarDatePicker() {
        Calendar calendarioMaximo = Calendar.getInstance();
        // Upper limit is one year from now.
        calendarioMaximo.set(Calendar.YEAR, calendarioMaximo.get(Calendar.YEAR) + 1); // Un año más

        DatePickerFragment date = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Mostrar mensaje al usuario sobre la fecha selecciona
                setDiaSeleccionado(year, month, day);
            }
        });
        // Activa botones para limitar el rango de fechas
        Bundle args = new Bundle();
        // El Long de Bundle no debe pasarse con int
        args.putLong("fecha_minima", (Calendar.getInstance().getTimeInMillis()));
        // Both limits are epoch milliseconds, stored as long values.
        args.putLong("fecha_maxima", calendarioMaximo.getTimeInMillis());
        date.setArguments(args);

        date.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * month arrives zero-based. The unpadded string built first, such as "5/3/yyyy", is replaced
     * by the padded form "05/03/yyyy" before it is sent.
     */
    private void setDiaSeleccionado(int year, int month, int day) {
        // Hay que sumar 1 al mes para la visualización.
        String dia = day + "/" + (month + 1) + "/" + year;
        fechaVencimientoElegida = dia;
        // Creo un calendario con el cual manupular la fecha, calcular el último día del mes
        Calendar calendar = Calendar.getInstance();

        // Calendario con fecha seleccionada
        calendar.set(year, month, day);
        // Convertir Calendar a Date
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String dateObtenida = null;
        try {
            dateObtenida = formatter.format(calendar.getTime());
            fechaVencimientoElegida = dateObtenida;
            editTextFechaVencimiento.setText(dateObtenida);

            // La descripción requiere el formato dd/MM/yyyy
            // dd 01... 09

            textViewPrimerVencimiento.setText(R.string.mensaje_vencimiento);
            // setText resets the label first, so append adds only the new date.
            textViewPrimerVencimiento.append(" " + fechaVencimientoElegida);

            // Calcular el último dia del mes seleccionado
            calcularUltimoDiaMes(calendar);

            // Obtener deuda para nueva FECHA
            obtenerConceptos(fechaVencimientoElegida);

        } catch(ParseException e) {
            e.printStackTrace();
        }
    }

    // Seleciona todos los conceptos y suma los mismos
    private void accionSeleccionarTodos(boolean b) {
        // Método de ConceptoAdapter
        // Acciones que desencadena esta click
        // 1. Marca todo en pantalla
        // 2. Suma (ConceptoCupon) al adapter
        // 3. Envia Arraylist de CuponPago CuponConcepto cargados con los seleccionados
        //      uno o muchos
        // Before any concepts have loaded there is nothing to select.
        if (mConceptosAdapter == null) return;
        mConceptosAdapter.accionSeleccionarTodos(b);

        // Fija la suma del importe en el TextView
        DecimalFormat formatoDecimal = new DecimalFormat("$ ##0.00");
        // Reads the totals back from the adapter after it has recomputed them.
        textViewDeudaPrimerVencimiento.setText(formatoDecimal.format(mConceptosAdapter.getSumaTotalPrimerVencimiento()));
        textViewDeudaSegundoVencimiento.setText(formatoDecimal.format(mConceptosAdapter.getSumaTotalSegundoVencimiento()));
    }

    /**
     * Sends only the selected concepts, serialized by Gson as a JSON array string, together with
     * the chosen date. With no selection, or before cargarVistaConceptos has created the adapter,
     * it shows a toast and sends nothing.
     */
    private void generarCupon() {

        // Conceptos seleccionados en ConceptosAdapter
        ArrayList<ConceptoCupon> conceptoACuponList = mConceptosAdapter == null ? new ArrayList<ConceptoCupon>() : mConceptosAdapter.getListaConceptosEnviar();
        // Verifico que tenga elementos
        if (!conceptoACuponList.isEmpty()) {
            // Debo convertir el string a Jsonarray
            Gson gson = new GsonBuilder().create();
            JsonArray myCustomArray = gson.toJsonTree(conceptoACuponList).getAsJsonArray();

            accCuponPago.generarCupon(myCustomArray.toString(), fechaVencimientoElegida);
        } else {
            Toast.makeText(getContext(), rs.getText(R.string.mensaje_error_cupon).toString(),
                    Toast.LENGTH_LONG).show();
        }

    }

    // Método que obtiene los conceptos por CuponPagoAcciones
    private void obtenerConceptos(String fechaConceptos) {
        // A new AccionCuponPago is created for each request; generarCupon later reuses the last
        // one created.
        accCuponPago = new AccionCuponPago(getContext(), mResultObtenerConceptos);
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        accCuponPago.solicitarConceptos(fechaConceptos);
    }

    // Método de inicialización de listeners
    private void inicializar() {

        // Listener IResult para pedir conceptos
        mResultObtenerConceptos = new IResultado() {
            @Override
            public void notifySuccess(String tag, JSONObject response) {
                // The progress bar is closed on every outcome; only the JSONObject response fills
                // the list.
                barraCircular.cerrar();
                if (!isAdded()) return;
                procesarRespuesta(response);
            }

            @Override
            public void notificarExito(String tag, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String tag, VolleyError err) {
                barraCircular.cerrar();
                if (!isAdded()) return;
                // The concepts shown belong to the previous date, so they give way to the error.
                tableLayoutPrincipal.setVisibility(View.GONE);
                textViewMensaje.setVisibility(View.VISIBLE);
                textViewMensaje.setText(R.string.mensaje_error_operacion);
            }
        };

        // Listener para suma primer vencimiento
        primerVencimientoListener = new ConceptosAdapter.SumaVencimientoListener() {
            @Override
            public void onSumaVencimientoChange(double valor) {
                accionSumaPrimerVencimiento(valor);
            }
        };

        // Listener para suma segundo vencimiento
        segundoVencimientoListener = new ConceptosAdapter.SumaVencimientoListener() {
            @Override
            public void onSumaVencimientoChange(double valor) {
                accionSumaSegundoVencimiento(valor);
            }
        };

        // Listener para saber si está seleccionado todos
        seleccionadoTodoListener = new ConceptosAdapter.EstaSeleccionadoTodo() {
            @Override
            public void onEstaSeleccionadoTodoChange(boolean valor) {
                checkBoxSeleccionarTodo.setChecked(valor);
            }
        };

    }

    /**
     * estado 1 means the concepts are under "deuda"; any other value shows the no-concepts
     * message. A missing key throws JSONException, which is logged and leaves the screen as it
     * was.
     */
    private void procesarRespuesta(JSONObject response) {
        try {
            int estado = response.getInt("estado");
            listaConceptos = new ArrayList<>();
            if (estado == 1) { // Hay conceptos devueltos y se pueden imprimir
                JSONArray jsonArray = response.getJSONArray("deuda");
                // Creamos el objeto y cargmos todos los conceptos
                listaConceptos = new ListaConcepto(jsonArray).getListaConcepto();
                // Rellenamos todos los objetos de pantalla con datos
                cargarVistaConceptos();
            } else { // No hay conceptos
                String mensaje = response.getString("mensaje");
                mostrarMensajeNoHayConceptos();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on each load, so earlier selections and totals are dropped. The
     * listeners are set before the user can touch a row, and the totals start at zero.
     */
    public void cargarVistaConceptos() {
        if (!listaConceptos.isEmpty()) {
            tableLayoutPrincipal.setVisibility(View.VISIBLE);
            textViewMensaje.setVisibility(View.GONE);
            mConceptosAdapter = new ConceptosAdapter(getActivity(), listaConceptos);

            listViewConceptos.setAdapter(mConceptosAdapter);

            // Seteo los listeners
            mConceptosAdapter.setSumaPrimerVencimiento(primerVencimientoListener);
            mConceptosAdapter.setSumaSegundoVencimiento(segundoVencimientoListener);
            mConceptosAdapter.setEstaSeleccionadoTodo(seleccionadoTodoListener);

            mConceptosAdapter.notifyDataSetChanged();

            // Al inicio se cargan en ceros los dos vencimientos, sin nada seleccionado
            accionSumaPrimerVencimiento(0.00);
            accionSumaSegundoVencimiento(0.00);
            checkBoxSeleccionarTodo.setChecked(false);
        } else {
            mostrarMensajeNoHayConceptos();
        }
    }


    /**
     * Opens the dialog only when at least one due date has benefits. Any exception, such as a null
     * Vencimiento, is logged and no dialog is shown.
     */
    private void accionTouchItem(int position) {

        try {
            Concepto concepto = listaConceptos.get(position);
            Boolean primerVencimiento = concepto.getPrimerVencimiento().getTieneBeneficio();
            Boolean segundoVencimiento = concepto.getSegundoVencimiento().getTieneBeneficio();

            if (primerVencimiento || segundoVencimiento) {
                DialogDetalleBeneficios dialog = new DialogDetalleBeneficios(getContext(), concepto);
                AlertDialog.Builder builder = dialog.getDialogArmado();
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mostrarMensajeNoHayConceptos() {
        tableLayoutPrincipal.setVisibility(View.GONE);
        textViewMensaje.setVisibility(View.VISIBLE);
        textViewMensaje.setText(rs.getText(R.string.mensaje_nohay_conceptos));
    }
}
