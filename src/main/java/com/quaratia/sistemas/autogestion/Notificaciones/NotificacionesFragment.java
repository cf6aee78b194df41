/*
 * Lists the student's notices. When its view is created it posts a listar request with the stored
 * enrollment key and shows a progress spinner until the reply arrives. The Volley callback closes
 * the spinner and passes an object reply to mostrarJSON, which extracts the array and hands it to
 * procesarJSONArray. That method either fills the ListView or shows a no-notices message, and
 * tapping a row opens DialogNotificacion for that notice.
 */
package com.quaratia.sistemas.autogestion.Notificaciones;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Entidad.ListaNoticia;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificacionesFragment extends Fragment {

    private ListView listViewNoticia;

    private NoticiaAdapter na;

    private ArrayList<Noticia> listaNoticias = new ArrayList<>();

    public VolleyService mVolleyService;

    private IResultado mResultCallback = null;

    private static String TAG = "NotiFragment";

    private Resources rs;

    private BarraProgresoCircular barraCircular;

    private TextView textViewMensaje;

    public static NotificacionesFragment newInstance() {
        return new NotificacionesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.notificaciones_fragment, container, false);
        rs = getContext().getResources();
        listViewNoticia = (ListView) v.findViewById(R.id.lvNoticias);
        textViewMensaje = (TextView) v.findViewById(R.id.tvMensaje);

        // The callback must exist before VolleyService is built, since the service receives
        // mResultCallback at construction; reversing these lines would pass null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        obtenerJSON();

        return v;
    }

    private void obtenerJSON() {

        Map<String, String> parametros = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObject = null;

        String url = "https://campus.example/autogestion/noticias/mod_noticias_alumnos.php";

        try {
            // The enrollment key is read from the private datos_personales preferences under pkic,
            // with an empty string when the key is absent.
            SharedPreferences sp = getContext().getSharedPreferences("datos_personales", getContext().MODE_PRIVATE);
            parametros.put("pkinscripcion_carrera", sp.getString("pkic", ""));
            parametros.put("opcion", "listar");

            // Gson turns the map into a JSON string, which is parsed back into the JSONObject
            // body; if parsing fails, the body stays null and the request is still sent.
            String json = gson.toJson(parametros);
            jsonObject = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The spinner is created here, before the request, because both the success and error
        // callbacks call cerrar on it.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyService.recibirObjetoJSON("POST", url, jsonObject);
    }

    private void initVolleyCallback() {
        mResultCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject respuesta) {
                barraCircular.cerrar();
                mostrarJSON(respuesta);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                // On a network error only the spinner closes; the list and the message keep their
                // layout defaults.
                barraCircular.cerrar();
            }

            // Array replies are ignored, because this screen expects an object reply.
            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }
        };
    }

    private void mostrarJSON(JSONObject response) {

        // Starts empty so that any estado other than 1, for example 0, still reaches
        // procesarJSONArray and shows the no-notices message.
        JSONArray noticiasArray = new JSONArray();

        try {

            int estado = response.getInt("estado");
            String mensaje = response.getString("mensaje");

            if (estado == 1) {

                noticiasArray = response.getJSONArray("lista_noticias");
            }

            procesarJSONArray(noticiasArray);

        } catch (JSONException e) {
            // A missing estado, mensaje or lista_noticias key skips procesarJSONArray, leaving the
            // screen as it was.
            e.printStackTrace();
        }


    }

    private void procesarJSONArray(JSONArray lista) {

        ListaNoticia ln = new ListaNoticia(lista);

        // The field is replaced by this new list, which is also the adapter's list, so the click
        // handler's position i indexes the same rows that are shown.
        listaNoticias = ln.getListaNoticia();


        if (!listaNoticias.isEmpty()) {
            listViewNoticia.setVisibility(View.VISIBLE);
            textViewMensaje.setVisibility(View.GONE);

            na = new NoticiaAdapter(getActivity(), listaNoticias);

            listViewNoticia.setAdapter(na);

            listViewNoticia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Noticia oNoticia = listaNoticias.get(i);
                    mostrarNoticia(oNoticia);
                }
            });

        } else {
            listViewNoticia.setVisibility(View.GONE);
            textViewMensaje.setVisibility(View.VISIBLE);
            textViewMensaje.setText(rs.getString(R.string.mensaje_nohaynoti));
        }
    }

    private void mostrarNoticia(Noticia oNoticia) {
        DialogNotificacion dialog = new DialogNotificacion(getContext(), oNoticia);
        dialog.mostrar();
    }

}
