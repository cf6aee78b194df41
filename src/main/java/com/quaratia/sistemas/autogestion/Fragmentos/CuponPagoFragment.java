/*
 * Loads the student's outstanding fee items from the server and shows them as table rows with a
 * checkbox each, a running total for the first and second due dates, and a payment-method spinner.
 * Ticking a box also ticks every row above it and clears every row below it, so the selection is
 * always the first N items in list order. The generate button sends that selection to the server,
 * and a success reply opens a printable coupon. Two VolleyService instances each carry one request
 * type, and their callbacks close the shared progress bar before touching the screen. The list
 * request is sent once, at the end of onCreateView.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Enlace;
import com.quaratia.sistemas.autogestion.Entidad.Concepto;
import com.quaratia.sistemas.autogestion.Entidad.ListaConcepto;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuponPagoFragment  extends Fragment {
    /**
     * One service per request type; each is built with its own IResultado at construction, so a
     * reply to the list request and a reply to the coupon request reach different callbacks.
     */
    public VolleyService mVolleyServicio,mVolleyGenerarCupon;
    IResultado mResultadoConcepto;

    private String TAG="CuponPago";
    TextView textViewMensaje;
    TextView textViewPrimerVencimiento, textViewSegundoVencimiento;
    TextView textViewDeudaPrimerVencimiento, textViewDeudaSegundoVencimiento;
    Button botonGenerarCupon,botonLugaresPago;
    TableLayout tablaConceptos,tablaPrincipal,tablaPagoMisCuentas;
    Spinner spinnerModoPago;
    /**
     * All four listeners are built in onCreateView before any row exists; agregarCheckBox attaches
     * accionCheckBox to every row, and mostrarListaConceptos attaches accionTodosCheckBox to the
     * select-all box.
     */
    View.OnClickListener accionCheckBox,accionTodosCheckBox,accionBotonGenerarCupon,accionBotonLugaresPago;

    /**
     * Payment-method code sent as filtro_fp in the coupon request; set by the spinner to
     * "prov_net" for position 0, "pf" for position 1, and empty for any other position.
     */
    String medioPago;
    BarraProgresoCircular barraCircular;
    /**
     * Last spinner position, read by the places-to-pay button to pick which link to open.
     */
    int posMedioPago;

    /**
     * Concepts sent in the next coupon request, kept in list order. Each checkbox click clears and
     * rebuilds it. It is emptied after a request is sent and again in every coupon callback.
     */
    ArrayList<Concepto>listaConceptosSeleccionados;

    String jsonConceptos;

    ListaConcepto lConcepto;
    CheckBox checkBoxSeleccionarTodos;
    /**
     * Checkbox view ids in concept order: 10, 20, 30 and so on. Index i holds (i+1)*10, so the ids
     * rise with position. Stays null until mostrarListaConceptos runs.
     */
    int[] arrayCheckBox;
    View view;
    Resources rs;

    public static CuponPagoFragment newInstance() {
        return new CuponPagoFragment();
    }
    IResultado mCupon=null;
    TableRow filaModoPago,filaObservaciones;
    //Metodo para recorrer los checkBox y devolver los conceptos marcados
    public ArrayList<Concepto>recargarListaSeleccionados(){
        int count=arrayCheckBox.length;
        boolean bandera=true;
        ArrayList<Concepto> arrayConcepto=new ArrayList<>();
        ArrayList<Concepto> arrayConceptoR=lConcepto.getListaConcepto();
        if (count>0){
            // Walks the boxes from the top and stops at the first unchecked one, so only the
            // leading run of ticked boxes is collected. If the boxes are ticked, unticked, ticked,
            // only the first concept is returned. When the first box is unchecked, the result is
            // empty.
            for(int i=0; i < count && bandera; i++) {
                CheckBox chk = view.findViewById(arrayCheckBox[i]);
                bandera=chk.isChecked();//Si el primer checkBox se encuentra marcado entoces seguira el proceso si no caera fuera del ciclo
                if (bandera) {
                    arrayConcepto.add(arrayConceptoR.get(i));
                }
            }
        }
        return arrayConcepto;
    }

    /**
     * Metodo para resumir el importe de los conceptos deudados
     * @param arrayConcepto Lista completa de conceptos deudados
     * @param idControlSeleccionado id del componente seleccionado
     * @param seleccionado indica si el CheckBox seleccionado esta marcado
     * @param listaSeleccionado lista de los conceptos seleccionados
     * @return  lista de double con los importes totales del primer y segundo vencimiento
     */
    double []calcularSuma(ArrayList<Concepto> arrayConcepto,int idControlSeleccionado,boolean seleccionado,ArrayList<Concepto> listaSeleccionado){
        int control=arrayConcepto.size();
        double []arrayImporte=new double[2];
        // Turns a checkbox id back into a list index with the (i+1)*10 scheme: id 30 gives 30/10-1
        // = 2, the third concept.
        int idListaConcepto=(idControlSeleccionado/10)-1;
        double total1=0.d,total2=0.d;
        if (control>=idListaConcepto) {
            //Generar el ciclo hasta llegar al control seleccionado
            for (int i = 0; i < idListaConcepto; i++) {
                total1 += arrayConcepto.get(i).getImportePrimerVencimiento();
                total2 += arrayConcepto.get(i).getImporteSegundoVencimiento();
                // Fills the caller's list as a side effect; callers clear it first so items are
                // not added twice.
                listaSeleccionado.add(arrayConcepto.get(i));
            }
            if (seleccionado) {//si el CheckBox se encuentra marcado entonces sumar el control seleccionado a los demas
                total1+=arrayConcepto.get(idListaConcepto).getImportePrimerVencimiento();
                total2 += arrayConcepto.get(idListaConcepto).getImporteSegundoVencimiento();
                listaSeleccionado.add(arrayConcepto.get(idListaConcepto));
            }
        }
        arrayImporte[0]=total1;
        arrayImporte[1]=total2;
        return arrayImporte;
    }

    /**
     * Metodo para marcar las casillas anteriores al control seleccionado y desmarcar las posteriores
     * @param idControlSeleccionado id del CheckBox seleccionado
     * @param seleccionado estado que toma el CheckBox seleccionado
     */
    public void seleccionarCheckBox(int idControlSeleccionado, boolean seleccionado) {
        int idControl = (idControlSeleccionado / 10);
        int control=arrayCheckBox.length;

        for (int i=0; i<control; i++){
            CheckBox chk=view.findViewById(arrayCheckBox[i]);
            // Ids rise with row position, so comparing ids compares positions: rows above the
            // clicked one are ticked, the clicked row takes the new state, and rows below are
            // cleared.
            if (arrayCheckBox[i]<idControlSeleccionado){
                chk.setChecked(true);
            }
            else if (arrayCheckBox[i]==idControlSeleccionado){
                chk.setChecked(seleccionado);
            }
            else {
                chk.setChecked(false);
            }
        }
    }

    /**
     * Metodo para verificar si el primer control(CheckBox) esta marcado
     * @return true si el primer componente esta marcado
     */
    boolean verificarCheckBox(){
        // Because ticks always form a prefix, the first box being ticked means at least one
        // concept is selected. Reading index 0 requires mostrarListaConceptos to have built at
        // least one row.
        return ((CheckBox)view.findViewById(arrayCheckBox[0])).isChecked();
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cuponpago_fragment, container, false);

        textViewMensaje=view.findViewById(R.id.tvMensaje);
        textViewPrimerVencimiento=view.findViewById(R.id.tvPrimerVencimiento);
        textViewSegundoVencimiento=view.findViewById(R.id.tvSegundoVencimiento);
        textViewDeudaPrimerVencimiento=view.findViewById(R.id.tvDeudaPrimerVencimiento);
        textViewDeudaSegundoVencimiento=view.findViewById(R.id.tvDeudaSegundoVencimiento);
        botonGenerarCupon=view.findViewById(R.id.btnGenerarCupon);
        botonLugaresPago=view.findViewById(R.id.btnVerLugaresPago);
        tablaPrincipal=view.findViewById(R.id.tlPrincipal);
        tablaConceptos=view.findViewById(R.id.tlConceptosAdeudados);
        tablaPagoMisCuentas=view.findViewById(R.id.tlPagoMisCuentas);
        spinnerModoPago=view.findViewById(R.id.spModoPago);
        filaObservaciones=view.findViewById(R.id.trObservaciones);
        filaModoPago=view.findViewById(R.id.trModoPago);
        // The table and its extra rows stay hidden until mostrarConceptos gets a non-empty list
        // from the server.
        tablaPrincipal.setVisibility(TableLayout.GONE);
        filaModoPago.setVisibility(TableRow.GONE);
        filaObservaciones.setVisibility(TableRow.GONE);
        listaConceptosSeleccionados =new ArrayList<>();
        accionCheckBox=new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                int idControlSeleccionado = v.getId();
                CheckBox CHK = (CheckBox) view.findViewById(v.getId());
                // The click has already toggled the box, so isChecked gives the state it is
                // changing to.
                boolean seleccionado=CHK.isChecked();
                seleccionarCheckBox(idControlSeleccionado,CHK.isChecked());
                listaConceptosSeleccionados.clear();
                double[] arrayProcesado=calcularSuma(lConcepto.getListaConcepto(),idControlSeleccionado,CHK.isChecked(),listaConceptosSeleccionados);
                // Pattern renders 1234.5 as "$ 1234.50"; at least one integer digit and always two
                // decimals.
                DecimalFormat formatoDecimal=new DecimalFormat("$ ##0.00");
                textViewDeudaPrimerVencimiento.setText(formatoDecimal.format(arrayProcesado[0]));
                textViewDeudaSegundoVencimiento.setText(formatoDecimal.format(arrayProcesado[1]));

                int control=arrayCheckBox.length;
                // Select-all is ticked only when the click ticks the last row, which by the prefix
                // rule means every row is ticked. Any other click clears it, since some row is
                // then unticked.
                if (arrayCheckBox[control-1]==idControlSeleccionado && seleccionado){
                    checkBoxSeleccionarTodos.setChecked(seleccionado);
                }
                else {
                    checkBoxSeleccionarTodos.setChecked(false);
                }
            }
        };
        accionTodosCheckBox=new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                CheckBox CHK = (CheckBox) view.findViewById(v.getId());
                // Unticking select-all sets both totals to zero but leaves
                // listaConceptosSeleccionados as it was. Ticking it sums through the last id with
                // seleccionado true, which covers every concept.
                if (!CHK.isChecked()){
                    DecimalFormat formatoDecimal=new DecimalFormat("$ ##0.00");
                    textViewDeudaPrimerVencimiento.setText(formatoDecimal.format(0));//Cargar un cero.
                    textViewDeudaSegundoVencimiento.setText(formatoDecimal.format(0));
                }
                else{
                    listaConceptosSeleccionados.clear();
                    int control=arrayCheckBox.length;
                    double[] arrayProcesado=calcularSuma(lConcepto.getListaConcepto(),arrayCheckBox[control-1],CHK.isChecked(),listaConceptosSeleccionados);
                    DecimalFormat formatoDecimal=new DecimalFormat("$ ##0.00");
                    textViewDeudaPrimerVencimiento.setText(formatoDecimal.format(arrayProcesado[0]));
                    textViewDeudaSegundoVencimiento.setText(formatoDecimal.format(arrayProcesado[1]));
                }
                // Runs after the totals are set and copies the select-all state to every row box,
                // so the boxes match the totals just shown.
                for (int idCheckControl : arrayCheckBox) {
                    ((CheckBox)view.findViewById(idCheckControl)).setChecked(CHK.isChecked());
                }
            }
        };
        rs=getResources();
        accionBotonGenerarCupon=new View.OnClickListener(){

            @Override
            public void onClick(View v) {
               Gson gson=new GsonBuilder().create();
               if (verificarCheckBox()) {
                   if (listaConceptosSeleccionados.isEmpty()){//Para el caso de que el usuario solo tilde los checkBox y no pase internamente por accionCheckBox
                       listaConceptosSeleccionados=recargarListaSeleccionados();
                   }
                   // Gson serialises the concept list into a JSON array. Its text is then passed
                   // on as a plain string.
                   JsonArray conceptoSeleccionado=gson.toJsonTree(listaConceptosSeleccionados).getAsJsonArray();
                   generarCupon(medioPago,conceptoSeleccionado.toString());
                   // The request has already copied the selection into a string, so clearing here
                   // does not change what was sent.
                   listaConceptosSeleccionados.clear();
               }
               else {
                   Toast.makeText(getContext(),rs.getText(R.string.mensaje_error_cupon),Toast.LENGTH_LONG).show();
               }
            }
        };

        accionBotonLugaresPago=new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url="";
                // Position 0 and position 1 each pick a places-to-pay link. Any other position
                // leaves url empty, and that empty value is still passed to Enlace.
                switch (posMedioPago) {
                    case 0:
                        url="https://buscadoragencias.provincianet.com.ar/";
                        break;
                    case 1:
                        url="https://www.e-pagofacil.com.ar/";
                        break;
                    default:
                        break;
                }
                Enlace.redirigirEnlace(url,getContext());
            }
        };

        botonGenerarCupon.setOnClickListener(accionBotonGenerarCupon);
        botonLugaresPago.setOnClickListener(accionBotonLugaresPago);
        // The spinner entries come from the opciones_modo_pago array resource. Their positions are
        // the ones onItemSelected maps to codes and manejarOpcionesPago checks for 2.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.opciones_modo_pago, android.R.layout.simple_spinner_dropdown_item);
        spinnerModoPago.setAdapter(adapter);
        spinnerModoPago.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 2 gets an empty code and also switches to the alternative table in
                // manejarOpcionesPago.
                switch (position) {
                    case 0:
                        medioPago ="prov_net";
                        break;
                    case 1:
                        medioPago = "pf";
                        break;
                    default:
                        medioPago = "";
                        break;
                }
                manejarOpcionesPago(position);
                posMedioPago=position;
                // Same rebuild as in the generate button: it picks up boxes ticked without going
                // through accionCheckBox, using the leading-prefix walk.
                if (listaConceptosSeleccionados.isEmpty()){//Para el caso de que el usuario solo tilde los checkBox y no pase internamente por accionCheckBox
                    listaConceptosSeleccionados=recargarListaSeleccionados();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Must run before the services are built: the services receive the callback references at
        // construction, and both fields are null until initVolleyCallback assigns them.
        initVolleyCallback();
        mVolleyServicio = new VolleyService(mResultadoConcepto,getContext());
        mVolleyGenerarCupon = new VolleyService(mCupon, getContext());
        // Starts the asynchronous list request; the table is filled later by mostrarConceptos.
        obtenerConceptos();
        return view;
    }

    private void manejarOpcionesPago(int position) {
        // Position 2 swaps the main table for tablaPagoMisCuentas. Every other position shows the
        // main table, even when no concepts have loaded.
        if(position == 2){
            tablaPrincipal.setVisibility(TableLayout.GONE);
            tablaPagoMisCuentas.setVisibility(TableLayout.VISIBLE);
        } else {
            tablaPrincipal.setVisibility(TableLayout.VISIBLE);
            tablaPagoMisCuentas.setVisibility(TableLayout.GONE);
        }
    }

    //Metodo contecto volley que trae los conceptos de deudas desde el servidor
    private void obtenerConceptos() {
        // The enrolment key comes from the "pkic" entry in private preferences and defaults to an
        // empty string.
        SharedPreferences datosPersonales=getContext().getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
        Map<String, String> URLparams = new HashMap<>();
        Gson gson=new Gson();
        JSONObject JSON = null;
        try {
            URLparams.put("pkinscripcion_carrera",datosPersonales.getString("pkic",""));
            URLparams.put("accion","levantar_conceptos_deuda");
            // The map is turned into JSON text with Gson and parsed back into a JSONObject for
            // Volley. If parsing fails, the stack trace is printed and JSON stays null.
            String parametros=gson.toJson(URLparams);
            JSON = new JSONObject(parametros);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // barraCircular holds only the most recent progress bar; whichever callback fires next
        // closes the one stored there.
        barraCircular=new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        mVolleyServicio.recibirObjetoJSON("POST","https://plataforma.campus.example/portal/tesoreria/mod_electronico_app_v2.php",JSON);
    }

    //Metodo contecto volley que solicita al servidor generar el cupon de pago
    private void generarCupon( String medioPago, String arrayConceptosSeleccionados) {
        SharedPreferences datosPersonales=getContext().getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
        Map<String, String> URLparams = new HashMap<>();
        Gson gson=new Gson();
        JSONObject JSON = null;
        try {
            URLparams.put("pkinscripcion_carrera",datosPersonales.getString("pkic",""));
            URLparams.put("accion","genera_cupon");
            URLparams.put("filtro_fp", medioPago);
            // conceptos goes in as a string holding JSON array text, so after Gson encoding the
            // server receives it as an escaped string field, not a nested array.
            URLparams.put("conceptos", arrayConceptosSeleccionados);

            String parametros=gson.toJson(URLparams);
            JSON = new JSONObject(parametros);
        } catch (JSONException e) {
        }

        barraCircular=new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        mVolleyGenerarCupon.recibirObjetoJSON("POST","https://plataforma.campus.example/portal/tesoreria/mod_electronico_app_v2.php",JSON);
    }

    @NonNull
    private TableRow agregarTableRow() {
        TableRow tableRow = new TableRow(getContext());
        tableRow.setBaselineAligned(false);
        return tableRow;
    }

    private CheckBox agregarCheckBox(int idCheckBox, int weightcheck, String text_check) {
        // Width 0 with a weight lets the row share space by weight: concept 6, amount 3, checkbox
        // 1 out of 10.
        TableRow.LayoutParams params_check = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weightcheck);
        CheckBox check = new CheckBox(getContext(), null, R.attr.checkboxStyle);
        check.setLayoutParams(params_check);
        check.setOnClickListener(accionCheckBox);
        check.setId(idCheckBox);
        check.setText(text_check);
        return check;
    }

    private TextView agregarTextView(String textViewTexto, int textViewTamanio, int idTextView, int textViewColor, int textViewPeso) {
        TableRow.LayoutParams params_tv = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, textViewPeso);
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(params_tv);
        tv.setText(textViewTexto);
        tv.setTextColor(textViewColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textViewTamanio);
        tv.setId(idTextView);
        return tv;
    }

    //Metodo para mostrar los conceptos y su importe en la tabla conceptos
    @SuppressLint("ResourceAsColor")
    private void mostrarListaConceptos(TableLayout tl, ArrayList<Concepto> arrayConceptos){
        int pesoConcepto=6,pesoImporte=3,pesoCheck=1;
        int cantidadConceptos=arrayConceptos.size();
        // Replaced on each call, so only the rows added by the latest call are tracked. Earlier
        // rows in the table keep their old ids.
        arrayCheckBox=new int[cantidadConceptos];
        checkBoxSeleccionarTodos=view.findViewById(R.id.chkSeleccionarTodo);
        checkBoxSeleccionarTodos.setOnClickListener(accionTodosCheckBox);
        for(int i=0; i < cantidadConceptos; i++){
            TableRow tableRow = agregarTableRow();
            // Text views get id 0, so only the checkboxes can be found by id in the view tree.
            TextView concepto=agregarTextView(arrayConceptos.get(i).getConcepto(),14,0,ContextCompat.getColor(getContext(),R.color.color_normal),pesoConcepto);
            TextView importe=agregarTextView(arrayConceptos.get(i).getImporte(),14,0,ContextCompat.getColor(getContext(),R.color.color_normal),pesoImporte);
            importe.setGravity(Gravity.CENTER);
            concepto.setGravity(Gravity.CENTER_VERTICAL);
            //Ejemplo de la forma del id,1=10,2=20,3=30,....,i=i*10
            int idCheck=((i+1)*10);
            arrayCheckBox[i]=idCheck;

            CheckBox chk=agregarCheckBox(idCheck,pesoCheck,"");
            chk.setGravity(Gravity.END);
            tableRow.addView(concepto);
            tableRow.addView(importe);
            tableRow.addView(chk);
            tl.addView(tableRow);
        }
    }

    //Metodo que verifica el estado y convierte el JSONObject en ListaConceptos
    private void mostrarConceptos(JSONObject respuesta) {
        try {
            // estado 1 means the list came back. Any other value shows the server's mensaje in
            // place of the table.
            int estado=respuesta.getInt("estado");
            if(estado==1) {
                String jsonConceptos = respuesta.getString("lista_concepto");
                JSONArray jsonArray = new JSONArray(jsonConceptos);
                lConcepto = new ListaConcepto(jsonArray);
                ArrayList<Concepto> arrayConceptos = lConcepto.getListaConcepto();
                if (!arrayConceptos.isEmpty()) {
                    // Both due dates are read before any view changes. A reply missing either one
                    // throws, is caught below, and leaves the screen as it was, though lConcepto
                    // has already been replaced.
                    String primerVencimiento = respuesta.getString("primer_vencimiento");
                    String segundoVencimiento = respuesta.getString("segundo_vencimiento");
                    textViewMensaje.setVisibility(View.GONE);
                    tablaPrincipal.setVisibility(TableLayout.VISIBLE);

                    // The 10f weight sum matches the 6+3+1 row weights used in
                    // mostrarListaConceptos.
                    TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,10f);
                    tablaPrincipal.setStretchAllColumns(true);
                    tablaPrincipal.setWeightSum(10f);
                    tablaPrincipal.setLayoutParams(tableParams);

                    filaModoPago.setVisibility(TableRow.VISIBLE);
                    filaObservaciones.setVisibility(TableRow.VISIBLE);
                    mostrarListaConceptos(tablaConceptos,arrayConceptos);
                    // append adds to the label text already in the layout, so each successful load
                    // adds the date after it.
                    textViewPrimerVencimiento.append(" "+primerVencimiento);
                    textViewSegundoVencimiento.append(" "+segundoVencimiento);

                    this.jsonConceptos=respuesta.getString("lista_concepto");
                } else {
                    String mensaje = rs.getString(R.string.mensaje_nohay_conceptos);
                    tablaPrincipal.setVisibility(TableLayout.GONE);
                    filaModoPago.setVisibility(TableRow.GONE);
                    filaObservaciones.setVisibility(TableRow.GONE);
                    textViewMensaje.setVisibility(View.VISIBLE);
                    textViewMensaje.setText(mensaje);
                }
            }
            else{
                // A non-success reply without mensaje throws JSONException, which is only logged,
                // so no message appears.
                String mensaje=respuesta.getString("mensaje");
                tablaPrincipal.setVisibility(TableLayout.GONE);
                filaModoPago.setVisibility(TableRow.GONE);
                filaObservaciones.setVisibility(TableRow.GONE);
                textViewMensaje.setVisibility(View.VISIBLE);
                textViewMensaje.setText(mensaje);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Metodo que recibe la respuesta de la API
    private void initVolleyCallback(){
        mResultadoConcepto = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The bar is closed before the isAdded check, so it is dismissed even when the
                // fragment is no longer attached; views are touched only when it is.
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarConceptos(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                // Array replies are not expected for this request; the progress bar is closed and
                // nothing is shown.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };

        // Every outcome on a screen still shown empties the selection, so the next coupon request
        // starts again from the checkboxes.
        mCupon = new IResultado(){

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarMensajeCupon(response);
                listaConceptosSeleccionados.clear();
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                listaConceptosSeleccionados.clear();
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                listaConceptosSeleccionados.clear();
                barraCircular.cerrar();
            }
        };
    }

    //Metodo para mostrar el mensaje y el cupon luego de generarlo
    private void mostrarMensajeCupon(JSONObject respuesta) {
        try {
            // estado and mensaje are read before the toast, so a reply missing either shows no
            // message. A failure reply may leave pk out; the message is shown all the same.
            int estado=respuesta.getInt("estado");
            String mensaje=respuesta.getString("mensaje");
            String pk=respuesta.optString("pk");
            // The server message is shown whatever estado says; only estado 1 goes on to open the
            // coupon.
            Toast.makeText(getContext(),mensaje,Toast.LENGTH_LONG).show();
            if (estado==1){
                String URLimprime="https://autogestion.campus.example/tesoreria/pdf/imprimir_cupon_web.pdf?c=";
                // pk is Base64-encoded with the DEFAULT flags and appended as the c query value;
                // Enlace then opens the resulting link.
                URLimprime+=Base64.encodeToString(pk.getBytes(),Base64.DEFAULT);
                Enlace.redirigirEnlace(URLimprime,getContext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
