/*
 * Lets the user pick a transport service and a stop from two spinners, then lists the service
 * instances for that pair; tapping an instance opens a detail dialog. onCreateView wires the
 * callbacks and asks AccionTransporte for the services. The service reply fills the service
 * spinner, whose selection fills the stop spinner, whose selection requests the instances for
 * pkServicioActual and pkParadaActual. The instance reply fills the ListView through
 * InstanciaServicioAdapter, and closing the detail dialog repeats that request. A circular
 * progress bar is shown before requests and closed by every callback, on success or error.
 */
package com.quaratia.sistemas.autogestion.Transporte;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MisReservasFragment extends Fragment {

    public static MisReservasFragment newInstance() {
        return new MisReservasFragment();
    }

    private String TAG = "MisReservasFragment";

    /**
     * Spinner positions of the last chosen service and stop. They live on the fragment instance,
     * so a reloaded service list reselects the same position.
     */
    int valorOpcionServicio =0;
    int valorOpcionParada =0;

    private TextView textViewMensaje;
    private TableLayout tableLayoutInstanciaServicio;
    private ListView listViewInstanciaServicio;
    private ArrayList<InstanciaServicio> listaInstanciaServicios;
    private Spinner spinnerParada;
    private Spinner spinnerServicios;
    private ArrayList<Parada> listaParada;
    private ArrayList<String> listaSpinnerParada;
    private ArrayList<String> listaSpinnerServicios;
    private ArrayList<Servicio> listaServicios;

    private BarraProgresoCircular barraCircular;
    private DialogInterface.OnClickListener dialogReserva;
    private AlertDialog alertDialogReserva;
    private AccionTransporte accionTransporte;

    private IResultado mResultCallback, mResultConfirmarReserva, mResultInstancias;
    private VolleyService mVolleyService;

    /**
     * Keys of the current service and stop, sent with each instances request. Both start at 0
     * until the spinners set them.
     */
    int pkServicioActual=0;
    int pkParadaActual=0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.misreservas_fragment, container, false);

        // Must run before the two constructors below, which receive the callback fields; those
        // fields are null until initVolleyCallback assigns them.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());

        spinnerServicios=view.findViewById(R.id.spServicio);
        spinnerParada =view.findViewById(R.id.spParada);
        textViewMensaje=view.findViewById(R.id.tvMensaje);
        tableLayoutInstanciaServicio=view.findViewById(R.id.tlInstanciaServicio);
        listViewInstanciaServicio=view.findViewById(R.id.lvInstanciaServicio);

        tableLayoutInstanciaServicio.setVisibility(View.VISIBLE);
        textViewMensaje.setVisibility(View.GONE);

        barraCircular=new BarraProgresoCircular(getContext());
        // Closed by the first callback that answers, whether it reports success or an error.
        barraCircular.mostrar();

        //Listener para cerrar el dialogo y recargar las instancias luego de la reserva
        dialogReserva=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                try {
                    if(alertDialogReserva!=null) {
                        if(alertDialogReserva.isShowing()) {
                            alertDialogReserva.dismiss();
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Uses the pkServicioActual and pkParadaActual still set by the spinners, so the
                // same service and stop are reloaded.
                cargarInstanciasServicios();
            }
        };

        // mResultCallback hands replies to mostrarJSON, which parses lista_servicios.
        // mResultInstancias hands replies to mostrarInstancias, which parses
        // lista_instancias_servicios.
        accionTransporte =new AccionTransporte(getContext(), mResultCallback, mResultInstancias);
        accionTransporte.obtenerServicios();

        return view;
    }

    /**
     * Shows the progress bar, which mResultInstancias closes on success or error, then requests
     * instances for the current service and stop, sending the stop key as text.
     */
    void cargarInstanciasServicios(){
        barraCircular.mostrar();
        accionTransporte.obtenerInstanciasServicios(pkServicioActual,String.valueOf(pkParadaActual));
    }

    void mostrarInformacionServicio(InstanciaServicio instanciaServicio){
        // dialogReserva is passed in so the dialog's button can close it and trigger
        // cargarInstanciasServicios.
        DialogInstanciaServicio dialogInstanciaServicio=new DialogInstanciaServicio(getContext(),instanciaServicio, dialogReserva);
        dialogInstanciaServicio.mostrar();
    }


    /**
     * Calls onDestroy directly, then re-adds this same instance to content_frame on the back
     * stack. Because it is the same object, fields such as valorOpcionServicio and pkParadaActual
     * carry over.
     */
    public void refrescarPantalla(){
        onDestroy();
        FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.replace(R.id.content_frame, this);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void initVolleyCallback(){

        mResultInstancias= new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The bar is closed before the isAdded check so it is dismissed even after the
                // fragment has been detached. Views and getContext are touched only while the
                // fragment is attached.
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarInstancias(response);
            }

            @Override
            public void notificarExito(String requestType,JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType,VolleyError error) {
                barraCircular.cerrar();
            }
        };

        mResultCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType,JSONObject response) {
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarJSON(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            // Errors are only logged, and the screen keeps whatever it showed before.
            @Override
            public void notificarError(String requestType,VolleyError error) {
                Log.d(TAG, "Volley requester: " + error);
                barraCircular.cerrar();
            }
        };
    }

    private void mostrarInstancias(JSONObject response){
        try {
            int estado = response.getInt("estado");
            String mensaje = response.getString("mensaje");

            // estado 1 means success. Any other value empties the list and shows the server's
            // mensaje as a toast.
            if(estado==1) {

                JSONArray jsonArray=response.getJSONArray("lista_instancias_servicios");
                // The adapter and the click listener share this list, so a ListView position
                // indexes it directly.
                listaInstanciaServicios=new ListaInstanciaServicio(jsonArray).getListaInstanciaServicio();

                InstanciaServicioAdapter instanciaServicioAdapter=new InstanciaServicioAdapter(getActivity(),listaInstanciaServicios);

                this.listViewInstanciaServicio.setAdapter(instanciaServicioAdapter);
                listViewInstanciaServicio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mostrarInformacionServicio(listaInstanciaServicios.get(position));
                    }
                });
            } else {
                listViewInstanciaServicio.setAdapter(null);
                mostrarToast(mensaje);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void mostrarJSON(JSONObject response) {
        try {
            int estado = response.getInt("estado");
            String mensaje = response.getString("mensaje");

            if (estado == 1) {
                String listaServiciosJSON = response.getString("lista_servicios");
                // Reading the value with getString and then parsing it accepts either a
                // JSON-encoded string or a nested array, because Android's JSONObject turns a
                // nested array into its text.
                JSONArray jsonArray = new JSONArray(listaServiciosJSON);

                tableLayoutInstanciaServicio.setVisibility(View.VISIBLE);
                textViewMensaje.setVisibility(View.GONE);

                // Names and Servicio objects are built in the same loop, so spinner position i
                // always matches listaServicios index i.
                this.listaServicios = new ArrayList<>();
                this.listaSpinnerServicios = new ArrayList<String>();

                int cantidadServicios = jsonArray.length();

                // With zero services the spinner keeps its previous adapter and gets no listener,
                // so no stops or instances are requested.
                if (cantidadServicios > 0) {
                    for (int i = 0; i < cantidadServicios; i++) {
                        this.listaSpinnerServicios.add(jsonArray.getJSONObject(i).getString("servicio"));
                        this.listaServicios.add(new Servicio(jsonArray.getJSONObject(i)));
                    }

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, listaSpinnerServicios);

                    spinnerServicios.setAdapter(arrayAdapter);
                    // Restores the earlier choice on a reload; for example, if the second service
                    // was picked, position 1 is reselected. valorOpcionServicio must be below the
                    // new list's size, since the next line indexes listaServicios with it.
                    spinnerServicios.setSelection(valorOpcionServicio);

                    // Set right away so pkServicioActual is valid even before the listener fires.
                    pkServicioActual=this.listaServicios.get(valorOpcionServicio).getPkservicio();

                    // The spinner also reports its initial selection, which is how the first stop
                    // list and the first instance load come about.
                    spinnerServicios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            valorOpcionServicio = position;

                            pkServicioActual=listaServicios.get(valorOpcionServicio).getPkservicio();

                            // Changing the service always resets the stop to the first stop of the
                            // new service.
                            cambiarParadas(valorOpcionServicio, 0);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            } else {
                // Replaces the table with the server's message text instead of showing a toast.
                mostrarMensajeError(mensaje);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void mostrarToast(String mensaje) {
        Toast.makeText(getContext(),mensaje,Toast.LENGTH_LONG).show();
    }

    private void mostrarMensajeError(String mensaje) {
        tableLayoutInstanciaServicio.setVisibility(View.GONE);
        textViewMensaje.setVisibility(View.VISIBLE);
        textViewMensaje.setText(mensaje);
    }

    void cargarParadas(int indiceServicio){
        // listaParada and listaSpinnerParada are rebuilt together, so stop-spinner position i
        // matches listaParada index i; the stop listener relies on this.
        listaParada = listaServicios.get(indiceServicio).getListaParada();
        listaSpinnerParada = new ArrayList<String>();

        for (int i = 0; i < listaParada.size(); i++) {
            this.listaSpinnerParada.add(listaParada.get(i).getParada());
        }
    }

    void cambiarParadas(int indiceServicio, int indiceParada) {
        cargarParadas(indiceServicio);
        ArrayAdapter<String> arrayAdapterParada = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, listaSpinnerParada);

        spinnerParada.setAdapter(arrayAdapterParada);
        spinnerParada.setSelection(indiceParada);

        spinnerParada.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                valorOpcionParada = pos;
                // Each stop selection, including the spinner's initial one, immediately starts an
                // instances request.
                pkParadaActual=listaParada.get(valorOpcionParada).getPkparada();
                cargarInstanciasServicios();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
