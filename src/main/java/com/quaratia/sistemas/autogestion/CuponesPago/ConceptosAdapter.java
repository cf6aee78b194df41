package com.quaratia.sistemas.autogestion.CuponesPago;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

/**
 * Adapter for the list of concepts. Each Concepto holds its own selection state, and the adapter
 * keeps the running totals for both due dates plus the ConceptoCupon entries of the selected
 * concepts.
 */
public class ConceptosAdapter extends BaseAdapter {
    private ArrayList<Concepto> listaConceptos;
    private LayoutInflater layoutInflater; // Inflador es un objeto que convierte XML en objetos de la clase View.
    private ArrayList<ConceptoCupon> listaConceptosEnviar = new ArrayList<ConceptoCupon>();
    private boolean seleccionarTodos = false;
    private double sumaTotalPrimerVencimiento = 0;
    private double sumaTotalSegundoVencimiento = 0;

    private SumaVencimientoListener mSumaPrimerVencimiento;
    private SumaVencimientoListener mSumaSegundoVencimiento;
    private EstaSeleccionadoTodo mEstaSeleccionadoTodo;

    public ConceptosAdapter(Activity activity, ArrayList<Concepto> listaConceptos) {
        this.listaConceptos = listaConceptos;
        this.layoutInflater = LayoutInflater.from(activity);
        this.listaConceptosEnviar = new ArrayList<>();
    }

    public int getCount() {
        return listaConceptos.size();
    }

    public Object getItem(int i) {
        return listaConceptos.get(i);
    }

    public long getItemId(int i) {
        return i;
    }



    /**
     * A new row is inflated on every call, so no state is carried over from a recycled view. The
     * checkbox is set from the concept's stored selection before its listener is attached.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        view = layoutInflater.inflate(R.layout.item_concepto, null);
        // Obtenemos el objeto concepto de la lista
        final Concepto concepto = listaConceptos.get(position);

        if (concepto != null) {
            TextView tvConcepto = (TextView) view.findViewById(R.id.tvConcepto);
            TextView tvImporteOriginal = (TextView) view.findViewById(R.id.tvImporteOriginal);
            TextView tvBeneficioPrimero = (TextView) view.findViewById(R.id.tvBeneficioPrimero);
            TextView tvImportePrimero = (TextView) view.findViewById(R.id.tvImportePrimero);
            TextView tvBeneficioSegundo = (TextView) view.findViewById(R.id.tvBeneficioSegundo);
            TextView tvImporteSegundo = (TextView) view.findViewById(R.id.tvImporteSegundo);
            final CheckBox checkBoxSeleccionado = (CheckBox) view.findViewById(R.id.chkSeleccionado);
            // Cargo el valor seleccionado del objeto. No su valor actual en el checkbox así se restaura
            // su valor si cambio el objeto de la lista en el ListView
            checkBoxSeleccionado.setChecked(concepto.getEstaSeleccionado());
            checkBoxSeleccionado.setTag(position);

            // Attached after setChecked, so loading the stored state does not trigger a
            // recalculation; only a user toggle reaches accionTocarCheckbox.
            checkBoxSeleccionado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    accionTocarCheckbox(position, b);
                }
            });


            tvConcepto.setText(concepto.getNombreConcepto());
            tvImporteOriginal.setText(concepto.getImporteString());

            // If either Vencimiento is null, the fields not yet filled keep their layout text. The
            // exception is logged and the row is still returned.
            try {
                Vencimiento primerVencimiento = concepto.getPrimerVencimiento();
                Vencimiento segundoVencimiento = concepto.getSegundoVencimiento();
                tvBeneficioPrimero.setText(primerVencimiento.getTotalDescuentosString());
                tvImportePrimero.setText(primerVencimiento.getImporteString());
                tvBeneficioSegundo.setText(segundoVencimiento.getTotalDescuentosString());
                tvImporteSegundo.setText(segundoVencimiento.getImporteString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        return view;
    }

    public boolean isChecked(int position) {
        return listaConceptos.get(position).getEstaSeleccionado();
    }

    /**
     * Rebuilds the sums and the list to send from scratch on every toggle. All three listeners must
     * already be set. For installment concepts, earlier ones are forced on, the touched one takes
     * b, and later ones are cleared only when b is false. Example with installments 0..3: turning
     * on 2 selects 0, 1 and 2 and leaves 3 unchanged; turning off 1 leaves only 0 selected. The
     * select-all listener then hears whether every concept is selected.
     */
    private void accionTocarCheckbox(int position, boolean b) {

        // Limpio los detalles
        listaConceptosEnviar.clear();
        sumaTotalPrimerVencimiento = 0;
        sumaTotalSegundoVencimiento = 0;
        // Si el concepto es de tipo cuota se asumen las anteriores como seleccionadas

        boolean esTipoCuota = listaConceptos.get(position).getEsTipoCuota();
        // Each index's selection is updated before it is read in the same pass, so the totals and
        // the list follow the new state in list order.
        for (int indice = 0; indice < getCount(); indice++) {
            if (esTipoCuota) {
                if (indice < position) {       // Cuotas anteriores seleccinadas
                    listaConceptos.get(indice).setEstaSeleccionado(true);
                } else if (position == indice) { // Donde está el cursor se setea el valor reportado en el fragment
                    listaConceptos.get(indice).setEstaSeleccionado(b);
                } else {
                    if (!b) {                   // Todas las siguientes deseseleccionadas
                        listaConceptos.get(indice).setEstaSeleccionado(false);
                    }                           // Si se aceptan las siguientes no hago nada
                }
            } else { // Concepto normal
                listaConceptos.get(position).setEstaSeleccionado(b);
            }

            boolean elPrimero = listaConceptos.get(0).getEstaSeleccionado();
            boolean esteSeleccionado = listaConceptos.get(indice).getEstaSeleccionado();

            // Sumo los importes del concepto si está seleccionado
            if (listaConceptos.get(indice).getEstaSeleccionado() == true) {
                sumaTotalPrimerVencimiento += listaConceptos.get(indice).getPrimerVencimiento().getImporte();
                sumaTotalSegundoVencimiento += listaConceptos.get(indice).getSegundoVencimiento().getImporte();
                listaConceptosEnviar.add(listaConceptos.get(indice).getObjDatosCupon());
            }
        }
        // Acción en el listener
        mSumaPrimerVencimiento.onSumaVencimientoChange(sumaTotalPrimerVencimiento);
        mSumaSegundoVencimiento.onSumaVencimientoChange(sumaTotalSegundoVencimiento);
        mEstaSeleccionadoTodo.onEstaSeleccionadoTodoChange(listaConceptosEnviar.size() == getCount());
        // Redraws every row, so checkboxes changed by the cascade show their new state.
        this.notifyDataSetChanged();
    }

