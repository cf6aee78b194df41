/*
 * Shows the account balance. onCreateView starts the balance request under a progress bar and then
 * binds the two labels. The object reply is turned into two labeled lines by mostrarJSON. Every
 * callback closes the bar, and only an object reply arriving while the fragment is attached
 * updates the text.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.SaldoCuenta;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.CuentaCorriente.AccionCuentaCorriente;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaldoCuentaFragment extends Fragment {

    private TextView textViewDia;
    private TextView textViewSaldo;
    private BarraProgresoCircular barraCircular;

    public static SaldoCuentaFragment newInstance() {
        return new SaldoCuentaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.saldo_cuenta_fragment, container, false );
        ///////////////////////////   LLAMAR A LA FUNCION DE LLAMADA DEL WEBSERVICE
        initVolleyCallback();

        this.textViewDia = (TextView) view.findViewById( R.id.tvSaldoAlDia );
        this.textViewSaldo = (TextView) view.findViewById( R.id.tvSaldo );

        return view;
    }

    ////////////////////////////////  FUNCION QUE ACTUALIZA LOS DATOS DE SALDO .............
    ///////////////////////////////////////////////////////////////////
    private void mostrarJSON(JSONObject jSonPsaldo) {

        // Each line is a resource label, a space and the server value. For example, a label
        // "Saldo:" and a "suma_saldo" of "1500" give "Saldo: 1500".
        String diaHoy = getResources().getString( R.string.label_saldo_actualizado ) + " ";
        String sumaSaldo = getResources().getString( R.string.label_valor_saldo ) + " ";
        // Both reads share one try, so a missing "dia_hoy" also leaves the balance line with only
        // its label.
        try {
            diaHoy = diaHoy + jSonPsaldo.getString( "dia_hoy" );
            sumaSaldo =  sumaSaldo + jSonPsaldo.getString( "suma_saldo" );

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse error, so the labels get at least their prefixes.
        this.textViewDia.setText( diaHoy );
        this.textViewSaldo.setText( sumaSaldo );
    }

    ///////////////////////////////////////////////////////////////////////
    private void initVolleyCallback() {
        IResultado mResultCallback = new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // isAdded guards mostrarJSON, whose getResources() needs the fragment attached to
                // an activity; the bar is closed first either way.
                if (!isAdded()) return;
                mostrarJSON( response );
            }

        };

        // The bar is created before the request is sent, so it exists when any callback closes it.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        AccionCuentaCorriente mAccCtaCorriente = new AccionCuentaCorriente( getContext(), mResultCallback );
        mAccCtaCorriente.obtenerSaldoCuenta();
    }



}
