/*
 * Robolectric tests that drive PrincipalActivity through its navigation menu against a scripted
 * stub server. They cover the exam enrolment list and its detail dialogs, enrolling and
 * withdrawing with the teacher survey, printable receipts, the exam timetable, the other-instances
 * tabs and the exam terms screen. Each test takes an activity from the inherited principal(),
 * opens a screen with menu, taps rows and dialog buttons, and calls esperar so pending server
 * replies land before asserting. Small private helpers wrap the repeated steps: opening a row's
 * dialog, pressing a button and taking the next dialog, filtering until the list reaches a count,
 * and rewriting the stored career key so the next screen load asks for another dataset.
 */
package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.FechaFinales.FechaFinalesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Servidor;

/**
 * PruebaBase supplies principal, menu, vista, pulsar, esperar and the servidor stub;
 * servidor.script replaces one endpoint's reply and must run before the screen that loads it is
 * opened.
 */
public class FinalesTest extends PruebaBase {

    /**
     * Prefix every receipt intent must start with; the tests append the receipt script name and
     * its query.
     */
    private static final String CONSTANCIAS = "https://autogestion.universidad.example/alumnos/pdf/";

    /** Logs in as Ana and opens the finals open for enrolment. */
    private PrincipalActivity inscripcion() {
        PrincipalActivity principal = principal();
        // The activity is returned rather than the fragment, because every later lookup goes
        // through vista on the activity.
        menu(principal, R.id.nav_inscripcion_finales);
        return principal;
    }

    /** Taps a row of the list and returns the detail dialog it opens. */
    private AlertDialog detalle(PrincipalActivity principal, int fila) {
        // The dialog is taken as the latest alert dialog shown anywhere, so if the click opened
        // none, an older dialog from the same test comes back instead.
        shadowOf((ListView) vista(principal, R.id.lvMaterias)).performItemClick(fila);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button, waits for the replies and returns the dialog shown last. */
    private AlertDialog pulsarYEsperar(AlertDialog dialogo, int boton) {
        // esperar runs before the lookup, so a dialog that depends on a server reply has already
        // been shown; if the press opens nothing, the pressed dialog itself may be returned.
        pulsar(dialogo, boton);
        esperar();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Throws a ClassCastException if the id names a view that is not a TextView, and a
     * NullPointerException if the id is absent under raiz.
     */
    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private String mensajeDeFila(PrincipalActivity principal, int fila) {
        ListView lista = vista(principal, R.id.lvMaterias);
        // A new row view is built with a null convertView, so its text reflects the adapter's
        // current data, such as the status after enrolling, rather than whatever row is on screen.
        return texto(lista.getAdapter().getView(fila, null, lista), R.id.textViewMensaje);
    }

    private void filtrar(PrincipalActivity principal, String texto, int quedan) {
        ListView lista = vista(principal, R.id.lvMaterias);
        ((EditText) vista(principal, R.id.etMateriaBuscar)).setText(texto);
        // Waits on the condition that the adapter holds exactly quedan rows, so a filter that
        // applies asynchronously is given time; the count is the real check of the filter.
        esperar(() -> lista.getAdapter().getCount() == quedan);
    }

    private static void carrera(Context contexto, String pkic) {
        // commit writes synchronously, so the new career key is stored before the following menu
        // call reloads the screen.
        contexto.getSharedPreferences("datos_personales", Context.MODE_PRIVATE).edit().putString("pkic", pkic).commit();
    }

    @Test
    public void veLosFinalesAbiertosYLosFiltraPorNombre() {
        PrincipalActivity principal = inscripcion();
        ListView lista = vista(principal, R.id.lvMaterias);
        assertEquals(5, lista.getAdapter().getCount());
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("DERECHO PENAL I", texto(fila, R.id.textViewNombre));
        assertEquals("08/02/2027 14:00", texto(fila, R.id.textViewFechaFinal));
        assertEquals("ABOGACÍA", texto(fila, R.id.textViewCarrera));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.trObservacionInstanciaFinal).getVisibility());

        filtrar(principal, "etica", 1);
        assertEquals("ÉTICA PROFESIONAL", texto(lista.getAdapter().getView(0, null, lista), R.id.textViewNombre));
        filtrar(principal, "Ética", 1);
        filtrar(principal, "derecho", 4);
        filtrar(principal, "", 5);
    }

