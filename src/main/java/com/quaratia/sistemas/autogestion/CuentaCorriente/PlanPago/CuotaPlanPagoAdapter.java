/*
 * Feeds a ListView with installment rows. The count and items come straight from the list passed
 * in, and each row is inflated fresh and filled with the installment's amount and concept text.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.PlanPago;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class CuotaPlanPagoAdapter extends BaseAdapter {

    private ArrayList<CuotaPlanPago> listaPlanPago;
    private LayoutInflater layoutInflater;

    //CONSTRUCTOR
    public CuotaPlanPagoAdapter(Activity contexto, ArrayList<CuotaPlanPago> listItem) {
        this.listaPlanPago = listItem;
        layoutInflater = LayoutInflater.from( contexto );
    }

    //*******FUNCIONES ************
    @Override
    public int getCount() {
        // The count follows the list given to the constructor, so an empty list shows no rows.
        return listaPlanPago.size();
    }

    @Override
    public Object getItem(int i) {
        return listaPlanPago.get( i );
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the passed-in view is replaced.
        view = layoutInflater.inflate( R.layout.item_cuota_plan_pagos, null );
        CuotaPlanPago item = (CuotaPlanPago) getItem( i );
        // A missing view id or a null item throws inside this block; the exception is printed and
        // the row is still returned, partly filled.
        try {
            TextView tvMonto = (TextView) view.findViewById( R.id.tvMontoCuotaPlanPagos );
            TextView tvConcepto = (TextView) view.findViewById( R.id.tvConceptoCuotaPlanPagos );

            tvMonto.setText( item.getMontoTotal() );
            tvConcepto.setText( item.getConceptoEjercicio() );

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }
}
