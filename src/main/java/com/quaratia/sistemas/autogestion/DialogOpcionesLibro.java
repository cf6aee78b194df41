/*
 * Builds a book-search options dialog with two spinners, search criterion and campus (sede),
 * preselected from the positions given to the constructor. getDialogArmado inflates the layout,
 * fills each spinner from a string-array resource and records the text and position on each
 * selection. The caller creates and shows the returned builder. Pressing OK passes both texts and
 * both positions to the iOpcionesLibros callback.
 */
package com.quaratia.sistemas.autogestion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class DialogOpcionesLibro extends AlertDialog {
    private Context mCtx;
    private Activity act;
    private Resources rs;
    private View vista;

    /**
     * The texts stay null until a selection callback has run for each spinner.
     */
    private String  opcionBusqueda,
                    opcionSede;

    /**
     * Positions start as the constructor's values and follow the user's picks, so OK returns them
     * unchanged if nothing is touched.
     */
    private int valorOpcionSede,
                valorOpcionCriterioBusqueda;

    private Spinner spinnerCriterioBusqueda,
                    spinnerSede;

    private iOpcionesLibros iol;

    public DialogOpcionesLibro(Context context, int opcionCriterioBusqueda, int opcionSede, iOpcionesLibros iol) {
        super(context);
        this.mCtx = context;
        // The context must be an Activity because its layout inflater is used.
        this.act = (Activity) mCtx;
        this.rs = mCtx.getResources();
        this.iol = iol;
        this.valorOpcionSede = opcionSede;
        this.valorOpcionCriterioBusqueda = opcionCriterioBusqueda;
    }

    public AlertDialog.Builder getDialogArmado() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        vista = act.getLayoutInflater().inflate(R.layout.dialog_busqueda_libros, null);

        spinnerCriterioBusqueda = vista.findViewById(R.id.spCriterioBusqueda);
        spinnerSede = vista.findViewById(R.id.spSede);

        ArrayAdapter<CharSequence> adapterBiblioteca = ArrayAdapter.createFromResource(getContext(),
                R.array.opciones_busqueda_libros,
                android.R.layout.simple_spinner_dropdown_item);
        spinnerCriterioBusqueda.setAdapter(adapterBiblioteca);
        spinnerCriterioBusqueda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                opcionBusqueda = (String) parent.getItemAtPosition(position);
                valorOpcionCriterioBusqueda = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<CharSequence> adapterSede = ArrayAdapter.createFromResource(
                getContext(), R.array.opciones_sede,
                android.R.layout.simple_spinner_dropdown_item);
        spinnerSede.setAdapter(adapterSede);
        // The saved position is used as an index into opciones_sede, so it must fall within that
        // array.
        spinnerSede.setSelection(valorOpcionSede);
        spinnerSede.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                opcionSede = (String) parent.getItemAtPosition(position);
                valorOpcionSede = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCriterioBusqueda.setSelection(valorOpcionCriterioBusqueda);
        // This listener replaces the one set right after the adapter, so it is the one that stores
        // the criterion, reading the text through getSelectedItem.
        spinnerCriterioBusqueda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                opcionBusqueda = spinnerCriterioBusqueda.getSelectedItem().toString();
                valorOpcionCriterioBusqueda = position;
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });

        builder.setTitle(rs.getString(R.string.app_name));
        builder.setView(vista);
        // Both texts are sent together first, then each position through its own setter.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                iol.setOpcionBusqueda(opcionBusqueda, opcionSede);
                iol.setPkSede(valorOpcionSede);
                iol.setPkCriterioBusqueda(valorOpcionCriterioBusqueda);
            }
        });
        return builder;
    }
}
