/*
 * Tests the academic sections of the main screen: grade history by plan year, current courses,
 * today's classes, course enrolment and withdrawal, matriculation with its student types, and the
 * program and plan documents. The server clock is fixed before each test, so the next class and
 * today's classes are always computed for the same moment. Dialog contents are compared by
 * flattening their visible texts into lists, list rows are found by the name they show, and a
 * helper closes the enrolment notice that precedes the offer list. Server effects are checked
 * through servidor.cursadas, which keeps enrolments and matriculation per career, and through its
 * request count.
 */
package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.quaratia.sistemas.autogestion.Actividades.LoginActivity;
import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.FichaNotas.NotasAnioFragment;
import com.quaratia.sistemas.autogestion.Fragmentos.MostrarPdfFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Grades, current courses, where I have class today, course enrolment, matriculation, programs
 * and plans, from the main screen's menu against the stand-in.
 */
public class CursadasTest extends PruebaBase {

    /** A Thursday, before the 08:00 class. */
    @Before
    public void fijarFecha() {
        // 07:00 on a Thursday makes the 08:00 class both today's class and the next one, shown as
        // JUEVES 17/12/2026.
        servidor.cursadas.fijarFecha(LocalDateTime.of(2026, 12, 17, 7, 0));
    }

    // ------------------------------------------------------------------ helpers

    private static void textos(View vista, List<String> salida) {
        // A view that is not visible is skipped with all its children, so hidden rows and titles
        // never reach the list.
        if (vista.getVisibility() != View.VISIBLE)
            return;
        // Texts are added depth-first in child order: a table yields its header cells, then each
        // row's cells left to right.
        if (vista instanceof TextView)
            salida.add(((TextView) vista).getText().toString());
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                textos(((ViewGroup) vista).getChildAt(i), salida);
    }

