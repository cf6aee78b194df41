package com.quaratia.sistemas.autogestion.Actividades;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quaratia.sistemas.autogestion.FichaNotas.FichaNotasFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.CursadasActualesFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.DondeCursoFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.PublicidadFragment;
import com.quaratia.sistemas.autogestion.InscripcionCursadas.InscripcionCursadasFragment;
import com.quaratia.sistemas.autogestion.Matriculacion.DialogMatriculacion;
import com.quaratia.sistemas.autogestion.PlanesCorrelativas.VerPlanesCorrelativasFragment;
import com.quaratia.sistemas.autogestion.VerProgramas.VerProgramasFragment;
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
        else if (id == R.id.nav_ficha_notas) mostrar(FichaNotasFragment.newInstance());
        else if (id == R.id.nav_cursadas_actuales) mostrar(CursadasActualesFragment.newInstance());
        else if (id == R.id.nav_donde_curso) mostrar(DondeCursoFragment.newInstance());
        else if (id == R.id.nav_inscripcion_cursadas) mostrar(InscripcionCursadasFragment.newInstance());
        else if (id == R.id.nav_matriculacion) new DialogMatriculacion(this).mostrarDialogMatriculacion();
        else if (id == R.id.nav_ver_programas) mostrar(VerProgramasFragment.newInstance());
        else if (id == R.id.nav_planes_correlativas) mostrar(VerPlanesCorrelativasFragment.newInstance());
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
