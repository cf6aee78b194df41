/*
 * Lists the student's legajos taken from the Respuesta held by Comunicador. When the user taps
 * one, it saves that legajo's inscription key as "pkic" in the "datos_personales" preferences and
 * opens PrincipalActivity. It relies on LoginFragment having stored the Respuesta beforehand.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quaratia.sistemas.autogestion.Actividades.PrincipalActivity;
import com.quaratia.sistemas.autogestion.Adapter.LegajoAdapter;
import com.quaratia.sistemas.autogestion.Entidad.Comunicador;
import com.quaratia.sistemas.autogestion.Entidad.Legajo;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class OpcionFragment extends Fragment {

    public static OpcionFragment newInstance() {
        return new OpcionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_opcion, container, false);

        final ListView listView = (ListView) view.findViewById(R.id.lvLegajos);
        // Comunicador must already hold the login reply; LoginFragment sets it before routing to
        // the chooser.
        final ArrayList<Legajo> listaLegajos = Comunicador.getRespuesta().getListaLegajo();
        // Reading index 0 needs a non-empty list; LoginFragment only routes to OpcionActivity when
        // there is more than one legajo.
        String nombre = listaLegajos.get(0).getNombre();
        String apellido = listaLegajos.get(0).getApellido();

        final LegajoAdapter adapter = new LegajoAdapter(getActivity(), listaLegajos);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list that was handed to the adapter, so the tapped
                // row and the saved legajo match.
                pasarLegajo(listaLegajos.get(i));
            }
        });


        return view;
    }

    /**
     * Stores the chosen legajo's key where PrincipalFragment reads "pkic", then opens the main
     * screen; any exception is only printed.
     */
    private void pasarLegajo(Legajo legajo){

        try{
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorPreferences = sharedPreferences.edit();

            editorPreferences.putString("pkic", legajo.getPkInscripcionCarrera());
            // apply updates memory immediately, so PrincipalActivity can read the new "pkic" right
            // away.
            editorPreferences.apply();

            Intent intent = new Intent(getActivity(), PrincipalActivity.class);
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }


    }

}
