/*
 * Exercises the consultas section of the main screen: the student's list of consultations, the
 * chat and tracking dialogs of each row, sending messages with attachments, the new-consultation
 * form and the frequent-questions page. Tests sign in with given credentials and open the section
 * from the menu, then find its pages among the activity's fragments. Helpers tap views, answer
 * file pickers and permission requests through Robolectric shadows, and idle the main looper or
 * wait on a condition before reading dialogs and toasts. The server's consultas store is shared
 * state: tests change it beforehand to shape what the app receives, and read it afterwards to
 * check what the app sent. Several tests hold the server's monitor, rotate the screen or stop the
 * server, to show that late or failed answers leave the app running.
 */
package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.GestionConsultas.GestionConsultasFragment;
import com.quaratia.sistemas.autogestion.GestionConsultas.NuevoTramite.NuevoTramiteFragment;
import com.quaratia.sistemas.autogestion.GestionConsultas.PreguntasFrecuentes.PreguntasFrecuentesFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class ConsultasTest extends PruebaBase {

    /**
     * Each section test starts here: sign in with the given credentials, then open the section
     * from the menu.
     */
    private PrincipalActivity consultas(String dni, String contrasena) {
        PrincipalActivity principal = principal(dni, contrasena);
        menu(principal, R.id.nav_consultas);
        return principal;
    }

    private PrincipalActivity consultas() {
        // The default account, with the three consultations the list tests expect.
        return consultas("30111222", "ana123");
    }

    /** The section's newest page of that class. */
    private static <T extends Fragment> T fragmento(PrincipalActivity principal, Class<T> clase) {
        // Each match overwrites the last, so the last match in the fragment manager's list is
        // returned; assertNotNull fails the test if no page of that class exists.
        T encontrado = null;
        for (Fragment f : principal.getSupportFragmentManager().getFragments())
            if (clase.isInstance(f))
                encontrado = clase.cast(f);
        assertNotNull(encontrado);
        return encontrado;
    }

    private static <T extends View> T vista(Fragment fragmento, int id) {
        // Searches only inside this fragment's view, so ids that several pages share, such as
        // tvMensaje, resolve to this page.
        return fragmento.getView().findViewById(id);
    }

    private static View fila(ListView lista, int posicion) {
        // Builds a fresh row from the adapter instead of reading an on-screen child, so any
        // position works, and clicks on its views run the listeners the adapter set up.
        return lista.getAdapter().getView(posicion, null, lista);
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    private JsonObject consulta(int pk) {
        // Returns the stored JsonObject itself, not a copy, so changes made through it alter what
        // the server later serves; gives null when no pktramite matches.
        for (int i = 0; i < servidor.consultas.consultas().size(); i++)
            if (servidor.consultas.consultas().get(i).getAsJsonObject().get("pktramite").getAsInt() == pk)
                return servidor.consultas.consultas().get(i).getAsJsonObject();
        return null;
    }

    /** Taps a button of the consultas list's row and waits for the dialog's data. */
    private AlertDialog abrirDeLaFila(PrincipalActivity principal, int posicion, int boton) {
        ListView lista = vista(fragmento(principal, GestionConsultasFragment.class), R.id.lvConsultas);
        // The button lives in a row built by the adapter, so the click runs the listener the
        // adapter gave it.
        fila(lista, posicion).findViewById(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle shows the waiting state and esperar lets the answer arrive, so the latest alert
        // dialog is the one filled with data.
        esperar();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Answers the file picker the screen opened with a picked document. */
    private void elegirArchivo(PrincipalActivity principal, String nombre, byte[] contenido) {
        // The screen must already have started a chooser for result; otherwise this lookup finds
        // no intent and the test fails.
        Intent selector = shadowOf(principal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Uri uri = Uri.parse("content://com.example.documentos/documento/" + nombre);
        // Registers the bytes behind the uri, so the app's ContentResolver can read them when it
        // opens the picked document.
        shadowOf(principal.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(contenido));
        // Delivers RESULT_OK with the uri, as if the user had chosen the file.
        shadowOf(principal).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void esperarAviso(String aviso) {
        // Used for answers that arrive off the main thread: it waits until the newest toast has
        // exactly this text.
        esperar(() -> aviso.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void elegirFecha(NuevoTramiteFragment nueva, LocalDate dia) {
        vista(nueva, R.id.etFechaSeleccionada).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so a LocalDate in month 3 is passed as 2.
        selector.updateDate(dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
        pulsar(selector, DialogInterface.BUTTON_POSITIVE);
    }

    private static void guardar(NuevoTramiteFragment nueva) {
        vista(nueva, R.id.btnGuardarTramite).performClick();
    }

    private static byte[] descargar(String direccion) throws Exception {
        // Fetches the served file directly, so its bytes can be compared with what was uploaded.
        try (InputStream entrada = new URL(direccion).openStream()) {
            return entrada.readAllBytes();
        }
    }

    @Test
    public void muestraMisConsultasConSuEstado() {
        PrincipalActivity principal = consultas();
        ListView lista = vista(fragmento(principal, GestionConsultasFragment.class), R.id.lvConsultas);
        assertEquals(3, lista.getAdapter().getCount());
        View primera = fila(lista, 0);
        assertEquals("#13 - Renovación de préstamo", texto(primera, R.id.tvTituloConsulta));
        assertEquals("10/12/2026 12:05", texto(primera, R.id.tvFechaConsulta));
        assertEquals("Pendiente", texto(primera, R.id.tvEstadoConsulta));
        // The pending state is tinted with the color_consulta_pendiente resource.
        assertEquals(principal.getColor(R.color.color_consulta_pendiente), ((TextView) primera.findViewById(R.id.tvEstadoConsulta)).getCurrentTextColor());
        assertEquals("Finalizada", texto(fila(lista, 2), R.id.tvEstadoConsulta));
    }

    @Test
    public void sinConsultasMuestraElMensaje() {
        // This account has no consultations, so the list is hidden and the message shows instead.
        GestionConsultasFragment gestion = fragmento(consultas("28999888", "bruno123"), GestionConsultasFragment.class);
        assertEquals(View.GONE, vista(gestion, R.id.lvConsultas).getVisibility());
        assertEquals("No tiene consultas realizadas", ((TextView) vista(gestion, R.id.tvMensaje)).getText().toString());
    }

    /** No dialog is left on screen over the list. */
    private static void sinDialogos() {
        // Idling first lets pending dismissals run; a dialog that was never shown is not in
        // getShownDialogs.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog dialogo : ShadowDialog.getShownDialogs())
            assertFalse(dialogo.isShowing());
    }

    @Test
    public void leeElChatDeUnaConsultaYVuelveConAtras() {
        AlertDialog chat = abrirDeLaFila(consultas(), 1, R.id.btnVerChat);
        assertEquals("Mensajes", shadowOf(chat).getTitle().toString());
        ListView mensajes = chat.findViewById(R.id.lvChat);
        assertEquals(3, mensajes.getAdapter().getCount());
        View propio = fila(mensajes, 0);
        assertEquals("Ana Gómez", texto(propio, R.id.tvNombre));
        // The user's own message shows its seen mark.
        assertEquals(View.VISIBLE, propio.findViewById(R.id.tvMarcadoVisto).getVisibility());
        assertEquals("Luis Pérez (Alumnos)", texto(fila(mensajes, 1), R.id.tvNombre));
        // An attachment message shows the file name as its text.
        assertEquals("formulario_justificacion.pdf", texto(fila(mensajes, 2), R.id.tvMensaje));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llMensajeEnviar).getVisibility());
        // Back closes the chat, and sinDialogos confirms nothing is left open.
        chat.onBackPressed();
        sinDialogos();
    }

    @Test
    public void unMensajeSinSuMarcaDeVistoSeMuestraSinElla() {
        // Removing visto from the stored message before the chat loads gives the app a message
        // that lacks the field.
        consulta(11).getAsJsonArray("mensajes").get(0).getAsJsonObject().remove("visto");
        AlertDialog chat = abrirDeLaFila(consultas(), 2, R.id.btnVerChat);
        View propio = fila(chat.findViewById(R.id.lvChat), 0);
        assertEquals(View.GONE, propio.findViewById(R.id.tvMarcadoVisto).getVisibility());
    }

    @Test
    public void unaConsultaFinalizadaNoOfreceEnviarMensajes() {
        AlertDialog chat = abrirDeLaFila(consultas(), 2, R.id.btnVerChat);
        assertEquals(2, ((ListView) chat.findViewById(R.id.lvChat)).getAdapter().getCount());
        // A finished consultation hides the sending bar.
        assertEquals(View.GONE, chat.findViewById(R.id.llMensajeEnviar).getVisibility());
    }

    @Test
    public void enviaUnMensaje() {
        PrincipalActivity principal = consultas();
        AlertDialog chat = abrirDeLaFila(principal, 0, R.id.btnVerChat);
        chat.findViewById(R.id.btnEnviarMensaje).performClick();
        // An empty message is refused on the device with a toast.
        assertEquals("Complete campos", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.etMensajeEnviar)).setText("¿Pudieron verlo?");
        chat.findViewById(R.id.btnEnviarMensaje).performClick();
        esperarAviso("Mensaje enviado");
        // Once sent, the chat dialog closes.
        sinDialogos();
        // The server appended the new text after the one existing message.
        JsonArray mensajes = consulta(13).getAsJsonArray("mensajes");
        assertEquals(2, mensajes.size());
        assertEquals("¿Pudieron verlo?", mensajes.get(1).getAsJsonObject().get("texto").getAsString());

        // Reopening the chat fetches it again, and it now lists two messages.
        assertEquals(2, ((ListView) abrirDeLaFila(principal, 0, R.id.btnVerChat).findViewById(R.id.lvChat)).getAdapter().getCount());
    }

    @Test
    public void enviaUnMensajeConUnArchivoQueLuegoSeDescarga() throws Exception {
        // With the permission granted in advance, the attach button goes straight to the file
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrincipalActivity principal = consultas();
        AlertDialog chat = abrirDeLaFila(principal, 1, R.id.btnVerChat);
        chat.findViewById(R.id.btnAdjuntarArchivo).performClick();
        byte[] contenido = "%PDF-1.4 certificado".getBytes(StandardCharsets.UTF_8);
        elegirArchivo(principal, "certificado.pdf", contenido);
        assertEquals("Seleccionó un archivo.", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.etMensajeEnviar)).setText("Adjunto el certificado");
        chat.findViewById(R.id.btnEnviarMensaje).performClick();
        esperarAviso("Mensaje enviado");

        ListView mensajes = abrirDeLaFila(principal, 1, R.id.btnVerChat).findViewById(R.id.lvChat);
        // The text and the file arrive as two separate messages after the three that were there.
        assertEquals(5, mensajes.getAdapter().getCount());
        assertEquals("Adjunto el certificado", texto(fila(mensajes, 3), R.id.tvMensaje));
        assertEquals("certificado.pdf", texto(fila(mensajes, 4), R.id.tvMensaje));
        // Clicking the attachment row asks the server for the file's link and opens it with a VIEW
        // intent.
        mensajes.performItemClick(null, 4, 4);
        esperar();
        Intent enlace = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertTrue(enlace.getDataString().startsWith(servidor.direccion() + "/archivos/"));
        // The downloaded bytes equal the uploaded ones, so the file was stored unchanged.
        assertArrayEquals(contenido, descargar(enlace.getDataString()));
    }

    @Test
    public void abreUnArchivoRecibidoEnElChat() {
        PrincipalActivity principal = consultas();
        ListView mensajes = abrirDeLaFila(principal, 1, R.id.btnVerChat).findViewById(R.id.lvChat);
        // A text row starts nothing; only the file row, clicked next, opens a link.
        mensajes.performItemClick(null, 1, 1);
        esperar();
        assertNull(shadowOf(principal).getNextStartedActivity());
        mensajes.performItemClick(null, 2, 2);
        esperar();
        Intent enlace = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals(servidor.direccion() + "/archivos/consulta_12_formulario_justificacion.pdf", enlace.getDataString());
    }

    @Test
    public void muestraElSeguimientoDeUnaConsulta() {
        AlertDialog detalle = abrirDeLaFila(consultas(), 1, R.id.btnSeguimiento);
        assertEquals("Detalle de la consulta", shadowOf(detalle).getTitle().toString());
        // The number shows without the # prefix used in the list titles.
        assertEquals("12", ((TextView) detalle.findViewById(R.id.tvNumeroConsulta)).getText().toString());
        assertEquals("Ana Gómez", ((TextView) detalle.findViewById(R.id.tvAutor)).getText().toString());
        assertEquals("02/11/2026 18:40", ((TextView) detalle.findViewById(R.id.tvFechaConsulta)).getText().toString());
        ListView pasos = detalle.findViewById(R.id.lvSeguimiento);
        assertEquals(2, pasos.getAdapter().getCount());
        assertEquals("Departamento de Alumnos", texto(fila(pasos, 1), R.id.tvAreaResponsable));
    }

    @Test
    public void girarLaPantallaAntesDelSeguimientoYElChatNoCierraLaApp() {
        PrincipalActivity principal = consultas();
        ListView lista = vista(fragmento(principal, GestionConsultasFragment.class), R.id.lvConsultas);
        // The server answers nothing while the test holds it: the screen turns first.
        synchronized (servidor) {
            fila(lista, 1).findViewById(R.id.btnSeguimiento).performClick();
            fila(lista, 1).findViewById(R.id.btnVerChat).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            principal.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(principal.isDestroyed());
        }
        esperar();
        // No shown dialog holds the tracking list, so the late answer did not build one on the
        // dead screen.
        for (android.app.Dialog dialogo : ShadowDialog.getShownDialogs())
            assertNull(dialogo.findViewById(R.id.lvSeguimiento));
    }

    @Test
    public void iniciaUnaConsultaConFechaYArchivoQueLuegoSeLista() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrincipalActivity principal = consultas();
        NuevoTramiteFragment nueva = fragmento(principal, NuevoTramiteFragment.class);
        ((Spinner) vista(nueva, R.id.spConsultaFrecuente)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting question 1 shows its explanation, shows the date row and hides the optional
        // upload row.
        assertEquals("Adjunte el certificado e indique la fecha del examen.", texto(nueva.getView(), R.id.tvMensajeExplicativo));
        assertEquals(View.VISIBLE, vista(nueva, R.id.trFechaSeleccionada).getVisibility());
        assertEquals(View.GONE, vista(nueva, R.id.trOpcionalSubirArchivo).getVisibility());

        ((EditText) vista(nueva, R.id.etDescripcion)).setText("Falté al parcial de Derecho Romano");
        // Computed from today, so the picked date stays three days in the past whenever the test
        // runs.
        LocalDate dia = LocalDate.now().minusDays(3);
        elegirFecha(nueva, dia);
        assertEquals(dia.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), texto(nueva.getView(), R.id.etFechaSeleccionada));
        vista(nueva, R.id.btnSubirArchivo).performClick();
        byte[] contenido = "%PDF-1.4 certificado medico".getBytes(StandardCharsets.UTF_8);
        elegirArchivo(principal, "certificado_medico.pdf", contenido);
        assertEquals(View.VISIBLE, vista(nueva, R.id.trArchivoSeleccionado).getVisibility());
        guardar(nueva);
        // The server numbers the new consultation 14, after the three it stored before.
        esperarAviso("Consulta #14 iniciada");
        // A successful send clears the description.
        assertEquals("", texto(nueva.getView(), R.id.etDescripcion));

        JsonObject creada = consulta(14);
        // The date goes to the server in ISO yyyy-MM-dd form, while the field shows dd/MM/yyyy.
        assertEquals(dia.toString(), creada.get("fecha_solicitud").getAsString());
        // The attachment is stored as the consultation's second message.
        JsonObject adjunto = creada.getAsJsonArray("mensajes").get(1).getAsJsonObject();
        assertEquals("certificado_medico.pdf", adjunto.get("nombre_archivo").getAsString());
        assertArrayEquals(contenido, descargar(servidor.direccion() + "/archivos/" + adjunto.get("archivo").getAsString()));

        // Opening the section again reloads the list, with the new consultation in the first row.
        menu(principal, R.id.nav_consultas);
        ListView lista = vista(fragmento(principal, GestionConsultasFragment.class), R.id.lvConsultas);
        assertEquals(4, lista.getAdapter().getCount());
        assertEquals("#14 - Justificación de inasistencia a examen", texto(fila(lista, 0), R.id.tvTituloConsulta));
    }

    @Test
    public void elFormularioPideLoQueFaltaAntesDeEnviar() {
        // Index 1 is removed before index 0, so the second removal still hits the first entry; the
        // form then has no medium to offer.
        servidor.consultas.medios().remove(1);
        servidor.consultas.medios().remove(0);
        PrincipalActivity principal = consultas();
        NuevoTramiteFragment nueva = fragmento(principal, NuevoTramiteFragment.class);
        guardar(nueva);
        // Each save stops at the first missing item, in this order: description, medium, file,
        // option.
        assertEquals("Completar descripción", ShadowToast.getTextOfLatestToast());

        ((EditText) vista(nueva, R.id.etDescripcion)).setText("Necesito una constancia");
        guardar(nueva);
        assertEquals("Debe seleccionar el medio de realización", ShadowToast.getTextOfLatestToast());

        Spinner preguntas = vista(nueva, R.id.spConsultaFrecuente);
        // Question 1 requires a file, so the file check comes next.
        preguntas.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        guardar(nueva);
        assertEquals("Debe seleccionar un archivo.", ShadowToast.getTextOfLatestToast());

        // The question that offers options, chosen and saved before an option is picked.
        preguntas.getOnItemSelectedListener().onItemSelected(preguntas, null, 2, 2);
        guardar(nueva);
        assertEquals("Debe seleccionar una opción", ShadowToast.getTextOfLatestToast());
        esperar();
        // None of the refused attempts reached the server, which still holds three consultations.
        assertEquals(3, servidor.consultas.consultas().size());
    }

    /** Answers the storage permission request the screen made: the user says no again. */
    private static void negarPermiso(PrincipalActivity principal) {
        Intent pedido = shadowOf(principal).getNextStartedActivityForResult().intent;
        // Robolectric delivers the permission request as an activity started for result with this
        // action; RESULT_CANCELED plays the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, pedido.getAction());
        shadowOf(principal).receiveResult(pedido, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void trasNegarElPermisoAdjuntarLoVuelveAPedir() {
        PrincipalActivity principal = consultas();
        // With the rationale flag on, each attach button shows a toast before asking for
        // permission again.
        shadowOf(principal.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        vista(fragmento(principal, NuevoTramiteFragment.class), R.id.btnSubirArchivo).performClick();
        assertEquals("Por favor, dar permisos", ShadowToast.getTextOfLatestToast());
        negarPermiso(principal);

        AlertDialog chat = abrirDeLaFila(principal, 0, R.id.btnVerChat);
        chat.findViewById(R.id.btnAdjuntarArchivo).performClick();
        // The chat's attach button takes the same path, but its message ends with a period.
        assertEquals("Por favor, dar permisos.", ShadowToast.getTextOfLatestToast());
        negarPermiso(principal);
    }

    @Test
    public void unaConsultaNoEnviaElMedioLaOpcionNiLaFechaDeOtraPregunta() {
        NuevoTramiteFragment nueva = fragmento(consultas(), NuevoTramiteFragment.class);
        // Choosing question 1 and then question 2 lets question 1 set its fields first; the saved
        // consultation must not carry them.
        for (int pregunta = 1; pregunta <= 2; pregunta++) {
            ((Spinner) vista(nueva, R.id.spConsultaFrecuente)).setSelection(pregunta);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((Spinner) vista(nueva, R.id.spAreaConsulta)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) vista(nueva, R.id.etDescripcion)).setText("¿Cuándo vence la cuota?");
        guardar(nueva);
        esperarAviso("Consulta #14 iniciada");

        JsonObject creada = consulta(14);
        // The saved question key matches the last question chosen.
        assertEquals(200, creada.get("pkpregunta").getAsInt());
        assertEquals("", creada.get("medio_tramite").getAsString());
        assertEquals("", creada.get("texto_opcion").getAsString());
        assertEquals("", creada.get("fecha_solicitud").getAsString());
    }

    @Test
    public void muestraLasPreguntasFrecuentesPorArea() {
        PrincipalActivity principal = consultas();
        ((ViewPager2) principal.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // Waits until the page's view exists and its list has an adapter, which it gets from the
        // first answer.
        esperar(() -> {
            for (Fragment f : principal.getSupportFragmentManager().getFragments())
                if (f instanceof PreguntasFrecuentesFragment && f.getView() != null)
                    return ((ListView) vista(f, R.id.lvPreguntas)).getAdapter() != null;
            return false;
        });
        PreguntasFrecuentesFragment faqs = fragmento(principal, PreguntasFrecuentesFragment.class);
        ListView lista = vista(faqs, R.id.lvPreguntas);
        TextView mensaje = vista(faqs, R.id.tvMensaje);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("¿Cómo pido una constancia de alumno regular?", texto(fila(lista, 0), R.id.tvPregunta));

        Spinner areas = vista(faqs, R.id.spAreaConsulta);
        int peticiones = servidor.peticiones();
        areas.setSelection(2);
        esperar(() -> mensaje.getVisibility() == View.VISIBLE);
        esperar();
        // Exactly one more request shows that changing the area reloads from the server.
        assertEquals(peticiones + 1, servidor.peticiones());
        // The waiting dialog has closed after the answer.
        for (android.app.Dialog dialogo : ShadowDialog.getShownDialogs())
            assertFalse(dialogo.isShowing());
        assertEquals("No hay preguntas frecuentes para esta área", mensaje.getText().toString());
        assertEquals(View.GONE, lista.getVisibility());

        areas.setSelection(1);
        esperar(() -> lista.getAdapter().getCount() == 1);
        esperar();
        assertEquals("¿Dónde veo mi cuenta corriente?", texto(fila(lista, 0), R.id.tvPregunta));
        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals(View.GONE, mensaje.getVisibility());
    }

    @Test
    public void girarLaPantallaAntesDeLasRespuestasNoCierraLaApp() {
        PrincipalActivity principal = principal();
        // The server answers nothing while the test holds it: the screen turns first.
        synchronized (servidor) {
            // Clicking the menu item without esperar leaves the section's requests pending while
            // the monitor is held.
            shadowOf(principal).clickMenuItem(R.id.nav_consultas);
            shadowOf(Looper.getMainLooper()).idle();
            ((ViewPager2) principal.findViewById(R.id.viewpager)).setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            fragmento(principal, PreguntasFrecuentesFragment.class);
            principal.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(principal.isDestroyed());
        }
        // Releasing the monitor sends the answers to the destroyed activity; the test passes if
        // nothing throws.
        esperar();
    }

    @Test
    public void unaSubidaFallidaCierraLaEsperaYConservaElFormulario() {
        PrincipalActivity principal = consultas();
        NuevoTramiteFragment nueva = fragmento(principal, NuevoTramiteFragment.class);
        ((EditText) vista(nueva, R.id.etDescripcion)).setText("Necesito una constancia");
        // The server is stopped after the form loaded, so only the save request fails.
        servidor.detener();
        guardar(nueva);
        android.app.Dialog espera = ShadowDialog.getLatestDialog();
        // The waiting dialog closes even though the save failed.
        esperar(() -> !espera.isShowing());
        assertEquals("Necesito una constancia", texto(nueva.getView(), R.id.etDescripcion));
        // No toast appears and the description is kept, so nothing reports success or clears the
        // form.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinElFormularioGuardarPideUnaConsulta() {
        PrincipalActivity principal = principal();
        // Stopped before the section opens, so the form's questions never load and no question can
        // be selected.
        servidor.detener();
        menu(principal, R.id.nav_consultas);
        NuevoTramiteFragment nueva = fragmento(principal, NuevoTramiteFragment.class);
        ((EditText) vista(nueva, R.id.etDescripcion)).setText("Necesito una constancia");
        guardar(nueva);
        assertEquals("Debe seleccionar una consulta.", ShadowToast.getTextOfLatestToast());
    }
}
