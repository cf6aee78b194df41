/*
 * Supplies one row per ValorReferencia, showing its cuota label next to its importe with the "$ "
 * prefix. The list is held as passed in and exposed unchanged through getListaValoresReferencia.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class ValorReferenciaAdapter extends BaseAdapter {

    private ArrayList<ValorReferencia> listaValoresReferencia;
    private final LayoutInflater layoutInflater;
    private Activity mAct;

    public ValorReferenciaAdapter(Activity act, ArrayList<ValorReferencia> listaValoresReferencia) {
        this.listaValoresReferencia = listaValoresReferencia;
        this.layoutInflater = LayoutInflater.from(act);

        this.mAct = act;
    }

    /**
     * Returns the adapter's own list, so changes made through it alter the rows shown after the
     * next redraw.
     */
    public ArrayList<ValorReferencia> getListaValoresReferencia() {
        return this.listaValoresReferencia;
    }

    @Override
    public int getCount() {
        return listaValoresReferencia.size();
    }

    @Override
    public Object getItem(int i) {
        return listaValoresReferencia.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the recycled view is not reused, so each row is
        // built only from the entry at position i.
        view = this.layoutInflater.inflate(R.layout.item_valor_referencia, null);

        ValorReferencia valorReferencia = listaValoresReferencia.get(i);

        TextView tvTipoCuota = view.findViewById(R.id.tvTipoCuotaReferencia);
        TextView tvValorCuota = view.findViewById(R.id.tvValorCuotaReferencia);

        tvTipoCuota.setText(valorReferencia.getCuota());
        tvValorCuota.setText(valorReferencia.getImporte());

        return view;
    }

}
