package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.GestionConsultas.GestionConsultasFragment;

import org.junit.Test;

public class ConsultasTest extends PruebaBase {

    private PrincipalActivity consultas() {
        PrincipalActivity principal = principal();
        menu(principal, R.id.nav_consultas);
        return principal;
    }

    private static <T extends Fragment> T fragmento(PrincipalActivity principal, Class<T> clase) {
        for (Fragment f : principal.getSupportFragmentManager().getFragments())
            if (clase.isInstance(f))
                return clase.cast(f);
        throw new AssertionError("sin " + clase.getSimpleName());
    }

    private static View fila(ListView lista, int posicion) {
        return lista.getAdapter().getView(posicion, null, lista);
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    @Test
    public void muestraMisConsultasConSuEstado() {
        PrincipalActivity principal = consultas();
        ListView lista = fragmento(principal, GestionConsultasFragment.class).getView().findViewById(R.id.lvConsultas);
        assertEquals(3, lista.getAdapter().getCount());
        View primera = fila(lista, 0);
        assertEquals("#13 - Renovación de préstamo", texto(primera, R.id.tvTituloConsulta));
        assertEquals("10/12/2026 12:05", texto(primera, R.id.tvFechaConsulta));
        assertEquals("Pendiente", texto(primera, R.id.tvEstadoConsulta));
        assertEquals(principal.getColor(R.color.color_consulta_pendiente), ((TextView) primera.findViewById(R.id.tvEstadoConsulta)).getCurrentTextColor());
    }
}