    /**
     * Returns the field itself, which is cleared and refilled on every selection change.
     */
    public ArrayList<ConceptoCupon> getListaConceptosEnviar() {
        return listaConceptosEnviar;
    }

    /**
     * Sets every concept to b regardless of installment type. With b false, both totals end at 0
     * and the list to send ends empty.
     */
    public void accionSeleccionarTodos(final boolean b) {
        setSeleccionarTodos(b);
        listaConceptosEnviar.clear();
        sumaTotalPrimerVencimiento = 0;
        sumaTotalSegundoVencimiento = 0;

        // Recorro la lista de conceptos
        for (Concepto concepto : listaConceptos) {
            concepto.setEstaSeleccionado(b);
            if (b) {
                sumaTotalPrimerVencimiento += concepto.getPrimerVencimiento().getImporte();
                sumaTotalSegundoVencimiento += concepto.getSegundoVencimiento().getImporte();
                listaConceptosEnviar.add(concepto.getObjDatosCupon());
            }
        }

        // Acción en el listener
        mSumaPrimerVencimiento.onSumaVencimientoChange(sumaTotalPrimerVencimiento);
        mSumaSegundoVencimiento.onSumaVencimientoChange(sumaTotalSegundoVencimiento);

        this.notifyDataSetChanged();
    }

    public boolean getSeleccionarTodos() {
        return this.seleccionarTodos;
    }

    public void setSeleccionarTodos(boolean seleccionarTodos) {
        this.seleccionarTodos = seleccionarTodos;
    }


    public double getSumaTotalPrimerVencimiento() {
        return sumaTotalPrimerVencimiento;
    }

    public double getSumaTotalSegundoVencimiento() {
        return sumaTotalSegundoVencimiento;
    }

    public void setSumaPrimerVencimiento(SumaVencimientoListener event) {
        this.mSumaPrimerVencimiento = event;
    }

    public void setSumaSegundoVencimiento(SumaVencimientoListener event) {
        this.mSumaSegundoVencimiento = event;
    }

    public void setEstaSeleccionadoTodo(EstaSeleccionadoTodo event) {
        this.mEstaSeleccionadoTodo = event;
    }

    /* Listener de clase ConceptosAdapter */
    public interface SumaVencimientoListener {
        public void onSumaVencimientoChange(double valor);
    }

    public interface EstaSeleccionadoTodo {
        public void onEstaSeleccionadoTodoChange(boolean valor);
    }

}
