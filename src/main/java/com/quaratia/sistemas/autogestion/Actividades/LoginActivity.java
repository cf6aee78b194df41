/*
 * Shows the login screen and, whenever it is started or handed a new intent with extras, passes
 * the "pknotificacion" value to AccionNotificacion. When the stored "esta_logueado" and "recordar"
 * flags are both true, any intent with extras also opens PrincipalActivity and asks it to load
 * notifications. Back ends the whole process.
 */
package com.quaratia.sistemas.autogestion.Actividades;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.quaratia.sistemas.autogestion.Firebase.AccionNotificacion;
import com.quaratia.sistemas.autogestion.R;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The launch intent is handled here; intents that arrive later come through onNewIntent.
        marcarNotificacion(getIntent());
    }

    @Override
    public void onBackPressed() {
        finish();
        // System.exit ends the process after finishing, so no activity underneath is resumed.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        marcarNotificacion(intent);
    }

    private void marcarNotificacion(Intent intent){
        Bundle objetoIntent = intent.getExtras();
        SharedPreferences sharedPreferences = getSharedPreferences("datos_personales",Context.MODE_PRIVATE);
        boolean estaLogueado = sharedPreferences.getBoolean("esta_logueado",false);
        boolean recordar = sharedPreferences.getBoolean("recordar", false);
        if (objetoIntent != null) {
            Log.d("LoginActivity", objetoIntent.toString());
            try {
                // A missing "pknotificacion" key makes get return null and toString throw; the
                // catch below absorbs that, so the redirect further down still runs.
                String pkNotificacion = intent.getExtras().get("pknotificacion").toString();
                if (pkNotificacion != null) {
                    Log.d("LoginActivity", pkNotificacion);
                    AccionNotificacion accionNotificacion = new AccionNotificacion(getApplicationContext());
                    accionNotificacion.marcarNotificacion(pkNotificacion);
                }
            }

            catch (NullPointerException e) {
                e.printStackTrace();
            }

            if(estaLogueado && recordar){
                Intent intentNotificacion = new Intent(this, PrincipalActivity.class);
                intentNotificacion.putExtra("notificaciones","levantar_notificaciones");
                startActivity(intentNotificacion);
            }
        }
    }
}
