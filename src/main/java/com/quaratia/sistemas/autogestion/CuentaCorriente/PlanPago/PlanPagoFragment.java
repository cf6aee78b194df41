/*
 * Shows a payment plan. On view creation it binds the labels and list, asks the current-account
 * action for the plan and shows a circular progress bar. Each callback closes the bar, and a JSON
 * object reply goes to procesarRespuesta. That method either fills the installment list and the
 * plan header with a status color, or hides the table and shows the server's message.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.PlanPago;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.CuentaCorriente.AccionCuentaCorriente;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanPagoFragment extends Fragment {

    private ListView listViewPlanPagos;
    private TextView textViewMontoPlanPagos;
    private TextView textViewEstadoPlanPagos;
    private TextView textViewFechaCreacion;
    private TextView textViewNumeroPlanPagos;
    private TextView textViewCantidadCuotas;

    private BarraProgresoCircular barraCircular;

    private VolleyService mVolleyPlanPagos;
    private IResultado mResultPlanPagos;

    public static PlanPagoFragment newInstance() {
        return new PlanPagoFragment();
    }


    ////////////////////////////////  FUNCION INICIALIZAR
    ///////////////////////////////////////////////////////////////////
    private void inicializar() {
        // Only an object reply is parsed, so an error or array reply leaves the labels as laid out
        // in the XML.
        mResultPlanPagos = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                procesarRespuesta(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }

            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }
        };
        // The action object gets the callback and sends the plan request; the bar is created and
        // shown afterwards in the same call.
        AccionCuentaCorriente mAccCtaCorriente = new AccionCuentaCorriente(getContext(), mResultPlanPagos);
        mAccCtaCorriente.obtenerPlanPagos();

        barraCircular = new BarraProgresoCircular( getContext() );
        barraCircular.mostrar();
    }

    //////////////////////////// ON CREATE VIEW ///////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are looked up before inicializar runs, because the reply handler writes into
        // these fields.
        View view = inflater.inflate( R.layout.plan_pagos_fragment, container, false );

        this.textViewMontoPlanPagos = (TextView) view.findViewById( R.id.tvMontoTotal );
        this.textViewEstadoPlanPagos = (TextView) view.findViewById( R.id.tvEstadoPlan );
        this.textViewFechaCreacion = (TextView) view.findViewById( R.id.tvFechaCreacion );
        this.textViewNumeroPlanPagos = (TextView) view.findViewById( R.id.tvNumeroPlanPago );
        this.textViewCantidadCuotas = (TextView) view.findViewById( R.id.tvCantidadCuotas );

        this.listViewPlanPagos = (ListView) view.findViewById( R.id.lvPlanPagos );
        inicializar();

        return view;
    }

    /**
     * Reads "estado" and "mensaje" first, so a reply lacking either raises JSONException and
     * nothing on screen changes. With estado 1 it lists the installments from "lista_cuotas" and
     * fills the header when "datos_plan" holds an object. Any other estado hides the table and
     * shows the message.
     */
    private void procesarRespuesta(JSONObject respuesta) {
        try {
            int estado = respuesta.getInt( "estado" );
            String mensaje = respuesta.getString( "mensaje" );

            // Resets to the table view on every reply, undoing an earlier message; this is skipped
            // when the fragment has no view.
            if (getView() != null) {
                TableLayout tlPrincipal = getView().findViewById( R.id.tlPrincipal );
                tlPrincipal.setVisibility( View.VISIBLE );

                TextView tvMensaje = getView().findViewById( R.id.tvMensaje );
                tvMensaje.setVisibility( View.GONE );
            }

            if (estado == 1) {
                /////////  LISTA DE CUOTAS DEL PLAN DE PAGOS //////////////////////////
                ListaCuotaPlanPago lista = new ListaCuotaPlanPago( respuesta.getJSONArray( "lista_cuotas" ) );
                // The list comes from ListaCuotaPlanPago built on "lista_cuotas". If that key is
                // missing, the JSONException skips both the list and the header.
                ArrayList<CuotaPlanPago> listaCuotaPlanPago = lista.getListaCuotaPlanPago();
                CuotaPlanPagoAdapter adapter = new CuotaPlanPagoAdapter( getActivity(), listaCuotaPlanPago );
                // Setting the adapter redraws the rows; an empty array leaves the list empty while
                // the header is still filled.
                listViewPlanPagos.setAdapter( adapter );

                ////////////////// CREACION DEL OBJETO PLAN PAGO  //////////////////////////////////////
                //////////////////////////////////////////////////////////////////////////////////////

                if (!respuesta.isNull( "datos_plan" )) {
                    // Reached only when "datos_plan" is present and not JSON null; otherwise the
                    // installments show under the layout's own header labels.
                    PlanPago datosPlanPago = new PlanPago( respuesta.getJSONObject( "datos_plan" ) );
                    textViewNumeroPlanPagos.setText( datosPlanPago.getNumPlan() );
                    textViewFechaCreacion.setText( datosPlanPago.getFechaCreacion() );
                    textViewEstadoPlanPagos.setText( datosPlanPago.getEstadoPlanPago() );
                    textViewMontoPlanPagos.setText( datosPlanPago.getMontoTotal() );
                    textViewCantidadCuotas.setText( datosPlanPago.getCantidadCuotas() );


                    // COLOR DEL ESTADO SEGUN SU CODIGO
                    int color;
                    // Maps the status code to a color: 0 gives the error color, 1 the default
                    // button color, 2 and 3 share the success color, and any other code gets the
                    // normal color. For example, a plan with estado 3 gets color_ok.
                    switch (datosPlanPago.getEstado()) {

                        case 0:
                            color = R.color.color_error;
                            break;

                        case 1:
                            color = R.color.color_boton_default;
                            break;

                        case 2:
                        case 3:

                            color = R.color.color_ok;
                            break;
                        default:
                            color = R.color.color_normal;
                            break;

                    }
                    // The switch picks a resource id, and ContextCompat resolves it here to the
                    // color int that setTextColor expects.
                    textViewEstadoPlanPagos.setTextColor( ContextCompat.getColor( getContext(), color ) );
                }

            }
            else {
                //QUITAR LA TABLA DE LAS CUOTAS DEL PLAN DE PAGOS
                TableLayout tlPrincipal = getView().findViewById( R.id.tlPrincipal );
                tlPrincipal.setVisibility( View.GONE );

                //MOSTRAR EL MENSAJE
                TextView tvMensaje = getView().findViewById( R.id.tvMensaje );
                tvMensaje.setVisibility( View.VISIBLE );
                tvMensaje.setText( mensaje );
            }

        }
        catch (NullPointerException e) {
            // Caught when getView() or getContext() returns null because the fragment has left the
            // screen before the reply arrived.
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
