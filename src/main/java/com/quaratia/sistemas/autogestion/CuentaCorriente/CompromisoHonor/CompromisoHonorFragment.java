/*
 * Shows the student's honour-commitment instalments and reference values, and lets the student
 * select instalments to send to the server. onCreateView wires the views, builds objAccion with
 * this fragment's callback and starts the load. The reply reaches mostrarJSON, which fills both
 * lists or shows the server's message instead of the table. CuotaHonorAdapter and the select-all
 * checkbox keep each other in step through the EstaSeleccionadoTodo listener. The Generar button
 * asks for confirmation, turns the selected instalments into JSON and posts them through a
 * separate AccionCuentaCorriente, whose own callback reports the result.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.CuentaCorriente.AccionCuentaCorriente;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompromisoHonorFragment extends Fragment {

    private AccionCuentaCorriente objAccion;
    private IResultado mResultCuentaCorriente;

    private Button buttonGenerar;
    private ListView listViewCuotasHonor;
    private ListView listViewValorReferencia;
    private TextView textViewCuotaHonorPagas;
    private CheckBox checkBoxSeleccionarTodo;
    private ArrayList<CuotaHonor> listaCuotasHonor;
    private ArrayList<ValorReferencia> listaValoresReferencia;
    private CuotaHonorAdapter mCuotaHonorAdapter;

    private BarraProgresoCircular barraProgreso;

    /**
     * Passed to each new adapter so that selection changes made row by row can update the
     * select-all checkbox.
     */
    private CuotaHonorAdapter.EstaSeleccionadoTodo mSeleccionadoTodoListener;

    /**
     * The box ends up checked only when both flags are true; for example, (true, false) leaves it
     * unchecked.
     */
    private void accionSeleccionarTodosDesdeAdapter(boolean estadoActual, boolean nuevoEstado) {
        checkBoxSeleccionarTodo.setChecked(estadoActual && nuevoEstado);
    }

    public static CompromisoHonorFragment newInstance() {
        return new CompromisoHonorFragment();
    }

    private void inicializar() {
        mResultCuentaCorriente = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The spinner is closed before the isAdded check, so it is dismissed even when the
                // fragment has left its activity and the reply is not shown.
                barraProgreso.cerrar();
                if (!isAdded()) return;
                mostrarJSON(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraProgreso.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraProgreso.cerrar();
            }
        };

        mSeleccionadoTodoListener = new CuotaHonorAdapter.EstaSeleccionadoTodo() {
            @Override
            public void onEstaSeleccionadoTodoChange(boolean estadoActual, boolean nuevoEstado) {
                accionSeleccionarTodosDesdeAdapter(estadoActual, nuevoEstado);
            }
        };

        // Built with this fragment's callback, so the server's answer reaches mostrarJSON rather
        // than a toast.
        objAccion = new AccionCuentaCorriente(getContext(), mResultCuentaCorriente);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.compromiso_honor_fragment, container, false);
        // Must run before obtenerCompromisoHonor further down, which needs objAccion and the
        // callback.
        inicializar();

        buttonGenerar = view.findViewById(R.id.btnGenerar);
        listViewCuotasHonor = view.findViewById(R.id.lvCuotasHonor);
        textViewCuotaHonorPagas = view.findViewById(R.id.tvCuotaHonorPagas);
        checkBoxSeleccionarTodo = view.findViewById(R.id.chkSeleccionarTodo);
        listViewValorReferencia = view.findViewById(R.id.lvValoresReferencia);

        listViewCuotasHonor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listaCuotasHonor, the same list given to the adapter, so the
                // row and the dialog's instalment match.
                mostrarDialog(position);
            }
        });

        buttonGenerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generarCompromisos(v);
            }
        });

        // Starts unchecked; mostrarJSON decides later whether the box can be clicked at all.
        checkBoxSeleccionarTodo.setChecked(false);
        checkBoxSeleccionarTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already holds the state after the click, so the adapter receives the
                // new value.
                modificarGrupoCheckboxs(checkBoxSeleccionarTodo.isChecked());
            }
        });

        obtenerCompromisoHonor();

        return view;
    }

    /**
     * Relies on mCuotaHonorAdapter, which is only assigned when mostrarJSON receives estado 1.
     */
    private void modificarGrupoCheckboxs(boolean check) {
        mCuotaHonorAdapter.checkearTodos(check);
    }

    private void mostrarDialog(int position) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // The instalment travels to the dialog as a Serializable under the key "cuota_honor".
        bundle.putSerializable("cuota_honor", listaCuotasHonor.get(position));

        CuotaHonorDialogFragment dialogoCuotaHonor = new CuotaHonorDialogFragment();
        dialogoCuotaHonor.setArguments(bundle);

        dialogoCuotaHonor.show(fm, "Detalle de Cuota Honor");
    }

    private void obtenerCompromisoHonor() {
        // A new spinner for each load; the callback closes whichever one this field holds when the
        // reply arrives.
        barraProgreso = new BarraProgresoCircular(getContext());
        barraProgreso.mostrar();
        objAccion.obtenerCuotasHonor();
    }

    public void mostrarJSON(JSONObject response) {
        try {
            int estado = response.getInt("estado");
            String mensaje = response.getString("mensaje");

            // Resets to the table view before branching, so a later failure reply can still switch
            // to the message.
            if (getView() != null) {
                getView().findViewById(R.id.tlPrincipal).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tvMensaje).setVisibility(View.GONE);
            }

            // estado 1 means there is data to show; any other value shows mensaje in place of the
            // table.
            if (estado == 1) {
                //mostrar todos los contenidos
                String totalCuentas = response.getString("total_cuentas");

                ListaCuotaHonor listaCuotaHonor = new ListaCuotaHonor(response.getJSONArray("lista_cuotas_honor"));
                listaCuotasHonor = listaCuotaHonor.getListaCuotaHonor();

                mCuotaHonorAdapter = new CuotaHonorAdapter(getActivity(), listaCuotasHonor);

                listViewCuotasHonor.setAdapter(mCuotaHonorAdapter);
                //Notifico cambios
                mCuotaHonorAdapter.notifyDataSetChanged();
                // The listener is attached and the select-all state cleared on every fresh
                // adapter, so no selection carries over from a previous load.
                mCuotaHonorAdapter.setEstaSeleccionadoTodo(mSeleccionadoTodoListener);
                mCuotaHonorAdapter.setSeleccionarTodos(false);
                // When no instalment can be selected, the select-all box does not react to clicks.
                checkBoxSeleccionarTodo.setClickable(mCuotaHonorAdapter.tieneCuotasHabilitadas());

                textViewCuotaHonorPagas.setText(totalCuentas);
                ListaValorReferencia listaValorReferencia = new ListaValorReferencia(response.getJSONArray("lista_valores_referencia"));
                listaValoresReferencia = listaValorReferencia.getListaValorReferencia();

                ValorReferenciaAdapter valorReferenciaAdapter = new ValorReferenciaAdapter(getActivity(), listaValoresReferencia);

                listViewValorReferencia.setAdapter(valorReferenciaAdapter);
            } else {
                // getView is null once the view is gone; the message is then dropped.
                if (getView() != null) {
                    getView().findViewById(R.id.tlPrincipal).setVisibility(View.GONE);
                    TextView textViewMensaje = getView().findViewById(R.id.tvMensaje);
                    textViewMensaje.setVisibility(View.VISIBLE);
                    textViewMensaje.setText(mensaje);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void generarCompromisos(View view) {
        //Mensaje para confirmar envio de Conceptos Honor
        AlertDialog.Builder constructor = new AlertDialog.Builder(getActivity());
        constructor.setTitle(R.string.app_name);
        constructor.setMessage(R.string.mensaje_confirmar_compromiso_honor);
        // Only the positive button sends anything; cancelling just closes the dialog.
        constructor.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                armarNuevoCompromiso();
            }
        });
        constructor.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialogo = constructor.create();
        dialogo.show();
    }

    private void armarNuevoCompromiso() {
        // With nothing selected, the user gets a toast and no request is sent.
        if (!mCuotaHonorAdapter.getListaCuotasHonorSeleccionadas().isEmpty()) {
            BarraProgresoCircular barraProgreso = new BarraProgresoCircular(getContext());
            barraProgreso.mostrar();
            // Gson serialises the adapter's selected items into a JSON array tree, and its text
            // becomes the "data" field.
            JsonArray arrayCuotasSeleccionadas = new GsonBuilder().create().toJsonTree(mCuotaHonorAdapter.getListaCuotasHonorSeleccionadas()).getAsJsonArray();
            // The one-argument constructor is used, so the reply is reported by that object's own
            // toasts, not by mostrarJSON.
            AccionCuentaCorriente accionCuentaCorriente = new AccionCuentaCorriente(getContext());
            accionCuentaCorriente.generarConceptosHonor(arrayCuotasSeleccionadas.toString());
            // The spinner closes as soon as generarConceptosHonor returns, without waiting for the
            // reply.
            barraProgreso.cerrar();
        } else {
            Toast.makeText(getContext(), R.string.mensaje_seleccionar_cuota, Toast.LENGTH_LONG).show();
        }
    }
}
