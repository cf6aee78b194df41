/*
 * Fetches the student's record for the selected career and shows it in tabbed pages. onCreateView
 * builds the callback and its VolleyService first, then posts a JSON body with "pkic" and
 * "pkusuario_web" from "datos_personales" and the action "mostrar_ficha". When the reply's estado
 * is 1, parsearRespuesta builds an Alumno from "datos_alumno" and binds it to a ViewPager2. The
 * tabs of that ViewPager2 are titled by AlumnoPagerAdapter. Every callback closes the progress
 * indicator.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Entidad.Alumno;
import com.quaratia.sistemas.autogestion.PagerAdapter.AlumnoPagerAdapter;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalFragment extends Fragment {

    private Alumno oAlumno;
    /**
     * Kept so that parsearRespuesta can find the pager and the tabs when the reply arrives after
     * onCreateView has returned.
     */
    private View view;
    private BarraProgresoCircular barraCircular;
    private VolleyService mVolleyDatosAlumnos;
    private IResultado mResultDatosAlumnos;
    private ViewPager2 viewPagerPrincipal;

    public static PrincipalFragment newInstance() {

        return new PrincipalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.principal_fragment, container, false);

        // Must come before obtenerDatosAlumno, which sends through the mVolleyDatosAlumnos created
        // here.
        initVolleyCallback();
        obtenerDatosAlumno();

        return view;
    }

    private void obtenerDatosAlumno(){

        // The map is turned into JSON text by Gson and then parsed into the org.json object that
        // the service takes.
        Map<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObjectDatosPersonales = new JSONObject();

        try{

            SharedPreferences shPreferences = getContext()
                    .getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // Missing keys become empty strings and are sent that way; "pkic" comes from
            // LoginFragment or OpcionFragment.
            String pkic = shPreferences.getString("pkic", "");
            String pkusuarioWeb = shPreferences.getString("pkusuario_web", "");

            map.put("pkinscripcion_carrera", pkic);
            map.put("pkusuario_web", pkusuarioWeb);
            map.put("accion", "mostrar_ficha");

            String json = gson.toJson(map);

            // If parsing throws, the empty JSONObject created above is the body that gets sent.
            jsonObjectDatosPersonales = new JSONObject(json);
        }
        catch(JSONException e){
            e.printStackTrace();
        }

        // Created just before the request so that every callback has an indicator to close.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyDatosAlumnos.recibirObjetoJSON("POST", "https://plataforma.campus.example/portal/alumnos/mod_ficha_alumno_app.php", jsonObjectDatosPersonales);

    }

    private void initVolleyCallback(){

        mResultDatosAlumnos = new IResultado() {
            @Override
            public void notifySuccess(String accion, JSONObject jsonObject) {

                // The indicator is closed before the isAdded check, so it is dismissed even if the
                // fragment has already left its activity.
                barraCircular.cerrar();
                // A detached fragment has no activity for the pager adapter, so parsing stops
                // here.
                if (!isAdded()) return;
                parsearRespuesta(jsonObject);
            }

            @Override
            public void notificarExito(String accion, JSONArray jsonArray) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String accion, VolleyError error) {

                barraCircular.cerrar();
            }
        };

        mVolleyDatosAlumnos = new VolleyService(mResultDatosAlumnos, getContext());
    }

    private void parsearRespuesta(JSONObject jsonObject){

        try {

            int estado = jsonObject.getInt("estado");
            // Any other estado leaves the screen without pages and shows no message.
            if(estado == 1){

                JSONObject jsonObjectDatosAlumno = jsonObject.getJSONObject("datos_alumno");
                oAlumno = new Alumno(jsonObjectDatosAlumno);

                final AlumnoPagerAdapter alumnoPagerAdapter = new AlumnoPagerAdapter(getActivity(), oAlumno);
                viewPagerPrincipal = (ViewPager2) view.findViewById(R.id.viewpager);
                viewPagerPrincipal.setAdapter(alumnoPagerAdapter);

                TabLayout tabLayout = view.findViewById(R.id.appbartabs);
                // attach creates one tab for each adapter page and keeps the tab selection in step
                // with the pager; each title comes from getPageTitle.
                TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPagerPrincipal, new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                        tab.setText(alumnoPagerAdapter.getPageTitle(position));
                    }
                });
                mediator.attach();
                // Opens on the first page after the tabs are attached.
                viewPagerPrincipal.setCurrentItem(0);


            }

        }
        catch(JSONException e){
            // A missing "estado" or "datos_alumno" key ends up here, leaving the pager without an
            // adapter.
            e.printStackTrace();
        }

    }

}
