/*
 * Hosts every section of the app in one container, R.id.content_frame, which shows one fragment at
 * a time. The options menu swaps that fragment through mostrar, and two of its items open dialogs
 * instead. On first creation the activity opens the notifications section when the launching
 * intent asks for it, and the PublicidadFragment section otherwise. After a recreation the
 * fragment manager restores whatever was shown. Permission results reaching the activity are
 * passed on to every attached fragment.
 */
package com.quaratia.sistemas.autogestion.Actividades;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quaratia.sistemas.autogestion.Apuntes.BusquedaApuntesFragment;
import com.quaratia.sistemas.autogestion.CuentaCorriente.CuentaCorrienteFragment;
import com.quaratia.sistemas.autogestion.DialogCambiarPassword;
import com.quaratia.sistemas.autogestion.EditarFichaAlumno.DatosAlumnoFragment;
import com.quaratia.sistemas.autogestion.FechaFinales.FechaFinalesFragment;
import com.quaratia.sistemas.autogestion.FichaNotas.FichaNotasFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.BusquedaLibrosFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.CalendarioFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.CursadasActualesFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.DondeCursoFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.PrincipalFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.PublicidadFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.RepositorioVirtualFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.TelefonoFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.TerminosCondicionesExamenesFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.TesoreriaFragment;
import com.quaratia.sistemas.autogestion.GestionConsultas.ConsultasFragment;
import com.quaratia.sistemas.autogestion.InscripcionCursadas.InscripcionCursadasFragment;
import com.quaratia.sistemas.autogestion.InscripcionFinales.InscripcionFinalesFragment;
import com.quaratia.sistemas.autogestion.Matriculacion.DialogMatriculacion;
import com.quaratia.sistemas.autogestion.Notificaciones.NotificacionesFragment;
import com.quaratia.sistemas.autogestion.OtrasInstancias.OtrasInstanciasFragment;
import com.quaratia.sistemas.autogestion.PlanesCorrelativas.VerPlanesCorrelativasFragment;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.SolicitudCertificados.SolicitudCertificadosFragment;
import com.quaratia.sistemas.autogestion.Transporte.HistoricoReservaFragment;
import com.quaratia.sistemas.autogestion.Transporte.MisReservasFragment;
import com.quaratia.sistemas.autogestion.VerProgramas.VerProgramasFragment;

/**
 * The main screen: its menu opens each section into R.id.content_frame.
 */
public class PrincipalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        // The null check skips the initial fragment after a recreation such as a rotation, so the
        // restored fragment is not replaced. The constant comes first, so a missing
        // "notificaciones" extra (null) falls through to the default section.
        if (savedInstanceState == null && "levantar_notificaciones".equals(getIntent().getStringExtra("notificaciones")))
            mostrar(NotificacionesFragment.newInstance());
        else if (savedInstanceState == null)
            mostrar(PublicidadFragment.newInstance());
    }

    /**
     * Every section change goes through here, whether it comes from onCreate or from the menu.
     */
    private void mostrar(Fragment fragmento) {
        // replace removes whatever fragment the container holds, and without addToBackStack, Back
        // leaves the activity instead of returning to the previous section. commit() schedules the
        // change rather than running it at once, and throws if called after the activity state is
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmento).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known id opens its own section. nav_matriculacion and nav_cambiar_contrasena show a
        // dialog and leave the current fragment in place. The two coupon items use fully qualified
        // names because both classes are called CuponPagoFragment and live in different packages.
        int id = item.getItemId();
        if (id == R.id.nav_inicio)
            mostrar(PublicidadFragment.newInstance());
        else if (id == R.id.nav_ficha)
            mostrar(PrincipalFragment.newInstance());
        else if (id == R.id.nav_notificaciones)
            mostrar(NotificacionesFragment.newInstance());
        else if (id == R.id.nav_calendario)
            mostrar(CalendarioFragment.newInstance());
        else if (id == R.id.nav_telefonos)
            mostrar(TelefonoFragment.newInstance());
        else if (id == R.id.nav_ficha_notas)
            mostrar(FichaNotasFragment.newInstance());
        else if (id == R.id.nav_cursadas_actuales)
            mostrar(CursadasActualesFragment.newInstance());
        else if (id == R.id.nav_donde_curso)
            mostrar(DondeCursoFragment.newInstance());
        else if (id == R.id.nav_inscripcion_cursadas)
            mostrar(InscripcionCursadasFragment.newInstance());
        else if (id == R.id.nav_matriculacion)
            new DialogMatriculacion(this).mostrarDialogMatriculacion();
        else if (id == R.id.nav_ver_programas)
            mostrar(VerProgramasFragment.newInstance());
        else if (id == R.id.nav_planes_correlativas)
            mostrar(VerPlanesCorrelativasFragment.newInstance());
        else if (id == R.id.nav_inscripcion_finales)
            mostrar(InscripcionFinalesFragment.newInstance());
        else if (id == R.id.nav_fecha_finales)
            mostrar(FechaFinalesFragment.newInstance());
        else if (id == R.id.nav_otras_instancias)
            mostrar(OtrasInstanciasFragment.newInstance());
        else if (id == R.id.nav_terminos_condiciones_examenes)
            mostrar(TerminosCondicionesExamenesFragment.newInstance());
        else if (id == R.id.nav_tesoreria)
            mostrar(TesoreriaFragment.newInstance());
        else if (id == R.id.nav_cuenta_corriente)
            mostrar(CuentaCorrienteFragment.newInstance());
        else if (id == R.id.nav_cupon_pago)
            mostrar(com.quaratia.sistemas.autogestion.CuponesPago.CuponPagoFragment.newInstance());
        else if (id == R.id.nav_cupon_pago_anterior)
            mostrar(com.quaratia.sistemas.autogestion.Fragmentos.CuponPagoFragment.newInstance());
        else if (id == R.id.nav_consultas)
            mostrar(ConsultasFragment.newInstance());
        else if (id == R.id.nav_solicitudes)
            mostrar(SolicitudCertificadosFragment.newInstance());
        else if (id == R.id.nav_mis_reservas)
            mostrar(MisReservasFragment.newInstance());
        else if (id == R.id.nav_historico_reservas)
            mostrar(HistoricoReservaFragment.newInstance());
        else if (id == R.id.nav_datos_contacto)
            mostrar(DatosAlumnoFragment.newInstance());
        else if (id == R.id.nav_biblioteca)
            mostrar(BusquedaLibrosFragment.newInstance());
        else if (id == R.id.nav_repositorio_virtual)
            mostrar(RepositorioVirtualFragment.newInstance());
        else if (id == R.id.nav_apuntes)
            mostrar(BusquedaApuntesFragment.newInstance());
        else if (id == R.id.nav_cambiar_contrasena)
            new DialogCambiarPassword(this).mostrar();
        else
            return super.onOptionsItemSelected(item);
        // Reached only for ids handled above, which marks the selection as consumed; unknown ids
        // return super's answer instead.
        return true;
    }

    /**
     * Fragments ask for permissions through this activity, so each result goes back to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super runs first so the framework's own handling still happens before the fragments are
        // told.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getFragments lists only this manager's top-level fragments, so child fragments are not
        // reached. Each fragment receives every result, including ones it did not request, so each
        // must check requestCode itself.
        for (Fragment fragmento : getSupportFragmentManager().getFragments())
            fragmento.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
