/*
 * Shows the login form, posts the DNI and an MD5 digest of the password as JSON through
 * VolleyService, and routes the reply. onCreateView wires the views and preloads saved credentials
 * from the "datos_personales" preferences. It also builds the callback before the VolleyService
 * that receives it. A successful reply is handled in that callback: it stores the session data in
 * the same preferences, hands the Respuesta to Comunicador and saves the photo. It then opens
 * OpcionActivity when the user has several legajos, or PrincipalActivity when there is exactly
 * one. The other fragments later read "pkic" and "pkusuario_web" back from these preferences.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Actividades.OpcionActivity;
import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Entidad.Comunicador;
import com.quaratia.sistemas.autogestion.Entidad.Encriptacion;
import com.quaratia.sistemas.autogestion.Entidad.Respuesta;
import com.quaratia.sistemas.autogestion.Firebase.AccionToken;
import com.quaratia.sistemas.autogestion.OpcionesLogin.RecuperarPassDialog;
import com.quaratia.sistemas.autogestion.OpcionesLogin.SolicitarCuentaDialog;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.SQLiteFotos.AccionFoto;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener only for buttonAcceder; the three image icons get their own anonymous
 * listeners in onCreateView.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private String TAG = "Login Fragment";
    private EditText editTextDni, editTextContraseña;
    private CheckBox checkBoxRecordarme;
    private Button buttonAcceder, buttonAyuda;
    private ImageView imageViewAyuda, imageViewSolicitarCuenta, imageViewContrasena;
    /**
     * Created in onCreateView with mResultCallback, so initVolleyCallback has to run first or the
     * service would be handed a null callback.
     */
    public VolleyService mVolleyService;
    private IResultado mResultCallback = null;
    private BarraProgresoCircular barraCircular;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Captured from the fields at each attempt without trimming; sDni is later the key under which
     * the reply's photo is stored.
     */
    private String sDni, sPassword;
    private Resources rs;
    /**
     * Holds the parsed reply of the latest login; obtenerJSONLegajos serializes its legajo list,
     * so it must be set before that call.
     */
    public Respuesta oRespuesta = null;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.login_fragment, container, false);

        // Kept for mostrarAyuda, which reads the app name from it for the dialog title.
        rs = getContext().getResources();

        editTextDni = (EditText) mView.findViewById(R.id.etDni);
        editTextContraseña = (EditText) mView.findViewById(R.id.etContraseña);
        buttonAcceder = (Button) mView.findViewById(R.id.btnAcceder);
        buttonAcceder.setOnClickListener(this);

        checkBoxRecordarme = (CheckBox) mView.findViewById(R.id.chkRecordar);

        imageViewAyuda = (ImageView) mView.findViewById(R.id.btnAyuda);
        imageViewSolicitarCuenta = (ImageView) mView.findViewById(R.id.btnSolicitar);
        imageViewContrasena = (ImageView) mView.findViewById(R.id.btnRecuperar);

        imageViewAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarAyuda();
            }
        });

        imageViewSolicitarCuenta.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){ solicitarCuenta(); }
        });

        imageViewContrasena.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                recuperarContraseña();
            }
        });

        // Each long press only shows a toast naming the icon's action; returning false reports the
        // long press as not consumed.
        imageViewAyuda.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getContext(), "Ayuda", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        imageViewSolicitarCuenta.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getContext(), "Solicitar cuenta", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        imageViewContrasena.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getContext(), "Recuperar contraseña", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        // Only reads local preferences, so it can run before the network callback exists.
        cargarEditText();

        // The callback must exist before the service is built, because the service is constructed
        // with whatever mResultCallback holds at that moment.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        return mView;

    }

    private void solicitarCuenta(){
        new SolicitarCuentaDialog(getContext()).mostrar();
    }

    private void recuperarContraseña(){
        new RecuperarPassDialog(getContext()).mostrar();
    }

    private void mostrarAyuda(){

        AlertDialog.Builder ventana = new AlertDialog.Builder(getActivity());

        ventana.setTitle(rs.getString(R.string.app_name));
        ventana.setMessage("Escriba su DNI y su contraseña, la misma para Autogestión Web. Recuerde que sólo los alumnos inscriptos en una carrera podrán acceder a la app.\n" +
                            "Luego haga clic en 'ACCEDER'.\n" +
                "Si introdujo de forma correcta los datos pedidos entrará a la app. Si no, mostrará un mensaje de error.");
        // The dialog can only be closed through its OK button, whose empty handler leaves just the
        // standard dismiss on click.
        ventana.setCancelable(false);
        ventana.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        ventana.show();
    }

    /**
     * Blank checks use trimmed text but the request uses the raw text, so " 123 " passes the check
     * and is sent with its spaces; the reply is handled in the callback from initVolleyCallback.
     */
    private void login(){
        sDni = editTextDni.getText().toString();
        sPassword = editTextContraseña.getText().toString();

        if(estanCamposVacios())
            Toast.makeText(getContext(), "Complete campos", Toast.LENGTH_LONG).show();
        else{
            // The body carries the DNI and the MD5 digest of the typed password under the key
            // "password", not the typed text itself.
            JSONObject json_enviar = armarObjetoJson(sDni, Encriptacion.obtenerMD5(sPassword));
            // A new indicator is created for each attempt, and the callbacks close whichever one
            // this field holds at that time.
            barraCircular = new BarraProgresoCircular(getActivity());
            barraCircular.mostrar();
            buttonAcceder.setEnabled(false);
            // "POSTDATA" reaches the callbacks as accion, and none of the handlers here branch on
            // it.
            mVolleyService.recibirObjetoJSON("POSTDATA", "https://plataforma.campus.example/portal/loginUsuario.php", json_enviar);
            buttonAcceder.setEnabled(true);
        }

    }

    @Override
    public void onClick(View view) {
        login();
    }

    /**
     * Gson writes this object with its field names as keys, giving {"dni":…,"password":…}, so
     * renaming a field changes the request body the server receives.
     */
    public class Login{
        public String dni;
        public String password;

        public Login(String dni, String password){
            this.dni = dni;
            this.password = password;
        }
    }

    /**
     * Converts Gson text into an org.json object; if JSONObject parsing throws, it returns null
     * and login passes that null on unchanged.
     */
    public JSONObject armarObjetoJson(String dni, String password){

        JSONObject jsonObject = null;

        try {
            Gson gson = new Gson();
            String json = gson.toJson(new Login(dni, password));
            jsonObject = new JSONObject(json);
        } catch(JSONException e){
            e.printStackTrace();
        }

        return jsonObject;

    }

    /**
     * Whitespace-only input counts as empty here because both values are trimmed before the
     * isEmpty checks.
     */
    public boolean estanCamposVacios(){
        String dni = editTextDni.getText().toString().trim();
        String contraseña = editTextContraseña.getText().toString().trim();

        return (dni.isEmpty() || contraseña.isEmpty());
    }

    /**
     * "recordar" defaults to true, so on a first run the box starts checked and both fields are
     * filled with the empty-string defaults.
     */
    private void cargarEditText(){

        SharedPreferences sharedPreferences = getContext()
                .getSharedPreferences("datos_personales", Context.MODE_PRIVATE);

        Boolean recordar = sharedPreferences.getBoolean("recordar", true);
        checkBoxRecordarme.setChecked(recordar);

        if(recordar){
            String dni = sharedPreferences.getString("dni", "");
            String contraseña = sharedPreferences.getString("pass", "");

            editTextDni.setText(dni);
            editTextContraseña.setText(contraseña);
        }
    }

    /**
     * Every handler closes barraCircular, which only login creates, so these callbacks rely on a
     * request having been started from login.
     */
    private void initVolleyCallback(){

        mResultCallback = new IResultado(){

            @Override
            public void notificarExito(String accion, JSONArray jsonArray) {
                // An array reply only closes the indicator; nothing is parsed or stored.
                barraCircular.cerrar();
            }

            //Cuando hay un error
            @Override
            public void notificarError(String accion, VolleyError error) {
                barraCircular.cerrar();
                buttonAcceder.setEnabled(true);
            }

            //Cuando hay exito
            @Override
            public void notifySuccess(String accion, JSONObject jsonObject) {

                // Respuesta wraps the raw object; the branches below read its status, legajo list,
                // user data and key from it.
                oRespuesta = new Respuesta(jsonObject);

                barraCircular.cerrar();

                buttonAcceder.setEnabled(true);

                // Only status 1 leads to the session setup; any other status shows the server's
                // message instead.
                if(oRespuesta.getEstado() == 1){

                    // The legajo count chooses the route: 0 shows a toast, 1 goes straight to
                    // PrincipalActivity, and 2 or more go to OpcionActivity to choose.
                    int cantidadLegajos = oRespuesta.getListaLegajo().size();

                    // Hides the keyboard before another activity is opened, using the password
                    // field's window token.
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editTextContraseña.getWindowToken(), 0);
                    }

                    if(cantidadLegajos > 0){

                        sharedPreferences = getContext()
                                .getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
                        // Comunicador keeps the Respuesta in memory so that OpcionFragment can
                        // read the legajo list without parsing it again.
                        Comunicador.setRespuesta(oRespuesta);
                        editor = sharedPreferences.edit();
                        editor.putBoolean("esta_logueado", true);

                        // The device token, kept by MyFirebaseMessagingService, goes with each login.
                        String token = sharedPreferences.getString("token", "");
                        // An empty stored token skips the send; otherwise the token goes out with
                        // the web user key taken from this reply.
                        if (!token.isEmpty())
                            new AccionToken(getContext()).enviarToken(oRespuesta.getPkUsuarioWeb(), token);

                        //Si la cantidad de legajo es mayor a 1, es tiene que elegir una carrera
                        if(cantidadLegajos > 1){

                            // This branch stores the trimmed DNI, while the single-legajo branch
                            // stores the raw field text.
                            editor.putString("dni", editTextDni.getText().toString().trim());
                            // When the box is unchecked an empty string overwrites any earlier
                            // saved password, so cargarEditText will later fill an empty field.
                            editor.putString("pass", checkBoxRecordarme.isChecked() ? editTextContraseña.getText().toString().trim() : "");

                            if(checkBoxRecordarme.isChecked())
                                editor.putBoolean("recordar", true);
                            else
                                editor.putBoolean("recordar", false);

                            editor.putBoolean("mostrar_mensaje_cursadas", true);

                            editor.putInt("numero_version", oRespuesta.getNumeroVersion());
                            editor.putString("nombre_version", oRespuesta.getNombreVersion());

                            // No "pkic" is written on this route; OpcionFragment stores it once
                            // the user taps a legajo.
                            editor.putBoolean("varios_legajos", true);

                            editor.putString("nombre", oRespuesta.getNombre());
                            editor.putString("apellido", oRespuesta.getApellido());
                            editor.putBoolean("es_ingresante", oRespuesta.getEsIngresante());

                            editor.putString("pkusuario_web", oRespuesta.getPkUsuarioWeb());
                            editor.putString("KEY", oRespuesta.getKey());

                            // The full legajo list is stored as JSON text so it outlives this
                            // in-memory Respuesta.
                            String json = obtenerJSONLegajos();
                            editor.putString("json_legajos", json);

                            // The photo from the reply is stored under the DNI captured at login
                            // time.
                            agregarFoto(sDni, oRespuesta.getFoto());

                            // apply updates the in-memory preferences at once and writes to disk
                            // later, so the activity started next already sees these values.
                            editor.apply();
                            Intent intent = new Intent(getContext(), OpcionActivity.class);
                            startActivity(intent);
                        }
                        else{

                            editor.putString("dni", editTextDni.getText().toString());
                            // With exactly one legajo, its inscription key is stored directly and
                            // the chooser screen is skipped.
                            editor.putString("pkic", oRespuesta.getListaLegajo().get(0).getPkInscripcionCarrera());

                            if(checkBoxRecordarme.isChecked())
                                editor.putBoolean("recordar", true);
                            else
                                editor.putBoolean("recordar", false);

                            editor.putString("pass", checkBoxRecordarme.isChecked() ? editTextContraseña.getText().toString().trim() : "");

                            editor.putBoolean("mostrar_mensaje_cursadas", true);

                            editor.putInt("numero_version", oRespuesta.getNumeroVersion());
                            editor.putString("nombre_version", oRespuesta.getNombreVersion());

                            editor.putBoolean("varios_legajos", false);

                            editor.putString("nombre", oRespuesta.getNombre());
                            editor.putString("apellido", oRespuesta.getApellido());
                            editor.putBoolean("es_ingresante", oRespuesta.getEsIngresante());

                            editor.putBoolean("esta_logueado", true);

                            String json = obtenerJSONLegajos();
                            editor.putString("json_legajos", json);

                            editor.putString("pkusuario_web", oRespuesta.getPkUsuarioWeb());
                            editor.putString("KEY", oRespuesta.getKey());

                            // Only this branch stores "carrera", taken from the single legajo.
                            editor.putString("carrera", oRespuesta.getListaLegajo().get(0).getCarrera());

                            agregarFoto(sDni, oRespuesta.getFoto());

                            editor.apply();

                            Intent intent = new Intent(getContext(), PrincipalActivity.class);
                            startActivity(intent);

                        }

                    }
                    else
                        Toast.makeText(getContext(), "Modo no disponible por el momento", Toast.LENGTH_LONG).show();

                }
                else{

                    // The toast shows the server-provided message for every status other than 1.
                    Toast.makeText(getContext(), oRespuesta.getMensaje(), Toast.LENGTH_LONG).show();

                    // Status 4 also clears the password field so the user has to retype it.
                    if(oRespuesta.getEstado() == 4)
                        editTextContraseña.setText("");
                }

            }
        };
    }

    /**
     * Writes the photo string keyed by DNI through AccionFoto, the local photo store.
     */
    private void agregarFoto(String sDni, String sFoto){

        AccionFoto accionFoto = new AccionFoto(getContext());
        accionFoto.insertar(sDni, sFoto);

    }

    /**
     * If Gson throws while serializing, it falls back to the text "[]" so that a value is still
     * stored.
     */
    private String obtenerJSONLegajos(){

        String legajos;

        try{

            legajos = new Gson().toJson(oRespuesta.getListaLegajo());
        }
        catch (Exception e){
            e.printStackTrace();
            legajos = "[]";
        }

        return legajos;
    }

}
