/*
 * Feeds an ExpandableListView from a list of ProgramaAnio: each group is one ProgramaAnio and its
 * children are that group's Programa list. Counts and items are read from the list on every call,
 * so the list object the fragment passes in is exactly what is displayed. Group rows show only the
 * group name and child rows only the program name. A row layout is inflated only when no recycled
 * view is offered.
 */
package com.quaratia.sistemas.autogestion.VerProgramas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class ProgramaAnioAdapter extends BaseExpandableListAdapter {

    private Context mCtx;
    private ArrayList<ProgramaAnio> listaAnios;

    public ProgramaAnioAdapter(Context mCtx, ArrayList<ProgramaAnio> listaAnios) {
        this.mCtx = mCtx;
        this.listaAnios = listaAnios;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions (see getGroupId and getChildId), so an id names a place in the
        // list rather than a particular program.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the group first, then that group's program list; a position beyond either list
        // throws IndexOutOfBoundsException.
        return listaAnios.get(groupPosition).getListaProgramas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart in every group, so the first child of each group has id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        Programa prog = (Programa) getChild(groupPosition, childPosition);

        /*** Inflating item_programa layout to get View reference ******/
        if(convertView == null)
        {
            // A recycled row keeps its inflated layout, and only its text is reset below; the same
            // reuse applies to group rows.
            LayoutInflater inflater = (LayoutInflater) mCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_programa, null);
        }

        /*** Get the reference of the textView present in item_programa layout and set its value ****/
        TextView txtNombreMateria= convertView.findViewById(R.id.tvNombreMateria);

        txtNombreMateria.setText(prog.getNombre());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the group's own list, so a group whose "programas" was missing
        // reports 0 children.
        return listaAnios.get(groupPosition).getListaProgramas().size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return listaAnios.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listaAnios.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ProgramaAnio prog = (ProgramaAnio) getGroup(groupPosition);
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.encabezado_programaanio, null);
        }

        TextView txtNombre = (TextView) convertView.findViewById(R.id.tvNombre);

        txtNombre.setText(prog.getNombre());

        return convertView;
    }

}
