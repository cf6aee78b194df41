/*
 * Drives the app's treasury features end to end under Robolectric: the treasury summary, the
 * account tabs for balance, payment plan and honour commitments, and the newer and older
 * payment-coupon screens. Each test logs in through the login screen and follows the intent each
 * activity starts to build the next one. It then clicks menu items, list rows, check boxes and
 * dialog buttons, and asserts on view text, visibility and colour, on toasts and on started
 * intents. Answers come from the servidor object inherited from PruebaBase; some tests lock it,
 * script an error answer or stop it.
 */
package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.quaratia.sistemas.autogestion.Actividades.LoginActivity;
import com.quaratia.sistemas.autogestion.Actividades.OpcionActivity;
import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor.CompromisoHonorFragment;
import com.quaratia.sistemas.autogestion.CuentaCorriente.PlanPago.PlanPagoFragment;
import com.quaratia.sistemas.autogestion.CuentaCorriente.SaldoCuenta.SaldoCuentaFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.TelefonoFragment;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubs.Servidor;

public class TesoreriaTest extends PruebaBase {

    /** Logs in as Bruno and enters his first career, CONTADOR PÚBLICO (pkic 201). */
    private PrincipalActivity principalBruno() {
        LoginActivity login = abrirLogin();
        ingresar(login, "28999888", "bruno123");
        // getNextStartedActivity takes the intent the login screen started once ingresar ran, so
        // the option screen is built exactly as the app launched it; this call must come after
        // ingresar.
        OpcionActivity opcion = Robolectric.buildActivity(OpcionActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf((ListView) vista(opcion, R.id.lvLegajos)).performItemClick(0);
        // The main screen is likewise built from the intent the option screen started when its
        // first row was clicked.
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class, shadowOf(opcion).getNextStartedActivity()).setup().get();
        esperar();
        return principal;
    }

