/*
 * Logs in as the one-career student, opens a section from the main screen's navigation menu and
 * exercises certificate requests, bus reservations with their history, and contact details. Each
 * test checks the views and also the server's JSON tables in servidor.servicios.datos, which the
 * app's requests change and which start over with the new server each test gets. The helpers
 * repeat a user's steps in Robolectric: picking a spinner item, tapping a row, pressing a dialog
 * button. Each step idles the main looper and, where a request follows, waits with esperar until
 * Volley has no pending requests. Some tests switch the stored career with carrera before
 * reloading a section, so later loads use another pkic.
 */
package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Certificate requests, bus transport and contact details, from the main screen's menu.
 */
public class ServiciosTest extends PruebaBase {

    // ------------------------------------------------------------------ helpers

    private PrincipalActivity abrir(int id) {
        // Logs in and waits for the chosen section's data, so callers can assert on its views at
        // once.
        PrincipalActivity principal = principal();
        menu(principal, id);
        return principal;
    }

    private static AlertDialog dialogo() {
        // Robolectric keeps only the most recently shown AlertDialog, so each call after an action
        // returns the dialog that action opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static <T extends View> T en(AlertDialog dialogo, int id) {
        // Fails the test at once if the dialog's layout lacks the view, rather than with a later
        // NullPointerException.
        T vista = dialogo.findViewById(id);
        assertNotNull(vista);
        return vista;
    }

    private static String texto(View vista) {
        // Also works for EditText, which extends TextView.
        return ((TextView) vista).getText().toString();
    }

    /** Picks a spinner item the way a user does and waits for what the choice asks the server. */
    private void elegir(Spinner spinner, int posicion) {
        // setSelection alone does not run the selection listener until the looper idles; esperar
        // then drains the request that listener sends.
        spinner.setSelection(posicion);
        shadowOf(Looper.getMainLooper()).idle();
        esperar();
    }