    @Test
    public void unFinalAlQueLeFaltanClavesSeMuestraIgual() {
        // The row ends after fecha_hora: the deadlines, condition and message keys are missing.
        servidor.script("mod_finales_app.php", "listarfinales", p -> {
            JsonObject respuesta = Servidor.respuesta(1, "");
            respuesta.addProperty("finales", "[{\"nombre\": \"Derecho Civil I\", \"carrera\": \"ABOGACÍA\", \"fecha\": \"05/02/2027\","
                    + " \"hora\": \"09:00\", \"fecha_hora\": \"05/02/2027 09:00\"}]");
            return respuesta;
        });
        PrincipalActivity principal = inscripcion();
        ListView lista = vista(principal, R.id.lvMaterias);
        View fila = lista.getAdapter().getView(0, null, lista);
        // With the deadline, condition and message keys absent, the row still shows its date and
        // hides the observation row instead of failing.
        assertEquals("05/02/2027 09:00", texto(fila, R.id.textViewFechaFinal));
        assertEquals(View.GONE, fila.findViewById(R.id.trObservacionInstanciaFinal).getVisibility());
        filtrar(principal, "civil", 1);
        // The title is upper case even though the scripted name is mixed case, so the app converts
        // the name when it shows it.
        assertEquals("DERECHO CIVIL I", shadowOf(detalle(principal, 0)).getTitle().toString());
    }

