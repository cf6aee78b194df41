/*
 * Gives a pager one page per year: each page is a NotasAnioFragment built from that year's subject
 * list, and each tab title comes from the year's name. The page count is fixed when the adapter is
 * built from the list's size.
 */
package com.quaratia.sistemas.autogestion.FichaNotas;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaratia.sistemas.autogestion.PagerAdapter.CustomFragmentStateAdapter;

import java.util.ArrayList;

public class NotasPagerAdapter extends CustomFragmentStateAdapter
{
  private int PAGE_COUNT = 0;
  private NotasAnioFragment[] arrFragmentos;
  private ArrayList<ListaMateriaPorAnio> fichaNotas;

  public NotasPagerAdapter(FragmentActivity ctx, ArrayList<ListaMateriaPorAnio> fichaNotas)
  {
    super(ctx);
    // Read once, so items added to or removed from fichaNotas later do not change getItemCount.
    PAGE_COUNT = fichaNotas.size();
    this.fichaNotas = fichaNotas;
    this.arrFragmentos = new NotasAnioFragment[PAGE_COUNT];
  }

  @Override
  public int getItemCount() {
    return this.PAGE_COUNT;
  }

  @Override
  public Fragment createFragment(int idx)
  {
    // Each call builds a new fragment, which gets the year's list both directly and through its
    // arguments.
    return NotasAnioFragment.newInstance(this.fichaNotas.get(idx).getListaMaterias());
  }

  @Override
  public CharSequence getPageTitle(int idx)
  {
    return this.fichaNotas.get(idx).getNombreAnio();
  }
}
