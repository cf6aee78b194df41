/*
 * Shows and edits a student's contact record. One POST loads the record together with the province
 * and marital-status lists, and the province, partido and localidad spinners then fill in cascade,
 * each selection fetching the next list. Each of the four request kinds goes through its own
 * VolleyService bound to its own IResultado, so a reply is routed by the service that sent it
 * rather than by its content. The pk fields first hold the record's values, are used to preselect
 * each spinner, and are then replaced by what the user picks. validarDatos checks them, and
 * enviarDatosFormulario posts the edited form and shows the reply as a toast.
 */
package com.quaratia.sistemas.autogestion.EditarFichaAlumno;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatosAlumnoFragment extends Fragment {

    /**
     * Form values: loaded from the record in cargarDatosPersonales, then read again from the
     * EditTexts in validarDatos before sending.
     */
    private String calle, nroCalle, piso, dto, telefono, codigoArea, celular, mail, dominioMail;

    private EditText editTextCalle,editTextNumeroCalle,editTextPiso,editTextDepartamento,editTextTelefono,
            editTextCodigoArea,editTextCelular, editTextMail,editTextConfirmarMail;

    /**
     * Keys of the current choices. They start at 0 and take the record's values when it loads, and
     * each spinner listener replaces its own key; validarDatos treats 0 as missing.
     */
    private int pkEstadoCivil,pkProvincia,pkPartido,pkLocalidad;

    private EstadoCivil objEstadoCivilSeleccionado;
    private Localidad objLocalidadSeleccionada;
    private Partido objPartidoSeleccionado;
    private Provincia objProvinciaSeleccionada;
    private Spinner spinnerEstadoCivil, spinnerProvincia, spinnerPartido, spinnerLocalidad;
    private Button buttonEditar;
    private final int POSICION_INICIAL=0;
    /**
     * Backing lists for the spinner adapters. Each is replaced when its reply arrives and the
     * adapter is built over that same list, so a position reported by a spinner indexes its list
     * directly.
     */
    private ArrayList<Provincia> listaProvincias = new ArrayList<>();
    private ArrayList<Partido> listaPartidos = new ArrayList<>();
    private ArrayList<Localidad> listaLocalidades = new ArrayList<>();
    private ArrayList<EstadoCivil> listaEstadosCiviles = new ArrayList<>();

    private IResultado mResultCallback, mPartidoCallback, mLocalidadCallback, mEnviarDatosCallback;
    private VolleyService mVolleyService, mPartidoService, mLocalidadService,mEnviarDatosService;

    private boolean primeraVezEntro = false, usuarioSeleccionoPartido= false, usuarioSeleccionoLocalidad=false;
    /**
     * Spinner positions of the current selections; a -1 from a buscar lookup means the record's
     * key was not in the list.
     */
    private  int posProvincia, posPartido, posLocalidad;

    public static DatosAlumnoFragment newInstance(){
        return new DatosAlumnoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewPersonalFragment = inflater.inflate(R.layout.datos_contacto_fragment, container,false);
        // Must run before the services are built, because each VolleyService receives its callback
        // here and would otherwise hold null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());
        mPartidoService = new VolleyService(mPartidoCallback,getContext());
        mLocalidadService= new VolleyService(mLocalidadCallback,getContext());
        mEnviarDatosService= new VolleyService(mEnviarDatosCallback,getContext());

        editTextCalle = (EditText) viewPersonalFragment.findViewById(R.id.etCalle);
        editTextNumeroCalle = (EditText) viewPersonalFragment.findViewById(R.id.etNumero);
        editTextPiso = (EditText) viewPersonalFragment.findViewById(R.id.etPiso);
        editTextDepartamento =(EditText) viewPersonalFragment.findViewById(R.id.etDepartamento);
        spinnerProvincia =(Spinner) viewPersonalFragment.findViewById(R.id.spProvincia);
        spinnerPartido=(Spinner) viewPersonalFragment.findViewById(R.id.spPartido);
        spinnerLocalidad=(Spinner) viewPersonalFragment.findViewById(R.id.spLocalidad);
        spinnerEstadoCivil=(Spinner) viewPersonalFragment.findViewById(R.id.spEstadoCivil);
        editTextTelefono = (EditText) viewPersonalFragment.findViewById(R.id.etTelefono);
        editTextCodigoArea = (EditText) viewPersonalFragment.findViewById(R.id.etCodigoArea);
        editTextCelular = (EditText) viewPersonalFragment.findViewById(R.id.etCelular);
        editTextMail = (EditText) viewPersonalFragment.findViewById(R.id.etMail);
        editTextConfirmarMail = (EditText) viewPersonalFragment.findViewById(R.id.etConfirmarMail);
        buttonEditar = (Button) viewPersonalFragment.findViewById(R.id.btnEditar);
        // Starts the cascade; the reply reaches mostrarJSON through mResultCallback.
        obtenerJSON();
        // Attaches the province listener while the spinner is still empty; the isEmpty check in
        // intercambiarProvincia makes an early event do nothing.
        cambiarProvincia();

        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarDatos();
            }
        });

      return viewPersonalFragment;
    }

    /**
     * Requests the person record with opcion cargar_persona. The id comes from the saved
     * pkusuario_web preference and is empty when none was saved. If building the body throws,
     * jsonObject stays null and the request is still made.
     */
    private void obtenerJSON(){

        JSONObject jsonObject=null;
        Map<String,String> paramsMap = new HashMap<>();
        Gson gsonRequest = new Gson();
        try {
            SharedPreferences userData = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String idAlumno = userData.getString("pkusuario_web", "");
            paramsMap.put("pkusuario_web",idAlumno);
            paramsMap.put("opcion","cargar_persona");
            String gsonString = gsonRequest.toJson(paramsMap);
            jsonObject = new JSONObject(gsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mVolleyService.recibirObjetoJSON("POST","https://campus.example/portal/personas/mod_ficha_persona.php",jsonObject);

    }

    /**
     * Same body building as obtenerJSON, keyed by province. It is sent through mPartidoService, so
     * the reply lands in cargarPartidos.
     */
    private void obtenerPartidos(int pkProvincia){

        JSONObject jsonObject=null;
        Map<String,String> paramsMap = new HashMap<>();
        Gson gsonRequest = new Gson();
        try {
            paramsMap.put("pkprovincia",Integer.toString(pkProvincia));
            paramsMap.put("opcion","obtener_partidos");
            String gsonString = gsonRequest.toJson(paramsMap);
            jsonObject = new JSONObject(gsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPartidoService.recibirObjetoJSON("POST","https://campus.example/portal/personas/mod_ficha_persona.php",jsonObject);
    }

    /**
     * Same pattern keyed by partido. It is sent through mLocalidadService, so the reply lands in
     * cargarLocalidades.
     */
    private void obtenerLocalidades(int pkPartido){
        JSONObject jsonObject=null;
        Map<String,String> paramsMap = new HashMap<>();
        Gson gsonRequest = new Gson();
        try {
            paramsMap.put("pkpartido",Integer.toString(pkPartido));
            paramsMap.put("opcion","obtener_localidades");
            String gsonString = gsonRequest.toJson(paramsMap);
            jsonObject = new JSONObject(gsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mLocalidadService.recibirObjetoJSON("POST","https://campus.example/portal/personas/mod_ficha_persona.php",jsonObject);
    }

    /**
     * Builds the four callbacks. Only the JSONObject success path does anything, so error replies
     * and array replies are ignored.
     */
    private void initVolleyCallback(){
        mResultCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarJSON(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {

            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }
        };
        mPartidoCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                cargarPartidos(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {

            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }
        };

        mLocalidadCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                cargarLocalidades(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {

            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }
        };

        mEnviarDatosCallback = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarResultadoEnvioDatos(response);
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {

            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }
        };

    }

    /**
     * Rebuilds the partido spinner from the reply's partidos array and preselects the current
     * pkPartido, which on first load is the record's value. The listener is attached after
     * setSelection, and its event loads the localidades of whichever partido ends up selected.
     */
    private void cargarPartidos(JSONObject response){
        try {
            JSONArray arrayPartidos = response.getJSONArray("partidos");
            ListaPartidos listaPartidosBind = new ListaPartidos(arrayPartidos);
            listaPartidos=listaPartidosBind.getListaPartidos();
            ArrayAdapter<Partido> arrayAdapterPartidos = new ArrayAdapter<Partido>(getActivity(), android.R.layout.simple_spinner_item, listaPartidos);
            spinnerPartido.setAdapter(arrayAdapterPartidos);
            // For example, with partido 12 at index 3 of the list posPartido is 3, while -1 leaves
            // the adapter's first item selected.
            posPartido= listaPartidosBind.buscarPartido(String.valueOf(pkPartido));
            if(posPartido >-1) {
                spinnerPartido.setSelection(posPartido);
            }
            spinnerPartido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    intercambiarPartidos(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The chosen partido replaces the one read from the person record, and validarDatos checks
     * it.
     */
    private void intercambiarPartidos(int position){
        try {
            // Ignores events fired while the list is still empty.
            if(!listaPartidos.isEmpty()) {
                Partido partidoSeleccionado = listaPartidos.get(position);
                // This also runs when the spinner reports the preselected item, so pkPartido
                // follows what the spinner shows.
                pkPartido= Integer.parseInt(partidoSeleccionado.getPkpartido());
                // Every partido change fetches the localidades again. cargarLocalidades then
                // preselects pkLocalidad, which keeps its previous value until the user picks one.
                obtenerLocalidades(pkPartido);
                posPartido=position;
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as cargarPartidos, applied to the localidades array; unlike it, only
     * JSONException is caught here.
     */
    private void cargarLocalidades(JSONObject response){
        try {
            JSONArray arrayLocalidades = response.getJSONArray("localidades");
            ListaLocalidades listaLocalidadesBind = new ListaLocalidades(arrayLocalidades);
            listaLocalidades=listaLocalidadesBind.getListaLocalidades();
            ArrayAdapter<Localidad> arrayAdapterLocalidades = new ArrayAdapter<Localidad>(getActivity(), android.R.layout.simple_spinner_item, listaLocalidades);
            spinnerLocalidad.setAdapter(arrayAdapterLocalidades);
            posLocalidad= listaLocalidadesBind.buscarLocalidad(String.valueOf(pkLocalidad));
            if(posLocalidad >-1) {
                spinnerLocalidad.setSelection(posLocalidad);
            }
            spinnerLocalidad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    intercambiarLocalidad(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void intercambiarLocalidad(int position){

        try {
            posLocalidad=position;
            // The position comes from the adapter built over listaLocalidades, so it indexes that
            // same list.
            Localidad localidadSeleccionada = listaLocalidades.get(posLocalidad);
            pkLocalidad = Integer.parseInt(localidadSeleccionada.getPklocalidad());
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the record into the fields and keys before mostrarJSON builds the province adapter,
     * so the preselection lookup sees the record's province. A missing key ends the copy there:
     * fields read before it keep their values, later ones stay unset, and none of the EditTexts
     * are filled.
     */
    private void cargarDatosPersonales(JSONObject objJSONDatosPersonales){

        try {
            calle=objJSONDatosPersonales.getString("calle");
            nroCalle=objJSONDatosPersonales.getString("num_calle");
            piso = objJSONDatosPersonales.getString("piso");
            dto=objJSONDatosPersonales.getString("dto");
            mail=objJSONDatosPersonales.getString("email");
            dominioMail=objJSONDatosPersonales.getString("email2");
            telefono=objJSONDatosPersonales.getString("telefono");
            codigoArea=objJSONDatosPersonales.getString("codarea");
            celular=objJSONDatosPersonales.getString("celular");
            pkEstadoCivil= objJSONDatosPersonales.getInt("pkestadocivil");
            pkProvincia= objJSONDatosPersonales.getInt("provincia");
            pkPartido= objJSONDatosPersonales.getInt("partido");
            pkLocalidad=objJSONDatosPersonales.getInt("localidad");
            // The record stores the address in two parts. They are joined as name@domain and put
            // in both mail boxes, so an unchanged form passes the match check.
            String clienteMail= mail+"@"+dominioMail;
            editTextCalle.setText(calle);
            editTextNumeroCalle.setText(nroCalle);
            editTextPiso.setText(piso);
            editTextDepartamento.setText(dto);
            editTextMail.setText(clienteMail);
            editTextConfirmarMail.setText(clienteMail);
            editTextCelular.setText(celular);
            editTextCodigoArea.setText(codigoArea);
            editTextTelefono.setText(telefono);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a province choice by storing its key and fetching its partidos; an out-of-range
     * position is logged and ignored.
     */
    private void intercambiarProvincia(int position){

        try {
            if(!listaProvincias.isEmpty()) {
                Provincia provinciaSeleccionada = listaProvincias.get(position);
                pkProvincia = Integer.parseInt(provinciaSeleccionada.getPkprovincia());
                obtenerPartidos(pkProvincia);
                posProvincia=position;
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the cargar_persona reply in order: the record first, then the provinces, then the
     * marital statuses.
     */
    private void mostrarJSON(JSONObject response ){

        try {
            JSONArray arrayProvincias = response.getJSONArray("provincias");
            JSONArray arrayEstadosCiviles = response.getJSONArray("estados_civiles");
            JSONObject objetoDatos = response.getJSONObject("datos");
            cargarDatosPersonales(objetoDatos);

            ListaProvincia listaProvinciasBind = new ListaProvincia(arrayProvincias);
            listaProvincias=listaProvinciasBind.getListaProvincias();
            ArrayAdapter<Provincia> arrayAdapter = new ArrayAdapter<Provincia>(getActivity(), android.R.layout.simple_spinner_item, listaProvincias);
            spinnerProvincia.setAdapter(arrayAdapter);
            objProvinciaSeleccionada=listaProvincias.get(POSICION_INICIAL);
            // Selects the person record's province; when it is not in the list the first one stays
            // selected.
            posProvincia=listaProvinciasBind.buscarProvincia(String.valueOf(pkProvincia));
            if(posProvincia>-1) {
                spinnerProvincia.setSelection(posProvincia);
            }
            // Attaches the province listener again after the selection, so the partidos of the
            // selected province are requested when the spinner reports it.
            cambiarProvincia();

            ListaEstadosCiviles listaEstadosCivilesBind = new ListaEstadosCiviles(arrayEstadosCiviles);
            listaEstadosCiviles=listaEstadosCivilesBind.getListaEstadosCiviles();
            ArrayAdapter<EstadoCivil> arrayAdapterEstadoCivil= new ArrayAdapter<EstadoCivil>(getActivity(), android.R.layout.simple_spinner_item, listaEstadosCiviles);
            spinnerEstadoCivil.setAdapter(arrayAdapterEstadoCivil);
            // Assumes a list position equals key minus one: key 3 selects position 2, and the
            // listener maps position 2 back to key 3.
            spinnerEstadoCivil.setSelection(pkEstadoCivil-1);
            spinnerEstadoCivil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    pkEstadoCivil=position+1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the province listener. It is called from onCreateView and again from mostrarJSON, and
     * the second call replaces the first listener with an identical one.
     */
    private void cambiarProvincia(){

        spinnerProvincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                intercambiarProvincia(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Piso and dto may be empty. Both typed addresses must be filled in, and mailOK compares
     * them.
     */
    private void validarDatos(){

        // Reads the trimmed text again so the send uses what is on screen rather than the loaded
        // values.
        nroCalle = editTextNumeroCalle.getText().toString().trim();
        calle = editTextCalle.getText().toString().trim();
        telefono = editTextTelefono.getText().toString().trim();
        codigoArea = editTextCodigoArea.getText().toString().trim();
        celular= editTextCelular.getText().toString().trim();
        piso = editTextPiso.getText().toString().trim();
        dto= editTextDepartamento.getText().toString().trim();
        String mailIngresado=editTextMail.getText().toString().trim();
        String mailConfirmacion=editTextConfirmarMail.getText().toString().trim();
        boolean mailOK = mailIngresado.equals(mailConfirmacion);

        // Every key must be positive and every required text non-empty. For example, a record
        // without localidad leaves pkLocalidad at 0 and shows "Complete datos." until a localidad
        // is picked.
        if(pkEstadoCivil>0 && !nroCalle.isEmpty() && !calle.isEmpty() && pkProvincia>0
                && pkPartido >0 && pkLocalidad>0 && !telefono.isEmpty() && !codigoArea.isEmpty()
                && !celular.isEmpty() && !mailIngresado.isEmpty() && !mailConfirmacion.isEmpty() ){

         if(mailOK){
             enviarDatosFormulario();
         }else{
             Toast.makeText(getContext(),"Verifique los mails.",Toast.LENGTH_LONG).show();
         }
        }else{
            Toast.makeText(getContext(), "Complete datos." ,Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The typed address is sent split at "@", as the record loads it: the name in "email", the
     * domain in "email2". Province and partido are not sent.
     */
    private void enviarDatosFormulario(){

        JSONObject jsonObject=null;
        Map<String,String> paramsMap = new HashMap<>();
        Gson gsonRequest = new Gson();
        String clienteMail=editTextMail.getText().toString().trim();
        int arroba = clienteMail.indexOf('@');
        try {
            SharedPreferences userData = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            String idAlumno = userData.getString("pkusuario_web", "");
            paramsMap.put("pkusuario_web",idAlumno);
            paramsMap.put("estado_civil",Integer.toString(pkEstadoCivil));
            paramsMap.put("calle",calle);
            paramsMap.put("numero_calle",nroCalle);
            paramsMap.put("piso",piso);
            paramsMap.put("dto",dto);
            paramsMap.put("localidad",Integer.toString(pkLocalidad));
            paramsMap.put("codigo_area",codigoArea);
            paramsMap.put("numero_celular",celular);
            paramsMap.put("telefono",telefono);
            paramsMap.put("opcion","modificar_persona");
            // The text before the first @ becomes email and the rest becomes email2, so "x@y"
            // sends "x" and "y". With no @, the whole text goes in email and email2 is empty.
            paramsMap.put("email",arroba < 0 ? clienteMail : clienteMail.substring(0, arroba));
            paramsMap.put("email2",arroba < 0 ? "" : clienteMail.substring(arroba + 1));
            String gsonString = gsonRequest.toJson(paramsMap);
            jsonObject = new JSONObject(gsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mEnviarDatosService.recibirObjetoJSON("POST","https://campus.example/portal/personas/mod_ficha_persona.php",jsonObject);

    }

    private void mostrarResultadoEnvioDatos(JSONObject response){

        try {
            // The returned value is not used, but the call throws when estado is missing or not
            // numeric, and that skips the toast.
            response.getInt("estado");
            String mensajeResultado = response.getString("mensaje");
            Toast.makeText(getContext(),mensajeResultado,Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
