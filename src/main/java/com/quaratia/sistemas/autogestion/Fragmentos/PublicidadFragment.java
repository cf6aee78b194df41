/*
 * Shows the banners currently valid for the stored enrolment key as a list, and sets a background
 * image that depends on whether any banners came back. onCreateView builds the result callback,
 * creates the Volley service with it and calls obtenerJSON. obtenerJSON shows a spinner and posts
 * the request. The callback closes the spinner and, while the fragment is attached, passes the
 * response through mostrarJSON to procesarArray. Tapping a banner with a non-empty title opens a
 * dialog built by mostrarItemBanner.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Adapter.BannerAdapter;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Enlace;
import com.quaratia.sistemas.autogestion.Entidad.Banner;
import com.quaratia.sistemas.autogestion.Entidad.ListaBanner;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicidadFragment extends Fragment
{
    private BannerAdapter adaptadorBanner;
    private ListView listViewPublicidad;
    private BarraProgresoCircular barraCircular;
    private LinearLayout linearLayoutFondo;

    private String TAG = "PUBLIFRAGMENT";

    public VolleyService mVolleyService;
    /**
     * Assigned by initVolleyCallback, which must run before mVolleyService is constructed, because
     * the constructor receives the value this field holds at that moment.
     */
    private IResultado mResultCallback = null;

    public PublicidadFragment()
    {
    }

    public static PublicidadFragment newInstance()
    {
        return new PublicidadFragment();
    }

    /**
     * Builds the body by serializing a string map with Gson and parsing it back into a JSONObject,
     * so the body carries exactly the keys pkinscripcion_carrera and accion. The enrolment key is
     * read from "pkic" in the private "datos_personales" preferences and becomes an empty string
     * when absent.
     */
    private void obtenerJSON()
    {
        Map<String, String> parametros = new HashMap<>();
        Gson gson = new Gson();
        JSONObject objJSON = null;

        try
        {
            SharedPreferences datosUsuario = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String pkInscripcionCarrera = datosUsuario.getString("pkic", "");

            parametros.put("pkinscripcion_carrera", pkInscripcionCarrera);
            parametros.put("accion", "obtener_banner_vigentes");

            String parametrosJSON = gson.toJson(parametros);
            objJSON = new JSONObject(parametrosJSON);
        }
        catch (JSONException e)
        {
        }

        // Kept in a field so the asynchronous callback can close it; each of the three callback
        // methods calls cerrar.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();

        mVolleyService.recibirObjetoJSON("POST", "https://plataforma.campus.example/appcampus/publicidad/mod_publicidad_app.php", objJSON);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.publicidad_fragment, container, false);
        // Order matters: the callback object must exist before the service is created with it, and
        // the views must be found before the response reaches procesarArray.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        listViewPublicidad = view.findViewById(R.id.lvPublicidad);
        linearLayoutFondo = view.findViewById(R.id.llFondoPublicidad);
        obtenerJSON();

        return view;
    }

    /**
     * Returns an unshown dialog with the banner's title and body; the caller calls show(). SALIR
     * only cancels it.
     */
    private AlertDialog mostrarItemBanner(Banner objBanner)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(objBanner.getTitulo());
        builder.setMessage(objBanner.getDesarrollo());

        builder.setPositiveButton("SALIR",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });



        // The VER MÁS button is added only when the link is not the empty string. The link and
        // context are captured when the dialog is built, not when the button is tapped.
        if(!objBanner.getLink().equals(""))
        {

            String linkenl = objBanner.getLink();
            Context miContexto = getContext();

            builder.setNegativeButton("VER MÁS",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                    Enlace.redirigirEnlace(linkenl, miContexto);

                        }
                    });
        }

        return builder.create();
    }

    /**
     * Only estado 1 yields banners. Any other value passes an empty array, so procesarArray takes
     * the no-banner branch; for example estado 0 leads to the default background. A missing key
     * raises JSONException, which is only printed, leaving list and background unchanged.
     */
    private void mostrarJSON(JSONObject objJSON)
    {
        try
        {
            int estado = objJSON.getInt("estado");
            String mensaje = objJSON.getString("mensaje");
            JSONArray arrayBanner = new JSONArray();

            if(estado == 1)
            {
                arrayBanner = objJSON.getJSONArray("lista_banners");
            }

            procesarArray(arrayBanner);
        }
        catch (JSONException objExcepcion)
        {
            objExcepcion.printStackTrace();
        }
    }

    private void procesarArray(JSONArray array)
    {
        // ListaBanner turns the JSON array into Banner objects; its emptiness decides which branch
        // runs.
        ListaBanner objListaBanner = new ListaBanner(array);
        final ArrayList<Banner> listaBannerCargada = objListaBanner.getListaBanner();
        // Captured so the Glide target can build the drawable after the image finishes loading.
        final Context contexto = getContext();

        if(!listaBannerCargada.isEmpty())
        {
            adaptadorBanner = new BannerAdapter(getActivity(), listaBannerCargada);
            listViewPublicidad.setAdapter(adaptadorBanner);

            listViewPublicidad.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Banners whose title is the empty string open no dialog.
                    if(!listaBannerCargada.get(position).getTitulo().equals(""))
                    {
                        mostrarItemBanner(listaBannerCargada.get(position)).show();
                    }
                }
            });

            // The target size is the layout's width and height read at this moment. The bitmap
            // becomes the layout background once Glide delivers it.
            Glide.with(getContext())
                    .load(R.drawable.fondo)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(linearLayoutFondo.getWidth(), linearLayoutFondo.getHeight())
                    {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                        {
                            BitmapDrawable ob = new BitmapDrawable(contexto.getResources(), resource);
                            linearLayoutFondo.setBackground(ob);
                        }
                    });
        }
        else
        {
            // No banners: es_ingresante true selects fondo_ingresante; false or a missing
            // preference selects fondo_inicio.
            int idImagenFondo;
            SharedPreferences datosUsuario = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            boolean esIngresante = datosUsuario.getBoolean("es_ingresante", false);

            if(esIngresante)
                idImagenFondo = R.drawable.fondo_ingresante;
            else
                idImagenFondo = R.drawable.fondo_inicio;

            Glide.with(getContext())
                    .load(idImagenFondo)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(linearLayoutFondo.getWidth(), linearLayoutFondo.getHeight())
                    {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                        {
                            BitmapDrawable ob = new BitmapDrawable(contexto.getResources(), resource);
                            linearLayoutFondo.setBackground(ob);
                        }
                    });
        }
    }

    private void initVolleyCallback()
    {
        mResultCallback = new IResultado()
        {
            @Override
            public void notifySuccess(String requestType, JSONObject response)
            {
                barraCircular.cerrar();
                // The spinner is closed first so it is dismissed even when the fragment has been
                // detached. Parsing is skipped then, because it needs the context and activity.
                if (!isAdded()) return;
                mostrarJSON(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error)
            {
                // Failures only close the spinner; the list stays empty and no background is set.
                barraCircular.cerrar();
            }

            @Override
            public void notificarExito(String requestType, JSONArray response)
            {
                barraCircular.cerrar();
            }
        };
    }
}