    @Test
    public void veElDetalleDeUnFinal() {
        // Row 1 is not yet enrolled, so the positive button offers to enrol; its condition and
        // observation come from the default stub data.
        AlertDialog detalle = detalle(inscripcion(), 1);
        assertEquals("DERECHO PENAL I", shadowOf(detalle).getTitle().toString());
        assertEquals("08/02/2027 14:00", texto(detalle.getWindow().getDecorView(), R.id.tvInfoFechaHoraFinal));
        assertEquals("LIBRE", texto(detalle.getWindow().getDecorView(), R.id.tvInfoCondicion));
        assertEquals("Traer el código penal", texto(detalle.getWindow().getDecorView(), R.id.tvObservacionInstanciaFinal));
        assertEquals("Inscribir", detalle.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void seInscribeAUnFinalSinEncuesta() {
        PrincipalActivity principal = inscripcion();
        // Row 0 needs no survey: the positive button goes straight to the plain enrolment
        // confirmation.
        AlertDialog confirmar = pulsarYEsperar(detalle(principal, 0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(principal.getString(R.string.mensaje_confirmacion_inscripcion_final), shadowOf(confirmar).getMessage().toString());
        AlertDialog resultado = pulsarYEsperar(confirmar, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Se registró su inscripción a Derecho Civil I", shadowOf(resultado).getMessage().toString());
        // Closing the result dialog and waiting lets the list reload, so the rebuilt row shows the
        // new status and the detail now offers withdrawal.
        pulsar(resultado, DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertTrue(mensajeDeFila(principal, 0).startsWith("Inscripto"));
        assertEquals("Desinscribir", detalle(principal, 0).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void seInscribeTrasResponderLaEncuesta() {
        PrincipalActivity principal = inscripcion();
        // Row 1 first warns about paying at the treasury, then introduces the survey, then shows
        // the survey itself; each step is one positive press.
        AlertDialog confirmar = pulsarYEsperar(detalle(principal, 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals(principal.getString(R.string.mensaje_pagar_tesoreria), shadowOf(confirmar).getMessage().toString());
        AlertDialog intro = pulsarYEsperar(confirmar, DialogInterface.BUTTON_POSITIVE);
        assertEquals(principal.getString(R.string.mensaje_intro_encuesta), shadowOf(intro).getMessage().toString());
        AlertDialog encuesta = pulsarYEsperar(intro, DialogInterface.BUTTON_POSITIVE);
        assertEquals(principal.getString(R.string.titulo_encuesta_docentes), shadowOf(encuesta).getTitle().toString());
        View raiz = encuesta.getWindow().getDecorView();
        // The label with id 1000 holds the first rated question, numbered 2 by the server data.
        assertEquals("2) ¿Cumplió los horarios de clase?", texto(raiz, 1000));

        // Two rated questions for two teachers, then one question to complete per teacher.
        ((RadioButton) raiz.findViewById(2000 * 0 + 10 + 4)).setChecked(true);
        ((RadioButton) raiz.findViewById(2000 * 0 + 20 + 5)).setChecked(true);
        ((RadioButton) raiz.findViewById(2000 * 1 + 10 + 3)).setChecked(true);
        ((EditText) raiz.findViewById(3100)).setText("Más casos prácticos");
        ((EditText) raiz.findViewById(3200)).setText("Nada");
        // The request count is recorded to prove that an incomplete survey sends nothing.
        int peticiones = servidor.peticiones();
        encuesta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With one rated answer missing, the submit press shows an error toast, makes no request
        // and leaves the survey open.
        assertEquals(principal.getString(R.string.mensaje_error_encuesta), ShadowToast.getTextOfLatestToast());
        assertEquals(peticiones, servidor.peticiones());
        assertTrue(encuesta.isShowing());

        ((RadioButton) raiz.findViewById(2000 * 1 + 20 + 1)).setChecked(true);
        encuesta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        // One submit sends the survey and then the enrolment, so the thanks toast and the
        // enrolment result both appear after a single wait.
        assertEquals("Gracias por responder la encuesta", ShadowToast.getTextOfLatestToast());
        AlertDialog resultado = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Se registró su inscripción a Derecho Penal I", shadowOf(resultado).getMessage().toString());
        pulsar(resultado, DialogInterface.BUTTON_POSITIVE);
        esperar();
        // Closing the result also dismisses the survey dialog.
        assertFalse(encuesta.isShowing());
        assertTrue(mensajeDeFila(principal, 1).startsWith("Inscripto"));
    }

    @Test
    public void lasPreguntasDeOpcionesSinBotonesSeRespondenEnTextoYSeEnvian() {
        // The server rates only the first option question with buttons; the second gets a field per teacher.
        servidor.script("mod_encuesta_docente.php", "listar_app", p -> {
            // The scripted reply reuses the first survey from the "finales" fixture, so the
            // questions and teachers match the default run.
            JsonObject datos = Servidor.leerDatos("finales").getAsJsonArray("encuestas").get(0).getAsJsonObject();
            JsonObject respuesta = Servidor.respuesta(1, "");
            respuesta.add("materia", datos.get("materia"));
            respuesta.addProperty("cant_preguntas", 1);
            // Each list is copied as a JSON string, the same form the default reply uses.
            for (String lista : new String[]{"preguntas", "preguntas_completar", "docentes"})
                respuesta.addProperty(lista, datos.get(lista).toString());
            return respuesta;
        });
        PrincipalActivity principal = inscripcion();
        AlertDialog confirmar = pulsarYEsperar(detalle(principal, 1), DialogInterface.BUTTON_POSITIVE);
        // Positive is pressed on the payment notice and then on the survey intro, which leaves the
        // survey dialog.
        AlertDialog encuesta = pulsarYEsperar(pulsarYEsperar(confirmar, DialogInterface.BUTTON_POSITIVE), DialogInterface.BUTTON_POSITIVE);
        View raiz = encuesta.getWindow().getDecorView();
        assertEquals("2) ¿Cumplió los horarios de clase?", texto(raiz, 1000));
        ((RadioButton) raiz.findViewById(10 + 4)).setChecked(true);
        ((RadioButton) raiz.findViewById(20 + 5)).setChecked(true);
        ((EditText) raiz.findViewById(1100)).setText("3");
        ((EditText) raiz.findViewById(1200)).setText("4");
        ((EditText) raiz.findViewById(3100)).setText("Más casos prácticos");
        ((EditText) raiz.findViewById(3200)).setText("Nada");
        encuesta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals("Gracias por responder la encuesta", ShadowToast.getTextOfLatestToast());
        assertEquals("Se registró su inscripción a Derecho Penal I", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void salirAntesDeLaEncuestaOLaInscripcionNoCierraLaApp() {
        PrincipalActivity principal = inscripcion();
        // Asks for the survey, then opens the list anew before the survey arrives.
        pulsarYEsperar(detalle(principal, 1), DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        menu(principal, R.id.nav_inscripcion_finales);
        // Signs up, then opens the timetable before the reply arrives.
        pulsarYEsperar(detalle(principal, 0), DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        menu(principal, R.id.nav_fecha_finales);
        // The pending replies must not crash the activity: the timetable fragment is in place and
        // has loaded its five rows.
        assertTrue(principal.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FechaFinalesFragment);
        assertEquals(5, ((ListView) vista(principal, R.id.lvMaterias)).getAdapter().getCount());
    }

    @Test
    public void seDesinscribeDeUnFinal() {
        // Row 2 is already enrolled, so the neutral button prints the enrolment receipt and the
        // positive button withdraws.
        PrincipalActivity principal = inscripcion();
        AlertDialog detalle = detalle(principal, 2);
        assertEquals("Imprimir Constancia", detalle.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        AlertDialog confirmar = pulsarYEsperar(detalle, DialogInterface.BUTTON_POSITIVE);
        assertEquals(principal.getString(R.string.mensaje_confirmacion_desinscripcion_final), shadowOf(confirmar).getMessage().toString());
        AlertDialog resultado = pulsarYEsperar(confirmar, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Se registró su desinscripción de Derecho Romano", shadowOf(resultado).getMessage().toString());
        pulsar(resultado, DialogInterface.BUTTON_POSITIVE);
        esperar();
        // After withdrawal the rebuilt row reports that enrolment is open again, and the neutral
        // button switches to the withdrawal receipt.
        assertTrue(mensajeDeFila(principal, 2).startsWith("Inscripción abierta"));
        detalle = detalle(principal, 2);
        assertEquals("Inscribir", detalle.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Imprimir Constancia Desinscripción", detalle.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void imprimeLasConstanciasDeInscripcionYDesinscripcion() {
        PrincipalActivity principal = inscripcion();
        pulsar(detalle(principal, 2), DialogInterface.BUTTON_NEUTRAL);
        Intent constancia = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, constancia.getAction());
        assertEquals(CONSTANCIAS + "imprimir_comprobante_final.pdf?pkalumno_instancia_final=8003", constancia.getDataString());
        AlertDialog detalle = detalle(principal, 4);
        assertEquals("Imprimir Constancia Desinscripción", detalle.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        pulsar(detalle, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(CONSTANCIAS + "imprimir_comprobante_desinscripto_final.pdf?pkalumno_instancia_final=8005",
                shadowOf(principal).getNextStartedActivity().getDataString());
    }

    @Test
    public void unFinalConLaInscripcionCerradaNoOfreceInscribirse() {
        PrincipalActivity principal = inscripcion();
        AlertDialog detalle = detalle(principal, 3);
        assertEquals(View.GONE, detalle.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        TextView mensaje = detalle.findViewById(R.id.tvMensajeInstanciaFinal);
        assertEquals("La inscripción cerró el 05/12/2026: consulte en Bedelía", mensaje.getText().toString());
        assertEquals(ContextCompat.getColor(principal, R.color.color_error), mensaje.getCurrentTextColor());
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.trObservacionInstanciaFinal).getVisibility());
    }

    @Test
    public void sinFinalesOConDeudaMuestraElMensaje() {
        PrincipalActivity principal = principal();
        carrera(principal, "201");
        menu(principal, R.id.nav_inscripcion_finales);
        TextView mensaje = vista(principal, R.id.tvMensaje);
        assertEquals(View.VISIBLE, mensaje.getVisibility());
        assertEquals(principal.getString(R.string.finales_sin_mesas), mensaje.getText().toString());
        assertEquals(View.GONE, vista(principal, R.id.lvMaterias).getVisibility());

        carrera(principal, "202");
        menu(principal, R.id.nav_inscripcion_finales);
        mensaje = vista(principal, R.id.tvMensaje);
        assertTrue(mensaje.getText().toString().startsWith("Registra aranceles impagos"));
        assertEquals(ContextCompat.getColor(principal, R.color.color_error), mensaje.getCurrentTextColor());
        assertEquals(View.GONE, vista(principal, R.id.etMateriaBuscar).getVisibility());
    }

    @Test
    public void veLosHorariosLosFiltraYAbreUnaMesa() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_fecha_finales);
        ListView lista = vista(principal, R.id.lvMaterias);
        assertEquals(5, lista.getAdapter().getCount());
        assertEquals(View.GONE, vista(principal, R.id.tvAdvertenciaInstanciaFinal).getVisibility());
        filtrar(principal, "introducción", 1);
        filtrar(principal, "penal", 1);
        shadowOf(lista).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog mesa = ShadowDialog.getLatestDialog();
        View raiz = mesa.getWindow().getDecorView();
        assertEquals("Sosa, Marta", texto(raiz, R.id.tvInfoPresidente));
        assertEquals("Ibarra, Luis", texto(raiz, R.id.tvInfoVocal));
        assertEquals("Díaz, Ana", texto(raiz, R.id.tvInfoVeedor));
        assertEquals("14:00", texto(raiz, R.id.tvInfoHora));
        // The observer row is visible because the scripted exam names an observer.
        assertEquals(View.VISIBLE, raiz.findViewById(R.id.trVeedor).getVisibility());
    }

    @Test
    public void sinMesasPublicadasLosHorariosNoEstanDisponibles() {
        PrincipalActivity principal = principal();
        // With career 201 the timetable screen shows the not-available message and hides the
        // search field.
        carrera(principal, "201");
        menu(principal, R.id.nav_fecha_finales);
        assertEquals(principal.getString(R.string.mensaje_finales_nodisponibles), ((TextView) vista(principal, R.id.tvMensaje)).getText().toString());
        assertEquals(View.GONE, vista(principal, R.id.etMateriaBuscar).getVisibility());
    }

    @Test
    public void salirDeLosHorariosYLosFinalesAntesDeSusListasNoCierraLaApp() {
        PrincipalActivity principal = principal();
        // clickMenuItem is used without waiting, so each screen is replaced before its list
        // arrives; the final screen must still load, and its first tab has two rows.
        shadowOf(principal).clickMenuItem(R.id.nav_fecha_finales);
        shadowOf(principal).clickMenuItem(R.id.nav_inscripcion_finales);
        menu(principal, R.id.nav_otras_instancias);
        assertEquals(2, pestana(principal, 0).getAdapter().getCount());
    }

    /** The list of one tab of the other instances screen, after it loaded. */
    private ListView pestana(PrincipalActivity principal, int posicion) {
        ViewPager2 paginas = vista(principal, R.id.viewpager);
        // The page is switched without animation, and the looper is idled so ViewPager2 creates
        // its fragment before esperar lets its list load.
        paginas.setCurrentItem(posicion, false);
        shadowOf(Looper.getMainLooper()).idle();
        esperar();
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which here is the
        // position; if the page was never created, getView throws a NullPointerException.
        Fragment pagina = principal.getSupportFragmentManager().findFragmentByTag("f" + posicion);
        return pagina.getView().findViewById(R.id.lvOtraInstancia);
    }

    private static String nombreDeFila(ListView lista, int fila) {
        // Rows on the other-instances tabs put the name in tvNombre, not the textViewNombre used
        // by the finals list.
        return texto(lista.getAdapter().getView(fila, null, lista), R.id.tvNombre);
    }

    @Test
    public void veSusGlobalizadoresYPromocionales() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_otras_instancias);
        ListView globalizadores = pestana(principal, 0);
        assertEquals(2, globalizadores.getAdapter().getCount());
        assertEquals("Globalizador de Derecho Privado", nombreDeFila(globalizadores, 0));
        ListView promocionales = pestana(principal, 1);
        assertEquals(1, promocionales.getAdapter().getCount());
        assertEquals("Historia del Derecho", nombreDeFila(promocionales, 0));
    }

    @Test
    public void veLosFinalesImpedidosYElDetalleDeUno() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_otras_instancias);
        ListView impedidos = pestana(principal, 2);
        assertEquals(2, impedidos.getAdapter().getCount());
        shadowOf(impedidos).performItemClick(1);
        AlertDialog detalle = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Derecho Penal I", ((TextView) detalle.findViewById(R.id.tvCorrelativa)).getText().toString());
        assertEquals(View.GONE, detalle.findViewById(R.id.trMensaje).getVisibility());
        assertEquals(View.GONE, detalle.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void otraCarreraSinOtrasInstanciasMuestraLosMensajes() {
        PrincipalActivity principal = principal();
        carrera(principal, "201");
        menu(principal, R.id.nav_otras_instancias);
        // Each page has its own tvMensaje, so it is found through the list's parent rather than
        // through the activity.
        TextView mensaje = ((View) pestana(principal, 0).getParent()).findViewById(R.id.tvMensaje);
        assertEquals(principal.getString(R.string.mensaje_globalizadores), mensaje.getText().toString());
        mensaje = ((View) pestana(principal, 2).getParent()).findViewById(R.id.tvMensaje);
        assertEquals(principal.getString(R.string.mensaje_finales_impedidos), mensaje.getText().toString());
    }

    @Test
    public void leeYAceptaLosTerminosDeExamenes() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_terminos_condiciones_examenes);
        View boton = vista(principal, R.id.btnAceptarTerminos);
        assertEquals(View.VISIBLE, boton.getVisibility());
        assertTrue(boton.isEnabled());
        assertEquals(View.GONE, vista(principal, R.id.tvMensajeAceptar).getVisibility());
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://web.instituto.example/manuales/TyC_Finales.pdf",
                shadowOf((WebView) vista(principal, R.id.wvPrincipal)).getLastLoadedUrl());

        boton.performClick();
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(principal.getString(R.string.mensaje_terminos_condiciones_examenes), shadowOf(confirmar).getMessage().toString());
        pulsar(confirmar, DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertEquals("Aceptó los términos y condiciones de exámenes", ShadowToast.getTextOfLatestToast());
        // Idling the looper and waiting again lets the screen reload before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        esperar();
        assertEquals(View.GONE, vista(principal, R.id.btnAceptarTerminos).getVisibility());
        assertEquals(View.VISIBLE, vista(principal, R.id.tvMensajeAceptar).getVisibility());
    }

    @Test
    public void pideUnFinalCondicionalTrasAceptarLosTerminos() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_otras_instancias);
        ListView impedidos = pestana(principal, 2);
        shadowOf(impedidos).performItemClick(0);
        AlertDialog detalle = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Derecho Civil I", ((TextView) detalle.findViewById(R.id.tvCorrelativa)).getText().toString());
        pulsar(detalle, DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertEquals("Debe aceptar los términos y condiciones de exámenes", ShadowToast.getTextOfLatestToast());

        menu(principal, R.id.nav_terminos_condiciones_examenes);
        vista(principal, R.id.btnAceptarTerminos).performClick();
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        esperar();

        menu(principal, R.id.nav_otras_instancias);
        // The tab's list is fetched again because reopening the screen replaced the previous
        // views.
        impedidos = pestana(principal, 2);
        shadowOf(impedidos).performItemClick(0);
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertEquals("Se registró su solicitud de final condicional para Derecho Civil II", ShadowToast.getTextOfLatestToast());
        // The same list is clicked again after the request; its detail reflects the updated data,
        // so the list was reloaded.
        shadowOf(impedidos).performItemClick(0);
        detalle = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Solicitó final condicional el 17/12/2026", ((TextView) detalle.findViewById(R.id.tvMensajeFinalImpedido)).getText().toString());
        assertEquals(View.GONE, detalle.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }
}
