package com.quaratia.sistemas.autogestion.InscripcionCursadas;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists course instances and filters them by name, ignoring case and the accents handled in
 * eliminarAcentos.
 */
public class InstanciaCursadaAdapter extends BaseAdapter implements Filterable {
    private ArrayList<InstanciaCursada> listaMaterias = null;
    private ArrayList<InstanciaCursada> listaMateriasFiltradas= null;
    private LayoutInflater layoutInflater;
    private ItemFilter filtro =new ItemFilter();
    private Activity act;

    public InstanciaCursadaAdapter(Activity activity ,ArrayList<InstanciaCursada> lista){
        this.act = activity;
        this.listaMaterias= lista;
        // Both fields start as the same list. Filtering replaces only listaMateriasFiltradas, so
        // listaMaterias keeps every instance.
        this.listaMateriasFiltradas= lista;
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
        // The id is the position within the filtered list, so it changes whenever the filter
        // changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder; // se declara el objeto holder el cual nos evita recargar lentamente los elementos
        // de la vista
        if (convertView == null) {
            // si llega null es que aun no se declara ninguno
            // entonces creamos la vista del elemento de la lista
            convertView = layoutInflater.inflate(R.layout.item_cursada, null);
            // se crea un holder, para almacenar los views
            // y se crean recogiendo cada elemento del layout
            holder = new ViewHolder();

            holder.textViewNombre = (TextView) convertView.findViewById(R.id.textViewNombre);
            holder.textViewTurno = (TextView) convertView.findViewById(R.id.textViewTurno);
            holder.textViewCondicion= (TextView) convertView.findViewById(R.id.textViewCondicion);
            holder.textViewAnio= (TextView) convertView.findViewById(R.id.textViewAnio);
            holder.textViewCuatrimestre = (TextView) convertView.findViewById(R.id.textViewCuatrimestre);
            holder.textViewObservacion = (TextView) convertView.findViewById(R.id.tvObservacion);
            holder.textViewCarrera = convertView.findViewById(R.id.textViewCarrera);

            convertView.setTag(holder); // asignamos estos views a la fila del elemento del item
        }else {
            // si la vista ya existe se recuperan los views guardados en el holder
            // para ir llenando la informacion
            holder = (ViewHolder) convertView.getTag();
        }
        // se setea cada elemento de la fila de acuerdo a la posicion de la lista
        holder.textViewNombre.setText(listaMateriasFiltradas.get(position).getNombre());
        holder.textViewTurno.setText(listaMateriasFiltradas.get(position).getTurno());
        holder.textViewCondicion.setText(listaMateriasFiltradas.get(position).getTipoInstancia());
        holder.textViewCarrera.setText(listaMateriasFiltradas.get(position).getCarrera());
        String mensaje = listaMateriasFiltradas.get(position).getMensaje();
        // Registered courses use the error colour. Otherwise, enabled courses use the ok colour
        // and disabled ones the error colour.
        int colorBoton = listaMateriasFiltradas.get(position).getEsCursadaInscripta() ?
                ContextCompat.getColor(act,R.color.color_boton_error) :
                listaMateriasFiltradas.get(position).getEsCursadaHabilitada() ? ContextCompat.getColor(act,R.color.color_ok) :
                        ContextCompat.getColor(act,R.color.color_boton_error);
        holder.textViewObservacion.setText(mensaje);
        holder.textViewObservacion.setTextColor(colorBoton);
        // The year value is followed directly by the label, with no separator added here.
        String anio = listaMateriasFiltradas.get(position).getAnio() + act.getResources().getString(R.string.label_anio_cursada);
        // Annual courses show a fixed label, and their cuatrimestre value is ignored.
        String cuatrimestre = listaMateriasFiltradas.get(position).getEsCuatrimestral() ?
                listaMateriasFiltradas.get(position).getCuatrimestre() + act.getResources().getString(R.string.titulo_cuatrimestre) :
                act.getResources().getString(R.string.titulo_materia_anual);
        holder.textViewCuatrimestre.setText(cuatrimestre);
        holder.textViewAnio.setText(anio);
        return convertView;
    }

    /**
     * Retorna la lista de las materias la cual está filtrada.
     * @return ArrayList<InstanciaCursada>
     */
    public ArrayList<InstanciaCursada> getListaMateriasFiltradas() {
        // Returns the list currently shown, not a copy. A list position must be read against it,
        // because it is replaced after each filter.
        return this.listaMateriasFiltradas;
    }

    /**
     * Se obtiene la clase encargada del filtro de busqueda
     **/
    @Override
    public Filter getFilter() {
        return filtro;
    }


    /**
     * Matches the typed text as a substring of each name, with both sides lowercased and stripped
     * of accents.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // el texto buscado se compara sin acentos, igual que los nombres
            String filterString = eliminarAcentos(constraint.toString().toLowerCase());
            FilterResults results = new FilterResults();
            // Always searches the full list, so deleting characters widens the results again. An
            // empty query matches every name.
            List<InstanciaCursada> list = listaMaterias;
            int count = list.size();
            final List<InstanciaCursada> nlist = new ArrayList<InstanciaCursada>(count);
            InstanciaCursada instanciaCursada;

            for (int i = 0; i < count; i++) {
                instanciaCursada = list.get(i);
                String nombre = eliminarAcentos(instanciaCursada.getNombre().toLowerCase());
                if (nombre.contains(filterString)) {
                    nlist.add(instanciaCursada);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the new result and redraws the rows.
            listaMateriasFiltradas= (ArrayList<InstanciaCursada>) results.values;
            notifyDataSetChanged();
        }

        /**
         * Maps characters by index across two strings of equal length, e.g. 'é' at index 3 becomes
         * 'e'. Characters outside these 14 are left unchanged, and null returns null.
         */
        public String eliminarAcentos(String src){
            if (src == null) return null;
            char[] array = src.toCharArray();
            int len = array.length;
            String withAccents = "ÁáÉéÍíÓóÚúÑñÜü";
            String withoutAccents = "AaEeIiOoUuNnUu";
            for (int i = 0; i < len; i++)
            {
                if (withAccents.indexOf(array[i])>-1){
                    array[i]= withoutAccents.charAt(withAccents.indexOf(array[i]));
                }
            }
            return new String(array);
        }

    }

    /**
     *  clase que nos permite declarar estas variables una sola vez
     *  y de manera implícita solo llamarlas para llenar los elementos del item
     */
    static class ViewHolder {
        TextView textViewNombre;
        TextView textViewTurno;
        TextView textViewCondicion;
        TextView textViewAnio;
        TextView textViewCuatrimestre;
        TextView textViewObservacion;
        TextView textViewCarrera;
    }


}
