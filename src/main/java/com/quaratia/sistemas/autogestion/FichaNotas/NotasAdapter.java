/*
 * Feeds a list of subjects to an Android list view, with one row per subject in list order. Each
 * row shows the subject's name, with " (opcional)" added for optional subjects.
 */
package com.quaratia.sistemas.autogestion.FichaNotas;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class NotasAdapter extends BaseAdapter
{
  private ArrayList<MateriaNota> listaMateriaNotas;
  private LayoutInflater layoutInflater;

  public NotasAdapter(Activity ctx, ArrayList<MateriaNota> listaMateriaNotas)
  {
    this.listaMateriaNotas = listaMateriaNotas;
    this.layoutInflater = LayoutInflater.from(ctx);
  }

  @Override
  public int getCount()
  {
    return this.listaMateriaNotas.size();
  }

  @Override
  public Object getItem(int i)
  {
    return this.listaMateriaNotas.get(i);
  }

  @Override
  public long getItemId(int i)
  {
    // The row id is simply its position.
    return i;
  }

  @Override
  public View getView(int idx, View view, ViewGroup parent)
  {
    // A fresh row is inflated on each call. The recycled view passed in is not reused, and the row
    // is not attached to the parent.
    View materia = this.layoutInflater.inflate(R.layout.item_materianotas, null);
    TextView tvNombreMateria = (TextView) materia.findViewById(R.id.tvNombreMateria);

    String nombreMateria = this.listaMateriaNotas.get(idx).getNombre();

    if (this.listaMateriaNotas.get(idx).getEsOptativa())
    {
      nombreMateria += " (opcional)";
    }

    tvNombreMateria.setText(nombreMateria);

    return materia;
  }
}
