/*
 * Lists the student's legajos stored as JSON in the "datos_personales" preferences and lets the
 * user pick one. Picking a row saves its pkic and carrera and opens PrincipalActivity. Back,
 * whether it comes as a key press or as the callback, shows a confirmation dialog the user cannot
 * dismiss without a button. Confirming clears the Comunicador data, sets "esta_logueado" to false
 * and restarts at LoginActivity in a fresh task. onCreate must run before any click because it
 * sets the preferences field that pasarLegajo writes through.
 */
package com.quaratia.sistemas.autogestion.Actividades;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quaratia.sistemas.autogestion.Adapter.LegajoAdapter;
import com.quaratia.sistemas.autogestion.Entidad.Alumno;
import com.quaratia.sistemas.autogestion.Entidad.Comunicador;
import com.quaratia.sistemas.autogestion.Entidad.Legajo;
import com.quaratia.sistemas.autogestion.Entidad.Respuesta;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class OpcionActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and reused by pasarLegajo to store the chosen legajo.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ListView lvLegajo = findViewById(R.id.lvLegajos);

        sharedPreferences = getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
        final Respuesta respuesta = new Respuesta();
        // The "[]" default is what gets parsed when no legajo list has been saved yet.
        String json = sharedPreferences.getString("json_legajos", "[]");
        final ArrayList<Legajo> listaLegajos =  respuesta.armarListaObjeto(json);

        LegajoAdapter legajoAdapter = new LegajoAdapter(this, listaLegajos);
        lvLegajo.setAdapter(legajoAdapter);
        lvLegajo.setItemsCanFocus(false);

        lvLegajo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the same list the adapter was built from, so the
                // tapped row and the stored legajo match.
                pasarLegajo(listaLegajos.get(position));
            }
        });
    }

    private void pasarLegajo(Legajo instanciaLegajo){
        try {
            Resources resources = getResources();
            editor = sharedPreferences.edit();
            // pkic and carrera are written before PrincipalActivity starts; apply saves to disk in
            // the background, but reads from the same preferences see the new values at once.
            editor.putString("pkic", instanciaLegajo.getPkInscripcionCarrera());
            editor.putString("carrera", instanciaLegajo.getCarrera());
            editor.apply();
            String mensajeLegajo = resources.getString(R.string.mensaje_ingreso_legajo);
            Toast.makeText(getApplicationContext(),mensajeLegajo+" "+instanciaLegajo.getCarrera(),Toast.LENGTH_LONG).show();
            Intent intentMenu = new Intent(this,PrincipalActivity.class);
            startActivity(intentMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cerrarSesion(){
        // New Respuesta and Alumno instances replace the shared ones, so the next login starts
        // without the previous student's data.
        Comunicador.setRespuesta(new Respuesta());
        Comunicador.setAlumno(new Alumno());
        marcarEstadoSesion();
        Intent nuevoLoginIntent = new Intent(this, LoginActivity.class);
        overridePendingTransition(0,0);
        nuevoLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // NEW_TASK together with CLEAR_TASK removes every activity of the old task, so back from
        // the login screen cannot return here.
        nuevoLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        overridePendingTransition(0,0);
        startActivity(nuevoLoginIntent);
    }

    // marca la sesion como cerrada
    private void marcarEstadoSesion(){
        SharedPreferences sharedPreferences = getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("esta_logueado", false);
        editor.apply();
    }

    // generar cierre de sesion al salir de la app
    private void dialogoCerrarSesion(){
        Resources resources = getResources();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(resources.getString(R.string.app_name));
        alertDialogBuilder.setMessage(resources.getString(R.string.mensaje_cerrar_sesion));
        // Because the dialog is non-cancelable, tapping outside or pressing back does not close
        // it; only a button does.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                cerrarSesion();
            }
        });

        // Cancelar has an empty handler, so the dialog just closes and the user stays on the list.
        alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public void onBackPressed(){
        dialogoCerrarSesion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK){
            dialogoCerrarSesion();
            // Returning true consumes the back key, so the activity is not finished by default
            // before the dialog is answered.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
