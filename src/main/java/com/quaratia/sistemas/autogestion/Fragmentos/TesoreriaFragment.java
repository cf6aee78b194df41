/*
 * Shows the student's treasury status: fee state, fee type, benefits and last receipt.
 * onCreateView binds the views, creates the callback and posts a mostrar_ficha request. A reply
 * with estado 1 becomes an Alumno, and cargarTextView fills the views from it. The fee state text
 * picks the text color, and the sede key decides which fee breakdown PDF the button opens or
 * whether the button is hidden.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Enlace;
import com.quaratia.sistemas.autogestion.Entidad.Alumno;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TesoreriaFragment extends Fragment {
    private VolleyService mVolleyDatosAlumnos;
    private IResultado mResultDatosAlumnos = null;
    private TextView textViewBeneficios;
    private TextView textViewTipoCuota;
    private TextView textViewEstado;
    private BarraProgresoCircular barraCircular;
    private Button buttonConocerMas;
    private TextView textViewUltimoRecibo;
    /**
     * Data shown by cargarTextView; set from the server reply or from outside through setoAlumno.
     */
    private Alumno oAlumno;

    public static TesoreriaFragment newInstance() {
        return new TesoreriaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tesoreria_fragment, container, false);

        textViewBeneficios = view.findViewById(R.id.tvInfoBeneficios);
        textViewTipoCuota = view.findViewById(R.id.tvInfoTipoCuota);
        textViewEstado = view.findViewById(R.id.tvInfoEstado);
        buttonConocerMas = view.findViewById(R.id.btnConocerMas);
        textViewUltimoRecibo = view.findViewById(R.id.tvInfoUltimoRecibo);

        // The callback and service must exist before obtenerDatosAlumno posts the request.
        initVolleyCallback();
        obtenerDatosAlumno();

        return view;
    }

    /**
     * Only stores the object; the views change only when cargarTextView is called.
     */
    public void setoAlumno(Alumno alumno) {
        this.oAlumno = alumno;
    }

    /**
     * Needs the views bound by onCreateView and an attached context for the color lookups; does
     * nothing when oAlumno is null. For example, "ARANCELES PENDIENTES" is shown in the error
     * color, "ARANCELES AL DÍA" in the info color, and any other text keeps the normal color.
     */
    public void cargarTextView() {
        int color = ContextCompat.getColor(getContext(), R.color.color_normal);

        if (this.oAlumno != null) {
            switch (this.oAlumno.getEstadoTesoreria()) {
                case "ARANCELES AL DÍA":
                    color = ContextCompat.getColor(getContext(), R.color.color_info);
                    break;
                case "ARANCELES PENDIENTES":
                    color = ContextCompat.getColor(getContext(), R.color.color_error);
                    break;
            }
            textViewEstado.setText(this.oAlumno.getEstadoTesoreria());
            textViewEstado.setTextColor(color);
            textViewTipoCuota.setText(this.oAlumno.getCondicionTesorera());
            textViewBeneficios.setText(this.oAlumno.getBeneficios());
            textViewUltimoRecibo.setText(this.oAlumno.getUltimoRecibo());

            // Sede keys 1 and 3 share one fee breakdown document, key 2 has its own, and any other
            // key hides the button.
            switch (this.oAlumno.getPkSede()){
                case 1:
                case 3:
                    buttonConocerMas.setVisibility(View.VISIBLE);
                    buttonConocerMas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Enlace opens the link using the fragment's context, which is read at
                            // tap time.
                            Enlace.redirigirEnlace("https://web.instituto.example/manuales/Composicion_Cuotas_DOL_MDA.pdf", getContext());
                        }
                    });
                    break;
                case 2:
                    buttonConocerMas.setVisibility(View.VISIBLE);
                    buttonConocerMas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Enlace.redirigirEnlace("https://web.instituto.example/manuales/Composicion_Cuotas_MDP.pdf", getContext());
                        }
                    });
                    break;
                default:
                    buttonConocerMas.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void initVolleyCallback() {
        mResultDatosAlumnos = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The indicator is closed first so it goes away even when the fragment is no
                // longer attached; the isAdded check then keeps cargarTextView from running
                // without a context.
                barraCircular.cerrar();
                if (!isAdded()) return;
                parsearRespuesta(response);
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

        mVolleyDatosAlumnos = new VolleyService(mResultDatosAlumnos, getContext());
    }

    /**
     * Only estado 1 replaces oAlumno and refreshes the views; any other value, or a missing field,
     * leaves the previous data on screen.
     */
    private void parsearRespuesta (JSONObject result){
        try {
            int estado = result.getInt("estado");
            if (estado == 1) {
                JSONObject jsonMostrarDatosAlumno = result.getJSONObject("datos_alumno");
                oAlumno = new Alumno(jsonMostrarDatosAlumno);
                cargarTextView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the enrollment and web user keys from datos_personales with accion mostrar_ficha.
     * sendObj starts as an empty object, so if conversion fails an empty body is posted rather
     * than null.
     */
    private void obtenerDatosAlumno() {
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        JSONObject sendObj = new JSONObject();

        try {
            SharedPreferences sp = this.getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkic = sp.getString("pkic", "");
            String pkUsuarioWeb = sp.getString("pkusuario_web", "");
            params.put("pkinscripcion_carrera", pkic);
            params.put("pkusuario_web", pkUsuarioWeb);
            params.put("accion", "mostrar_ficha");

            String json = gson.toJson(params);
            sendObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each call creates a new indicator, and the callback closes the one stored here.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyDatosAlumnos.recibirObjetoJSON("POST", "https://plataforma.instituto.example/portal/alumnos/mod_ficha_alumno_app.php", sendObj);
    }
}