    /** The visible texts of a view and its children, in order. */
    private static List<String> textos(View vista) {
        List<String> salida = new ArrayList<>();
        textos(vista, salida);
        return salida;
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialogo() {
        // Failing here gives a clear error when no dialog was opened, instead of a null
        // dereference later.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialogo);
        return dialogo;
    }

    private static View raiz(AlertDialog dialogo) {
        // The decor view is the dialog's root, so ids of its custom layout are found from there.
        return dialogo.getWindow().getDecorView();
    }

    /** Logs in as Bruno with his career 201 chosen, stored as OpcionActivity stores it; 201 has no courses. */
    private PrincipalActivity bruno() {
        // This account is logged in without going through OpcionActivity, so the career is written
        // afterwards for the sections opened next.
        PrincipalActivity principal = principal("28999888", "bruno123");
        // commit writes the preference synchronously, so it is stored before the next menu action
        // reads it.
        principal.getSharedPreferences("datos_personales", Context.MODE_PRIVATE).edit().putString("pkic", "201").commit();
        return principal;
    }

    /** The grade page of one plan year (1 to 4), after moving the pager to it. */
    private ListView pagina(PrincipalActivity principal, int anio) {
        ((ViewPager2) vista(principal, R.id.viewpager)).setCurrentItem(anio - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Each page is a NotasAnioFragment in the activity's fragment list; the one whose first
        // subject's year equals anio is taken, so year 4 matches a list whose first getAnio is
        // "4".
        for (Fragment f : principal.getSupportFragmentManager().getFragments())
            if (f instanceof NotasAnioFragment && ((NotasAnioFragment) f).getListaMateria().get(0).getAnio().equals(String.valueOf(anio)))
                return f.getView().findViewById(R.id.lvMateriasAnio);
        // Reached when no page for that year has been created.
        throw new AssertionError("No está la página del año " + anio);
    }

    private ListView ofertas(PrincipalActivity principal) {
        ListView lista = vista(principal, R.id.lvMaterias);
        // The first list after logging in opens with the enrolment notice once.
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        if (aviso != null && aviso.isShowing())
            pulsar(aviso, DialogInterface.BUTTON_POSITIVE);
        return lista;
    }

    private ListView abrirOfertas(PrincipalActivity principal) {
        menu(principal, R.id.nav_inscripcion_cursadas);
        return ofertas(principal);
    }

    private static int posicion(ListView lista, String nombre) {
        // Each row is built with getView and matched by its textViewNombre; rows without that view
        // are skipped by the null check, and a missing name raises an AssertionError.
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if (lista.getAdapter().getView(i, null, lista).findViewById(R.id.textViewNombre) != null
                    && texto(lista.getAdapter().getView(i, null, lista), R.id.textViewNombre).equals(nombre))
                return i;
        throw new AssertionError("No está " + nombre);
    }

    private static String estado(ListView lista, String nombre) {
        // The row's observation shows the enrolment state, such as INSCRIPTO or CURSADA YA
        // APROBADA.
        return texto(lista.getAdapter().getView(posicion(lista, nombre), null, lista), R.id.tvObservacion);
    }

    // ------------------------------------------------------------------ grade history

    @Test
    public void elHistorialMuestraUnaPestanaPorAnioYElDetalleDeUnaMateria() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_ficha_notas);

        TabLayout tabs = vista(principal, R.id.appbartabs);
        ViewPager2 paginas = vista(principal, R.id.viewpager);
        // One tab per plan year: four for this career.
        assertEquals(4, tabs.getTabCount());
        assertEquals("1° AÑO", tabs.getTabAt(0).getText().toString());
        assertEquals(0, paginas.getCurrentItem());

        ListView materias = pagina(principal, 1);
        assertEquals(4, materias.getAdapter().getCount());
        assertEquals("Taller de Oratoria (opcional)", texto(materias.getAdapter().getView(3, null, materias), R.id.tvNombreMateria));

        shadowOf(materias).performItemClick(1);
        AlertDialog detalle = dialogo();
        assertEquals("CURSADA APROBADA", textos(raiz(detalle).findViewById(R.id.tlObservacionesCursada)).get(0));
        // Flattened table: four headers, then two cursada attempts of four cells each; the first
        // attempt's due date is blank, so it appears as an empty string.
        assertEquals(List.of("Fecha", "Vencimiento", "Nota", "Condición",
                        "30/06/2020", "", "2", "REGULAR", "30/06/2021", "30/06/2026", "7", "REGULAR"),
                textos(raiz(detalle).findViewById(R.id.tlCursadas)));
        // The finals table has three headers and two attempts; the first is recorded as AUS.
        assertEquals(List.of("Fecha", "Nota", "Tipo", "20/07/2021", "AUS", "REGULAR", "10/08/2021", "6", "REGULAR"),
                textos(raiz(detalle).findViewById(R.id.tlFinales)));
        assertEquals("FINAL APROBADO", textos(raiz(detalle).findViewById(R.id.tlObservacionesFinales)).get(0));
    }

