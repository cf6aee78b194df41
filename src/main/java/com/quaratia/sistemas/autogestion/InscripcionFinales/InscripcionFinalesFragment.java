/*
 * Loads the student's final-exam sittings from the server, shows them in a searchable list and
 * opens a detail dialog for each one, from which the student can sign up, sign off or open a
 * printable receipt. onCreateView builds the views and the shared listener for the result dialog,
 * then initVolleyCallback creates three result callbacks and starts the list request, whose answer
 * reaches mostrarJSON. Signing up either goes straight to AccionInscripcionFinal or first fetches
 * a survey (obtenerEncuesta, mostrarEncuesta, desarrollarContenidoEncuesta), and a successful
 * sign-up or sign-off answer ends in mostrarRespuesta, whose ACEPTAR replaces the fragment with a
 * fresh one so the list reloads. pkAlumnoInstanciaCursada and pkInstanciaFinal are set when a
 * detail dialog opens and are read later by the survey step, so that dialog must come first.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Enlace;
import com.quaratia.sistemas.autogestion.Entidad.ResultadoInscripcion;
import com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta.ListaDocente;
import com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta.ListaPregunta;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InscripcionFinalesFragment extends Fragment {

    private String TAG="INSFINALES";

    private InstanciaFinalAdapter ifadapter;
    private ListView listViewMaterias;
    private EditText editTextBusqueda;
    private TextView textViewMensaje;
    private TextView textViewObservacionFinales;
    private VolleyService mVolleyService;
    private TextView textViewAdvertenciaInstanciaFinal;

    /**
     * The survey dialog while it is on screen; dialogFinales dismisses it if it is still showing
     * when the result is acknowledged.
     */
    private AlertDialog alertDialogEnc;
    private DialogEncuesta dialogEnc;

    /**
     * Copied from the sitting last opened in mostrarInfoMateria; desarrollarContenidoEncuesta
     * passes both to DialogEncuesta and uses pkInstanciaFinal to sign up directly when the server
     * returns no survey.
     */
    private String pkAlumnoInstanciaCursada;
    private String pkInstanciaFinal;

    private VolleyService mVolleyRespuesta;
    /**
     * One listener shared by the result dialog in mostrarRespuesta, by AccionInscripcionFinal in
     * accionInscribirFinal and by DialogEncuesta, so every route that completes a sign-up closes
     * the same way.
     */
    private DialogInterface.OnClickListener dialogFinales;
    private VolleyService mVolleyEncuesta;
    /**
     * Each request creates a new progress indicator and stores it here, and the callback that
     * answers closes whichever one is stored at that moment.
     */
    private BarraProgresoCircular barraCircular;
    /**
     * Receives sign-up and sign-off answers, both from this fragment and from DialogEncuesta, and
     * hands successful ones to mostrarRespuesta.
     */
    private IResultado mResultInscripcion;

    /**
     * Receives the list of sittings and hands it to mostrarJSON.
     */
    private IResultado mResultCallback = null;
    /**
     * Receives the survey request answer and hands it to mostrarEncuesta.
     */
    private IResultado mResultEncuesta = null;
    private ArrayList<InstanciaFinal> listaInstanciasFinales=null;

    public static InscripcionFinalesFragment newInstance() {
        return new InscripcionFinalesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.inscripcion_finales_fragment, container, false);

        listViewMaterias=view.findViewById(R.id.lvMaterias);
        editTextBusqueda=view.findViewById(R.id.etMateriaBuscar);
        textViewMensaje=view.findViewById(R.id.tvMensaje);
        textViewObservacionFinales=view.findViewById(R.id.tvMensajeFinal);
        textViewAdvertenciaInstanciaFinal=view.findViewById(R.id.tvAdvertenciaInstanciaFinal);

        //listener del dialog que se muestra luego de realizada una inscripción
        dialogFinales= new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            dialog.cancel();
            // Closes the survey dialog as well, so it does not stay on top of the reloaded screen.
            if(alertDialogEnc != null && alertDialogEnc.isShowing())
            {
                alertDialogEnc.dismiss();
            }
            refrescarPantalla();
            }
        };

        // Starts the list request, so it runs on every onCreateView, including the one on the new
        // instance that refrescarPantalla puts in place.
        initVolleyCallback();
        return view;

    }



    /* DESINSCRIBIR ALUMNO AL FINAL */
    private void desinscribirFinal(String pkAlumnoInstanciaFinal){
        // The answer goes through mResultInscripcion, which closes this indicator and shows the
        // server message through mostrarRespuesta.
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        AccionInscripcionFinal accionDesinscripcion=new AccionInscripcionFinal(getContext(),mResultInscripcion);
        accionDesinscripcion.desinscribirFinal(pkAlumnoInstanciaFinal);
    }


    /**
     * MUESTRA EL DATO RECIBIDO DESDE EL WEBSERVICE
     */

    private void mostrarJSON(JSONObject response){
        try {

            if(response.getInt("estado")==1)
            {
                // Read with getString and parsed again, which works both when the server sends an
                // array and when it sends the array as a string, because getString turns an array
                // value into its JSON text.
                String lista=response.getString("finales");

                ListaInstanciasFinales listaFinales=new ListaInstanciasFinales(new JSONArray(lista));
                    listaInstanciasFinales = listaFinales.getListaInstanciasFinales();
                if(listaInstanciasFinales.size()>0 ) {
                    listViewMaterias.setVisibility(View.VISIBLE);
                    editTextBusqueda.setVisibility(View.VISIBLE);
                    ifadapter = new InstanciaFinalAdapter(getActivity(), listaInstanciasFinales);
                    listViewMaterias.setAdapter(ifadapter);
                    listViewMaterias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                            // The position refers to the filtered rows the adapter is showing, so
                            // the sitting is taken from the filtered list; after a search, taking
                            // it from listaInstanciasFinales would open the wrong sitting.
                            InstanciaFinal mate = ifadapter.getListaMateriasFiltradas().get(i);
                            AlertDialog alerta = mostrarInfoMateria(mate);
                            alerta.show();
                        }
                    });
                    editTextBusqueda.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Filters again on each change with the whole current text, so
                            // deleting characters widens the results as well.
                            ifadapter.getFilter().filter(s);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });


                }else
                {

                    listViewMaterias.setVisibility(View.GONE);
                    editTextBusqueda.setVisibility(View.GONE);
                    textViewMensaje.setVisibility(View.VISIBLE);
                    textViewObservacionFinales.setVisibility(View.GONE);
                }
            }else {

                textViewMensaje.setVisibility(View.VISIBLE);
                listViewMaterias.setVisibility(View.GONE);
                editTextBusqueda.setVisibility(View.GONE);
                textViewAdvertenciaInstanciaFinal.setVisibility(View.GONE);
                textViewObservacionFinales.setVisibility(View.GONE);
                String mensaje= response.getString("mensaje");
                // Default color for a status message; for example estado 12 switches it to the
                // error color below, while an estado such as 0 keeps this one.
                int color = ContextCompat.getColor(this.getContext(),R.color.color_condicion_finales);

                if(response.getInt("estado")==12)
                {
                    color = ContextCompat.getColor(this.getContext(),R.color.color_error);
                }
                textViewMensaje.setText(mensaje);
                textViewMensaje.setTextColor(color);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each callback closes the progress indicator first, so an error or an empty answer does not
     * leave it spinning. The notifySuccess methods return when isAdded is false before they touch
     * views or resources, because a reply can arrive after the fragment has left the screen.
     */
    private void initVolleyCallback() {
        mResultCallback=new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
                // On a failed list request the search field and the observation text are hidden,
                // and the list keeps its layout visibility.
                editTextBusqueda.setVisibility(View.GONE);
                textViewObservacionFinales.setVisibility(View.GONE);
            }

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarJSON(response);
            }
        };


        mResultEncuesta=new IResultado() {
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
                if (!isAdded()) return;
                // The survey answer first shows an introduction dialog, and the survey itself is
                // built only if the student accepts it.
                mostrarEncuesta(response);
            }
        };

        //RE INSCRIBIR DESPUES DE ENCUESTAR
        //RE INSCRIBIR DESPUES DE ENCUESTAR
        //RE INSCRIBIR DESPUES DE ENCUESTAR
        mResultInscripcion=new IResultado() {
            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }

            @Override
            public void notifySuccess(String requestType, JSONObject response)
            {
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarRespuesta(response);
            }
        };


        mVolleyService=new VolleyService(mResultCallback, getContext());
        mVolleyRespuesta=new VolleyService(mResultInscripcion, getContext());
        // Used by obtenerEncuesta, so the survey answer reaches mResultEncuesta.
        mVolleyEncuesta =new VolleyService(mResultEncuesta,getContext());
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        // The list request is started with mResultCallback, so its answer goes to mostrarJSON.
        AccionInscripcionFinal accionListarFinales=new AccionInscripcionFinal(getContext(),mResultCallback);
        accionListarFinales.obtenerInstanciasFinales();
    }



    /**
     * reemplaza el fragmento por una instancia nueva del mismo
     */
    public void refrescarPantalla(){
        // Swaps in a new instance, whose onCreateView fetches the list again. getActivity()
        // returns null once the fragment is detached. The resulting NullPointerException is
        // caught, so the refresh is skipped.
        try {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

            // getId is the id of the container holding this fragment, so the new instance takes
            // the same place.
            fragmentTransaction.replace(getId(), new InscripcionFinalesFragment());
            fragmentTransaction.commit();
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }


    public void mostrarRespuesta(JSONObject respuesta)
    {

        // Shows the server's sign-up or sign-off message. ACEPTAR (dialogFinales) closes the
        // survey dialog if one is open and reloads the list.
        ResultadoInscripcion resultadoInscripcion=new ResultadoInscripcion(respuesta);

        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(resultadoInscripcion.getMensaje())
                .setPositiveButton("ACEPTAR", dialogFinales);

        AlertDialog dialog =builder.create();
        dialog.show();
    }

    /*******************ACCIONES DE LAS ENCUESTAS ********************************/
    /*******************ACCIONES DE LAS ENCUESTAS ********************************/
    /*******************ACCIONES DE LAS ENCUESTAS ********************************/


    private void obtenerEncuesta(String pkInscripcionCursada)
    {
        Map<String, String> params = new HashMap<String, String>();
        Gson MiGSON=new Gson();
        JSONObject jsonObject=null;
        try {
            SharedPreferences prefERConfig = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String dameCarrera = prefERConfig.getString("pkic",""); //getting String
            params.put("pkinscripcion_carrera",dameCarrera);
            params.put("opcion","listar_app");
            params.put("pkinscripcion_cursada",pkInscripcionCursada);
            String json = MiGSON.toJson(params); //Convertimos el map en un objeto JSON
            jsonObject = new JSONObject(json);
        } catch (JSONException e) { }

        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        // The answer reaches mResultEncuesta, which passes it on to mostrarEncuesta.
        mVolleyEncuesta.recibirObjetoJSON("POST", "https://plataforma.universidad.example/portal/alumnos/mod_encuesta_docente.php", jsonObject);
    }

    private void mostrarEncuesta(JSONObject response)
    {

        mostrarDialogEncuesta(response);
    }

    /**
     * estado 1 means there is a survey to fill in: the subject, the question count and three lists
     * sent as JSON text are parsed and given to DialogEncuesta along with the stored keys,
     * dialogFinales and mResultInscripcion, so submitting it can sign up and report through
     * mostrarRespuesta. Any other estado signs up straight away.
     */
    private void desarrollarContenidoEncuesta(JSONObject response)
    {
        try{
            if(response.getInt("estado")==1)
            {
                String materia=response.getString("materia");
                int cantPreguntas = response.getInt("cant_preguntas");
                String cadenapreguntas=response.getString("preguntas");
                String cadenapreguntasCompletar=response.getString("preguntas_completar");
                String cadenaDocente=response.getString("docentes");
                ListaPregunta lispreguntas=new ListaPregunta(new JSONArray(cadenapreguntas));
                ListaPregunta lispreguntasCompletar=new ListaPregunta(new JSONArray(cadenapreguntasCompletar));

                ListaDocente listaDocente=new ListaDocente(new JSONArray(cadenaDocente));
                dialogEnc = new DialogEncuesta(getContext(), listaDocente.getListaDocente(), lispreguntas.getListaPregunta(), lispreguntasCompletar.getListaPregunta(),materia, cantPreguntas, pkAlumnoInstanciaCursada, pkInstanciaFinal, dialogFinales, mResultInscripcion);
                // Buttons of an AlertDialog exist only after show, so the button lookup below has
                // to come after this call.
                alertDialogEnc = dialogEnc.getDialogArmado().show();
                // obtain a reference to the button(s)
                Button positiveButton = alertDialogEnc.getButton(AlertDialog.BUTTON_POSITIVE);
                // Setting the button view's own click listener replaces the default handling that
                // closes the dialog, so the dialog stays open until the DialogEncuesta listener
                // closes it.
                positiveButton.setOnClickListener(dialogEnc.getListener());

                alertDialogEnc.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                alertDialogEnc.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });


            }else{
               // Uses the pkInstanciaFinal field, which was set by the detail dialog the student
               // last opened.
               accionInscribirFinal(pkInstanciaFinal);
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Fills the detail view and picks the buttons from the sitting's state. A signed-up sitting
     * gets the sign-up receipt when pkAlumnoInstanciaFinal is not empty, and "Desinscribir" only
     * when habilitado is false. A sitting the student is not signed up for gets "Inscribir" only
     * when inscripcionApp is true, plus the sign-off receipt when pkHistorico is not empty. For
     * example, a signed-up sitting with habilitado true and pkAlumnoInstanciaFinal "123" shows
     * only "Imprimir Constancia" and "Salir".
     */
    private android.app.AlertDialog mostrarInfoMateria(InstanciaFinal mate)
    {

        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View vista=inflater.inflate(R.layout.dialog_inscripcionfinales,null);
        TextView textViewInfoFechaHora=vista.findViewById(R.id.tvInfoFechaHoraFinal);
        TextView textViewInfoFechaLimite=vista.findViewById(R.id.tvInfoFechaLimite);
        TextView textViewInfoCondicion=vista.findViewById(R.id.tvInfoCondicion);
        TextView textViewInfoMensaje=vista.findViewById(R.id.tvMensajeInstanciaFinal);
        TextView textViewInfoFechaLimiteDesinscripcion=vista.findViewById(R.id.tvInfoFechaLimiteDesinscripcionRegular);
        TableRow trObservacion=vista.findViewById(R.id.trObservacionInstanciaFinal);
        TextView tvObservacion=vista.findViewById(R.id.tvObservacionInstanciaFinal);

        // The observation row appears only when the text is not empty.
        if(!mate.getObservacionInstanciaFinal().isEmpty())
        {
            trObservacion.setVisibility(View.VISIBLE);
            tvObservacion.setText(mate.getObservacionInstanciaFinal());
        }else
        {
            trObservacion.setVisibility(View.GONE);
        }

        textViewInfoFechaHora.setText(mate.getFechaHora());
        textViewInfoFechaLimite.setText(mate.getFechaLimiteInscripcionRegular());
        textViewInfoCondicion.setText(mate.getTipoFinal());
        textViewInfoFechaLimiteDesinscripcion.setText(mate.getFechaLimiteDesinscripcionRegular());
        textViewInfoMensaje.setText(mate.getMensaje());
        // Stored on the fragment as soon as the dialog is built, even if the student then leaves
        // with "Salir", so the survey step always uses the last sitting opened.
        pkAlumnoInstanciaCursada=mate.getPkAlumnoInstanciaCursada();
        pkInstanciaFinal=mate.getPkInstanciaFinal();

        boolean habilitado=mate.getHabilitado();
        int color;
        if(mate.getEsFinalInscripto())
        {
            // Final so the button listeners below can capture it.
            final String pkAlumnoInstanciaFinal=mate.getPkAlumnoInstanciaFinal();
            color = ContextCompat.getColor(this.getContext(),R.color.color_boton_error);
            if (!pkAlumnoInstanciaFinal.isEmpty())
            {
                builder.setNeutralButton("Imprimir Constancia", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Appends the sign-up key as a query parameter to the receipt address and
                        // passes it to Enlace.redirigirEnlace.
                        Enlace.redirigirEnlace("https://autogestion.universidad.example/alumnos/pdf/imprimir_comprobante_final.pdf?pkalumno_instancia_final="+pkAlumnoInstanciaFinal, getContext());
                    }
                });
            }
            if(!habilitado){
                builder.setPositiveButton("Desinscribir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mostrarDialogConfirmarDesinscripcion(pkAlumnoInstanciaFinal);
                    }

                });
            }
        }else
        {
            String fkAlumnoInstanciaFinalHistorico=mate.getFkAlumnoInstanciaFinalHistorico();
            color = ContextCompat.getColor(this.getContext(),R.color.color_ok);
            // When the sitting cannot be taken through the app, the message turns to the error
            // color and no sign-up button is added.
            if(!mate.getInscripcionApp())
            {
                color = ContextCompat.getColor(this.getContext(),R.color.color_error);
            }else{


                builder.setPositiveButton("Inscribir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mostrarDialogConfirmarInscripcion(mate);
                    }

                });
                if(!mate.getPkHistorico().isEmpty())
                {
                    builder.setNeutralButton("Imprimir Constancia Desinscripción", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The sign-off receipt is looked up with
                            // fkAlumnoInstanciaFinalHistorico, and pkHistorico decides only
                            // whether the button is shown.
                            Enlace.redirigirEnlace("https://autogestion.universidad.example/alumnos/pdf/imprimir_comprobante_desinscripto_final.pdf?pkalumno_instancia_final="+fkAlumnoInstanciaFinalHistorico, getContext());
                        }
                    });
                }
            }
        }

        textViewInfoMensaje.setTextColor(color);
        // "Salir" is added in every case, so the dialog can always be closed even when no action
        // button was added.
        builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setTitle(mate.getNombre())
                .setView(vista);
        return builder.create();

    }

    /**
     * The message is the sign-up confirmation, or the text about paying at the treasury when
     * hayQuePagar is true. Answering yes either fetches the survey first or signs up directly. The
     * local pkInstanciaFinal hides the field of the same name, so the direct route uses the key of
     * the sitting passed in.
     */
    private void mostrarDialogConfirmarInscripcion( InstanciaFinal mate)
    {
        boolean haypagar=mate.getHayQuePagar();
        final String hacerEncuesta = mate.getEncuesta();
        final String pkInstanciaEncuesta=mate.getPkAlumnoInstanciaCursada();
        final String pkInstanciaFinal=mate.getPkInstanciaFinal();
        mate.getFecha();
        String mensajeAMostrar=getResources().getString(R.string.mensaje_confirmacion_inscripcion_final);
        if (haypagar)
        {
            mensajeAMostrar= getResources().getString(R.string.mensaje_pagar_tesoreria);
        }
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(mensajeAMostrar)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The comparison is exact and case-sensitive: only "SI" fetches the
                        // survey, and any other value, including "si" or an empty string, signs up
                        // directly.
                        if(hacerEncuesta.equals("SI")) {
                            obtenerEncuesta(pkInstanciaEncuesta); //primero obtenemos la encuesta
                        }else
                        {//procedemos a inscribir directamente
                            accionInscribirFinal(pkInstanciaFinal);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog =builder.create();
        dialog.show();
    }

    private void accionInscribirFinal(String pkInstanciaFinal){
        barraCircular = new BarraProgresoCircular(getContext());
        barraCircular.mostrar();
        // This constructor also receives dialogFinales, the listener that closes the flow and
        // reloads the screen, and the result reaches mResultInscripcion.
        AccionInscripcionFinal accionInscripcion=new AccionInscripcionFinal(getContext(), dialogFinales,mResultInscripcion);
        accionInscripcion.inscribir(pkInstanciaFinal);
    }


    /**
     * Shows the survey introduction: ACEPTAR builds the survey from the response already received,
     * and CANCELAR only closes the dialog, so no sign-up is made.
     */
    private void mostrarDialogEncuesta(final JSONObject obj)
    {
        String mensajeAMostrar= getResources().getString(R.string.mensaje_intro_encuesta);
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(mensajeAMostrar)
                .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The survey is built before this introduction dialog closes, and
                        // desarrollarContenidoEncuesta may sign up directly if the response holds
                        // no survey.
                        desarrollarContenidoEncuesta(obj);
                        dialog.cancel();

                    }
                })
                .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog =builder.create();
        dialog.show();
    }

    /**
     * Asks for confirmation before signing off; only the yes button calls desinscribirFinal with
     * the sign-up key.
     */
    private void mostrarDialogConfirmarDesinscripcion(final String pkalumno_inscripcion_final){
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.mensaje_confirmacion_desinscripcion_final))
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                desinscribirFinal(pkalumno_inscripcion_final);
            }
        });

        AlertDialog dialog =builder.create();
        dialog.show();
    }
}
