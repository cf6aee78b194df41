/*
 * Supplies rows to an adapter view for a list of CuotaHonor entries, coloring each status by its
 * numeric code and letting entries whose concept is checkable be ticked. Ticking a row writes the
 * new state into the shared CuotaHonor object, then checks whether every checkable entry now has
 * that same state and reports the answer to the registered EstaSeleccionadoTodo listener before
 * redrawing. checkearTodos sets all checkable entries at once, and
 * getListaCuotasHonorSeleccionadas later collects the send objects of the checked, checkable ones.
 * The listener must be registered before any checkbox changes, because the tick handler calls it
 * without a null check.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class CuotaHonorAdapter extends BaseAdapter {
 
    /**
     * Held by reference, as passed to the constructor, so selection flags set here are visible in
     * the caller's list and vice versa.
     */
    private ArrayList<CuotaHonor> listaCuotasHonor;
    /**
     * Reused buffer that is cleared and refilled on each getListaCuotasHonorSeleccionadas call, so
     * a list returned earlier changes with the next call.
     */
    private ArrayList<CuotaHonorEnviar> listaCuotasHonorSeleccionadas;
    private LayoutInflater layoutInflater;
    private boolean seleccionarTodos =false;
    private final Resources rs;
    private EstaSeleccionadoTodo mEstaSeleccionadoTodo;
    
    public CuotaHonorAdapter(Activity act, ArrayList<CuotaHonor> listaCuotasHonor){
        this.listaCuotasHonor = listaCuotasHonor;
        this.layoutInflater = LayoutInflater.from(act);
        this.listaCuotasHonorSeleccionadas = new ArrayList<>();
        this.rs = act.getResources();
    }
 
    @Override
    public int getCount() {
        return listaCuotasHonor.size();
    }
 
    @Override
    public Object getItem(int i) {
        return listaCuotasHonor.get(i);
    }
 
    @Override
    public long getItemId(int i) {
        return i;
    }
 
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
 
        // A new row is inflated on every call and the recycled view is ignored, so no listener or
        // checked state from another position can carry over into this row.
        view = this.layoutInflater.inflate(R.layout.item_cuota_honor, null);
 
        final CuotaHonor cuota = (CuotaHonor) getItem(position);
 
        try {
            TextView tvEstadoCuotaHonor = view.findViewById(R.id.tvEstadoCuotaHonor);
            TextView tvConcepto = view.findViewById(R.id.tvConcepto);
            TextView tvImportePorcentaje = view.findViewById(R.id.tvImportePorcentaje);
            TextView tvNumeroCuota = view.findViewById(R.id.tvNumeroCuota);
            CheckBox chkSeleccionado = view.findViewById(R.id.chkSeleccionado);
 
            tvConcepto.setText(cuota.getConceptoEjercicio());
            tvEstadoCuotaHonor.setText(cuota.getEstadoCuota());
            tvNumeroCuota.setText(cuota.getNumeroCuota());
            tvImportePorcentaje.setText(cuota.getPorcentaje());
            int estado = cuota.getEstado();
            // Status code 1 gets the pending color, 2 paid, 0 unpaid, and any other value, for
            // example 3, gets the normal color.
            switch (estado) {
                case 1:
                    tvEstadoCuotaHonor.setTextColor(rs.getColor(R.color.color_estado_pendiente));
                    break;
                case 2:
                    tvEstadoCuotaHonor.setTextColor(rs.getColor(R.color.color_estado_pagado));
                    break;
                case 0:
                    tvEstadoCuotaHonor.setTextColor(rs.getColor(R.color.color_estado_impago));
                    break;
                default:
                    tvEstadoCuotaHonor.setTextColor(rs.getColor(R.color.color_normal));
                    break;
            }
 
            // Non-checkable entries get a disabled checkbox and their stored selection is not
            // applied, so it keeps the layout's default state.
            chkSeleccionado.setEnabled(cuota.getEsConceptoCheckeable());
            if (chkSeleccionado.isEnabled())
                chkSeleccionado.setChecked(cuota.getEstaSeleccionado());
 
 
            chkSeleccionado.setTag(position);
            // The listener is attached after setChecked, so restoring the stored state while
            // binding does not trigger accionTocarCheckbox.
            chkSeleccionado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    accionTocarCheckbox(position, b);
                }
            });
 
        } catch (Exception e) {
            // A failure while binding is only logged, and the partly filled row is still returned.
            e.printStackTrace();
        }
        return view;
    }
 
    private void accionTocarCheckbox(int position, boolean b) {
        if (listaCuotasHonor.get(position).getEsConceptoCheckeable())
            listaCuotasHonor.get(position).setEstaSeleccionado(b);
 
        boolean todos = estanTodosMismoEstado(b);
        mEstaSeleccionadoTodo.onEstaSeleccionadoTodoChange(todos,b);
 
        // Because getView inflates a fresh row each time, this redraw shows the updated flags on
        // every visible row.
        notifyDataSetChanged();
    }
 
    public ArrayList<CuotaHonorEnviar> getListaCuotasHonorSeleccionadas() {
        listaCuotasHonorSeleccionadas.clear();
        for (CuotaHonor cuota : listaCuotasHonor) {
            if (cuota.getEsConceptoCheckeable() && cuota.getEstaSeleccionado())
                listaCuotasHonorSeleccionadas.add(cuota.getObjCuotaEnviar());
        }
 
        return listaCuotasHonorSeleccionadas;
    }
 
    /**
     * Stops at the first checkable entry; an empty list, or one with no checkable entries, gives
     * false.
     */
    public boolean tieneCuotasHabilitadas() {
        boolean tieneHabilitados = false;
        for (CuotaHonor cuota : listaCuotasHonor) {
            if (cuota.getEsConceptoCheckeable()) {
                tieneHabilitados = true;
                break;
            }
        }
 
        return tieneHabilitados;
    }
    /**
     * Only checkable entries are compared. If none exist, the second loop tests nothing and the
     * result is true for either value of mismoEstado.
     */
    private boolean estanTodosMismoEstado(boolean mismoEstado){
        ArrayList<CuotaHonor> listCuotas = new ArrayList<>();
        for (int i = 0; i < listaCuotasHonor.size(); i++) {
            CuotaHonor cuota = listaCuotasHonor.get(i);
            if (cuota.getEsConceptoCheckeable())
                listCuotas.add(cuota);
        }
 
        boolean estanTodos = true;
        for(CuotaHonor cuota:listCuotas) {
            if (cuota.getEstaSeleccionado() != mismoEstado){
                estanTodos = false;
                break;
            }
        }
 
        return estanTodos;
    }
 
    /**
     * Non-checkable entries keep their flags, and the EstaSeleccionadoTodo listener is not
     * notified here.
     */
    public void checkearTodos(boolean checked){
        for (CuotaHonor cuota:listaCuotasHonor) {
            if (cuota.getEsConceptoCheckeable())
                cuota.setEstaSeleccionado(checked);
        }
        notifyDataSetChanged();
    }
    public void setEstaSeleccionadoTodo(EstaSeleccionadoTodo check) {
        this.mEstaSeleccionadoTodo = check;
    }
    /**
     * The first argument tells whether all checkable entries share the state just set; the second
     * is that state.
     */
    public interface EstaSeleccionadoTodo {
        public void onEstaSeleccionadoTodoChange(boolean todosMismoEstado, boolean seleccion_desseleccion);
    }
    public void setSeleccionarTodos(boolean bool){
        this.seleccionarTodos = bool;
    }
    public boolean getSeleccionarTodos(){
        return this.seleccionarTodos;
    }
 
}
