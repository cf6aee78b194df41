/*
 * Shows where the student's courses meet today. On view creation it posts the "pkic" preference
 * under the key "pkinscripcion" to the classrooms endpoint. Only notifySuccess acts: AulasDia
 * parses the response, the day is appended to the title, and armarTabla renders each AulaCursada
 * as a block of header/value rows through TablaVertical, with a line after each block.
 * initVolleyCallback must run before the VolleyService is built, since the service takes the
 * callback reference at construction.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Entidad.AulaCursada;
import com.quaratia.sistemas.autogestion.Entidad.AulasDia;
import com.quaratia.sistemas.autogestion.Entidad.Tabla;
import com.quaratia.sistemas.autogestion.Entidad.TablaVertical;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DondeCursoFragment extends Fragment {

    private Resources rs;
    private TextView textViewTitulo;
    private TextView textViewMensaje;
    private TableLayout tableLayoutAulas;
    private VolleyService mVolleyService;
    /**
     * Null until initVolleyCallback assigns it; the service keeps the value it holds at
     * construction.
     */
    private IResultado mResultCallback = null;


    public static DondeCursoFragment newInstance(){
        return new DondeCursoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.dondecurso,container,false);
        initVolleyCallback();
        rs = getContext().getResources();
        mVolleyService =  new VolleyService(mResultCallback,getContext());
        textViewTitulo = (TextView) vista.findViewById(R.id.tvTituloDondeCurso);
        tableLayoutAulas = (TableLayout) vista.findViewById(R.id.tablaAulas);
        textViewMensaje = (TextView) vista.findViewById(R.id.tvMensaje);
        obtenerJSON();
        return vista;
    }

    private void obtenerJSON() {

        Map<String, String> mapJson = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObj = null;
        String json;
        try {

            SharedPreferences preferenciasDatos = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkinscripcion = preferenciasDatos.getString("pkic", "");
            // The stored value goes out under the key "pkinscripcion", unlike the preference key
            // it is read from.
            mapJson.put("pkinscripcion", pkinscripcion);
            json = gson.toJson(mapJson);
            jsonObj = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mVolleyService.recibirObjetoJSON("POST", "https://plataforma.universidad.example/portal/dondecurso.php", jsonObj);

    }

    private void initVolleyCallback() {

        mResultCallback = new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }

            @Override
            public void notificarError(String requestType, VolleyError error) {

            }

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // Only this callback acts; the array and error callbacks do nothing, so on failure
                // the screen stays as inflated.
                mostrarJSON(response);
            }
        };
    }


    private void mostrarJSON(JSONObject jsonObject){

        AulasDia aulasDia = new AulasDia(jsonObject);
        TablaVertical tablaVertical = new TablaVertical(getActivity(),tableLayoutAulas);
        // Appended after a space to whatever title text the layout already holds.
        textViewTitulo.append(" " + aulasDia.getDiaHoy());
        // With no classrooms, the message and the title are made visible and the table is left
        // untouched.
        if(aulasDia.getListaAula().size()>0) {
            armarTabla(tablaVertical, aulasDia.getListaAula());
        }else{
            textViewMensaje.setVisibility(View.VISIBLE);
            textViewTitulo.setVisibility(View.VISIBLE);
        }
    }

    private void armarTabla(Tabla tabla, ArrayList<AulaCursada> aulaCursadasHoy) {

        // A resource id, not a resolved color; each row gets two entries, one per cell.
        int colorNormal = R.color.color_normal;
        String[] cabeceraX = rs.getStringArray(R.array.cabecera_tabla_aulas);
        String[] datos;
        ArrayList<String> datosTabla;
        ArrayList<Integer> colores;
        AulaCursada aulaCursada;

        // Example: with 3 header labels and 2 classrooms, this adds 6 label/value rows and 2
        // separator lines; datos must have at least as many entries as cabeceraX, because index j
        // reads both.
        for(int i=0;i<aulaCursadasHoy.size();i++){

            aulaCursada = aulaCursadasHoy.get(i);
            datos = aulaCursada.obtenerDatos();
            // One row per header: header label next to the matching value
            for(int j=0;j<cabeceraX.length;j++){

                datosTabla = new ArrayList<>();
                datosTabla = armarArrayList(cabeceraX[j],datos[j]);
                colores = new ArrayList<>();
                colores.add(colorNormal);
                colores.add(colorNormal);
                tabla.agregarFilaTabla(datosTabla, colores);
            }
            tabla.agregarLinea();
        }

    }

    /**
     * Builds a two-cell row: the header label first, then the value.
     */
    private ArrayList<String> armarArrayList(String primerCampo, String segundoCampo){

        ArrayList<String> listaString = new ArrayList<>();
        listaString.add(primerCampo);
        listaString.add(segundoCampo);
        return listaString;
    }
}
