/*
 * Drives the main screen's core sections through Robolectric: the student record tabs, the
 * notification list, incoming pushes and their taps, device token registration, the calendar
 * viewer, the phone list with its call permission, and password change. Each screen is built from
 * the intent the previous one started, so a test follows login into OpcionActivity or
 * PrincipalActivity and then waits with esperar for the server replies before asserting on views.
 * Server-side effects are read back from servidor, such as a notification's read state, the number
 * of requests received or the tokens stored per user, so each test checks both what is shown and
 * what was sent.
 */
package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.quaratia.sistemas.autogestion.Actividades.LoginActivity;
import com.quaratia.sistemas.autogestion.Actividades.OpcionActivity;
import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.Firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CoreTest extends PruebaBase {

    /** Logs in as Bruno and picks one of his two careers. */
    private PrincipalActivity principalDeBruno(int carrera) {
        // The 28999888 account has two careers, so login starts OpcionActivity instead of
        // PrincipalActivity, and the click at position carrera picks one; the tests use career 1
        // as the inactive one with no banners and career 0 as the one without notifications.
        LoginActivity login = abrirLogin();
        ingresar(login, "28999888", "bruno123");
        OpcionActivity opcion = Robolectric.buildActivity(OpcionActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf((ListView) vista(opcion, R.id.lvLegajos)).performItemClick(carrera);
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class, shadowOf(opcion).getNextStartedActivity()).setup().get();
        // Lets the requests fired while the main screen is set up answer before the caller reads
        // any view.
        esperar();
        return principal;
    }

    private static String texto(PrincipalActivity principal, int id) {
        return ((TextView) vista(principal, id)).getText().toString();
    }

    private static int color(PrincipalActivity principal, int id) {
        return ((TextView) vista(principal, id)).getCurrentTextColor();
    }

    @Test
    public void sinBannersMuestraElFondoDeInicio() {
        PrincipalActivity principal = principalDeBruno(1);
        // Career 1 gets an empty banner list.
        assertEquals(0, ((ListView) vista(principal, R.id.lvPublicidad)).getCount());
        // Checked through esperar with a condition rather than asserted once, so the test waits
        // until the background is set instead of failing while it is still pending.
        esperar(() -> principal.findViewById(R.id.llFondoPublicidad).getBackground() != null);
    }

    @Test
    public void miFichaMuestraSusDosPestanasEmpezandoPorLaPrimera() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_ficha);
        ViewPager2 paginas = vista(principal, R.id.viewpager);
        TabLayout pestanas = vista(principal, R.id.appbartabs);
        // Idling the main looper lets the pager create its first page and the tabs attach before
        // they are counted or read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pestanas.getTabCount());
        assertEquals("Info Alumno", pestanas.getTabAt(0).getText().toString());
        assertEquals(0, paginas.getCurrentItem());
        assertEquals("A-1001", texto(principal, R.id.tvInfoLegajo));
        assertEquals("DERECHO Y CIENCIAS SOCIALES", texto(principal, R.id.tvInfoFacultad));
        // Obligations are shown as done out of total, here 15 of 36.
        assertEquals("15 de 36", texto(principal, R.id.tvObligacionesAcademicas));
        assertEquals(ContextCompat.getColor(principal, R.color.color_condicion_activo), color(principal, R.id.tvInfoCondicion));
        assertEquals(ContextCompat.getColor(principal, R.color.color_facultad_derecho), color(principal, R.id.tvInfoFacultad));
        assertEquals(ContextCompat.getColor(principal, R.color.color_ok), color(principal, R.id.tvInfoDocumentacion));

        // Selecting the second tab must move the pager to item 1, whose page carries the address
        // and mail fields.
        pestanas.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, paginas.getCurrentItem());
        assertEquals("Av. Libertador Nº 1234", texto(principal, R.id.tvInfoDomicilio));
        assertEquals("ana.gomez@correo.example", texto(principal, R.id.tvInfoMail));
    }

    @Test
    public void laFichaColoreaCondicionFacultadYDocumentacionPendiente() {
        PrincipalActivity principal = principalDeBruno(1);
        menu(principal, R.id.nav_ficha);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("INACTIVO", texto(principal, R.id.tvInfoCondicion));
        assertEquals(ContextCompat.getColor(principal, R.color.color_condicion_inactivo), color(principal, R.id.tvInfoCondicion));
        assertEquals(ContextCompat.getColor(principal, R.color.color_facultad_psicologia), color(principal, R.id.tvInfoFacultad));
        assertEquals(ContextCompat.getColor(principal, R.color.color_error), color(principal, R.id.tvInfoDocumentacion));
    }

    @Test
    public void laFichaNoPasaPorLaSegundaPestanaYConservaSusDatosAlRehacerse() {
        LoginActivity login = abrirLogin();
        ingresar(login, "30111222", "ana123");
        // The 30111222 account goes straight to PrincipalActivity, so the controller is kept to
        // allow recreate later.
        ActivityController<PrincipalActivity> controlador = Robolectric.buildActivity(PrincipalActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        esperar();
        shadowOf(controlador.get()).clickMenuItem(R.id.nav_ficha);
        // Runs the pending fragment transaction so the pager exists before the callback is
        // registered on it.
        controlador.get().getSupportFragmentManager().executePendingTransactions();
        List<Integer> paginasMostradas = new ArrayList<>();
        ((ViewPager2) vista(controlador.get(), R.id.viewpager)).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int pagina) {
                paginasMostradas.add(pagina);
            }
        });
        // If the page-change callback ever reports page 1 while the record loads, the screen
        // jumped to the second tab on its own.
        esperar();
        assertFalse(paginasMostradas.contains(1));

        ((TabLayout) vista(controlador.get(), R.id.appbartabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the record must still show its legajo and the second tab must still
        // fill, so the data has to survive the rebuild.
        controlador.recreate();
        esperar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A-1001", texto(controlador.get(), R.id.tvInfoLegajo));
        ((TabLayout) vista(controlador.get(), R.id.appbartabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Av. Libertador Nº 1234", texto(controlador.get(), R.id.tvInfoDomicilio));
    }

    @Test
    public void dejarLaFichaAntesDeSusDatosNoCierraLaApp() {
        PrincipalActivity principal = principal();
        // dejarPor leaves the record section, and the phone list opening afterwards with its three
        // entries shows that the late reply did not close the app.
        dejarPor(principal, R.id.nav_ficha);
        menu(principal, R.id.nav_telefonos);
        assertEquals(3, ((ListView) vista(principal, R.id.lvTelefono)).getAdapter().getCount());
    }

    @Test
    public void leerLasNotificacionesYAbrirUnaPersonalLaMarcaLeida() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_notificaciones);
        ListView lista = vista(principal, R.id.lvNoticias);
        assertEquals(3, lista.getAdapter().getCount());
        // The empty-list message stays hidden while the list has items.
        assertEquals(View.GONE, vista(principal, R.id.tvMensaje).getVisibility());

        // Item 0 is the personal notification 9002; confirming its dialog must send the read mark,
        // so its server state becomes 2.
        shadowOf(lista).performItemClick(0);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tu certificado de alumno regular ya está listo para retirar.", shadowOf(dialogo).getMessage().toString());
        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertEquals(2, servidor.secciones.estadoNoticia("9002"));
    }

    @Test
    public void unaNotificacionGeneralNoSeMarcaAlLeerla() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_notificaciones);
        ListView lista = vista(principal, R.id.lvNoticias);
        // Item 1 is the general notification 9001.
        shadowOf(lista).performItemClick(1);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("El 20 de diciembre no hay actividad en las sedes.", shadowOf(dialogo).getMessage().toString());
        int antes = servidor.peticiones();
        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
        esperar();
        // No request is sent for a general notice: the request count is unchanged and its state
        // stays 1.
        assertEquals(antes, servidor.peticiones());
        assertEquals(1, servidor.secciones.estadoNoticia("9001"));
    }

    @Test
    public void sinNotificacionesMuestraElAviso() {
        PrincipalActivity principal = principalDeBruno(0);
        menu(principal, R.id.nav_notificaciones);
        // With no notifications the list is hidden and only the message is shown.
        assertEquals(View.GONE, vista(principal, R.id.lvNoticias).getVisibility());
        TextView mensaje = vista(principal, R.id.tvMensaje);
        assertEquals(View.VISIBLE, mensaje.getVisibility());
        assertEquals("No hay notificaciones", mensaje.getText().toString());
    }

    /** Firebase's part: hands the app a push for that notification. */
    private static void push(String pknotificacion, String texto) {
        push(pknotificacion, texto, "#1A3C6E");
    }

    /**
     * Builds the push as a Bundle with FCM's notification keys and hands it straight to the
     * service's onMessageReceived; a null color leaves the color key out, and pknotificacion
     * travels as a data key so the tap can name the notification to mark.
     */
    private static void push(String pknotificacion, String texto, String color) {
        Bundle mensaje = new Bundle();
        mensaje.putString("gcm.n.e", "1");
        mensaje.putString("gcm.n.title", "Autogestión");
        mensaje.putString("gcm.n.body", texto);
        if (color != null)
            mensaje.putString("gcm.n.color", color);
        mensaje.putString("gcm.n.click_action", "com.quaratia.sistemas.autogestion.ABRIR_NOTIFICACION");
        mensaje.putString("pknotificacion", pknotificacion);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(mensaje));
    }

    /** Taps a notification's PendingIntent and opens what it starts. */
    private LoginActivity tocar(Notification aviso) throws Exception {
        // Sending the PendingIntent records the started activity on the application, and the
        // resolve check makes sure the click action leads to LoginActivity before that screen is
        // built from the same intent.
        aviso.contentIntent.send();
        Intent toque = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(toque, 0).activityInfo.name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toque).setup().get();
        esperar();
        return login;
    }

    @Test
    public void unPushSeMuestraYAlTocarloMarcaLaNotificacionYAbreLasNotificaciones() throws Exception {
        // A session is opened before the push arrives, so the tap finds a logged-in user.
        principal();
        push("9002", "Tu certificado de alumno regular ya está listo para retirar.");

        NotificationManager notificaciones = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notificaciones).getAllNotifications().size());
        Notification aviso = shadowOf(notificaciones).getAllNotifications().get(0);
        assertEquals("Autogestión", aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tu certificado de alumno regular ya está listo para retirar.", aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        LoginActivity login = tocar(aviso);
        // Opening the app from the tap marks 9002 as read even before the list is shown.
        assertEquals(2, servidor.secciones.estadoNoticia("9002"));

        Intent siguiente = shadowOf(login).getNextStartedActivity();
        // LoginActivity forwards the extra that makes PrincipalActivity open directly on the
        // notification list, which then shows all three entries without using the menu.
        assertEquals("levantar_notificaciones", siguiente.getStringExtra("notificaciones"));
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class, siguiente).setup().get();
        esperar();
        assertEquals(3, ((ListView) vista(principal, R.id.lvNoticias)).getAdapter().getCount());
    }

    @Test
    public void unPushSinColorSeMuestraEnElCanalDeNotificaciones() {
        // Without a color the notification must still be posted, on the channel named
        // Notificaciones.
        push("9002", "Tu certificado de alumno regular ya está listo para retirar.", null);
        NotificationManager notificaciones = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notificaciones).getAllNotifications().size());
        Notification aviso = shadowOf(notificaciones).getAllNotifications().get(0);
        assertEquals("Notificaciones", notificaciones.getNotificationChannel(aviso.getChannelId()).getName().toString());
    }

    @Test
    public void tocarElPushMasViejoMarcaElSuyo() throws Exception {
        principalDeBruno(1);
        NotificationManager notificaciones = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        push("9004", "Recordá reinscribirte para retomar la carrera.");
        Notification vieja = shadowOf(notificaciones).getAllNotifications().get(0);
        push("9001", "El 20 de diciembre no hay actividad en las sedes.");
        // The tap marks only the notification of the push that was tapped: 9004 becomes 2 while
        // the later 9001 stays 1.
        tocar(vieja);
        assertEquals(2, servidor.secciones.estadoNoticia("9004"));
        assertEquals(1, servidor.secciones.estadoNoticia("9001"));
    }

    @Test
    public void elTokenQueLlegaAntesDelIngresoSeRegistraAlIngresar() {
        // The token arrives before any login, so it can only be sent once a user exists; after
        // principal() it must be stored for user 5001.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-primer-arranque");
        esperar();
        principal();
        assertTrue(servidor.secciones.tokens("5001").contains("fcm-primer-arranque"));
    }

    @Test
    public void elTokenDelDispositivoSeRegistraConElUsuario() {
        principal();
        // With a user already logged in, a new token is sent at once.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-del-telefono");
        esperar();
        assertTrue(servidor.secciones.tokens("5001").contains("token-del-telefono"));
    }

    @Test
    public void elCalendarioMuestraElPdfDeLaFacultad() throws Exception {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_calendario);
        WebView web = vista(principal, R.id.wvPrincipal);
        String pdf = servidor.direccion() + "/archivos/calendario_derecho_2026.pdf";
        // The PDF address is URL-encoded inside the viewer's url parameter, so every ':' and '/'
        // of the server address turns into %3A and %2F.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf, "UTF-8"), shadowOf(web).getLastLoadedUrl());
        try (InputStream entrada = new URL(pdf).openStream()) {
            // The file really is served: its first four bytes read as %PDF.
            assertEquals("%PDF", new String(entrada.readNBytes(4), "US-ASCII"));
        }
        // The viewer's page goes through a redirect: two starts before it finishes.
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        cliente.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        cliente.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        cliente.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // After the two starts and one finish, no dialog shown during the load may still be open.
        for (Dialog dialogo : ShadowDialog.getShownDialogs())
            assertFalse(dialogo.isShowing());
    }

    @Test
    public void llamarAUnaSedeTrasPermitirLaLlamada() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_telefonos);
        ListView lista = vista(principal, R.id.lvTelefono);
        assertEquals(3, lista.getAdapter().getCount());
        // Item 1 is the second sede; the tap first asks for CALL_PHONE, which Robolectric records
        // as a started REQUEST_PERMISSIONS activity.
        shadowOf(lista).performItemClick(1);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(principal).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(principal).getNextStartedActivity().getAction());

        // The permission is granted in the application as well, so any later permission check made
        // by the activity also sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        principal.onRequestPermissionsResult(shadowOf(principal).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent llamada = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        // Once granted, the call goes straight to the number of the tapped entry.
        assertEquals("tel:02234000002", llamada.getDataString());
    }

    @Test
    public void sinPermisoNoLlamaYLaListaNoCreceAlRehacerse() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_telefonos);
        shadowOf((ListView) vista(principal, R.id.lvTelefono)).performItemClick(0);
        principal.onRequestPermissionsResult(shadowOf(principal).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(principal).getNextStartedActivity().getAction());
        // After a denial the only started intent is the permission request itself; no call
        // follows.
        assertNull(shadowOf(principal).getNextStartedActivity());

        Fragment telefonos = principal.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Detaching and attaching the fragment rebuilds its view, and the list must still hold
        // three entries rather than grow by appending the same numbers again.
        principal.getSupportFragmentManager().beginTransaction().detach(telefonos).commitNow();
        principal.getSupportFragmentManager().beginTransaction().attach(telefonos).commitNow();
        assertEquals(3, ((ListView) vista(principal, R.id.lvTelefono)).getAdapter().getCount());
    }

    /**
     * Fills the three password fields of the dialog opened from the menu, presses OK and waits;
     * the dialog is returned so callers can check whether it is still open.
     */
    private AlertDialog cambiarContrasena(PrincipalActivity principal, String actual, String nueva, String confirmar) {
        menu(principal, R.id.nav_cambiar_contrasena);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.etContrasenaActual)).setText(actual);
        ((EditText) dialogo.findViewById(R.id.etContrasenaNueva)).setText(nueva);
        ((EditText) dialogo.findViewById(R.id.etConfirmarContrasena)).setText(confirmar);
        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
        esperar();
        return dialogo;
    }

    @Test
    public void cambiarLaContrasenaYEntrarConLaNueva() {
        PrincipalActivity principal = principal();
        cambiarContrasena(principal, "ana123", "nueva456", "nueva456");
        assertEquals("La contraseña se cambió correctamente", ShadowToast.getTextOfLatestToast());

        LoginActivity login = abrirLogin();
        // After a successful change the login screen comes prefilled with the new password, and
        // pressing Acceder with it reaches PrincipalActivity.
        assertEquals("nueva456", ((EditText) login.findViewById(R.id.etContraseña)).getText().toString());
        login.findViewById(R.id.btnAcceder).performClick();
        esperar();
        assertEquals(PrincipalActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        ingresar(login, "30111222", "ana123");
        // The old password is then refused by the server.
        assertEquals("La contraseña es incorrecta", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unCampoVacioNoCambiaLaContrasenaYElDialogoQuedaAbierto() {
        PrincipalActivity principal = principal();
        int antes = servidor.peticiones();
        AlertDialog dialogo = cambiarContrasena(principal, "ana123", "", "nueva456");
        assertEquals("Complete campos", ShadowToast.getTextOfLatestToast());
        // An empty field is caught before any request, so the request count is unchanged.
        assertEquals(antes, servidor.peticiones());
        // The positive button does not close the dialog on a failed check, and the typed values
        // are kept for a retry.
        assertTrue(dialogo.isShowing());
        assertEquals("nueva456", ((EditText) dialogo.findViewById(R.id.etConfirmarContrasena)).getText().toString());
        ((EditText) dialogo.findViewById(R.id.etContrasenaNueva)).setText("nueva456");
        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertEquals("La contraseña se cambió correctamente", ShadowToast.getTextOfLatestToast());
        // Once every field is filled, the same dialog sends the change and closes.
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void elServidorRechazaLaContrasenaActualErroneaYLasNuevasDistintas() {
        PrincipalActivity principal = principal();
        // A wrong current password is refused with its own message.
        cambiarContrasena(principal, "otra", "nueva456", "nueva456");
        assertEquals("La contraseña actual es incorrecta", ShadowToast.getTextOfLatestToast());
        // New passwords that differ are refused by the server as well.
        cambiarContrasena(principal, "ana123", "nueva456", "nueva789");
        assertEquals("Las contraseñas nuevas no coinciden", ShadowToast.getTextOfLatestToast());
        LoginActivity login = abrirLogin();
        ingresar(login, "30111222", "ana123");
        // After both refusals the original password still logs in.
        assertEquals(PrincipalActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
