/*
 * Feeds a list view with final-exam sittings (InstanciaFinal) and lets the user narrow them by
 * subject name. The adapter keeps two lists: the full list given to the constructor and the subset
 * being shown, which at first are the same list object. getCount, getItem and getView read only
 * the shown subset. ItemFilter always searches the full list, then swaps in a new subset and tells
 * the view to redraw. Row views are recycled through a ViewHolder stored as the view tag, so each
 * getView call must set every field the row shows.
 */
package com.quaratia.sistemas.autogestion.InscripcionFinales;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;
import java.util.List;

public class InstanciaFinalAdapter extends BaseAdapter implements Filterable{

    /**
     * Used to resolve the colours for the message text.
     */
    private Activity act;

    /**
     * Full source list. The filter always searches this list, so a narrower query can later be
     * widened again.
     */
    private ArrayList<InstanciaFinal> listaMaterias = null;
    /**
     * Shown subset. Positions passed to getItem and getView index this list, not the full one.
     */
    private ArrayList<InstanciaFinal> listaMateriasFiltradas = null;
    /**
     * A single filter instance is reused for every query.
     */
    private ItemFilter filtro = new ItemFilter();
    private LayoutInflater layoutInflater;

    public InstanciaFinalAdapter(Activity act, ArrayList<InstanciaFinal> items) {
        this.act = act;
        this.listaMaterias = items;
        this.listaMateriasFiltradas = items;
        layoutInflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return listaMateriasFiltradas.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMateriasFiltradas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current subset, so the same sitting can get a different id
        // after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        InstanciaFinal instanciaFinal = listaMateriasFiltradas.get(position);

        // Inflates the layout and looks up child views only for a new row; a recycled row brings
        // its holder in its tag.
        if (convertView == null) {
            v = layoutInflater.inflate(R.layout.item_finales_inscribir, null);

            holder = new ViewHolder();
            holder.tableRowObservacion = (TableRow) v.findViewById(R.id.trObservacionInstanciaFinal);
            holder.textViewObservacion = (TextView) v.findViewById(R.id.tvObservacionInstanciaFinal);
            holder.textViewNombre = (TextView) v.findViewById(R.id.textViewNombre);
            holder.textViewFechaFinal = (TextView) v.findViewById(R.id.textViewFechaFinal);
            holder.textViewFechaLimite = (TextView) v.findViewById(R.id.textViewFechaLimite);
            holder.textViewMensaje = (TextView) v.findViewById(R.id.textViewMensaje);
            holder.textViewCarrera = v.findViewById(R.id.textViewCarrera);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.textViewNombre.setText(instanciaFinal.getNombre());
        holder.textViewFechaFinal.setText(instanciaFinal.getFechaHora());
        holder.textViewFechaLimite.setText(instanciaFinal.getFechaLimiteInscripcionRegular());
        holder.textViewCarrera.setText(instanciaFinal.getCarrera());

        // Rows are reused, so visibility is set in both branches. A row that showed an observation
        // must be hidden again for an item without one.
        if (instanciaFinal.getObservacionInstanciaFinal().isEmpty())
        {
            holder.tableRowObservacion.setVisibility(View.GONE);
        } else {
            holder.tableRowObservacion.setVisibility(View.VISIBLE);
            holder.textViewObservacion.setText(instanciaFinal.getObservacionInstanciaFinal());
        }

        holder.textViewMensaje.setText(instanciaFinal.getMensaje());
        // An already-enrolled sitting takes color_boton_error even if it also allows app
        // enrolment. Otherwise app enrolment gives color_ok, and anything else gives color_error.
        int color;
        if (instanciaFinal.getEsFinalInscripto()){
            color = ContextCompat.getColor(act,R.color.color_boton_error);
        } else if (instanciaFinal.getInscripcionApp()){
            color = ContextCompat.getColor(act,R.color.color_ok);
        } else {
            color = ContextCompat.getColor(act,R.color.color_error);
        }

        holder.textViewMensaje.setTextColor(color);

        return v;
    }

    /**
     * Returns the subset list object itself. A new filter result replaces the field, so a
     * reference kept from an earlier call still shows the old results.
     */
    public ArrayList<InstanciaFinal> getListaMateriasFiltradas() {
        return listaMateriasFiltradas;
    }

    @Override
    public Filter getFilter() {
        return filtro;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case, and accents in names and query are stripped before comparing.
            // For example, "álgebra" matches "Algebra". An empty query matches every item.
            String filterString = eliminarAcentos(constraint.toString().toLowerCase());
            FilterResults results = new FilterResults();
            // Searches the full list rather than the shown subset, so each query starts again from
            // all items.
            final List<InstanciaFinal> list = listaMaterias;
            int count = list.size();
            // The capacity is sized for the case where every item matches.
            final ArrayList<InstanciaFinal> nlist = new ArrayList<InstanciaFinal>(count);
            InstanciaFinal instanciaFinal;
            for (int i = 0; i < count; i++) {
                instanciaFinal = list.get(i);
                String nombre =  eliminarAcentos(instanciaFinal.getNombre().toLowerCase());
                // Substring test on the normalised name; e.g. query "alg" matches "Algebra II" and
                // "Fundamentos de algoritmos".
                if (nombre.contains(filterString)) {
                    nlist.add(instanciaFinal);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the reference instead of editing the list, so the full list is left
            // untouched even while both fields share one list object.
            listaMateriasFiltradas = (ArrayList<InstanciaFinal>) results.values;
            notifyDataSetChanged();
        }

        /**
         * Replaces each accented vowel, ñ and ü with the plain letter at the same index in the
         * second string, one char at a time, so the length never changes; e.g. "Ñandú" becomes
         * "Nandu". Null input returns null.
         */
        public String eliminarAcentos(String str){
            if (str == null){
                return null;
            }
            char[] array = str.toCharArray();
            for (int i=0; i<array.length; i++){
                int pos = "ÁáÉéÍíÓóÚúÑñÜü".indexOf(array[i]);
                if (pos > -1) array[i] = "AaEeIiOoUuNnUu".charAt(pos);
            }
            return new String(array);
        }
    }

    /**
     * Caches a row's child views so a recycled row needs no further findViewById calls.
     */
    static class ViewHolder {
        TableRow tableRowObservacion;
        TextView textViewObservacion;
        TextView textViewNombre;
        TextView textViewFechaFinal;
        TextView textViewFechaLimite;
        TextView textViewMensaje;
        TextView textViewCarrera;
    }

}