    private void tocar(ListView lista, int posicion) {
        // Does not wait for requests; a row tap only opens a dialog, and aceptar waits for what
        // its buttons send.
        shadowOf(lista).performItemClick(posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a dialog button and waits for the request it sends. */
    private void aceptar(AlertDialog dialogo, int boton) {
        // Unlike pulsar, waits for the request the button sends and for its reply to be shown.
        pulsar(dialogo, boton);
        esperar();
    }

    private View fila(ListView lista, int posicion) {
        // A null convertView makes the adapter inflate a new row, so the check does not depend on
        // which rows are on screen.
        return lista.getAdapter().getView(posicion, null, lista);
    }

    private JsonArray tabla(String nombre) {
        // Reads the server's table directly, so a test can check what was stored and not only what
        // the app shows.
        return servidor.servicios.datos.getAsJsonArray(nombre);
    }

    private JsonObject buscar(String tabla, String campo, String valor) {
        // A linear scan compared as strings returns the first match; a row without the field makes
        // get return null and getAsString throw.
        for (JsonElement e : tabla(tabla))
            if (e.getAsJsonObject().get(campo).getAsString().equals(valor))
                return e.getAsJsonObject();
        return null;
    }

    private void carrera(PrincipalActivity principal, String pkic) {
        // commit writes synchronously, so the next section load already reads the new pkic; the
        // stored career name is left as it was.
        principal.getSharedPreferences("datos_personales", Context.MODE_PRIVATE).edit().putString("pkic", pkic).commit();
    }

    /** The balance that Cuenta corriente shows. */
    private String saldo(PrincipalActivity principal) {
        // Reopening the section reloads the balance from the server each time instead of reading a
        // stale view.
        menu(principal, R.id.nav_cuenta_corriente);
        return texto(vista(principal, R.id.tvSaldo));
    }

    // ------------------------------------------------------------------ certificate requests

    /** Opens the new-request form and picks a type by its position. */
    private AlertDialog nuevaSolicitud(PrincipalActivity principal, int tipo) {
        // The click only queues the form's dialog; idling shows it so dialogo() can return it.
        vista(principal, R.id.btnNuevaSolicitud).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog formulario = dialogo();
        // Choosing a type may send a request, which elegir waits for before the form is used.
        elegir(en(formulario, R.id.spTipoSolicitud), tipo);
        return formulario;
    }

    @Test
    public void veMisSolicitudesYElDetalleDeUna() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        ListView lista = vista(principal, R.id.lvSolicitudes);
        assertEquals(3, lista.getAdapter().getCount());
        View fila = fila(lista, 1);
        assertEquals("CONSTANCIA DE EXAMEN PARCIAL (DERECHO CIVIL II)", texto(fila.findViewById(R.id.tvSolicitud)));
        assertEquals("RECHAZADA", texto(fila.findViewById(R.id.tvEstadoSolicitud)));
        assertEquals(ContextCompat.getColor(principal, R.color.color_error),
                ((TextView) fila.findViewById(R.id.tvEstadoSolicitud)).getCurrentTextColor());

        tocar(lista, 1);
        AlertDialog detalle = dialogo();
        assertEquals("42", texto(en(detalle, R.id.tvPkSolicitud)));
        assertEquals("Para presentar en el trabajo", texto(en(detalle, R.id.tvFecha)));
        assertEquals("La fecha no coincide con la del parcial", texto(en(detalle, R.id.tvMotivo)));
        assertEquals("DERECHO CIVIL II", texto(en(detalle, R.id.tvMateria)));
        assertEquals(View.GONE, detalle.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void creaUnaSolicitudGratuitaQueLuegoApareceEnLaLista() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        // Type 3 asks for a subject and an exam date; subject 1 fills the date shown in the form.
        AlertDialog formulario = nuevaSolicitud(principal, 3);
        elegir(en(formulario, R.id.spMateria), 1);
        assertEquals("16/12/2026", texto(en(formulario, R.id.tvFechaExamen)));
        ((EditText) en(formulario, R.id.etObservaciones)).setText("Para el trabajo");
        aceptar(formulario, DialogInterface.BUTTON_POSITIVE);

        // The existing requests end at 43, so the new one is numbered 44.
        assertEquals("Su solicitud Nº 44 fue registrada.", shadowOf(dialogo()).getMessage().toString());
        // Closing the confirmation reloads the list, which now has a fourth row.
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        ListView lista = vista(principal, R.id.lvSolicitudes);
        assertEquals(4, lista.getAdapter().getCount());
        assertEquals("CONSTANCIA DE EXAMEN FINAL (INTRODUCCIÓN AL DERECHO)", texto(fila(lista, 3).findViewById(R.id.tvSolicitud)));
        JsonObject guardada = buscar("solicitudes", "pksolicitud", "44");
        assertEquals("8002", guardada.get("fkinstancia").getAsString());
        // The form shows day/month/year, and the server row holds the same date as year-month-day.
        assertEquals("2026-12-16", guardada.get("fecha").getAsString());
        assertEquals("PENDIENTE", guardada.get("estado_solicitud").getAsString());
    }

    /** Asks for the paid CERTIFICADO ANALÍTICO and confirms its cost. */
    private void pedirAnalitico(PrincipalActivity principal) {
        // Type 4 is the paid certificate and needs a recipient.
        AlertDialog formulario = nuevaSolicitud(principal, 4);
        ((EditText) en(formulario, R.id.etDestinatario)).setText("Universidad de Destino");
        // pulsar, not aceptar, because this press only opens the cost confirmation;
        // rechazarElCostoNoEnviaLaSolicitud shows nothing is sent yet.
        pulsar(formulario, DialogInterface.BUTTON_POSITIVE);
        AlertDialog costo = dialogo();
        assertTrue(shadowOf(costo).getMessage().toString().contains("tiene un costo de $ 4500.00"));
        // Only accepting the cost sends the request.
        aceptar(costo, DialogInterface.BUTTON_POSITIVE);
    }

    /** Withdraws a request from the list and closes the reply. */
    private void retirar(PrincipalActivity principal, int posicion) {
        tocar(vista(principal, R.id.lvSolicitudes), posicion);
        // Accepting in the detail dialog sends the removal; the second press closes the reply
        // dialog.
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void unaSolicitudPagaSeImputaEnLaCuentaCorrienteHastaRetirarla() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        pedirAnalitico(principal);
        // The confirmation names the charge that was made to the account.
        assertTrue(shadowOf(dialogo()).getMessage().toString().endsWith("Se imputaron $ 4500.00 en su cuenta corriente."));
        JsonObject guardada = buscar("solicitudes", "pksolicitud", "44");
        assertEquals("4500.00", guardada.get("costo").getAsString());
        assertEquals("Universidad de Destino", guardada.get("destino").getAsString());
        // A balance of -500 after the 4500 charge means it stood at 4000 before.
        assertEquals("Saldo: $ -500.00", saldo(principal));

        menu(principal, R.id.nav_solicitudes);
        // Position 3 is the request just added, as the fourth row.
        retirar(principal, 3);
        assertEquals("Saldo: $ -5000.00", saldo(principal));
    }

    @Test
    public void elLibreDeudaDeCuentaCorrienteSeNiegaMientrasElSaldoDebe() {
        PrincipalActivity principal = principal();
        // Career 201 has no requests, so after the paid one it is alone at position 0.
        carrera(principal, "201");
        menu(principal, R.id.nav_solicitudes);
        pedirAnalitico(principal);
        // Closes the confirmation of the paid request before opening the next form.
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // Type 5 is the debt-free certificate, refused while the paid charge leaves the balance
        // negative.
        aceptar(nuevaSolicitud(principal, 5), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Registra deuda en su cuenta corriente", shadowOf(dialogo()).getMessage().toString());

        // Removing that paid request lets the same certificate be issued afterwards.
        retirar(principal, 0);
        aceptar(nuevaSolicitud(principal, 5), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Se emitió su libre deuda de cuenta corriente.", shadowOf(dialogo()).getMessage().toString());
    }

    @Test
    public void rechazarElCostoNoEnviaLaSolicitud() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        AlertDialog formulario = nuevaSolicitud(principal, 4);
        // Counts the server's requests so the test can show that cancelling the cost sends none.
        int antes = servidor.peticiones();
        pulsar(formulario, DialogInterface.BUTTON_POSITIVE);
        pulsar(dialogo(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(antes, servidor.peticiones());
        assertEquals(3, tabla("solicitudes").size());
    }

    @Test
    public void obtieneElCertificadoEmitidoDesdeSuDireccion() throws Exception {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        AlertDialog formulario = nuevaSolicitud(principal, 1);
        ((EditText) en(formulario, R.id.etDestinatario)).setText("ANSES");
        // Type 1 with a recipient is issued at once, so the app opens its document link in an
        // outside app.
        aceptar(formulario, DialogInterface.BUTTON_POSITIVE);

        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String xyz = buscar("solicitudes", "pksolicitud", "44").get("xyz").getAsString();
        // The link carries the request's xyz value from the server row and the KEY the app saved
        // in its preferences.
        String clave = principal.getSharedPreferences("datos_personales", Context.MODE_PRIVATE).getString("KEY", "");
        assertEquals("https://docs.campus.example/alumnos/pdf/imprimir_alumnoregular.pdf?xyz=" + xyz + "&key=" + clave,
                intent.getDataString());

        // The link is opened through VolleyService.direccion, as the app's requests are, and must
        // serve a PDF.
        HttpURLConnection conexion = (HttpURLConnection) new URL(VolleyService.direccion(intent.getDataString())).openConnection();
        assertEquals("application/pdf", conexion.getContentType());
        try (InputStream pdf = conexion.getInputStream()) {
            // ISO-8859-1 maps each byte to one char, so ASCII text can be found inside the binary
            // PDF without decoding errors.
            assertTrue(new String(pdf.readAllBytes(), "ISO-8859-1").contains("CERTIFICADO DE ALUMNO REGULAR Nro 44"));
        }
        HttpURLConnection ajena = (HttpURLConnection) new URL(VolleyService.direccion(
                intent.getDataString().replace(clave, "otra"))).openConnection();
        assertTrue(ajena.getContentType().startsWith("application/json"));
    }

    @Test
    public void retiraUnaSolicitudPendiente() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        ListView lista = vista(principal, R.id.lvSolicitudes);
        // Row 2 is pending request 43; its detail offers removal through the positive button.
        tocar(lista, 2);
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);

        assertEquals("La solicitud Nº 43 fue eliminada", shadowOf(dialogo()).getMessage().toString());
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // The same list view now shows two rows without reopening the section.
        assertEquals(2, lista.getAdapter().getCount());
        assertNull(buscar("solicitudes", "pksolicitud", "43"));
    }

    @Test
    public void sinConexionLaSolicitudNuevaAvisaQueNoSeRegistro() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        AlertDialog formulario = nuevaSolicitud(principal, 0);
        // Stopping the server after the form has loaded makes only the submission fail.
        servidor.detener();
        aceptar(formulario, DialogInterface.BUTTON_POSITIVE);
        assertEquals(principal.getString(R.string.mensaje_solicitud_noregistrada), shadowOf(dialogo()).getMessage().toString());
    }

    @Test
    public void elFormularioNoEnviaLaMateriaNiLaFechaDeUnTipoAnterior() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        AlertDialog formulario = nuevaSolicitud(principal, 2);
        // Choosing a subject under type 2 and then switching to type 0 must not send that subject
        // or its date.
        elegir(en(formulario, R.id.spMateria), 0);
        elegir(en(formulario, R.id.spTipoSolicitud), 0);
        aceptar(formulario, DialogInterface.BUTTON_POSITIVE);

        assertEquals("Se emitió su constancia general.", shadowOf(dialogo()).getMessage().toString());
        JsonObject guardada = buscar("solicitudes", "pksolicitud", "44");
        // Both fields are stored empty, so switching types clears them.
        assertEquals("", guardada.get("fkinstancia").getAsString());
        assertEquals("", guardada.get("fecha").getAsString());
    }

    @Test
    public void unFinalSinFechaNoSeEnviaConLaDeHoy() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        AlertDialog formulario = nuevaSolicitud(principal, 3);
        TextView fecha = en(formulario, R.id.tvFechaExamen);
        // Subject 1 fills the date; switching to type 2 must clear it.
        elegir(en(formulario, R.id.spMateria), 1);
        elegir(en(formulario, R.id.spTipoSolicitud), 2);
        assertEquals("", texto(fecha));
        elegir(en(formulario, R.id.spTipoSolicitud), 3);
        // Back on type 3, subject 2 has no exam date, so the field must stay empty instead of
        // keeping an earlier one.
        elegir(en(formulario, R.id.spMateria), 2);
        assertEquals("", texto(fecha));
        aceptar(formulario, DialogInterface.BUTTON_POSITIVE);

        // The submission is refused and no row is added to the server's table.
        assertEquals("Debe indicar la fecha del examen", shadowOf(dialogo()).getMessage().toString());
        assertEquals(3, tabla("solicitudes").size());
    }

