/*
 * Displays a document from a given URL by loading it inside a hosted viewer page in a WebView.
 * newInstance(String) puts the URL in the arguments, and onCreateView reads it back, shows a
 * progress indicator and starts the load. ClienteWebPdf closes the indicator when the page
 * finishes or when an error is reported.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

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

import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;

public class MostrarPdfFragment extends Fragment {

    private String url;
    private BarraProgresoCircular barraCircular;

    /**
     * With no arguments, onCreateView leaves url unset.
     */
    public static MostrarPdfFragment newInstance() {
        return new MostrarPdfFragment();
    }

    public static MostrarPdfFragment newInstance(String url){
        MostrarPdfFragment mostrarPdfFragment = new MostrarPdfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mostrarPdfFragment.setArguments(bundle);
        return mostrarPdfFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.mostrar_pdf_fragment, container, false);

        if(getArguments() != null){

            // The URL comes only from the bundle written by newInstance(String).
            url = getArguments().getString("url");
        }

        // The indicator is shown before loading and is closed only by ClienteWebPdf.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        WebView webView = (WebView)mView.findViewById(R.id.wvPrincipal);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);

        //PDF
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(url));

        webView.setWebViewClient(new MostrarPdfFragment.ClienteWebPdf());

        return mView;

    }

    /**
     * An inner class, so it can reach the fragment's barraCircular field.
     */
    public class ClienteWebPdf extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            // The indicator is closed whether the load ends normally or through onReceivedError.
            barraCircular.cerrar();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
            super.onReceivedError(view, request, error);
            barraCircular.cerrar();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            view.loadUrl(url);
            return true;
        }

    }

}
