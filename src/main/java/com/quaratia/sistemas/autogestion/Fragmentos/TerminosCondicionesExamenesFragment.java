/*
 * Shows the exam terms and conditions as a PDF in a WebView and lets the student accept them.
 * onCreateView wires the callbacks and starts with the accept button disabled, grayed and hidden,
 * then posts an obtener_terminos request whose acepto_terminos flag decides whether the button or
 * the already-accepted message is shown. Tapping the button opens a confirmation dialog whose
 * positive choice posts aceptar_terminos. A reply with estado 1 re-adds the fragment, which
 * repeats the first request and redraws the view from the server's new state. Both requests share
 * one progress indicator field that each callback closes.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminosCondicionesExamenesFragment extends Fragment {
    private VolleyService mVolleyService;
    /**
     * Handles the reply to the terms-status request; assigned in inicializar.
     */
    private IResultado mResultCallback = null;
    private BarraProgresoCircular barraCircular;
    private TextView textViewMensaje;
    private Button buttonAceptarTerminos;
    private VolleyService mVolleyAceptar;
    /**
     * Handles the reply to the acceptance request; assigned in inicializar.
     */
    private IResultado mResultAceptar = null;
    /**
     * Starts false, so until the status reply arrives the button is disabled, grayed and hidden
     * and the message is shown; afterwards it holds the server's acepto_terminos value.
     */
    private boolean habilitarBoton = false;

    public TerminosCondicionesExamenesFragment() {
    }

    public static TerminosCondicionesExamenesFragment newInstance() {
        return new TerminosCondicionesExamenesFragment();
    }

    /**
     * Replaces this fragment in content_frame with itself and records the step on the back stack,
     * so a new view is inflated and onCreateView runs again, including a fresh status request.
     */
    public void refrescarPantalla() {
        onDestroy();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.replace(R.id.content_frame, this);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public class ClienteWebPdf extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loads every requested URL in the same WebView and returns true, so link taps stay inside
         * the fragment instead of opening another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.terminos_condiciones_examenes_fragment, container, false);
        // Must run before obtenerTerminosCondiciones, which uses the mVolleyService created here.
        inicializar();

        WebView webView = view.findViewById(R.id.wvPrincipal);
        webView.requestFocus();

        textViewMensaje = view.findViewById(R.id.tvMensajeAceptar);
        buttonAceptarTerminos = view.findViewById(R.id.btnAceptarTerminos);
        buttonAceptarTerminos.setEnabled(habilitarBoton);

        // With habilitarBoton still false, this grays and hides the button until mostrarJSON
        // applies the server's answer.
        cambiarEstadoBoton(habilitarBoton);
        cambiarVista(habilitarBoton);

        buttonAceptarTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarMensajeAceptacionTerminos();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ClienteWebPdf());
        // The PDF is shown through an embedded online viewer page, loaded with JavaScript turned
        // on just above.
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=https://web.instituto.example/manuales/TyC_Finales.pdf");

        obtenerTerminosCondiciones();

        return view;
    }

    /**
     * Builds both callback objects and the two VolleyService instances that carry them. Each
     * callback closes the progress indicator on success or error, and only the JSONObject success
     * path goes on to handle the reply.
     */
    private void inicializar() {
        mResultCallback = new IResultado() {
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
                mostrarJSON(response);
            }
        };

        mResultAceptar = new IResultado() {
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
                mostrarMensaje(response);
            }
        };

        mVolleyService = new VolleyService(mResultCallback, getContext());
        mVolleyAceptar = new VolleyService(mResultAceptar, getContext());
    }

    /**
     * Sends the career enrollment key stored in the datos_personales preferences with opcion
     * obtener_terminos. If building the JSONObject fails, sendObj stays null and the request is
     * still posted.
     */
    private void obtenerTerminosCondiciones() {
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        JSONObject sendObj = null;

        try {
            SharedPreferences sp = this.getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = sp.getString("pkic", "");
            params.put("pkinscripcion_carrera", pkic);
            params.put("opcion", "obtener_terminos");

            String json = gson.toJson(params);
            sendObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new indicator replaces the field on each request, so the callbacks close the most
        // recent one.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyService.recibirObjetoJSON("POST", "https://plataforma.instituto.example/portal/alumnos/mod_terminos_condiciones_examenes.php", sendObj);
    }

    /**
     * The button state is the inverse of the flag: acepto_terminos true gives a disabled, gray,
     * hidden button with the message visible; false gives an enabled, uncolored, visible button
     * with the message hidden.
     */
    private void mostrarJSON(JSONObject jsonObject) {
        try {
            habilitarBoton = jsonObject.getBoolean("acepto_terminos");
            buttonAceptarTerminos.setEnabled(!habilitarBoton);
            cambiarEstadoBoton(!habilitarBoton);
            cambiarVista(!habilitarBoton);
        } catch (JSONException e) {
            e.printStackTrace();
            habilitarBoton = false;
            buttonAceptarTerminos.setEnabled(false);
            cambiarEstadoBoton(habilitarBoton);
            cambiarVista(!habilitarBoton);
        }
    }

    /**
     * Same request shape as obtenerTerminosCondiciones but with opcion aceptar_terminos, sent
     * through mVolleyAceptar so that mostrarMensaje handles the reply.
     */
    private void aceptarTerminos() {
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        JSONObject sendObj = null;

        try {
            SharedPreferences sp = this.getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = sp.getString("pkic", "");
            params.put("pkinscripcion_carrera", pkic);
            params.put("opcion", "aceptar_terminos");

            String json = gson.toJson(params);
            sendObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyAceptar.recibirObjetoJSON("POST", "https://plataforma.instituto.example/portal/alumnos/mod_terminos_condiciones_examenes.php", sendObj);
    }

    /**
     * Toasts the server's mensaje; only estado 1 reloads the screen, and any other value leaves
     * the current view as it is. Both fields are read before the toast, so a reply lacking either
     * one shows nothing.
     */
    private void mostrarMensaje(JSONObject jsonObject) {
        try {
            String mensaje = jsonObject.getString("mensaje");
            int estado = jsonObject.getInt("estado");
            Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();

            if (estado == 1) {
                refrescarPantalla();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acceptance goes through a confirmation dialog; only the positive button sends the request,
     * while the negative one just closes the dialog.
     */
    private void mostrarMensajeAceptacionTerminos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.titulo_terminos_condiciones_examenes);
        builder.setMessage(R.string.mensaje_terminos_condiciones_examenes);
        builder.setPositiveButton(R.string.positivo_terminos_condiciones_examenes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        aceptarTerminos();
                    }
                });
        builder.setNegativeButton(R.string.negativo_terminos_condiciones_examenes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }

    /**
     * false multiplies the button background by gray so it looks inactive; true removes the
     * filter.
     */
    private void cambiarEstadoBoton(boolean boton) {
        if (!boton)
            buttonAceptarTerminos.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        else
            buttonAceptarTerminos.getBackground().setColorFilter(null);
    }

    /**
     * Button and message are mutually exclusive: exactly one of them is visible.
     */
    private void cambiarVista(boolean boton) {
        if (boton) {
            buttonAceptarTerminos.setVisibility(View.VISIBLE);
            textViewMensaje.setVisibility(View.GONE);
        } else {
            buttonAceptarTerminos.setVisibility(View.GONE);
            textViewMensaje.setVisibility(View.VISIBLE);
        }
    }
}