    /** Logs in as Ana and answers the main screen's controller, so that the screen can be turned. */
    private ActivityController<PrincipalActivity> controladorPrincipal() {
        LoginActivity login = abrirLogin();
        ingresar(login, "30111222", "ana123");
        // For this login the next started activity is the main screen itself, with no option
        // screen between. setup() runs the activity through create, start and resume. The
        // controller is returned rather than the activity so tests can call recreate().
        ActivityController<PrincipalActivity> controlador = Robolectric.buildActivity(PrincipalActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        esperar();
        return controlador;
    }

    /** Chooses a section in the main screen's menu without waiting for its data. */
    private void abrir(PrincipalActivity principal, int id) {
        // Unlike the helpers that call esperar, this only drains the main looper's queued tasks
        // after the click. The synchronized blocks below use it to move between sections while
        // their answers are still outstanding.
        shadowOf(principal).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the account screen on one of its tabs and answers that tab's view. */
    private View pestana(PrincipalActivity principal, int posicion, Class<? extends Fragment> clase) {
        menu(principal, R.id.nav_cuenta_corriente);
        return pagina(principal, posicion, clase);
    }

    private View pagina(PrincipalActivity principal, int posicion, Class<? extends Fragment> clase) {
        ViewPager2 paginas = vista(principal, R.id.viewpager);
        // Passing false turns off smooth scrolling, so the page switch completes on the looper
        // idle that follows instead of through an animation.
        paginas.setCurrentItem(posicion, false);
        shadowOf(Looper.getMainLooper()).idle();
        esperar();
        // The fragment manager can hold fragments for pages other than the current one. Only a
        // fragment of the class whose view is attached to the window is returned; if none matches,
        // the test fails naming the class.
        for (Fragment fragmento : principal.getSupportFragmentManager().getFragments())
            if (clase.isInstance(fragmento) && fragmento.getView().isAttachedToWindow())
                return fragmento.getView();
        throw new AssertionError("No se abrió " + clase.getSimpleName());
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass inside raiz's tree.
     */
    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private String enlaceAbierto(PrincipalActivity principal) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // the next activity started since the previous call. The asserts require that an
        // ACTION_VIEW intent was started.
        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Opens Tesorería and checks the treasury status it shows and its colour. */
    private void estado(PrincipalActivity principal, String estado, int color) {
        menu(principal, R.id.nav_tesoreria);
        TextView vista = vista(principal, R.id.tvInfoEstado);
        assertEquals(estado, vista.getText().toString());
        // ContextCompat.getColor resolves the resource for this activity, so actual colour values
        // are compared rather than resource ids.
        assertEquals(ContextCompat.getColor(principal, color), vista.getCurrentTextColor());
    }

    @Test
    public void elResumenMuestraElEstadoYAbreLaComposicionDeLaCuota() {
        PrincipalActivity principal = principal();
        estado(principal, "ARANCELES AL DÍA", R.color.color_info);
        assertEquals("REGULAR", ((TextView) vista(principal, R.id.tvInfoTipoCuota)).getText().toString());
        assertEquals("BECA 20%", ((TextView) vista(principal, R.id.tvInfoBeneficios)).getText().toString());
        assertEquals("R-000981", ((TextView) vista(principal, R.id.tvInfoUltimoRecibo)).getText().toString());
        // The asserted URL differs from the one in laComposicionDeLaCuotaDependeDeLaSede, where
        // the second login's first career is used.
        vista(principal, R.id.btnConocerMas).performClick();
        assertEquals("https://web.instituto.example/manuales/Composicion_Cuotas_DOL_MDA.pdf", enlaceAbierto(principal));
    }

    @Test
    public void laComposicionDeLaCuotaDependeDeLaSede() {
        PrincipalActivity principal = principalBruno();
        estado(principal, "ARANCELES AL DÍA", R.color.color_info);
        vista(principal, R.id.btnConocerMas).performClick();
        assertEquals("https://web.instituto.example/manuales/Composicion_Cuotas_MDP.pdf", enlaceAbierto(principal));
    }

    @Test
    public void dejarLasPantallasDeTesoreriaAntesDeSusRespuestasMuestraLaSeccionElegida() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_cupon_pago_anterior);
        // Ticking the view with id 10 gives the older screen a selection, so the generate click
        // below has something to send.
        vista(principal, 10).performClick();
        // Fifth day of next month: run on the 20th of any month, this gives the 5th of the
        // following month. Because that is always later than every day of the current month, the
        // date is always in the future.
        LocalDate dia = LocalDate.now().withDayOfMonth(5).plusMonths(1);
        // The stand-in answers only once the user has left each screen.
        synchronized (servidor) {
            vista(principal, R.id.btnGenerarCupon).performClick();
            abrir(principal, R.id.nav_cupon_pago);
            vista(principal, R.id.etFechaVencimiento).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, hence getMonthValue() - 1: a date in April is set
            // as month 3.
            selector.updateDate(dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
            pulsar(selector, DialogInterface.BUTTON_POSITIVE);
            abrir(principal, R.id.nav_tesoreria);
            abrir(principal, R.id.nav_cupon_pago_anterior);
            abrir(principal, R.id.nav_telefonos);
        }
        // Once the lock is released the held answers arrive. The content frame must still show the
        // phones section chosen last, so a late answer may not switch the section.
        esperar();
        assertTrue(principal.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TelefonoFragment);
    }

    @Test
    public void elSaldoEsLaSumaDeLosMovimientos() {
        View saldo = pestana(principal(), 0, SaldoCuentaFragment.class);
        // The balance shows the sum with its sign and two decimals; the second line carries
        // today's date as dd/MM/yyyy.
        assertEquals("Saldo: $ -5000.00", texto(saldo, R.id.tvSaldo));
        assertEquals("Saldo actualizado al: " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), texto(saldo, R.id.tvSaldoAlDia));
    }

    @Test
    public void girarLaPantallaAntesDeLasRespuestasDeLaCuentaLaVuelveACargar() {
        ActivityController<PrincipalActivity> controlador = controladorPrincipal();
        // The stand-in answers the balance and the honour commitments only once the screen has turned.
        synchronized (servidor) {
            abrir(controlador.get(), R.id.nav_cuenta_corriente);
            ((ViewPager2) vista(controlador.get(), R.id.viewpager)).setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            // recreate() destroys the activity and builds a new one from saved state.
            // controlador.get() then returns the new instance, which is why the code below asks
            // the controller again instead of keeping the old activity.
            controlador.recreate();
        }
        esperar();
        // Both tabs are read from the recreated activity, so their data must reach the new
        // fragments even though it was requested before the turn.
        assertEquals("1 de 4", texto(pagina(controlador.get(), 2, CompromisoHonorFragment.class), R.id.tvCuotaHonorPagas));
        assertEquals("Saldo: $ -5000.00", texto(pagina(controlador.get(), 0, SaldoCuentaFragment.class), R.id.tvSaldo));
    }

    @Test
    public void elPlanDePagosMuestraSusCuotasYSuTotal() {
        View plan = pestana(principal(), 1, PlanPagoFragment.class);
        assertEquals("3107", texto(plan, R.id.tvNumeroPlanPago));
        assertEquals("EN CURSO", texto(plan, R.id.tvEstadoPlan));
        assertEquals("$ 62500.50", texto(plan, R.id.tvMontoTotal));
        assertEquals("3", texto(plan, R.id.tvCantidadCuotas));
        // The adapter holds one row per instalment, matching the count of 3 shown above.
        assertEquals(3, ((ListView) plan.findViewById(R.id.lvPlanPagos)).getAdapter().getCount());
    }

    @Test
    public void sinPlanNiCompromisosSeMuestraElMensaje() {
        PrincipalActivity principal = principalBruno();
        View plan = pestana(principal, 1, PlanPagoFragment.class);
        // With no plan the table is GONE and only the message shows; the commitments tab below
        // uses the same view ids for the same behaviour.
        assertEquals(View.GONE, plan.findViewById(R.id.tlPrincipal).getVisibility());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.tvMensaje).getVisibility());
        assertEquals("No tiene planes de pago", texto(plan, R.id.tvMensaje));
        View honor = pagina(principal, 2, CompromisoHonorFragment.class);
        assertEquals(View.GONE, honor.findViewById(R.id.tlPrincipal).getVisibility());
        assertEquals("No tiene compromisos de honor", texto(honor, R.id.tvMensaje));
    }

    /** Ticks an instalment's box, as the row the list shows for it. */
    private static void marcar(ListView lista, int posicion) {
        // Builds a fresh row from the adapter with no recycled view instead of using a row laid
        // out on screen, so any position works. The tests rely on the click on its box changing
        // the adapter's selection.
        View fila = lista.getAdapter().getView(posicion, null, lista);
        ((CheckBox) fila.findViewById(R.id.chkSeleccionado)).performClick();
    }

    /** The concepts the older coupon screen lists as owed. */
    private String conceptosAdeudados(PrincipalActivity principal) {
        menu(principal, R.id.nav_cupon_pago_anterior);
        TableLayout tabla = vista(principal, R.id.tlConceptosAdeudados);
        StringBuilder conceptos = new StringBuilder();
        // Reads the first cell of each row and appends ';' after every label, so an empty table
        // gives an empty string.
        for (int i = 0; i < tabla.getChildCount(); i++)
            conceptos.append(((TextView) ((TableRow) tabla.getChildAt(i)).getChildAt(0)).getText()).append(";");
        return conceptos.toString();
    }

    @Test
    public void generarElPagoDeUnaCuotaDeHonorLaAgregaALaDeuda() {
        PrincipalActivity principal = principal();
        View honor = pestana(principal, 2, CompromisoHonorFragment.class);
        assertEquals("1 de 4", texto(honor, R.id.tvCuotaHonorPagas));
        ListView cuotas = honor.findViewById(R.id.lvCuotasHonor);
        assertEquals(4, cuotas.getAdapter().getCount());
        assertEquals(2, ((ListView) honor.findViewById(R.id.lvValoresReferencia)).getAdapter().getCount());
        View pagada = cuotas.getAdapter().getView(0, null, cuotas);
        assertEquals("PAGADA", texto(pagada, R.id.tvEstadoCuotaHonor));
        // The paid instalment's box is disabled, so it can't be ticked for generation.
        assertTrue(!pagada.findViewById(R.id.chkSeleccionado).isEnabled());

        marcar(cuotas, 2);
        honor.findViewById(R.id.btnGenerar).performClick();
        // Generating first asks for confirmation; pressing the positive button of the newest alert
        // dialog sends the request.
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertEquals("Se generó el pago de 1 cuota. Ya puede abonarla con un cupón de pago", ShadowToast.getTextOfLatestToast());
        // The regex drops every CUOTA and MATRÍCULA entry up to its ';'. For example, "CUOTA
        // MM/yyyy;COMPROMISO DE HONOR 3º (2024);" leaves only the commitment entry, so the check
        // doesn't depend on the regular owed items.
        assertEquals("COMPROMISO DE HONOR 3º (2024);", conceptosAdeudados(principal).replaceAll("CUOTA [^;]*;|MATRÍCULA[^;]*;", ""));
        // With the generated instalment now owed, the summary switches to pending fees in the
        // error colour.
        estado(principal, "ARANCELES PENDIENTES", R.color.color_error);

        // The one unpaid instalment left, ticked and unticked: "select all" follows it.
        honor = pestana(principal, 2, CompromisoHonorFragment.class);
        cuotas = honor.findViewById(R.id.lvCuotasHonor);
        // The instalment just generated now has its box disabled, like the paid one.
        assertTrue(!cuotas.getAdapter().getView(2, null, cuotas).findViewById(R.id.chkSeleccionado).isEnabled());
        CheckBox todas = honor.findViewById(R.id.chkSeleccionarTodo);
        marcar(cuotas, 1);
        assertTrue(todas.isChecked());
        marcar(cuotas, 1);
        assertTrue(!todas.isChecked());
    }

    @Test
    public void seleccionarTodasGeneraLasCuotasImpagasYSinSeleccionAvisa() {
        PrincipalActivity principal = principal();
        View honor = pestana(principal, 2, CompromisoHonorFragment.class);
        // With nothing ticked, the toast appears after the confirmation without calling esperar,
        // so the check happens before any request is awaited.
        honor.findViewById(R.id.btnGenerar).performClick();
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Seleccione al menos una cuota", ShadowToast.getTextOfLatestToast());

        // Select all ticks only the instalments that can still be generated: the toast counts two,
        // and the owed list shows the 2nd and 3rd.
        honor.findViewById(R.id.chkSeleccionarTodo).performClick();
        honor.findViewById(R.id.btnGenerar).performClick();
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertEquals("Se generó el pago de 2 cuotas. Ya puede abonarlas con un cupón de pago", ShadowToast.getTextOfLatestToast());
        assertEquals("COMPROMISO DE HONOR 2º (2024);COMPROMISO DE HONOR 3º (2024);",
                conceptosAdeudados(principal).replaceAll("CUOTA [^;]*;|MATRÍCULA[^;]*;", ""));
    }

    @Test
    public void elDetalleDeUnaCuotaGeneraSoloSuPago() {
        PrincipalActivity principal = principal();
        View honor = pestana(principal, 2, CompromisoHonorFragment.class);
        // Clicking a row, not its box, opens the detail dialog; position 1 is the 2nd instalment,
        // as the owed list below confirms.
        shadowOf((ListView) honor.findViewById(R.id.lvCuotasHonor)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog detalle = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("COMPROMISO DE HONOR 2024", shadowOf(detalle).getTitle().toString());
        assertEquals("$ 18000.00", ((TextView) detalle.findViewById(R.id.tvMontoCuota)).getText().toString());
        pulsar(detalle, DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        // The detail's positive button opens a separate confirmation, which must be a new dialog
        // rather than the detail itself.
        assertTrue(confirmar != detalle);
        pulsar(confirmar, DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertEquals("Se generó el pago de 1 cuota. Ya puede abonarla con un cupón de pago", ShadowToast.getTextOfLatestToast());
        assertEquals("COMPROMISO DE HONOR 2º (2024);", conceptosAdeudados(principal).replaceAll("CUOTA [^;]*;|MATRÍCULA[^;]*;", ""));
    }

    /** Chooses a day in the newer coupon screen's date picker and waits for its concepts. */
    private void elegirFecha(PrincipalActivity principal, LocalDate dia) {
        vista(principal, R.id.etFechaVencimiento).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
        selector.updateDate(dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
        pulsar(selector, DialogInterface.BUTTON_POSITIVE);
        esperar();
    }

    /** Fetches a link the app opened from the stand-in, as text. */
    private static String descargar(String enlace) throws Exception {
        // The link is passed through VolleyService.direccion before it is opened. ISO-8859-1 maps
        // each byte to one char, so decoding never fails whatever bytes come back.
        try (java.io.InputStream entrada = new java.net.URL(VolleyService.direccion(enlace)).openStream()) {
            return new String(entrada.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void elCuponEligeFechaConceptosYBeneficiosYAbreSuPdf() throws Exception {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_cupon_pago);
        // Before any date is picked, the screen lists nothing and shows the empty message.
        assertEquals(View.GONE, vista(principal, R.id.tlPrincipal).getVisibility());
        assertEquals("No hay conceptos adeudados", ((TextView) vista(principal, R.id.tvMensaje)).getText().toString());

        LocalDate dia = LocalDate.now().withDayOfMonth(5).plusMonths(1);
        elegirFecha(principal, dia);
        assertEquals(View.VISIBLE, vista(principal, R.id.tlPrincipal).getVisibility());
        assertEquals(View.GONE, vista(principal, R.id.tvMensaje).getVisibility());
        assertEquals("Vencimiento: " + dia.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) vista(principal, R.id.tvPrimerVencimiento)).getText().toString());
        ListView conceptos = vista(principal, R.id.lvConceptos);
        assertEquals(2, conceptos.getAdapter().getCount());

        vista(principal, R.id.btnGenerarCupon).performClick();
        assertEquals("Seleccione al menos un concepto", ShadowToast.getTextOfLatestToast());

        ((CheckBox) vista(principal, R.id.chkSeleccionarTodo)).setChecked(true);
        assertEquals("$ 93750.00", ((TextView) vista(principal, R.id.tvDeudaPrimerVencimiento)).getText().toString());
        assertEquals("$ 106500.00", ((TextView) vista(principal, R.id.tvDeudaSegundoVencimiento)).getText().toString());

        // A row click opens that concept's benefits for each due date; the negative button closes
        // the dialog.
        shadowOf(conceptos).performItemClick(0);
        AlertDialog beneficios = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, ((ListView) beneficios.findViewById(R.id.lvBeneficios1Vencimiento)).getAdapter().getCount());
        assertEquals(1, ((ListView) beneficios.findViewById(R.id.lvBeneficios2Vencimiento)).getAdapter().getCount());
        assertEquals("$ 11250.00", ((TextView) beneficios.findViewById(R.id.tvImporteBeneficio1Vencimiento)).getText().toString());
        pulsar(beneficios, DialogInterface.BUTTON_NEGATIVE);

        vista(principal, R.id.btnGenerarCupon).performClick();
        esperar();
        assertEquals("Se generó el cupón de pago Nº 70001", ShadowToast.getTextOfLatestToast());
        // The PDF link carries the coupon number and the KEY string stored in the datos_personales
        // preferences; an absent key reads as empty.
        String clave = principal.getSharedPreferences("datos_personales", Context.MODE_PRIVATE).getString("KEY", "");
        String pdf = enlaceAbierto(principal);
        assertEquals("https://autogestion.universidad.example/tesoreria/pdf/imprimir_cupon_web.pdf?c=70001&key=" + clave, pdf);
        // The downloaded document must name the coupon, the first-due total and the chosen date.
        assertTrue(descargar(pdf).contains("Nº 70001 - $ 93750.00 hasta el " + dia.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));

        // Another date loads its concepts unselected: "select all" is unticked and can be ticked again.
        elegirFecha(principal, dia.plusMonths(1));
        CheckBox todos = vista(principal, R.id.chkSeleccionarTodo);
        assertTrue(!todos.isChecked() && todos.isEnabled());
        assertEquals("$ 0.00", ((TextView) vista(principal, R.id.tvDeudaPrimerVencimiento)).getText().toString());
        todos.performClick();
        // While every concept is ticked, the select-all box stays disabled.
        assertTrue(todos.isChecked() && !todos.isEnabled());
        // Unticking a concept unticks the box and keeps the other concepts selected.
        conceptos = vista(principal, R.id.lvConceptos);
        // Unticks the last concept through its row's box.
        marcar(conceptos, conceptos.getAdapter().getCount() - 1);
        assertTrue(!todos.isChecked() && todos.isEnabled());
        assertTrue(((CheckBox) conceptos.getAdapter().getView(0, null, conceptos).findViewById(R.id.chkSeleccionado)).isChecked());
    }

    @Test
    public void elCuponTrasGirarLaPantallaOUnaFechaQueNoCargaMuestraLoQueCorresponde() {
        ActivityController<PrincipalActivity> controlador = controladorPrincipal();
        menu(controlador.get(), R.id.nav_cupon_pago);
        LocalDate dia = LocalDate.now().withDayOfMonth(5).plusMonths(1);
        elegirFecha(controlador.get(), dia);
        vista(controlador.get(), R.id.chkSeleccionarTodo).performClick();
        // Recreation happens with every concept ticked. Afterwards the same date is picked again
        // and must come back with select all unticked and enabled.
        controlador.recreate();
        esperar();
        PrincipalActivity principal = controlador.get();
        elegirFecha(principal, dia);
        CheckBox todos = vista(principal, R.id.chkSeleccionarTodo);
        assertTrue(!todos.isChecked() && todos.isEnabled());

        // A date whose concepts can't be loaded hides the previous date's concepts and says so.
        servidor.detener();
        // After detener, loading this later date must fail, as the error message asserted below
        // shows.
        elegirFecha(principal, dia.plusMonths(1));
        assertEquals(View.GONE, vista(principal, R.id.tlPrincipal).getVisibility());
        assertEquals("No se pudo completar la operación. Intente nuevamente.", ((TextView) vista(principal, R.id.tvMensaje)).getText().toString());
    }

    @Test
    public void unCuponQueElServidorNoGeneraMuestraSuMensaje() {
        // Makes the genera_cupon action of mod_electronico_app_v2.php answer with code 2 and the
        // given message. It is set before login, so it holds for both screens used in this test.
        servidor.script("mod_electronico_app_v2.php", "genera_cupon", p -> Servidor.respuesta(2, "No se pudo generar el cupón"));
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_cupon_pago);
        elegirFecha(principal, LocalDate.now().withDayOfMonth(5).plusMonths(1));
        vista(principal, R.id.chkSeleccionarTodo).performClick();
        vista(principal, R.id.btnGenerarCupon).performClick();
        esperar();
        assertEquals("No se pudo generar el cupón", ShadowToast.getTextOfLatestToast());

        // Clears recorded toasts so the next assertion can't be met by the first screen's toast.
        ShadowToast.reset();
        menu(principal, R.id.nav_cupon_pago_anterior);
        vista(principal, 10).performClick();
        vista(principal, R.id.btnGenerarCupon).performClick();
        esperar();
        assertEquals("No se pudo generar el cupón", ShadowToast.getTextOfLatestToast());
        // Neither failed generation opened a PDF: no activity started from the main screen is
        // pending.
        assertNull(shadowOf(principal).getNextStartedActivity());
    }

    @Test
    public void elCuponAnteriorEligeConceptosEnOrdenYModoDePago() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_cupon_pago_anterior);
        TableLayout tabla = vista(principal, R.id.tlConceptosAdeudados);
        // Three owed concepts: the first row's label is CUOTA followed by next month as MM/yyyy,
        // and the second row's second cell shows an amount in parentheses.
        assertEquals(3, tabla.getChildCount());
        String mes = LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("MM/yyyy"));
        assertEquals("CUOTA " + mes, ((TextView) ((TableRow) tabla.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("($ 60000.00)", ((TextView) ((TableRow) tabla.getChildAt(1)).getChildAt(1)).getText().toString());

        // Per the test name, concepts are chosen in order: ticking the view with id 20 must leave
        // the one with id 10 ticked too, and the first-due total then covers both.
        vista(principal, 20).performClick();
        assertTrue(((CheckBox) vista(principal, 10)).isChecked());
        assertEquals("$ 93750.00", ((TextView) vista(principal, R.id.tvDeudaPrimerVencimiento)).getText().toString());

        Spinner modo = vista(principal, R.id.spModoPago);
        modo.setSelection(1);
        // Spinner selection listeners run from a posted task, so the looper is drained before the
        // button that depends on the chosen mode is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        vista(principal, R.id.btnVerLugaresPago).performClick();
        assertEquals("https://www.e-pagofacil.com.ar/", enlaceAbierto(principal));

        vista(principal, R.id.btnGenerarCupon).performClick();
        esperar();
        assertEquals("Se generó el cupón de pago Nº 70001", ShadowToast.getTextOfLatestToast());
        // Only the prefix is compared; the coupon number and key follow it.
        assertTrue(enlaceAbierto(principal).startsWith("https://autogestion.campus.example/tesoreria/pdf/imprimir_cupon_web.pdf?c="));
    }

    @Test
    public void elModoDePagoDelCuponAnteriorSeVeJuntoASuEtiquetaYPagoMisCuentasMuestraSuPanel() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_cupon_pago_anterior);
        Spinner modo = vista(principal, R.id.spModoPago);
        // A positive width shows the spinner was laid out with room beside its label.
        assertTrue(modo.getWidth() > 0);
        modo.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 2 makes the tlPagoMisCuentas panel visible.
        assertEquals(View.VISIBLE, vista(principal, R.id.tlPagoMisCuentas).getVisibility());
    }

    @Test
    public void sinDeudaElCuponAnteriorMuestraElMensajeDelServidor() {
        PrincipalActivity principal = principalBruno();
        menu(principal, R.id.nav_cupon_pago_anterior);
        assertEquals(View.GONE, vista(principal, R.id.tlPrincipal).getVisibility());
        // With no debt, both the concept table and the payment-mode row are hidden, and the
        // message carries today's date as dd/MM/yyyy.
        assertEquals(View.GONE, vista(principal, R.id.trModoPago).getVisibility());
        assertEquals("No registra deuda al " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) vista(principal, R.id.tvMensaje)).getText().toString());
    }
}