    @Test
    public void elServidorPideElDestinatarioYNoRepiteUnaPendiente() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        // Type 1 without a recipient is rejected with the server's message.
        aceptar(nuevaSolicitud(principal, 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Indique ante quién se presentará el certificado", shadowOf(dialogo()).getMessage().toString());

        AlertDialog formulario = nuevaSolicitud(principal, 3);
        // Subject 0 already has a pending request of this type, so the server refuses a repeat.
        elegir(en(formulario, R.id.spMateria), 0);
        aceptar(formulario, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ya tiene una solicitud pendiente de ese tipo", shadowOf(dialogo()).getMessage().toString());
        assertEquals(3, tabla("solicitudes").size());
    }

    @Test
    public void unaSolicitudYaEmitidaNoOfreceEliminarYSinSolicitudesSeExplica() {
        PrincipalActivity principal = abrir(R.id.nav_solicitudes);
        // Row 0 is already issued, so its detail hides the removal button and the subject row.
        tocar(vista(principal, R.id.lvSolicitudes), 0);
        assertEquals(View.GONE, dialogo().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, en(dialogo(), R.id.trMateria).getVisibility());

        carrera(principal, "201");
        // Career 201 has no requests: the message replaces the list, but a new request can still
        // be made.
        menu(principal, R.id.nav_solicitudes);
        assertEquals("No tiene solicitudes registradas", texto(vista(principal, R.id.tvMensaje)));
        assertEquals(View.GONE, vista(principal, R.id.lvSolicitudes).getVisibility());
        assertEquals(View.VISIBLE, vista(principal, R.id.btnNuevaSolicitud).getVisibility());
    }

    // ------------------------------------------------------------------ transport

    @Test
    public void recorreServiciosParadasYViajesYVeUno() {
        PrincipalActivity principal = abrir(R.id.nav_mis_reservas);
        Spinner servicio = vista(principal, R.id.spServicio);
        Spinner parada = vista(principal, R.id.spParada);
        ListView viajes = vista(principal, R.id.lvInstanciaServicio);
        assertEquals(2, servicio.getAdapter().getCount());
        // Loading the first service preselects its first stop and lists that stop's trips.
        assertEquals("TERMINAL MAR DE AJÓ", parada.getSelectedItem());
        assertEquals(4, viajes.getAdapter().getCount());

        // Changing the service reloads the stops and then the trips, both waited for by elegir.
        elegir(servicio, 1);
        assertEquals("MAR DEL TUYÚ", parada.getSelectedItem());
        assertEquals(1, viajes.getAdapter().getCount());
        elegir(servicio, 0);
        // Stop 1 of service 0 lists its own departure and arrival times.
        elegir(parada, 1);
        View fila = fila(viajes, 0);
        assertEquals("07:50", texto(fila.findViewById(R.id.tvSalida)));
        assertEquals("08:20", texto(fila.findViewById(R.id.tvLlegada)));

        tocar(viajes, 0);
        AlertDialog viaje = dialogo();
        // With few places left the count is shown in the error color; the positive button offers
        // to reserve.
        assertEquals("2 LUGARES", texto(en(viaje, R.id.tvLugares)));
        assertEquals(ContextCompat.getColor(principal, R.color.color_error),
                ((TextView) en(viaje, R.id.tvLugares)).getCurrentTextColor());
        assertEquals("CONFIRMAR RESERVA", viaje.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void reservaUnLugarLoCancelaYLoReconfirma() {
        PrincipalActivity principal = abrir(R.id.nav_mis_reservas);
        ListView viajes = vista(principal, R.id.lvInstanciaServicio);
        // Trip 302 is the one at row 1 of the first stop.
        JsonObject viaje = buscar("viajes", "pkinstancia_servicio", "302");

        tocar(viajes, 1);
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Su reserva para el MARTES 22/12/2026 fue confirmada", shadowOf(dialogo()).getMessage().toString());
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // A confirmed reservation takes one place, from 15 to 14, and marks the row as confirmed.
        assertEquals("14 LUGARES", texto(fila(viajes, 1).findViewById(R.id.tvLugares)));
        assertEquals(principal.getString(R.string.label_tra_confirmado), texto(fila(viajes, 1).findViewById(R.id.tvReserva)));

        tocar(viajes, 1);
        // Tapping the row again offers cancellation instead of reserving.
        assertEquals("CANCELAR RESERVA", dialogo().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // Cancelling gives the place back on the server.
        assertEquals(15, viaje.get("lugares_disponibles").getAsInt());
        assertEquals(principal.getString(R.string.label_tra_cancelado), texto(fila(viajes, 1).findViewById(R.id.tvReserva)));

        tocar(viajes, 1);
        // A cancelled reservation offers to reconfirm it, which takes the place again.
        assertEquals("RECONFIRMAR RESERVA", dialogo().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Su reserva fue confirmada nuevamente", shadowOf(dialogo()).getMessage().toString());
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("14 LUGARES", texto(fila(viajes, 1).findViewById(R.id.tvLugares)));
        // The passenger row for trip 302 is left with estado_reserva 1 after reconfirming.
        assertEquals(1, buscar("pasajeros", "pkinstancia_servicio", "302").get("estado_reserva").getAsInt());
    }

    @Test
    public void unViajeCompletoSoloOfreceSalir() {
        PrincipalActivity principal = abrir(R.id.nav_mis_reservas);
        ListView viajes = vista(principal, R.id.lvInstanciaServicio);
        // A full trip shows COMPLETO instead of a count.
        assertEquals("COMPLETO", texto(fila(viajes, 2).findViewById(R.id.tvLugares)));
        tocar(viajes, 2);
        // Its dialog offers neither the reserve button nor the reservation state row.
        assertEquals(View.GONE, dialogo().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, en(dialogo(), R.id.trEstadoReserva).getVisibility());
    }

    @Test
    public void unaFilaReusadaNoConservaElRojoDePocosLugares() {
        PrincipalActivity principal = abrir(R.id.nav_mis_reservas);
        ListView viajes = vista(principal, R.id.lvInstanciaServicio);
        View roja = fila(viajes, 0);
        // Passes the red row 0 back as convertView for row 1, as ListView recycling does; row 1
        // has 15 places and must be drawn in the normal color.
        View reusada = viajes.getAdapter().getView(1, roja, viajes);
        assertEquals("15 LUGARES", texto(reusada.findViewById(R.id.tvLugares)));
        assertEquals(ContextCompat.getColor(principal, R.color.color_texto_lugares),
                ((TextView) reusada.findViewById(R.id.tvLugares)).getCurrentTextColor());
    }

    @Test
    public void unaParadaSinViajesNoDejaLosDeLaAnterior() {
        PrincipalActivity principal = abrir(R.id.nav_mis_reservas);
        ListView viajes = vista(principal, R.id.lvInstanciaServicio);
        // Stop 2 has no trips; the old list must not stay, so the adapter is removed or emptied.
        elegir(vista(principal, R.id.spParada), 2);
        assertEquals("No hay viajes programados desde esta parada", ShadowToast.getTextOfLatestToast());
        assertTrue(viajes.getAdapter() == null || viajes.getAdapter().getCount() == 0);
    }

    @Test
    public void sinServiciosParaSuSedeLoExplica() {
        PrincipalActivity principal = principal();
        // Career 201 belongs to a campus with no bus services, so the trip table is hidden behind
        // the message.
        carrera(principal, "201");
        menu(principal, R.id.nav_mis_reservas);
        assertEquals("No hay servicios de transporte para la sede MAR DEL PLATA", texto(vista(principal, R.id.tvMensaje)));
        assertEquals(View.GONE, vista(principal, R.id.tlInstanciaServicio).getVisibility());
    }

    @Test
    public void veSuHistorialDeReservasYUnaPasada() {
        PrincipalActivity principal = abrir(R.id.nav_historico_reservas);
        ListView lista = vista(principal, R.id.lvHistoricoReservas);
        assertEquals(2, lista.getAdapter().getCount());
        // Row 0 is a cancelled reservation; row 1 shows the confirmed one's stops, service and
        // dates in its dialog.
        assertEquals("CANCELADA", texto(fila(lista, 0).findViewById(R.id.tvEstadoReserva)));

        tocar(lista, 1);
        AlertDialog reserva = dialogo();
        assertEquals("CONFIRMADA", texto(en(reserva, R.id.tvEstadoReserva)));
        assertEquals("03/12/2026", texto(en(reserva, R.id.tvFechaReserva)));
        assertEquals("TERMINAL MAR DE AJÓ", texto(en(reserva, R.id.tvSalida)));
        assertEquals("PLAZA SAN CLEMENTE", texto(en(reserva, R.id.tvLlegada)));
        assertEquals("MAR DE AJÓ - SAN CLEMENTE (LUNES 07/12/2026 07:30)", texto(en(reserva, R.id.tvServicio)));
    }

    @Test
    public void unaReservaNuevaApareceEnElHistorialYSinReservasSeExplica() {
        PrincipalActivity principal = abrir(R.id.nav_mis_reservas);
        tocar(vista(principal, R.id.lvInstanciaServicio), 1);
        // Reserves the trip at row 1; the confirmation dialog is left open while the history is
        // opened.
        aceptar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        menu(principal, R.id.nav_historico_reservas);
        ListView lista = vista(principal, R.id.lvHistoricoReservas);
        assertEquals(3, lista.getAdapter().getCount());
        // The history grows to three, and the new confirmed reservation appears at row 0.
        assertEquals("CONFIRMADA", texto(fila(lista, 0).findViewById(R.id.tvEstadoReserva)));

        carrera(principal, "201");
        // Career 201 has no reservations, so the list is hidden and the message shown.
        menu(principal, R.id.nav_historico_reservas);
        assertEquals("No registra reservas de transporte", texto(vista(principal, R.id.tvMensaje)));
        assertEquals(View.GONE, vista(principal, R.id.lvHistoricoReservas).getVisibility());
    }

    @Test
    public void dejarLasPantallasAntesDeSusRespuestasNoCierraLaApp() {
        PrincipalActivity principal = principal();
        // Opens four sections in turn without waiting, so each reply arrives after its screen has
        // been replaced.
        dejarPor(principal, R.id.nav_historico_reservas);
        dejarPor(principal, R.id.nav_mis_reservas);
        dejarPor(principal, R.id.nav_solicitudes);
        dejarPor(principal, R.id.nav_datos_contacto);
        // esperar drains every late reply; only the last section, contact details, must show its
        // data.
        esperar();
        assertEquals("Av. Libertador", campo(principal, R.id.etCalle));
    }

    // ------------------------------------------------------------------ contact details

    private static String campo(PrincipalActivity principal, int id) {
        return ((EditText) vista(principal, id)).getText().toString();
    }

    private static void escribir(PrincipalActivity principal, int id, String texto) {
        ((EditText) vista(principal, id)).setText(texto);
    }

    private JsonObject contactoDeAna() {
        // The logged-in student's contact row in the server's table, read fresh on each call.
        return buscar("contactos", "pkusuario_web", "5001");
    }

    @Test
    public void veSusDatosDeContactoConSuProvinciaPartidoYLocalidad() {
        PrincipalActivity principal = abrir(R.id.nav_datos_contacto);
        // The province, partido and locality spinners are preselected from the stored locality.
        assertEquals("Av. Libertador", campo(principal, R.id.etCalle));
        assertEquals("ana.gomez@correo.example", campo(principal, R.id.etMail));
        assertEquals("ana.gomez@correo.example", campo(principal, R.id.etConfirmarMail));
        assertEquals("BUENOS AIRES", ((Spinner) vista(principal, R.id.spProvincia)).getSelectedItem().toString());
        assertEquals("LA COSTA", ((Spinner) vista(principal, R.id.spPartido)).getSelectedItem().toString());
        assertEquals("MAR DE AJÓ", ((Spinner) vista(principal, R.id.spLocalidad)).getSelectedItem().toString());
        assertEquals("SOLTERO/A", ((Spinner) vista(principal, R.id.spEstadoCivil)).getSelectedItem().toString());
    }

    @Test
    public void guardarSinTocarLaLocalidadConservaLaSuya() {
        PrincipalActivity principal = abrir(R.id.nav_datos_contacto);
        // Only the phone changes; the location spinners are left as loaded.
        escribir(principal, R.id.etCelular, "2257-000111");
        vista(principal, R.id.btnEditar).performClick();
        esperar();
        assertEquals("Sus datos fueron actualizados", ShadowToast.getTextOfLatestToast());
        // Saving must send the stored locality unchanged, not one taken from spinner defaults.
        assertEquals(639904, contactoDeAna().get("localidad").getAsInt());
        assertEquals("2257-000111", contactoDeAna().get("celular").getAsString());
    }

    @Test
    public void sinLocalidadEligeProvinciaPartidoYLocalidadYGuarda() {
        // Sets the stored locality to 0 on the server before the screen loads, so the form starts
        // with no locality.
        contactoDeAna().addProperty("localidad", 0);
        PrincipalActivity principal = abrir(R.id.nav_datos_contacto);
        // Picked in this order, each waiting for the requests its choice sends, before saving.
        elegir(vista(principal, R.id.spProvincia), 1);
        elegir(vista(principal, R.id.spPartido), 2);
        elegir(vista(principal, R.id.spLocalidad), 1);
        vista(principal, R.id.btnEditar).performClick();
        esperar();
        assertEquals("Sus datos fueron actualizados", ShadowToast.getTextOfLatestToast());
        assertEquals(664402, contactoDeAna().get("localidad").getAsInt());
    }

    @Test
    public void cambiaSusDatosYLaProximaCargaLosMuestra() {
        PrincipalActivity principal = abrir(R.id.nav_datos_contacto);
        escribir(principal, R.id.etCalle, "Bunge");
        escribir(principal, R.id.etMail, "ana@otro.example");
        escribir(principal, R.id.etConfirmarMail, "ana@otro.example");
        elegir(vista(principal, R.id.spPartido), 2);
        elegir(vista(principal, R.id.spLocalidad), 1);
        elegir(vista(principal, R.id.spEstadoCivil), 1);
        vista(principal, R.id.btnEditar).performClick();
        esperar();
        assertEquals("Sus datos fueron actualizados", ShadowToast.getTextOfLatestToast());
        // The server row keeps the e-mail's domain part in email2.
        assertEquals("otro.example", contactoDeAna().get("email2").getAsString());

        // Reopening the section reloads from the server, so the shown values are the saved ones.
        menu(principal, R.id.nav_datos_contacto);
        assertEquals("Bunge", campo(principal, R.id.etCalle));
        assertEquals("ana@otro.example", campo(principal, R.id.etMail));
        assertEquals("PINAMAR", ((Spinner) vista(principal, R.id.spPartido)).getSelectedItem().toString());
        assertEquals("CARILÓ", ((Spinner) vista(principal, R.id.spLocalidad)).getSelectedItem().toString());
        assertEquals("CASADO/A", ((Spinner) vista(principal, R.id.spEstadoCivil)).getSelectedItem().toString());
    }

    @Test
    public void alGuardarControlaLosCamposVaciosYLosCorreos() {
        PrincipalActivity principal = abrir(R.id.nav_datos_contacto);
        // Counts requests first, because every failed check below must stop before sending.
        int antes = servidor.peticiones();
        // A single space counts as empty.
        escribir(principal, R.id.etCalle, " ");
        vista(principal, R.id.btnEditar).performClick();
        assertEquals("Complete datos.", ShadowToast.getTextOfLatestToast());

        escribir(principal, R.id.etCalle, "Bunge");
        escribir(principal, R.id.etMail, "");
        escribir(principal, R.id.etConfirmarMail, "");
        vista(principal, R.id.btnEditar).performClick();
        assertEquals("Complete datos.", ShadowToast.getTextOfLatestToast());

        escribir(principal, R.id.etMail, "ana@otro.example");
        // The two e-mails differ, so saving is refused.
        escribir(principal, R.id.etConfirmarMail, "ana@otra.example");
        vista(principal, R.id.btnEditar).performClick();
        assertEquals("Verifique los mails.", ShadowToast.getTextOfLatestToast());
        assertEquals(antes, servidor.peticiones());
        // The server row still holds the original street.
        assertEquals("Av. Libertador", contactoDeAna().get("calle").getAsString());
    }
}
