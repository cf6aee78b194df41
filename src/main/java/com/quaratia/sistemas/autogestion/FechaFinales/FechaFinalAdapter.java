/*
 * Feeds a ListView with FechaFinal rows and narrows them by a search text. The list given to the
 * constructor stays as the source. ItemFilter builds a new matching list off the UI thread, and
 * publishResults swaps it into listaMateriasFiltradas, which getCount, getItem and getView all
 * read. Positions are therefore positions in the filtered list, and getListaMateriasFiltradas
 * exposes that same list so click handlers can map a position to its item.
 */
package com.quaratia.sistemas.autogestion.FechaFinales;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TableRow;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;
import java.util.List;

public class FechaFinalAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater layoutInflater;
    /**
     * Full source list that every filter pass reads from; this class never reassigns it after
     * construction.
     */
    private ArrayList<FechaFinal> listaMaterias = null;
    /**
     * Starts as the very same list object as listaMaterias and is replaced by a fresh list on each
     * filter result.
     */
    private ArrayList<FechaFinal> listaMateriasFiltradas = null;

    private ItemFilter filtro = new ItemFilter();

    /**
     * Keeps a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView textViewNombre;
        TextView textViewFechaFinal;
        TextView textViewFechaLimite;
        TableRow tableRowObservacionInstanciaFinal;
        TextView textViewObservacionInstanciaFinal;
    }

    public FechaFinalAdapter(Activity activity, ArrayList<FechaFinal> listaFechaFinales) {
        this.listaMaterias = listaFechaFinales;
        this.listaMateriasFiltradas = listaFechaFinales;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return listaMateriasFiltradas.size();
    }

    @Override
    public Object getItem(int i) {
        return listaMateriasFiltradas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position in the current filtered list, so the same item gets a
        // different id when the filter changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        FechaFinal objFechaFinal = listaMateriasFiltradas.get(i);

        ViewHolder holder;

        // A null view means no recycled row is available, so a new one is inflated and gets a
        // holder. Otherwise the holder stored in its tag earlier is reused.
        if (view == null) {

            view = layoutInflater.inflate(R.layout.item_finales, null);

            holder = new ViewHolder();

            holder.textViewNombre = view.findViewById(R.id.tvNombre);
            holder.textViewFechaFinal = view.findViewById(R.id.tvFechaFinal);
            holder.textViewFechaLimite = view.findViewById(R.id.tvFechaLimite);
            holder.tableRowObservacionInstanciaFinal = view.findViewById(R.id.trObservacionInstanciaFinal);
            holder.textViewObservacionInstanciaFinal = view.findViewById(R.id.tvObservacionInstanciaFinal);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textViewNombre.setText(objFechaFinal.getNombre());
        holder.textViewFechaFinal.setText(objFechaFinal.getFecha());
        // The row shows only the regular deadline.
        holder.textViewFechaLimite.setText(objFechaFinal.getFechaLimiteRegular());

        // Visibility is set in both branches because a recycled row may still be showing the
        // observation of the item it held before.
        if (!objFechaFinal.getObservacionInstanciaFinal().isEmpty()) {
            holder.tableRowObservacionInstanciaFinal.setVisibility(View.VISIBLE);
            holder.textViewObservacionInstanciaFinal.setText(objFechaFinal.getObservacionInstanciaFinal());
        } else {
            holder.tableRowObservacionInstanciaFinal.setVisibility(View.GONE);
        }

        return view;
    }

    public ArrayList<FechaFinal> getListaMateriasFiltradas() {
        return listaMateriasFiltradas;
    }

    @Override
    public Filter getFilter() {
        return filtro;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Both the query and each name are lowercased and stripped of accents. For example,
            // query "ANÁL" becomes "anal", name "ANÁLISIS" becomes "analisis", and they match. An
            // empty query matches every item.
            String filtro = eliminarAcentos(constraint.toString().toLowerCase());

            FilterResults resultados = new FilterResults();

            // Each pass filters the full list rather than the last result, so deleting characters
            // widens the result again.
            List<FechaFinal> datos = listaMaterias;

            int cantidad = datos.size();

            ArrayList<FechaFinal> listaObjetos = new ArrayList<>(cantidad);

            for (int i = 0; i < cantidad; i++) {

                FechaFinal objFechaFinal = datos.get(i);

                if (eliminarAcentos(objFechaFinal.getNombre().toLowerCase()).contains(filtro))
                    listaObjetos.add(objFechaFinal);
            }

            resultados.values = listaObjetos;
            resultados.count = listaObjetos.size();

            return resultados;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. Swapping the list and then notifying
            // makes the ListView re-read the count and redraw its rows.
            listaMateriasFiltradas = (ArrayList<FechaFinal>) results.values;
            notifyDataSetChanged();
        }

        /**
         * Replaces each character found in strOriginal with the character at the same index in
         * strReemplazo, so the two strings must stay the same length and aligned. For example, 'ñ'
         * at index 11 maps to 'n'. All other characters pass through unchanged, and null returns
         * null.
         */
        public String eliminarAcentos(String cadena) {

            if (cadena == null) {
                return null;
            }

            final String strOriginal = "ÁáÉéÍíÓóÚúÑñÜü";
            final String strReemplazo = "AaEeIiOoUuNnUu";
            char[] cadenaSinAcentos = cadena.toCharArray();

            for (int i = 0; i < cadenaSinAcentos.length; i++) {
                int posicionOriginal = strOriginal.indexOf(cadenaSinAcentos[i]);

                if (posicionOriginal > -1) {
                    cadenaSinAcentos[i] = strReemplazo.charAt(posicionOriginal);
                }
            }

            return new String(cadenaSinAcentos);
        }
    }
}
