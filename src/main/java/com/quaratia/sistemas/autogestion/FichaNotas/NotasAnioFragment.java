/*
 * Shows one year's subjects as a list. Tapping a subject opens a NotasDialog with its detail. The
 * list is set directly by newInstance and also kept in the arguments. This lets onCreateView
 * recover it when the field is null, and the adapter and the click handler both read that same
 * list.
 */
package com.quaratia.sistemas.autogestion.FichaNotas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class NotasAnioFragment extends Fragment {

  /**
   * Set directly by newInstance or setListaMateria, or recovered from the arguments in
   * onCreateView.
   */
  private ArrayList<MateriaNota> lista;

  /**
   * The list also goes in the fragment's arguments, so a fragment the system recreates (rotation,
   * process death) takes it back from there.
   */
  public static NotasAnioFragment newInstance(ArrayList<MateriaNota> lista) {
    NotasAnioFragment fragment = new NotasAnioFragment();
    Bundle argumentos = new Bundle();
    argumentos.putSerializable("lista", lista);
    fragment.setArguments(argumentos);
    fragment.setListaMateria(lista);
    return fragment;
  }

  public ArrayList<MateriaNota> getListaMateria() {
    return this.lista;
  }

  public void setListaMateria(ArrayList<MateriaNota> lista) {
    this.lista = lista;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragment = inflater.inflate(R.layout.notasanio_fragment, container, false);
    ListView lvMateriasAnio = (ListView) fragment.findViewById(R.id.lvMateriasAnio);
    // Falls back to the "lista" argument only when the field is unset. This needs the arguments
    // that newInstance stores, because getArguments returns null on a fragment built without them.
    if (lista == null) lista = (ArrayList<MateriaNota>) getArguments().getSerializable("lista");

    // A null or empty list gets no adapter; the fragment shows a long toast and an empty list
    // view.
    if(lista != null && !lista.isEmpty()) {
      NotasAdapter notasAdapter = new NotasAdapter(getActivity(), lista);
      lvMateriasAnio.setAdapter(notasAdapter);
      lvMateriasAnio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // position indexes the same list the adapter shows, so it picks the tapped subject.
          NotasDialog notasDialog = new NotasDialog(getContext(), lista.get(position));
          notasDialog.mostrar();
        }
      });
    }else{
      Toast.makeText(getContext(), "Error en la carga de materias", Toast.LENGTH_LONG).show();
    }

    return fragment;
  }
}
