/*
 * Drives the login screen, career choice and main screen through Robolectric against the server
 * that PruebaBase starts fresh before each test. Checks what each flow leaves in the
 * "datos_personales" preferences, in toasts, in dialogs and in the started Intent. Started
 * activities are not launched by Robolectric, so a test reads the next started Intent from the
 * activity's shadow and builds the target activity from it. Server replies are delivered only
 * while PruebaBase.esperar idles the main looper, so every step that sends a request is followed
 * by a wait.
 */
package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.quaratia.sistemas.autogestion.Actividades.LoginActivity;
import com.quaratia.sistemas.autogestion.Actividades.OpcionActivity;
import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PruebaBase {

    /**
     * Opens the preferences file the app writes its session data to, so these key names must match
     * the app's own.
     */
    private SharedPreferences preferencias(Context contexto) {
        return contexto.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
    }

    @Test
    public void conUnaCarreraAbreLaPantallaPrincipalConSusBanners() {
        // One-career login goes straight to PrincipalActivity; principal() fails if no Intent was
        // started.
        PrincipalActivity principal = principal();
        assertEquals("101", preferencias(principal).getString("pkic", ""));
        assertEquals("ABOGACÍA", preferencias(principal).getString("carrera", ""));
        ListView banners = vista(principal, R.id.lvPublicidad);
        assertEquals(2, banners.getAdapter().getCount());
        // Polls until the banner background is set, failing after the 15-second limit in esperar
        // rather than checking once.
        esperar(() -> principal.findViewById(R.id.llFondoPublicidad).getBackground() != null);
    }

    @Test
    public void dejarElInicioAntesDeLosBannersNoCierraLaApp() {
        PrincipalActivity principal = principal();
        // Opens Inicio without waiting for its banner reply, then switches to Teléfonos, so the
        // banner reply lands after its screen is gone and the test fails if that crashes the app.
        dejarPor(principal, R.id.nav_inicio);
        menu(principal, R.id.nav_telefonos);
        assertEquals(3, ((ListView) vista(principal, R.id.lvTelefono)).getAdapter().getCount());
    }

    @Test
    public void conDosCarrerasEligeUnaYAbreLaPantallaPrincipal() {
        LoginActivity login = abrirLogin();
        // This DNI has two careers, so login starts OpcionActivity instead of the main screen.
        ingresar(login, "28999888", "bruno123");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(OpcionActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured Intent hands OpcionActivity the same extras the login sent.
        OpcionActivity opcion = Robolectric.buildActivity(OpcionActivity.class, intent).setup().get();
        ListView legajos = vista(opcion, R.id.lvLegajos);
        assertEquals(2, legajos.getAdapter().getCount());
        // Row 1 is the second career, so pkic "202" and its name are stored and announced in the
        // toast.
        shadowOf(legajos).performItemClick(1);

        assertEquals("202", preferencias(opcion).getString("pkic", ""));
        assertEquals("LICENCIATURA EN PSICOLOGÍA", preferencias(opcion).getString("carrera", ""));
        assertEquals("Ingresó a LICENCIATURA EN PSICOLOGÍA", ShadowToast.getTextOfLatestToast());
        assertEquals(PrincipalActivity.class.getName(), shadowOf(opcion).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unaContrasenaIncorrectaMuestraElMensajeYBorraElCampo() {
        LoginActivity login = abrirLogin();
        // A wrong password must clear only the password field and start no activity.
        ingresar(login, "30111222", "otra");
        assertEquals("La contraseña es incorrecta", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) login.findViewById(R.id.etContraseña)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unCampoVacioNoEnviaNada() {
        LoginActivity login = abrirLogin();
        // Two spaces count as empty, and the check runs before any request, so the server counter
        // stays at zero.
        ingresar(login, "30111222", "  ");
        assertEquals("Complete campos", ShadowToast.getTextOfLatestToast());
        assertEquals(0, servidor.peticiones());
    }

    @Test
    public void sinRespuestaDelServidorSeCierraLaEspera() {
        // With the server stopped the request fails; esperar still returns because the failed
        // request leaves the Volley queue.
        servidor.detener();
        LoginActivity login = abrirLogin();
        ingresar(login, "30111222", "ana123");
        // The error path must dismiss the progress dialog and re-enable ACCEDER, or the user could
        // not retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.findViewById(R.id.btnAcceder).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void recuerdaElDniYLaContrasenaAlVolver() {
        // The first login leaves the remember box at its default, which stores both DNI and
        // password; a new LoginActivity reads them back.
        ingresar(abrirLogin(), "30111222", "ana123");
        LoginActivity otraVez = abrirLogin();
        assertEquals("30111222", ((EditText) otraVez.findViewById(R.id.etDni)).getText().toString());
        assertEquals("ana123", ((EditText) otraVez.findViewById(R.id.etContraseña)).getText().toString());
        assertTrue(((CheckBox) otraVez.findViewById(R.id.chkRecordar)).isChecked());
    }

    @Test
    public void sinRecordarmeNoQuedaGuardadaLaContrasena() {
        ingresar(abrirLogin(), "30111222", "ana123");
        LoginActivity otraVez = abrirLogin();
        ((CheckBox) otraVez.findViewById(R.id.chkRecordar)).setChecked(false);
        ingresar(otraVez, "30111222", "ana123");
        assertFalse(preferencias(otraVez).getAll().containsValue("ana123"));
    }

    @Test
    public void laAyudaExplicaComoIngresar() {
        LoginActivity login = abrirLogin();
        // The help button shows an AlertDialog whose message starts with the login instructions.
        login.findViewById(R.id.btnAyuda).performClick();
        AlertDialog ayuda = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ayuda).getMessage().toString().startsWith("Escriba su DNI y su contraseña"));
    }

    @Test
    public void solicitarUnaCuentaLaCreaYPermiteIngresar() {
        LoginActivity login = abrirLogin();
        login.findViewById(R.id.btnSolicitar).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.etDni)).setText("35555666");
        // First press with an unused DNI creates the account; esperar waits for the server's reply
        // toast.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cuenta creada"));

        // Pressing the same dialog's button again with the same DNI must now be rejected as a
        // duplicate.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals("El DNI ingresado ya tiene una cuenta", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recuperarLaContrasenaCompruebaElCorreo() {
        LoginActivity login = abrirLogin();
        login.findViewById(R.id.btnRecuperar).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.etDni)).setText("30111222");
        ((EditText) dialogo.findViewById(R.id.etCorreoElectronico)).setText("otro@correo.example");
        // Recovery first fails because the e-mail differs from the registered one, then succeeds
        // with the registered one.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals("El correo no coincide con el registrado", ShadowToast.getTextOfLatestToast());

        ((EditText) dialogo.findViewById(R.id.etCorreoElectronico)).setText("ana.gomez@correo.example");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals("Le enviamos una nueva contraseña a ana.gomez@correo.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cerrarSesionDesdeLaEleccionDeCarreraVuelveAlLogin() {
        LoginActivity login = abrirLogin();
        ingresar(login, "28999888", "bruno123");
        OpcionActivity opcion = Robolectric.buildActivity(OpcionActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Back from the career choice asks for confirmation before logging out.
        opcion.onBackPressed();
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        pulsar(confirmar, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(opcion).getNextStartedActivity().getComponent().getClassName());
        // getBoolean defaults to true, so the assertion also fails if the app never wrote
        // esta_logueado.
        assertFalse(preferencias(opcion).getBoolean("esta_logueado", true));
    }

    @Test
    public void soloAtrasEsDeLasPantallasDeIngreso() {
        LoginActivity login = abrirLogin();
        KeyEvent volumen = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // onKeyDown returns false for volume keys, leaving them to the system on both screens.
        assertFalse(login.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumen));
        ingresar(login, "28999888", "bruno123");
        OpcionActivity opcion = Robolectric.buildActivity(OpcionActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertFalse(opcion.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumen));
        // Back returns true (consumed) and opens the logout confirmation.
        assertTrue(opcion.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void unBannerAbreSuEnlaceFueraDeLaApp() {
        PrincipalActivity principal = principal();
        ListView banners = vista(principal, R.id.lvPublicidad);
        // Row 0 shows its text in a dialog; the negative button, not the positive one, opens the
        // banner's link in an outside app via ACTION_VIEW.
        shadowOf(banners).performItemClick(0);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Se abre la inscripción a la mesa de diciembre.", shadowOf(dialogo).getMessage().toString());
        pulsar(dialogo, DialogInterface.BUTTON_NEGATIVE);
        Intent enlace = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals("https://campus.example/finales", enlace.getDataString());
    }
}
