/*
 * Fetches a calendar PDF link for the stored enrolment and shows it in a WebView. On view creation
 * it builds the request callback and opens a progress bar, then posts the saved "pkic" preference
 * as JSON to the calendar endpoint. An object response is handed to mostrarJSON, which closes the
 * bar and loads the returned "link" through the Google Docs viewer. The nested web client and the
 * callback share barraCircular, which the client replaces with a new bar on each page start.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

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

public class CalendarioFragment extends Fragment {

    /**
     * Closed by the error callback and by mostrarJSON; ClienteWebPdf reassigns it on every page
     * start, so it always refers to the newest bar.
     */
    private BarraProgresoCircular barraCircular;
    private VolleyService mVolleyService;
    private IResultado mResultCallback;

    private WebView webViewPrincipal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static CalendarioFragment newInstance() {
        return new CalendarioFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mostrar_pdf_fragment, container, false);

        // Must run before obtenerJSON, because it creates mVolleyService, which obtenerJSON uses
        // without a null check.
        initVolleyCallback();
        // The request goes out before webViewPrincipal is assigned, so mostrarJSON relies on the
        // response arriving only after this method returns.
        obtenerJSON();

        webViewPrincipal = (WebView) view.findViewById(R.id.wvPrincipal);

        return view;
    }


    // OBTENER PDF
    private void obtenerJSON(){

        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();

        JSONObject jsonParams = null;
        try {
            SharedPreferences preferences = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);

            // A missing preference sends an empty string, so the map serializes to
            // {"pkinscripcion_carrera":""} rather than omitting the key.
            params.put("pkinscripcion_carrera", preferences.getString("pkic", ""));

            String jsonStr = gson.toJson(params);
            // Gson turns the map into a JSON string, which is then parsed back into the JSONObject
            // that Volley expects.
            jsonParams = new JSONObject(jsonStr);

        } catch (JSONException e) {
            // On a parse failure jsonParams stays null and the request is still sent.
            e.printStackTrace();
        }

        mVolleyService.recibirObjetoJSON(
                "POST",
                "https://plataforma.example/miportal/calendario/mod_calendario_app.php",
                jsonParams);
    }

    private void initVolleyCallback(){
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        // Only the JSONObject success path shows content; an error only closes the progress bar.
        mResultCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarJSON(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }

            @Override
            public void notificarError(String requestType, VolleyError error){
                barraCircular.cerrar();
            }
        };

        mVolleyService = new VolleyService(mResultCallback, getContext());
    }


    private void mostrarJSON(JSONObject response){

        barraCircular.cerrar();
        // The bar is closed before this guard, so it does not stay open when the fragment has
        // already been detached.
        if (!isAdded()) return;

        try {
            // If the response has no "link" key, a JSONException is thrown here and logged, and
            // the WebView is left blank.
            String url = response.getString("link");

            webViewPrincipal.requestFocus();
            webViewPrincipal.getSettings().setJavaScriptEnabled(true);
            webViewPrincipal.getSettings().setSupportZoom(true);

            // The PDF link is opened through the Google Docs viewer in embedded mode instead of
            // loading the file directly; it is encoded so its own parameters stay in it.
            webViewPrincipal.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
            webViewPrincipal.setWebViewClient(new ClienteWebPdf(getContext()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Cliente Web para mostrar el PDF
    public class ClienteWebPdf extends WebViewClient {
        /**
         * Kept so that each replacement progress bar is built with the context captured when the
         * client was created.
         */
        private final Context mCtx;

        public ClienteWebPdf(Context context) {
            mCtx = context;
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Each page start closes the bar it replaces, so after a redirect's second start only
            // the latest one is left for onPageFinished and onReceivedError to close.
            barraCircular.cerrar();
            barraCircular = new BarraProgresoCircular(mCtx);
            barraCircular.mostrar();
        }

        @Override public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);

            barraCircular.cerrar();
        }

        @Override public void  onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            barraCircular.cerrar();
        }

        /**
         * Returning true after loading the URL itself keeps every link navigation inside this
         * WebView instead of handing it to another app.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
