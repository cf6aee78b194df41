package com.quaratia.sistemas.autogestion.Actividades;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quaratia.sistemas.autogestion.CuentaCorriente.CuentaCorrienteFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.PublicidadFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.TesoreriaFragment;
import com.quaratia.sistemas.autogestion.R;

/**
 * The main screen: its menu opens each section into R.id.content_frame.
 */
public class PrincipalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        if (savedInstanceState == null)
            mostrar(PublicidadFragment.newInstance());
    }

    private void mostrar(Fragment fragmento) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmento).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_inicio)
            mostrar(PublicidadFragment.newInstance());
        else if (id == R.id.nav_tesoreria)
            mostrar(TesoreriaFragment.newInstance());
        else if (id == R.id.nav_cuenta_corriente)
            mostrar(CuentaCorrienteFragment.newInstance());
        else if (id == R.id.nav_cupon_pago)
            mostrar(com.quaratia.sistemas.autogestion.CuponesPago.CuponPagoFragment.newInstance());
        else if (id == R.id.nav_cupon_pago_anterior)
            mostrar(com.quaratia.sistemas.autogestion.Fragmentos.CuponPagoFragment.newInstance());
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Fragments ask for permissions through this activity, so each result goes back to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragmento : getSupportFragmentManager().getFragments())
            fragmento.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