    @Test
    public void elDetalleMuestraObservacionesDeCualquierTipoYOcultaLasTablasDeUnaMateriaCompleta() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_ficha_notas);
        ListView materias = pagina(principal, 1);

        // A general observation of type 1 (no dates).
        shadowOf(materias).performItemClick(0);
        View detalle = raiz(dialogo());
        // Type 1 shows only its text, so the first cell is the observation itself.
        assertEquals("Materia con programa actualizado en 2021", textos(detalle.findViewById(R.id.tlObservacionesGenerales)).get(0));
        pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);

        // Type 5 shows its date and due date.
        shadowOf(materias).performItemClick(2);
        // Type 5 adds its date and due date after the text, giving three cells.
        assertEquals(List.of("Prórroga de regularidad", "10/03/2024", "10/03/2027"),
                textos(raiz(dialogo()).findViewById(R.id.tlObservacionesGenerales)));
        // Passed cursada whose final is still due: no final attempts, yet the title stays for the observation.
        assertEquals("EN CONDICIONES DE RENDIR", textos(raiz(dialogo()).findViewById(R.id.tlObservacionesFinales)).get(0));
        pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);

        // Only "completa": attempt tables and their titles are hidden.
        shadowOf(materias).performItemClick(3);
        View completa = raiz(dialogo());
        // A subject flagged as complete hides the cursada table and the finals title, and the text
        // flattening would skip them too.
        assertEquals(View.GONE, completa.findViewById(R.id.tlCursadas).getVisibility());
        assertEquals(View.GONE, completa.findViewById(R.id.tvTituloFinales).getVisibility());
    }

    @Test
    public void lasCorrelativasAdeudadasSeListanEnLaObservacion() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_ficha_notas);
        ListView cuarto = pagina(principal, 4);
        shadowOf(cuarto).performItemClick(0);
        // The owed correlatives are listed under CURSADAS and FINALES inside the same observation
        // table; here Derecho Civil II appears under both.
        assertEquals(List.of("PARA CURSAR ADEUDA CORRELATIVAS", "CURSADAS", "Derecho Civil II", "FINALES", "Derecho Civil II"),
                textos(raiz(dialogo()).findViewById(R.id.tlObservacionesCursada)));
    }

    @Test
    public void sinHistorialAvisaQueNoExisteElLegajo() {
        PrincipalActivity principal = bruno();
        menu(principal, R.id.nav_ficha_notas);
        // Career 201 has no history, so the section reports the missing legajo with a toast
        // instead of showing tabs.
        assertEquals("No existe el legajo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alRecrearLaPantallaElHistorialConservaLasMaterias() {
        LoginActivity login = abrirLogin();
        ingresar(login, "30111222", "ana123");
        ActivityController<PrincipalActivity> controlador =
                Robolectric.buildActivity(PrincipalActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        esperar();
        menu(controlador.get(), R.id.nav_ficha_notas);

        // As on a rotation: the system rebuilds the screen and its pages.
        controlador.recreate();
        esperar();
        // Recreation must not show the loading error, and the rebuilt first page must still list
        // its four subjects.
        assertFalse(ShadowToast.showedToast("Error en la carga de materias"));
        ListView materias = pagina(controlador.get(), 1);
        assertEquals(4, materias.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ current courses

    @Test
    public void lasCursadasActualesMuestranNotasAsistenciaYProximaClase() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_cursadas_actuales);

        ListView cursadas = vista(principal, R.id.lvMateriasAnio);
        // Two current courses.
        assertEquals(2, cursadas.getAdapter().getCount());
        // 10 absences out of 28 classes pass the limit: the name turns red.
        TextView comercial = cursadas.getAdapter().getView(1, null, cursadas).findViewById(R.id.tvNombreMateria);
        assertEquals("Derecho Comercial", comercial.getText().toString());
        // Only the course over the absence limit turns red.
        assertEquals(ContextCompat.getColor(principal, R.color.color_error), comercial.getCurrentTextColor());

        shadowOf(cursadas).performItemClick(0);
        View detalle = raiz(dialogo());
        assertEquals("3", texto(detalle, R.id.tv2Parcial));
        // A failed partial is shown in the error color, here 3, beside the recuperatorio that made
        // it up.
        assertEquals(ContextCompat.getColor(principal, R.color.color_error), ((TextView) detalle.findViewById(R.id.tv2Parcial)).getCurrentTextColor());
        assertEquals("6", texto(detalle, R.id.tv2Recuperatorio));
        assertEquals("7", texto(detalle, R.id.tvNotaTotal));
        assertEquals("93", texto(detalle, R.id.tvPorcentajeAsistencia));
        assertEquals("2", texto(detalle, R.id.tvInasistencias));
        // The next class is computed from the fixed server date: that same Thursday at 08:00.
        assertEquals("JUEVES 17/12/2026", texto(detalle, R.id.tvDiaProxClase));
        assertEquals("08:00 - 10:00", texto(detalle, R.id.tvHorarioProxClase));
        assertEquals("Aula 12", texto(detalle, R.id.tvAulaProxClase));
    }

    @Test
    public void sinCursadasActualesMuestraElMensajeDelServidor() {
        PrincipalActivity principal = bruno();
        menu(principal, R.id.nav_cursadas_actuales);
        TextView mensaje = vista(principal, R.id.tvMensajeError);
        assertEquals(View.VISIBLE, mensaje.getVisibility());
        // With no current courses the server's own message is shown and the list is hidden.
        assertEquals("No tenés cursadas en curso", mensaje.getText().toString());
        assertEquals(View.GONE, principal.findViewById(R.id.lvMateriasAnio).getVisibility());
    }

    // ------------------------------------------------------------------ where I have class today

    @Test
    public void dondeCursoMuestraLasClasesDeHoy() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_donde_curso);
        assertEquals("Clases de hoy: JUEVES 17/12/2026", texto(principal.findViewById(android.R.id.content), R.id.tvTituloDondeCurso));
        // The table flattens as alternating label and value cells of the single class today.
        assertEquals(List.of("Materia", "Derecho Constitucional", "Desde", "08:00", "Hasta", "10:00", "Aula", "Aula 12", "Espacio", "Edificio Central"),
                textos(vista(principal, R.id.tablaAulas)));
        assertEquals(View.GONE, principal.findViewById(R.id.tvMensaje).getVisibility());
    }

    @Test
    public void dondeCursoAvisaCuandoHoyNoHayClases() {
        // Friday 18/12 at 07:00 has no class for this user.
        servidor.cursadas.fijarFecha(LocalDateTime.of(2026, 12, 18, 7, 0));
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_donde_curso);
        assertEquals(View.VISIBLE, principal.findViewById(R.id.tvMensaje).getVisibility());
        assertEquals("Hoy no tenés clases.", texto(principal.findViewById(android.R.id.content), R.id.tvMensaje));
        // The table has no visible text, either hidden or left empty.
        assertTrue(textos(vista(principal, R.id.tablaAulas)).isEmpty());
    }

    // ------------------------------------------------------------------ course enrolment

    @Test
    public void lasOfertasSeFiltranPorNombreSinDistinguirAcentos() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_inscripcion_cursadas);
        // Opening the section first shows the matriculation notice; ofertas then closes it.
        assertEquals("Recordá que para inscribirte tenés que estar matriculado.",
                shadowOf(dialogo()).getMessage().toString());
        ListView lista = ofertas(principal);
        // Five offers, each with its state in the observation.
        assertEquals(5, lista.getAdapter().getCount());
        assertEquals("INSCRIPTO", estado(lista, "DERECHO CONSTITUCIONAL"));
        assertEquals("NO HABILITADA: ADEUDA CORRELATIVAS", estado(lista, "DERECHO INTERNACIONAL PÚBLICO"));
        assertEquals("CURSADA YA APROBADA", estado(lista, "HISTORIA CONSTITUCIONAL"));

        EditText buscar = vista(principal, R.id.etMateriaBuscar);
        // The filter runs asynchronously, hence esperar with a condition; publico matches PÚBLICO
        // because case and accents are ignored.
        buscar.setText("publico");
        esperar(() -> lista.getAdapter().getCount() == 1);
        buscar.setText("constitucional");
        // constitucional matches DERECHO CONSTITUCIONAL and HISTORIA CONSTITUCIONAL.
        esperar(() -> lista.getAdapter().getCount() == 2);
        buscar.setText("");
        // An empty search restores all five offers.
        esperar(() -> lista.getAdapter().getCount() == 5);
    }

    @Test
    public void elDetalleDeUnaOfertaMuestraSusDatosYHorarios() {
        PrincipalActivity principal = principal();
        ListView lista = abrirOfertas(principal);
        shadowOf(lista).performItemClick(posicion(lista, "DERECHO CIVIL II"));
        AlertDialog detalle = dialogo();
        View raiz = raiz(detalle);
        assertEquals("3° Año", texto(raiz, R.id.textViewAnio));
        assertEquals("1° Cuatrimestre", texto(raiz, R.id.textViewCuatrimestre));
        assertEquals("TARDE", texto(raiz, R.id.textViewTurno));
        assertEquals("01/03/2027", texto(raiz, R.id.tvPrimeraClase));
        // Each schedule row gives day with term, place and time range after the three headers.
        assertEquals(List.of("Día", "Espacio", "Horario",
                        "MARTES (1° CUATRIMESTRE)", "Edificio Central", "14:00 - 16:00",
                        "VIERNES (1° CUATRIMESTRE)", "Edificio Central", "14:00 - 16:00"),
                textos(raiz.findViewById(R.id.tlHorarios)));
        // An offer not yet taken shows INSCRIBIR as its positive button.
        assertEquals("INSCRIBIR", detalle.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Without a timetable the dates and schedule are hidden.
        pulsar(detalle, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(lista).performItemClick(posicion(lista, "DERECHO INTERNACIONAL PÚBLICO"));
        View sinHorario = raiz(dialogo());
        assertEquals("Horarios no disponibles", texto(sinHorario, R.id.tvObservacion));
        // Without a timetable the observation says so and the first-class row is hidden.
        assertEquals(View.GONE, sinHorario.findViewById(R.id.trPrimeraClase).getVisibility());
    }

    @Test
    public void inscribirseEnUnaCursadaLaMuestraInscripta() {
        PrincipalActivity principal = principal();
        ListView lista = abrirOfertas(principal);
        shadowOf(lista).performItemClick(posicion(lista, "DERECHO CIVIL II"));
        pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        esperar();

        AlertDialog resultado = dialogo();
        assertEquals("Te inscribiste en Derecho Civil II", shadowOf(resultado).getMessage().toString());
        pulsar(resultado, DialogInterface.BUTTON_POSITIVE);
        esperar();
        // The server now holds course 7003 for career 101.
        assertTrue(servidor.cursadas.inscriptas("101").contains("7003"));
        // The list is looked up again because the screen reloads the offers after the result
        // dialog, and the new list shows the state.
        ListView nueva = vista(principal, R.id.lvMaterias);
        assertEquals("INSCRIPTO", estado(nueva, "DERECHO CIVIL II"));
    }

    @Test
    public void desinscribirseDeUnaCursadaLaVuelveAHabilitar() {
        PrincipalActivity principal = principal();
        ListView lista = abrirOfertas(principal);
        shadowOf(lista).performItemClick(posicion(lista, "DERECHO COMERCIAL"));
        AlertDialog detalle = dialogo();
        // A taken offer turns the positive button into DESINSCRIBIR.
        assertEquals("DESINSCRIBIR", detalle.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        pulsar(detalle, DialogInterface.BUTTON_POSITIVE);
        esperar();

        AlertDialog resultado = dialogo();
        assertEquals("Te desinscribiste de Derecho Comercial", shadowOf(resultado).getMessage().toString());
        pulsar(resultado, DialogInterface.BUTTON_POSITIVE);
        esperar();
        // Course 7002 is removed for career 101 and its offer is enabled again.
        assertFalse(servidor.cursadas.inscriptas("101").contains("7002"));
        assertEquals("HABILITADA PARA INSCRIBIRSE", estado(vista(principal, R.id.lvMaterias), "DERECHO COMERCIAL"));
    }

    @Test
    public void vencidoElPlazoNoSeEnviaLaDesinscripcion() {
        PrincipalActivity principal = principal();
        ListView lista = abrirOfertas(principal);
        int antes = servidor.peticiones();
        shadowOf(lista).performItemClick(posicion(lista, "DERECHO CONSTITUCIONAL"));
        pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        esperar();
        // The past deadline is caught in the app: the toast appears, no request is sent and 7001
        // stays enrolled.
        assertEquals("Ya no podés desinscribirte de esta cursada.", ShadowToast.getTextOfLatestToast());
        assertEquals(antes, servidor.peticiones());
        assertTrue(servidor.cursadas.inscriptas("101").contains("7001"));
    }

    @Test
    public void conElMaximoDeCursadasDelTipoDeCursanteLaInscripcionSeRechaza() {
        PrincipalActivity principal = principal();
        // Ana changes to CURSANTE PARCIAL (2 courses) and already has 2.
        menu(principal, R.id.nav_matriculacion);
        Spinner tipos = raiz(dialogo()).findViewById(R.id.spTipoCursante);
        // Spinner position 1 is CURSANTE PARCIAL; idling lets its selection reach the dialog
        // before confirming.
        tipos.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        esperar();

        ListView lista = abrirOfertas(principal);
        shadowOf(lista).performItemClick(posicion(lista, "DERECHO CIVIL II"));
        pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        esperar();
        // With two courses already taken, the server refuses a third and names the current
        // treasury condition.
        assertEquals("Tu condición en tesorería es CURSANTE PARCIAL. Ante cualquier duda comunicate con Tesorería.",
                shadowOf(dialogo()).getMessage().toString());
        assertFalse(servidor.cursadas.inscriptas("101").contains("7003"));
    }

    @Test
    public void dejarUnaPantallaAntesDeSuRespuestaNoCierraLaApp() {
        PrincipalActivity principal = principal();
        // The stand-in answers under its own lock: holding it keeps each reply back until its
        // section has been left for the next.
        synchronized (servidor) {
            for (int id : new int[]{R.id.nav_ficha_notas, R.id.nav_planes_correlativas, R.id.nav_inscripcion_cursadas, R.id.nav_cursadas_actuales}) {
                shadowOf(principal).clickMenuItem(id);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // After the late replies the app is still running and a new section loads normally.
        menu(principal, R.id.nav_donde_curso);
        assertEquals("Clases de hoy: JUEVES 17/12/2026", texto(principal.findViewById(android.R.id.content), R.id.tvTituloDondeCurso));
    }

    // ------------------------------------------------------------------ matriculation

    @Test
    public void matricularseConUnTipoDeCursante() {
        PrincipalActivity principal = bruno();
        menu(principal, R.id.nav_matriculacion);

        AlertDialog dialogo = dialogo();
        // A career with no matriculation offers Matriculate as the positive button.
        assertEquals("Matriculate", dialogo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Spinner tipos = raiz(dialogo).findViewById(R.id.spTipoCursante);
        assertEquals(3, tipos.getAdapter().getCount());
        tipos.setSelection(1);
        // Idling lets the spinner report the new selection, which fills the type's description.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cursa hasta 2 materias por año con media cuota.", texto(raiz(dialogo), R.id.tvDescripcion));
        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
        esperar();

        assertEquals("Te matriculaste como CURSANTE PARCIAL", ShadowToast.getTextOfLatestToast());
        // In these tests spinner position p is stored as type p + 1, so position 1 is saved as 2
        // for career 201.
        assertEquals(2, servidor.cursadas.matricula("201"));
    }

    @Test
    public void cambiarElTipoDeCursante() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_matriculacion);

        AlertDialog dialogo = dialogo();
        assertEquals("CAMBIAR TIPO DE CURSANTE", dialogo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Spinner tipos = raiz(dialogo).findViewById(R.id.spTipoCursante);
        // The current type, 1 for career 101, is preselected at position 0.
        assertEquals(0, tipos.getSelectedItemPosition());
        tipos.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
        esperar();
        // SOLO FINALES allows no courses, and Ana has two.
        assertEquals("Tenés más cursadas que las que permite SOLO FINALES", ShadowToast.getTextOfLatestToast());
        assertEquals(1, servidor.cursadas.matricula("101"));

        menu(principal, R.id.nav_matriculacion);
        dialogo = dialogo();
        tipos = raiz(dialogo).findViewById(R.id.spTipoCursante);
        tipos.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
        esperar();
        assertEquals("Ahora sos CURSANTE PARCIAL", ShadowToast.getTextOfLatestToast());
        // Moving to CURSANTE PARCIAL is allowed and stored as 2.
        assertEquals(2, servidor.cursadas.matricula("101"));
    }

    // ------------------------------------------------------------------ programs and plans

    @Test
    public void losProgramasSeAgrupanPorAnioYSeAbrenEnElNavegador() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_ver_programas);
        ExpandableListView programas = vista(principal, R.id.elvProgramas);
        // Four year groups; the first holds four programs.
        assertEquals(4, programas.getExpandableListAdapter().getGroupCount());
        assertEquals(4, programas.getExpandableListAdapter().getChildrenCount(0));
        // Expanding the first group makes flat position 0 its header and positions 1 to 4 its
        // programs.
        programas.expandGroup(0);

        programas.performItemClick(null, 1, 0);
        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The program's link is opened in an ACTION_VIEW intent as an absolute address.
        assertEquals("https://autogestion.campus.example/archivos/programa_1101.pdf", intent.getDataString());

        // Historia Constitucional has no program.
        programas.performItemClick(null, 3, 0);
        // Flat position 3 is the third program, which has no link, so a toast is shown instead.
        assertEquals("El programa no está disponible.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unAnioOUnProgramaSinAlgunaClaveSeMuestraIgual() {
        // A group without its name holding a program without its year; a group without programs.
        servidor.script("mod_fichas_programas_app.php", p -> JsonParser.parseString("{\"estado\": 1, \"mensaje\": \"\", \"lista_programas\": ["
                + "{\"programas\": [{\"nombre\": \"Derecho Romano\", \"cuatrimestre\": \"1\", \"link\": \"archivos/programa_1102.pdf\", \"pkmateria\": \"1102\"}]},"
                + "{\"nombre\": \"2° AÑO\"}]}"));
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_ver_programas);
        ExpandableListView programas = vista(principal, R.id.elvProgramas);
        programas.expandGroup(1);
        programas.expandGroup(0);
        // The group without a programs key is shown with zero children.
        assertEquals(0, programas.getExpandableListAdapter().getChildrenCount(1));

        // With group 0 expanded, flat position 1 is its only program, and its relative link is
        // made absolute on the same base address.
        programas.performItemClick(null, 1, 0);
        assertEquals("https://autogestion.campus.example/archivos/programa_1102.pdf",
                shadowOf(principal).getNextStartedActivity().getDataString());
    }

    @Test
    public void sinConexionLosProgramasOfrecenReintentar() {
        PrincipalActivity principal = principal();
        // Stopping the server before opening the section makes the request fail, which shows the
        // error dialog with a retry button.
        servidor.detener();
        menu(principal, R.id.nav_ver_programas);
        AlertDialog error = dialogo();
        assertEquals("No se pudieron cargar los programas.", shadowOf(error).getMessage().toString());
        assertEquals("REINTENTAR", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void sinProgramasMuestraElMensaje() {
        PrincipalActivity principal = bruno();
        menu(principal, R.id.nav_ver_programas);
        assertEquals("No hay programas para tu carrera", texto(principal.findViewById(android.R.id.content), R.id.tvMensaje));
        // With no programs for career 201 the message replaces the list.
        assertEquals(View.GONE, principal.findViewById(R.id.elvProgramas).getVisibility());
    }

    @Test
    public void elPlanYLasCorrelativasSeMuestranEnDosPestanas() throws Exception {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_planes_correlativas);
        // Idling lets both PDF pages be created, so their fragments can be collected below.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = vista(principal, R.id.appbartabs);
        assertEquals("Planes de Estudio", tabs.getTabAt(0).getText().toString());
        assertEquals("Correlativas", tabs.getTabAt(1).getText().toString());

        List<String> direcciones = new ArrayList<>();
        // Each MostrarPdfFragment gets its address as the url argument; both point at plan P2015,
        // with the query key spelled differently in each.
        for (Fragment f : principal.getSupportFragmentManager().getFragments())
            if (f instanceof MostrarPdfFragment)
                direcciones.add(f.getArguments().getString("url"));
        assertTrue(direcciones.contains("https://autogestion.universidad.example/alumnos/pdf/pdf_programasMaterias.pdf?pkPlan=P2015"));
        assertTrue(direcciones.contains("https://autogestion.universidad.example/alumnos/pdf/imprimir_correlativas.pdf?pkplan=P2015"));

        // The stand-in serves both documents for that plan.
        for (String direccion : direcciones) {
            // getFile keeps the path and query, so the same document is requested from the test
            // server instead of the host in the address.
            HttpURLConnection conexion = (HttpURLConnection) new URL(servidor.direccion() + new URL(direccion).getFile()).openConnection();
            assertEquals("application/pdf", conexion.getContentType());
            try (InputStream entrada = conexion.getInputStream()) {
                // ISO-8859-1 maps every byte to one character, so the raw PDF bytes can be
                // searched for the plan title without a decoding error.
                assertTrue(new String(entrada.readAllBytes(), StandardCharsets.ISO_8859_1).contains("ABOGACÍA - PLAN 2015"));
            }
        }
    }
}
