package com.quaratia.sistemas.autogestion.Fragmentos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Entidad.AulaCursada;
import com.quaratia.sistemas.autogestion.Entidad.AulasDia;
import com.quaratia.sistemas.autogestion.Entidad.Tabla;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta plantilla hara un query al servidor por el listado de materias a cursar del dia.
 */
public class AulasFragment  extends Fragment  {

    TextView textViewTitulo;
    TableLayout tableLayoutAulas;
    VolleyService mVolleyService;
    IResultado mResultCallback = null;
    private String TAG = "AulasFragment";
    private BarraProgresoCircular barraCircular;


    public static AulasFragment newInstance() {

        return new AulasFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dondecurso, container, false);

        // The callback is created before VolleyService because the service takes it at
        // construction.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());

        textViewTitulo = (TextView) rootView.findViewById(R.id.tvTituloDondeCurso);
        tableLayoutAulas = (TableLayout) rootView.findViewById(R.id.tablaAulas);

        // The query runs every time the view is created, so recreating the fragment repeats the
        // request.
        obtenerJSON();

        return rootView;
    }

    /**
     * Se obtiene el JSON necesario para realizar la consulta
     */
     private void obtenerJSON(){

         SharedPreferences preferences = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
         Map<String, String> params = new HashMap<String, String>();
         Gson gson = new Gson();
         JSONObject sendObj = null;

         try {

             // If "pkic" was never stored, an empty string is sent as pkinscripcion.
             params.put("pkinscripcion", preferences.getString("pkic", ""));

             String json = gson.toJson(params);
             sendObj = new JSONObject(json);

         } catch (JSONException e) {
             e.printStackTrace();
         }

         // The progress bar is shown before the request; only notifySuccess and notificarError
         // close it.
         barraCircular = new BarraProgresoCircular(getContext());
         barraCircular.mostrar();

         mVolleyService.recibirObjetoJSON("POST", "https://plataforma.example/portal/dondecurso.php", sendObj);
    }
    /**
     * Inicializa el callback para poder recibir las respuesta de VolleyService
     */
    private void initVolleyCallback(){
        mResultCallback = new IResultado() {
            // Left empty because this fragment only requests a JSON object, so its reply arrives
            // through notifySuccess.
            @Override
            public void notificarExito(String  requestType, JSONArray response) {

            }

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                mostrarJSON(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }

        };
    }

    /**
     * Crea el datasource para la clase Tabla (libreria propia).
     * @param tabla instancia de tabla (libreria de apoyo).
     * @param arrayListAulas lista con los objetos AulaCursada(entidad de apoyo).
     */
    private void armarTabla(Tabla tabla, ArrayList<AulaCursada> arrayListAulas){

        String cabeceraTabla[] = this.getResources().getStringArray(R.array.cabecera_tabla_aulas);
        String CursoTabla[];
        ArrayList<String> DataTabla;
        ArrayList<Integer> ColorTabla;

        for(int i = 0; i < arrayListAulas.size(); i++){

            CursoTabla = arrayListAulas.get(i).obtenerDatos();

            for(int j = 0; j < cabeceraTabla.length; j++){
                DataTabla =  new ArrayList<String>();
                DataTabla = armarArrayList(cabeceraTabla[j],CursoTabla[j]);

                ColorTabla = new ArrayList<Integer>();
                // One color per cell, matching the two values from armarArrayList.
                ColorTabla.add(R.color.color_normal);
                ColorTabla.add(R.color.color_normal);

                tabla.agregarFilaTabla(DataTabla,ColorTabla);
            }

            tabla.agregarLinea();
        }

    }

    /**
     * Crea un ArrayList con datos generados en tiempo de ejecucion.
     * @param dato1 informacion de la columna1.
     * @param dato2 informacion de la columna2.
     * @return ArrayList con la informacion recolectada.
     */
    private ArrayList<String> armarArrayList(String dato1, String dato2){
        ArrayList<String> lista = new ArrayList<String>();
        lista.add(dato1);
        lista.add(dato2);
        return lista;
    }

    /**
     * Genera las entidades necesarias para crear la tabla del fragmento.
     * @param respuesta JSON con la informacion en bruto.
     */
    private void mostrarJSON(JSONObject respuesta){

        AulasDia aulasDia = new AulasDia(respuesta);
        Tabla tabla = new Tabla(getActivity(), tableLayoutAulas);

        // Appends to the title text from the layout; each newly created view starts again from the
        // layout text.
        textViewTitulo.append(" "+ aulasDia.getDiaHoy());
        armarTabla(tabla, aulasDia.getListaAula());

    }
}
