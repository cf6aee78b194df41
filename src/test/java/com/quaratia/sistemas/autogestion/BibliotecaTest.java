/*
 * Drives the library catalogue, virtual repository and notes sections of the main screen through
 * their search fields, filter dialogs and result lists, and checks what the lists, detail dialogs,
 * toasts and started intents show for the server's data. Each test opens the main screen, picks a
 * section from the menu, may set filters, and then searches. The private helpers follow each click
 * with a main-looper idle or esperar, so that dialogs and answers are in place before assertions
 * read them. servidor.peticiones() acts as a request counter: if it is unchanged after a search,
 * that search never reached the network.
 */
package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Library catalogue, virtual repository and notes, from the main screen's menu.
 */
public class BibliotecaTest extends PruebaBase {

    /**
     * Types into the given field and presses btnBuscar, the button id every section here uses;
     * esperar then lets the answer land before callers read the list or the latest toast.
     */
    private void buscar(PrincipalActivity principal, int campo, String texto) {
        ((EditText) vista(principal, campo)).setText(texto);
        vista(principal, R.id.btnBuscar).performClick();
        esperar();
    }

    /** Opens the screen's filter dialog and picks the given position in each spinner. */
    private void filtrar(PrincipalActivity principal, int[] spinners, int[] posiciones) {
        vista(principal, R.id.btnFiltros).performClick();
        // Idling lets the filter dialog show, so getLatestAlertDialog returns it and not an
        // earlier dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // spinners and posiciones are paired by index and must have equal length; empty arrays
        // just confirm the dialog as it opened.
        for (int i = 0; i < spinners.length; i++) {
            ((Spinner) dialogo.findViewById(spinners[i])).setSelection(posiciones[i]);
            // Idling after each selection lets any listener reacting to it run before the next
            // spinner is set.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Confirming with the positive button applies the selections to the next buscar.
        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * A missing id makes findViewById return null, and getText then throws, failing the test.
     */
    private static String texto(AlertDialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }

    /**
     * The shadow's performItemClick fires the list's item listener; the idle lets the detail
     * dialog show before it is fetched as the latest one.
     */
    private AlertDialog abrirFila(ListView lista, int posicion) {
        shadowOf(lista).performItemClick(posicion);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void buscaLibrosPorAutorYSedeYMuestraElDetalle() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_biblioteca);
        // Position 2 in both the criterion and campus spinners; the search text carries an accent
        // the author's stored name lacks, so a match shows accents are ignored.
        filtrar(principal, new int[]{R.id.spCriterioBusqueda, R.id.spSede}, new int[]{2, 2});
        buscar(principal, R.id.etBusqueda, "Bórda");

        assertEquals("Búsqueda realizada", ShadowToast.getTextOfLatestToast());
        ListView libros = vista(principal, R.id.lvLibros);
        assertEquals(View.VISIBLE, libros.getVisibility());
        assertEquals(1, libros.getAdapter().getCount());
        View fila = libros.getAdapter().getView(0, null, libros);
        assertEquals("Manual de derecho civil (1002)", ((TextView) fila.findViewById(R.id.textViewTituloLibro)).getText().toString());
        assertEquals("EN PRESTAMO", ((TextView) fila.findViewById(R.id.textViewInfoDisponibilidad)).getText().toString());

        AlertDialog detalle = abrirFila(libros, 0);
        assertEquals("Borda, Guillermo", texto(detalle, R.id.tvInfoAutores));
        assertEquals("Abeledo", texto(detalle, R.id.tvInfoEditorial));
        // A book with no ISBN or language hides those rows instead of showing them empty.
        assertEquals(View.GONE, detalle.findViewById(R.id.trISBN).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.trIdioma).getVisibility());
    }

