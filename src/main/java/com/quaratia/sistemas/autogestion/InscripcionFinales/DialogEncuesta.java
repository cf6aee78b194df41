/*
 * Shows a teacher-evaluation survey as a dialog, posts the answers and, when the reply is
 * accepted, enrolls the student in a final exam through AccionInscripcionFinal. getDialogArmado
 * must run first: it inflates vista, creates the Volley callback and service, and builds a table
 * whose view IDs come from arithmetic on question and teacher indexes. The answer readers and the
 * completeness check rebuild those same IDs to find each RadioGroup or EditText, so the formulas
 * in mostrar, both cargarRespuestas methods and estaEncuestaCompleta must change together.
 * opcionPositiva validates the answers, serializes both lists to JSON arrays and sends them, and
 * the reply reaches mostrarRespuesta, which either chains the enrollment or dismisses.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta.Docente;
import com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta.Pregunta;
import com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta.Respuesta;
import com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta.RespuestaOpciones;
import com.quaratia.sistemas.autogestion.InscripcionFinales.Encuesta.RespuestaTexto;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogEncuesta extends AlertDialog {
    private Context mCtx;
    private Resources rs;
    private ArrayList<Docente> listaDocente;
    /**
     * The first cantPreguntas entries are rated with radio buttons per teacher, and any later
     * entries get a free-text field per teacher.
     */
    private ArrayList<Pregunta> listaPreguntaOpciones;
    private ArrayList<Pregunta> listaPreguntaTexto;
    private ArrayList<Respuesta> listaRespuestaOpciones;
    private ArrayList<Respuesta> listaRespuestaTexto;
    private String materia;
    /**
     * This count, cantPreguntasTexto and cantDocentes are taken from the list sizes in mostrar and
     * reused by every later lookup loop.
     */
    private int cantPreguntasOpciones;
    private int cantPreguntasTexto;
    /**
     * Supplied by the caller and used as the loop bound over listaPreguntaOpciones, so it must not
     * exceed that list's size and must not be negative.
     */
    private int cantPreguntas;
    /**
     * Sent unchanged as "fkalumno_instancia_cursada" with the survey answers.
     */
    private String fkalumnoinstanciacursada;
    /**
     * Passed to inscribir only after the server accepts the survey.
     */
    private String pkInstanciaFinal;
    private int cantDocentes;
    /**
     * Inflated in getDialogArmado; every findViewById for answers goes through it, so it must be
     * set before opcionPositiva runs.
     */
    private View vista;
    /**
     * Forwarded to AccionInscripcionFinal so the enrollment result dialog has an ACEPTAR action.
     */
    private DialogInterface.OnClickListener dialog;

    /**
     * Number of radio buttons per rating group; their labels are "1" to "5", and the label text is
     * what gets sent as the answer.
     */
    private int cantOpciones = 5;
    private IResultado mResultadoEncuesta;
    /**
     * Given to the AccionInscripcionFinal built after a successful survey, so it receives the
     * enrollment reply rather than the survey reply.
     */
    private IResultado mResultadoInscripcion;
    private VolleyService mVolleyEnviarEncuesta;
    private String TAG="ENVENCUESTA";
    /**
     * Created in enviarRespuestas just before posting; each callback closes it.
     */
    private BarraProgresoCircular barraCircular;


    /**
     * Only stores the arguments; no views or network objects exist until getDialogArmado is
     * called.
     */
    public DialogEncuesta(Context mCtx, ArrayList<Docente> listaDocente, ArrayList<Pregunta> listaPreguntaOpciones,
                          ArrayList<Pregunta> listaPreguntaTexto, String materia, int cantPreguntas,
                          String fkalumnoinstanciacursada, String pkInstanciaFinal,
                          DialogInterface.OnClickListener dialog, IResultado mResultadoInscripcion) {
        super(mCtx);
        this.mCtx=mCtx;
        this.rs=mCtx.getResources();
        this.listaDocente=listaDocente;
        this.listaPreguntaOpciones=listaPreguntaOpciones;
        this.listaPreguntaTexto=listaPreguntaTexto;
        this.materia=materia;
        this.fkalumnoinstanciacursada=fkalumnoinstanciacursada;
        this.cantPreguntas=cantPreguntas;
        this.dialog=dialog;
        this.pkInstanciaFinal=pkInstanciaFinal;
        this.mResultadoInscripcion = mResultadoInscripcion;
    }

    /**
     * Returns a builder for the caller to show; the survey table is already inside vista when it
     * returns.
     */
    public AlertDialog.Builder getDialogArmado(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        // The cast requires mCtx to be an Activity; any other Context throws ClassCastException
        // here.
        vista = ((Activity)mCtx).getLayoutInflater().inflate(R.layout.dialog_encuesta,null);
        vista.setMinimumHeight(0);
        // Must run before the VolleyService is built, because the service receives
        // mResultadoEncuesta, which would still be null otherwise.
        initVolleyCallback();
        mVolleyEnviarEncuesta=new VolleyService(mResultadoEncuesta,mCtx);
        mostrar(vista);

        builder.setTitle(rs.getString(R.string.titulo_encuesta_docentes));
        builder.setView(vista)
                .setPositiveButton("ACEPTAR",new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("CANCELAR",new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        return builder;
    }

    /**
     * Answers are read from vista before dismissing, and nothing is sent while any required answer
     * is missing; a Toast explains instead.
     */
    public void opcionPositiva(){
        if(estaEncuestaCompleta(vista)){
            String respuestasOpciones = cargarRespuestasOpciones();
            String respuestasTexto = cargarRespuestasTexto();
            dismiss();
            enviarRespuestas(respuestasOpciones,respuestasTexto,fkalumnoinstanciacursada);
        }else{
            Toast.makeText(mCtx,rs.getString(R.string.mensaje_error_encuesta),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps opcionPositiva as a View listener so it can be set directly on the dialog's button.
     */
    public View.OnClickListener getListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcionPositiva();
            }
        };
    }


    // arma la tabla con las preguntas y los campos de respuesta por docente
    private void mostrar(View vista){
        // View IDs encode position: question label 1000*i, radio group 1000*i + 10*(j+1), radio
        // button 2000*i + 10*(j+1) + k + 1, where i is the question, j the teacher and k the
        // option.
        ScrollView scrollPrincipal = vista.findViewById(R.id.scrPrincipal);
        TableLayout.LayoutParams paramTabla = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TableLayout tabla = new TableLayout(mCtx);
        tabla.setLayoutParams(paramTabla);
        tabla.setShrinkAllColumns(true);
        tabla.setStretchAllColumns(true);
        TableRow.LayoutParams paramPregunta = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams paramRadioGroup = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        cantPreguntasOpciones=listaPreguntaOpciones.size();
        cantPreguntasTexto=listaPreguntaTexto.size();
        cantDocentes=listaDocente.size();

        int[]  iDPregunta = new int[cantPreguntas];
        int[][] iDRadioGroup = new  int[cantPreguntas][cantDocentes];
        int[][][] iDRadioButton = new  int[cantPreguntas][cantDocentes][cantOpciones];

        // Covers only the rated questions; each gets a label row, then a name row and a
        // radio-group row for every teacher.
        for (int i = 0; i < cantPreguntas; i++) {

            // pregunta
            TableRow rowPregunta = new TableRow(mCtx);

            TextView labelPregunta= new TextView(mCtx);
            labelPregunta.setLayoutParams(paramPregunta);
            labelPregunta.setText(listaPreguntaOpciones.get(i).getFormatoPregunta());
            labelPregunta.setTextColor(ContextCompat.getColor(mCtx, R.color.color_pregunta));
            labelPregunta.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            labelPregunta.setId(1000*i);
            iDPregunta[i]=1000*i;
            RadioGroup.LayoutParams paramGroup = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            rowPregunta.addView(labelPregunta);
            tabla.addView(rowPregunta);

            // respuestas por docente
            char a = 'a';
            for (int j = 0; j < cantDocentes; j++) {
                TableRow rowDocente = new TableRow(mCtx);
                TableRow rowRespuesta = new TableRow(mCtx);

                TextView labelDocente= new TextView(mCtx);
                labelDocente.setLayoutParams(paramPregunta);
                labelDocente.setText(a + ") " + listaDocente.get(j).getApellidoNombre());
                labelDocente.setTextColor(ContextCompat.getColor(mCtx, R.color.color_normal));
                labelDocente.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                RadioGroup grupo = new RadioGroup(mCtx);
                grupo.setOrientation(LinearLayout.HORIZONTAL);
                grupo.setLayoutParams(paramRadioGroup);
                // For question i=1 and teacher j=0 the group ID is 1010; cargarRespuestasOpciones
                // and estaEncuestaCompleta find the group with the same formula.
                grupo.setId(1000*i + 10*(j+1));
                iDRadioGroup[i][j]=1000*i + 10*(j+1);

                a++;

                // opciones
                TableRow.LayoutParams paramRadioButton = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
                for (int k = 0; k < cantOpciones; k++) {
                    RadioButton radioButton = new RadioButton(mCtx);
                    // For i=1, j=0 the five buttons get IDs 2011 to 2015; the checked one is later
                    // found by its own ID, not by this formula.
                    radioButton.setId(2000 * i + 10 * (j + 1) + k + 1);
                    iDRadioButton[i][j][k]=2000 * i + 10 * (j + 1) + k + 1;
                    radioButton.setText(String.valueOf(k + 1));
                    radioButton.setLayoutParams(paramRadioButton);
                    grupo.addView(radioButton);
                }

                rowDocente.addView(labelDocente);
                rowRespuesta.addView(grupo);
                tabla.addView(rowDocente);
                tabla.addView(rowRespuesta);
            }
        }

        // preguntas de opciones restantes, respondidas con texto

        for (int i = cantPreguntas; i < cantPreguntasOpciones; i++) {

            // pregunta
            TableRow rowPregunta = new TableRow(mCtx);

            // Same layout as the rated questions, but each teacher gets an EditText instead of
            // radio buttons.
            TextView labelPregunta= new TextView(mCtx);
            labelPregunta.setLayoutParams(paramPregunta);
            labelPregunta.setText(listaPreguntaOpciones.get(i).getFormatoPregunta());
            labelPregunta.setTextColor(ContextCompat.getColor(mCtx, R.color.color_titulo_tabla));
            labelPregunta.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            labelPregunta.setId(1000*i);
            rowPregunta.addView(labelPregunta);
            tabla.addView(rowPregunta);
            labelPregunta.setId(1000*i);

            // respuestas por docente
            char a = 'a';
            for (int j = 0; j < cantDocentes; j++) {
                TableRow rowDocente = new TableRow(mCtx);
                TableRow rowRespuesta = new TableRow(mCtx);

                TextView labelDocente= new TextView(mCtx);
                labelDocente.setLayoutParams(paramPregunta);
                labelDocente.setText(a + ") " + listaDocente.get(j).getApellidoNombre());
                labelDocente.setTextColor(ContextCompat.getColor(mCtx, R.color.color_normal));
                labelDocente.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                EditText respuestaTexto = new EditText(mCtx);
                respuestaTexto.setLayoutParams(paramPregunta);
                respuestaTexto.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                respuestaTexto.setTextColor(ContextCompat.getColor(mCtx, R.color.color_titulo_tabla));
                respuestaTexto.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.color_condicion_inactivo));
                // ID 1000*i + 100*(j+1); for i=3 and j=1 this is 3200, and
                // cargarRespuestasOpciones reads it back with that formula.
                respuestaTexto.setId(1000*i + 100*(j+1));
                a++;

                rowDocente.addView(labelDocente);
                rowRespuesta.addView(respuestaTexto);
                tabla.addView(rowDocente);
                tabla.addView(rowRespuesta);
            }
        }

        // preguntas de tipo texto

        for (int i = 0; i < cantPreguntasTexto; i++) {

            // pregunta
            TableRow rowPregunta = new TableRow(mCtx);

            TextView labelPregunta= new TextView(mCtx);
            labelPregunta.setLayoutParams(paramPregunta);
            labelPregunta.setText(listaPreguntaTexto.get(i).getFormatoPregunta());
            labelPregunta.setTextColor(ContextCompat.getColor(mCtx, R.color.color_pregunta));
            labelPregunta.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            // Text-question IDs start after the option block: with 4 option questions, question
            // i=0 gets 1000*(4+0+1) = 5000.
            labelPregunta.setId(1000*(cantPreguntasOpciones+i+1));

            rowPregunta.addView(labelPregunta);
            tabla.addView(rowPregunta);

            // respuestas por docente
            char a = 'a';
            for (int j = 0; j < cantDocentes; j++) {
                TableRow rowDocente = new TableRow(mCtx);
                TableRow rowRespuesta = new TableRow(mCtx);

                TextView labelDocente= new TextView(mCtx);
                labelDocente.setLayoutParams(paramPregunta);
                labelDocente.setText(a + ") " + listaDocente.get(j).getApellidoNombre());
                labelDocente.setTextColor(ContextCompat.getColor(mCtx, R.color.color_normal));
                labelDocente.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                EditText respuestaTexto = new EditText(mCtx);
                respuestaTexto.setLayoutParams(paramPregunta);
                respuestaTexto.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                respuestaTexto.setTextColor(ContextCompat.getColor(mCtx, R.color.color_titulo_tabla));
                respuestaTexto.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.color_condicion_inactivo));
                // Tints the background drawable set just above using SRC_IN.
                respuestaTexto.getBackground().setColorFilter(ContextCompat.getColor(mCtx, R.color.color_facultad_ingenieria), PorterDuff.Mode.SRC_IN);
                // For 4 option questions, i=0 and j=1 this gives 5000 + 200 = 5200, matching the
                // lookup in cargarRespuestasTexto and estaEncuestaCompleta.
                respuestaTexto.setId(1000*(cantPreguntasOpciones+i+1) + 100*(j+1));
                a++;

                rowDocente.addView(labelDocente);
                rowRespuesta.addView(respuestaTexto);
                tabla.addView(rowDocente);
                tabla.addView(rowRespuesta);
            }
        }

        // A ScrollView accepts only one direct child, so mostrar can run once per inflated vista.
        scrollPrincipal.addView(tabla);
    }



    private void armarRadioButton() {
    }

    private void armarTexto(String filtro, int cantDocentes, int cantPreguntaTexto) {

    }

    /**
     * Builds one entry per option question and teacher, in question-then-teacher order: the rated
     * ones from their radio groups, where an unchecked group is sent as "-1", and the ones past
     * cantPreguntas from their text fields. The result is a JSON array string.
     */
    private String cargarRespuestasOpciones(){
        // The list is rebuilt on each call, so repeated submissions do not accumulate entries.
        listaRespuestaOpciones = new ArrayList<>();
        RespuestaOpciones respuesta;
        for (int i = 0; i < cantPreguntas; i++) {
            int iDPregunta = 1000*i;
            int fkPregunta=listaPreguntaOpciones.get(i).getPkPregunta();
            for (int j = 0; j < cantDocentes; j++) {
                RadioGroup grupo = vista.findViewById((10 * (j + 1)) + iDPregunta);
                int fkDocente=listaDocente.get(j).getFkDocente();
                String respuestaNum;

                if (grupo.getCheckedRadioButtonId() == -1) {
                    respuestaNum="-1";
                } else {
                    int rb = grupo.getCheckedRadioButtonId();
                    RadioButton radioButton = vista.findViewById(rb);
                    // The button's label, "1" to "5", is sent as the answer string rather than its
                    // view ID.
                    respuestaNum=radioButton.getText().toString();
                }
                respuesta= new RespuestaOpciones(fkDocente,fkPregunta,respuestaNum);
                listaRespuestaOpciones.add(respuesta);

            }
        }
        for (int i = cantPreguntas; i < cantPreguntasOpciones; i++) {
            int fkPregunta=listaPreguntaOpciones.get(i).getPkPregunta();
            for (int j = 0; j < cantDocentes; j++) {
                // Uses the EditText ID formula from mostrar; these answers are not required by
                // estaEncuestaCompleta, so they may be empty strings.
                EditText texto = vista.findViewById((100 * (j + 1)) + 1000*i);
                listaRespuestaOpciones.add(new RespuestaOpciones(listaDocente.get(j).getFkDocente(),fkPregunta,texto.getText().toString()));
            }
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        // The array is returned as JSON text and later placed as a plain string value in the
        // request map.
        return gson.toJsonTree(listaRespuestaOpciones).getAsJsonArray().toString();
    }

    /**
     * Builds one RespuestaTexto per text question and teacher, in question-then-teacher order, and
     * returns them as JSON array text.
     */
    private String cargarRespuestasTexto(){
        listaRespuestaTexto = new ArrayList<>();
        RespuestaTexto respuesta;
        for (int i = 0; i < cantPreguntasTexto; i++) {
            int iDPregunta = 1000*(cantPreguntasOpciones+i+1);
            int fkPregunta=listaPreguntaTexto.get(i).getPkPregunta();
            for (int j = 0; j < cantDocentes; j++) {
                EditText texto = vista.findViewById((100 * (j + 1)) + iDPregunta);
                int fkDocente=listaDocente.get(j).getFkDocente();
                String textoRespuesta = texto.getText().toString();
                textoRespuesta= (textoRespuesta.isEmpty()) ? "":textoRespuesta;

                respuesta= new RespuestaTexto(fkDocente,fkPregunta,textoRespuesta);
                listaRespuestaTexto.add(respuesta);
            }
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return gson.toJsonTree(listaRespuestaTexto).getAsJsonArray().toString();
    }

    /**
     * Requires a checked radio group for every rated question and teacher and non-empty text for
     * every text question and teacher; the text-answered option questions are not checked.
     */
    private boolean estaEncuestaCompleta(View vista) {
        // With no rated questions the survey is never complete, so opcionPositiva only shows the
        // error Toast.
        if (cantPreguntas==0) return false;
        boolean completa=true;
        for (int i = 0; i < cantPreguntas; i++) {
            for (int j = 0; j < cantDocentes; j++) {
                // break leaves only the inner loop; this check at the top makes each remaining
                // outer iteration exit at once after the first gap.
                if(!completa) break;
                int iDPregunta = 1000*i;
                RadioGroup grupo = vista.findViewById((10 * (j + 1)) + iDPregunta);
                if (grupo.getCheckedRadioButtonId() == -1) {
                    completa=false;
                }
            }
        }

        for (int i = 0; i < cantPreguntasTexto; i++) {
            for (int j = 0; j < cantDocentes; j++) {
                if(!completa) break;
                int iDPregunta = 1000*(cantPreguntasOpciones+i+1);
                EditText texto = vista.findViewById((100 * (j + 1)) + iDPregunta);
                if (texto.getText().length()==0) {
                    completa=false;
                    break;
                }
            }
        }
        return completa;
    }

    /**
     * datos1 carries the option answers and datos2 the text answers, both as JSON array strings.
     */
    private void enviarRespuestas(String datos1, String datos2, String fkalumnoinstanciacursada) {

        JSONObject jsonRequest = null;
        Gson g = new Gson();
        Map<String, String> dataEncuesta = new HashMap<>();
        String pkinscripcion = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE)
                .getString("pkic", "");
        try {
            // Because the arrays are string values, the posted body holds nested JSON as text, for
            // example "datos1":"[{...}]".
            dataEncuesta.put("datos1", datos1);
            dataEncuesta.put("datos2", datos2);
            dataEncuesta.put("pkinscripcion", pkinscripcion);
            dataEncuesta.put("fkalumno_instancia_cursada", fkalumnoinstanciacursada);
            dataEncuesta.put("opcion", "guardar_encuesta_app");

            String json = g.toJson(dataEncuesta);
            jsonRequest = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
            dismiss();
            // The progress bar is shown before the POST, and every callback path closes it.
            barraCircular=new BarraProgresoCircular(getContext());
            barraCircular.mostrar();
            mVolleyEnviarEncuesta.recibirObjetoJSON("POST", "https://plataforma.campus.example/portal/alumnos/mod_encuesta_docente.php", jsonRequest);
    }

    /**
     * Expects "ok" and "respuesta" in the reply; if either is missing, getBoolean or getString
     * throws, and no Toast is shown and no enrollment follows.
     */
    private void mostrarRespuesta(JSONObject response){
        try {
            boolean ok = response.getBoolean("ok");
            String textoRespuesta = response.getString("respuesta");
            Toast.makeText(mCtx,textoRespuesta, Toast.LENGTH_LONG).show();
            if(ok) {
                // Uses the constructor that keeps dialog, so the enrollment result shown by
                // AccionInscripcionFinal has an ACEPTAR action.
                AccionInscripcionFinal instancia = new AccionInscripcionFinal(getContext(),dialog,mResultadoInscripcion);
                instancia.inscribir(pkInstanciaFinal);
            }else{
                dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the listener given to mVolleyEnviarEncuesta; getDialogArmado calls this before
     * constructing that service.
     */
    private void initVolleyCallback(){
        mResultadoEncuesta = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // Only an object reply is inspected; mostrarRespuesta runs before the progress bar
                // closes.
                mostrarRespuesta(response);
                barraCircular.cerrar();
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                // Array replies and errors close the progress bar without showing a message or
                // enrolling.
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                error.printStackTrace();
                barraCircular.cerrar();
            }
        };
    }

}
