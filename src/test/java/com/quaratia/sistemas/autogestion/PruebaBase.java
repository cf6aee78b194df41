package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.quaratia.sistemas.autogestion.Actividades.LoginActivity;
import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.Servidor;

/**
 * Starts the stand-in server for each test, points the app at it, and drives the app as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    protected Servidor servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new Servidor(0).iniciar();
        System.setProperty("servidor", servidor.direccion());
    }

    @After
    public void detenerServidor() {
        servidor.detener();
        System.clearProperty("servidor");
    }

    /** Runs the main looper until every Volley request has been answered and delivered. */
    protected void esperar() {
        esperar(() -> pendientes() == 0);
    }

    protected void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < fin);
        throw new AssertionError("La app no recibió la respuesta a tiempo");
    }

    private static int pendientes() {
        try {
            Field cola = VolleyService.class.getDeclaredField("colaPeticiones");
            cola.setAccessible(true);
            RequestQueue queue = (RequestQueue) cola.get(null);
            if (queue == null)
                return 0;
            Field actuales = RequestQueue.class.getDeclaredField("mCurrentRequests");
            actuales.setAccessible(true);
            Set<?> peticiones = (Set<?>) actuales.get(queue);
            synchronized (peticiones) {
                return peticiones.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected LoginActivity abrirLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the DNI and password on the login screen, presses ACCEDER and waits for the reply. */
    protected void ingresar(Activity login, String dni, String contrasena) {
        ((EditText) login.findViewById(R.id.etDni)).setText(dni);
        ((EditText) login.findViewById(R.id.etContraseña)).setText(contrasena);
        login.findViewById(R.id.btnAcceder).performClick();
        esperar();
    }

    /** Logs in as Ana, the student with one career, and opens the main screen it starts. */
    protected PrincipalActivity principal() {
        return principal("30111222", "ana123");
    }

    protected PrincipalActivity principal(String dni, String contrasena) {
        LoginActivity login = abrirLogin();
        ingresar(login, dni, contrasena);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<PrincipalActivity> controlador = Robolectric.buildActivity(PrincipalActivity.class, intent).setup();
        esperar();
        return controlador.get();
    }

    /** Chooses a section in the main screen's menu and waits for its data. */
    protected void menu(PrincipalActivity principal, int id) {
        shadowOf(principal).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
        esperar();
    }

    /** Opens a section at once, without waiting, so that the next one leaves it before its reply arrives. */
    protected static void dejarPor(PrincipalActivity principal, int id) {
        shadowOf(principal).clickMenuItem(id);
        principal.getSupportFragmentManager().executePendingTransactions();
    }

    /** Presses one of a dialog's buttons; its listener runs on the main looper. */
    protected static void pulsar(android.app.AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends View> T vista(Activity activity, int id) {
        T vista = activity.findViewById(id);
        assertNotNull(vista);
        return vista;
    }
}