    @Test
    public void elCriterioDeLibrosBuscaSoloEnSuCampoYLaSedeFiltra() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_biblioteca);
        ListView libros = vista(principal, R.id.lvLibros);
        // "derecho" is in two titles and in a third book's themes; all campuses by default.
        buscar(principal, R.id.etBusqueda, "derecho");
        assertEquals(3, libros.getAdapter().getCount());
        // Position 1 in both spinners narrows the search field and the campus, so only one of the
        // three earlier books remains.
        filtrar(principal, new int[]{R.id.spCriterioBusqueda, R.id.spSede}, new int[]{1, 1});
        buscar(principal, R.id.etBusqueda, "derecho");
        assertEquals(1, libros.getAdapter().getCount());
        AlertDialog detalle = abrirFila(libros, 0);
        assertEquals("Derecho constitucional argentino", texto(detalle, R.id.tvInfoLibro));
        assertEquals("Ediar (Buenos Aires)", texto(detalle, R.id.tvInfoEditorial));
        assertEquals("3ra", texto(detalle, R.id.tvInfoEdicion));
        assertEquals("Libro(342)", texto(detalle, R.id.tvInfoTipoLiteratura));
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.trISBN).getVisibility());
    }

    @Test
    public void laBusquedaDeLibrosRechazaUnTextoVacioOCorto() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_biblioteca);
        // Taken before the invalid searches, so an unchanged count at the end proves neither one
        // sent a request.
        int antes = servidor.peticiones();
        buscar(principal, R.id.etBusqueda, "   ");
        assertEquals("Ingrese un texto a buscar", ShadowToast.getTextOfLatestToast());
        // Two letters, one of them accented, count as fewer than three characters and are refused
        // with a different message than blank text.
        buscar(principal, R.id.etBusqueda, "áb");
        assertEquals("Ingrese al menos 3 caracteres", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vista(principal, R.id.lvLibros).getVisibility());
        assertEquals(antes, servidor.peticiones());
    }

    @Test
    public void buscaEnElRepositorioConFiltrosYDescargaUnMaterial() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_repositorio_virtual);
        // Faculty 2 is CIENCIAS ECONÓMICAS, type 2 a thesis.
        filtrar(principal, new int[]{R.id.spFacultades, R.id.spTipoMaterial}, new int[]{2, 2});
        // Unlike the catalogue, an empty text is accepted here and the filters alone select the
        // material.
        buscar(principal, R.id.etMaterialBuscar, "");

        ListView materiales = vista(principal, R.id.lvMateriales);
        assertEquals(1, materiales.getAdapter().getCount());
        AlertDialog detalle = abrirFila(materiales, 0);
        assertEquals("Costos para abogados", texto(detalle, R.id.tvTituloMaterial));
        // A material linked to several faculties lists them joined by a comma and a space.
        assertEquals("DERECHO Y CIENCIAS SOCIALES, CIENCIAS ECONÓMICAS", texto(detalle, R.id.tvFacultades));
        assertEquals("Biblioteca central", texto(detalle, R.id.tvAportante));
        // The negative button is the download action: after esperar the screen starts a VIEW
        // intent for the file's address under the server.
        pulsar(detalle, DialogInterface.BUTTON_NEGATIVE);
        esperar();

        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(servidor.direccion() + "/archivos/costos_y_derecho.pdf", intent.getDataString());
    }

    @Test
    public void elCriterioDelRepositorioSeConservaAlReabrirLosFiltros() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_repositorio_virtual);
        filtrar(principal, new int[]{R.id.spCriterioBusqueda}, new int[]{1});
        // Reopened and confirmed untouched, the dialog keeps "TÍTULO" as the criterion.
        filtrar(principal, new int[0], new int[0]);
        buscar(principal, R.id.etMaterialBuscar, "ruiz");
        // Text that appears in no title finds nothing, which shows the criterion chosen earlier
        // still applies.
        assertEquals("No se encontraron resultados", ShadowToast.getTextOfLatestToast());
        buscar(principal, R.id.etMaterialBuscar, "constitución");
        ListView materiales = vista(principal, R.id.lvMateriales);
        assertEquals(2, materiales.getAdapter().getCount());
    }

    @Test
    public void unMaterialSinArchivoOUnTextoCortoMuestranSuMensaje() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_repositorio_virtual);
        int antes = servidor.peticiones();
        // As in the catalogue, two characters are refused before any request.
        buscar(principal, R.id.etMaterialBuscar, "ab");
        assertEquals("Ingrese al menos 3 caracteres", ShadowToast.getTextOfLatestToast());
        assertEquals(antes, servidor.peticiones());

        buscar(principal, R.id.etMaterialBuscar, "vinculos");
        AlertDialog detalle = abrirFila(vista(principal, R.id.lvMateriales), 0);
        // This material has no file, so download ends in a toast and starts no activity.
        pulsar(detalle, DialogInterface.BUTTON_NEGATIVE);
        esperar();
        assertEquals("El archivo no existe", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(principal).getNextStartedActivity());
    }

    @Test
    public void dejarElRepositorioAntesDeLaRespuestaNoCierraLaApp() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_repositorio_virtual);
        ((EditText) vista(principal, R.id.etMaterialBuscar)).setText("costos");
        // Clicks without waiting, so the request is still pending when the section changes on the
        // next line.
        vista(principal, R.id.btnBuscar).performClick();
        dejarPor(principal, R.id.nav_apuntes);
        esperar();
        // The repository list is gone from the activity, and the late answer did not crash it.
        assertNull(principal.findViewById(R.id.lvMateriales));

        menu(principal, R.id.nav_repositorio_virtual);
        buscar(principal, R.id.etMaterialBuscar, "costos");
        // Clicking download without idling queues the button's listener but does not run it yet.
        abrirFila(vista(principal, R.id.lvMateriales), 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the button's listener alone, which asks for the link.
        shadowOf(Looper.getMainLooper()).runOneTask();
        dejarPor(principal, R.id.nav_apuntes);
        esperar();
        assertNull(shadowOf(principal).getNextStartedActivity());
        // Finding the notes field shows that the new section is up after the late answer.
        vista(principal, R.id.etApunteBuscar);
    }

    @Test
    public void buscaApuntesPorDocenteOrdenadosPorTituloYDescargaUno() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_apuntes);
        // Positions 3 and 1 select the teacher criterion and the title ordering that the test name
        // describes.
        filtrar(principal, new int[]{R.id.spCriterioBusqueda, R.id.spOrdenarPor}, new int[]{3, 1});
        buscar(principal, R.id.etApunteBuscar, "martinez");

        ListView apuntes = vista(principal, R.id.lvApuntes);
        assertEquals(2, apuntes.getAdapter().getCount());
        AlertDialog sinDescarga = abrirFila(apuntes, 0);
        assertEquals("DERECHO CIVIL III", texto(sinDescarga, R.id.tvInfoMateriaApunte));
        // A note without a file keeps the dialog's download button hidden.
        assertFalse(sinDescarga.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // Dismissed before the next row is opened, so only one detail dialog is on screen.
        sinDescarga.dismiss();

        AlertDialog detalle = abrirFila(apuntes, 1);
        assertEquals("Martínez, Julio", texto(detalle, R.id.tvInfoDocenteApunte));
        pulsar(detalle, DialogInterface.BUTTON_NEGATIVE);
        esperar();
        assertEquals(servidor.direccion() + "/archivos/resumen_romano.pdf", shadowOf(principal).getNextStartedActivity().getDataString());
    }

    @Test
    public void losApuntesSonLosDeLaCarreraDelAlumnoDelMasNuevoAlMasViejo() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_apuntes);
        // An empty search returns every note of the student's career.
        buscar(principal, R.id.etApunteBuscar, "");
        ListView apuntes = vista(principal, R.id.lvApuntes);
        assertEquals(3, apuntes.getAdapter().getCount());
        String[] fechas = {"03/09/2025", "15/04/2025", "22/11/2024"};
        // Rows are checked in order against dates that fall from newest to oldest, in dd/MM/yyyy
        // form.
        for (int i = 0; i < fechas.length; i++) {
            View fila = apuntes.getAdapter().getView(i, null, apuntes);
            assertEquals(fechas[i], ((TextView) fila.findViewById(R.id.textViewInfoFechaApunte)).getText().toString());
        }
        // The psychology note belongs to another career.
        buscar(principal, R.id.etApunteBuscar, "psicologia");
        assertEquals("No se encontraron resultados", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, apuntes.getVisibility());
    }

    @Test
    public void sinResultadosCadaPantallaLoDiceYOcultaLaLista() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_biblioteca);
        buscar(principal, R.id.etBusqueda, "zzz");
        assertEquals("No se encontraron resultados", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vista(principal, R.id.lvLibros).getVisibility());

        menu(principal, R.id.nav_repositorio_virtual);
        buscar(principal, R.id.etMaterialBuscar, "zzz");
        assertEquals("No se encontraron resultados", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vista(principal, R.id.lvMateriales).getVisibility());
        // The search button is still clickable after a search that found nothing.
        assertTrue(vista(principal, R.id.btnBuscar).isClickable());
    }

    @Test
    public void unErrorDeRedCierraLaEsperaYDejaLaListaAnterior() throws Exception {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_biblioteca);
        buscar(principal, R.id.etBusqueda, "derecho");
        int puerto;
        // Port 0 asks the OS for a free port; closing the socket right away leaves a port where
        // nothing listens, so requests to it fail to connect.
        try (java.net.ServerSocket libre = new java.net.ServerSocket(0)) {
            puerto = libre.getLocalPort();
        }
        // Setting the servidor system property points the app's next requests at that dead
        // address.
        System.setProperty("servidor", "http://127.0.0.1:" + puerto);
        buscar(principal, R.id.etBusqueda, "civil");
        // After the failure the waiting dialog is closed, and the three earlier results stay
        // visible.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ListView libros = vista(principal, R.id.lvLibros);
        assertEquals(View.VISIBLE, libros.getVisibility());
        assertEquals(3, libros.getAdapter().getCount());

        menu(principal, R.id.nav_repositorio_virtual);
        buscar(principal, R.id.etMaterialBuscar, "");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The repository's failed search also leaves its button clickable.
        assertTrue(vista(principal, R.id.btnBuscar).isClickable());
    }
}
