/*
 * Builds a filter dialog with two spinners, one for search criterion and one for sort order, each
 * preselected at a given position. Its OK button passes the chosen labels and positions to an
 * iOpcionesApuntes. The caller shows the Builder returned by getDialogArmado rather than this
 * AlertDialog itself. The context must be an Activity, because the constructor casts it to inflate
 * the layout.
 */
package com.quaratia.sistemas.autogestion.Apuntes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quaratia.sistemas.autogestion.R;

public class DialogOpcionesApunte extends AlertDialog {

    private Context mCtx;
    private Activity act;
    private Resources rs;

    private iOpcionesApuntes ior;
    private View vista;
    private Spinner spinnerOrdenarPor;
    private Spinner spinnerCriterioBusqueda;

    /**
     * The labels stay null until a spinner listener fires; the positions start from the
     * constructor arguments.
     */
    private String opcionBusqueda;
    private String opcionOrdenarPor;
    private int valorOpcionOrdenarPor;
    private int valorOpcionCriterioBusqueda;

    public DialogOpcionesApunte(Context mCtx, int valorOpcionOrdenarPor, int valorOpcionCriterioBusqueda, iOpcionesApuntes ior) {

        super(mCtx);
        this.mCtx = mCtx;
        // Throws ClassCastException if the context is not an Activity.
        act = (Activity) mCtx;
        rs = mCtx.getResources();
        this.ior = ior;

        this.valorOpcionOrdenarPor = valorOpcionOrdenarPor;
        this.valorOpcionCriterioBusqueda = valorOpcionCriterioBusqueda;


    }

    //armo el layout del cuadro de dialogo
    public Builder getDialogArmado() {
        // Each call inflates a new layout and rebinds the spinner fields, so every Builder gets
        // its own views.
        Builder builder = new Builder(mCtx);

        vista = act.getLayoutInflater().inflate(R.layout.dialog_busqueda_apuntes, null);
        spinnerCriterioBusqueda = (Spinner) vista.findViewById(R.id.spCriterioBusqueda);
        spinnerOrdenarPor = (Spinner) vista.findViewById(R.id.spOrdenarPor);

        ArrayAdapter<CharSequence> adaptadorCriterioBusqueda = ArrayAdapter.createFromResource(mCtx, R.array.opciones_busqueda_apuntes,
                android.R.layout.simple_spinner_dropdown_item);

        spinnerCriterioBusqueda.setAdapter(adaptadorCriterioBusqueda);

        // Restores the caller's criterion position. It must index into opciones_busqueda_apuntes.
        spinnerCriterioBusqueda.setSelection(valorOpcionCriterioBusqueda);

        spinnerCriterioBusqueda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long idRow) {
                // Records both the shown label and its position. The position is what the search
                // later sends.
                opcionBusqueda = (String) adapterView.getItemAtPosition(position);
                valorOpcionCriterioBusqueda = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<CharSequence> adaptadorOrdenarBusqueda = ArrayAdapter.createFromResource(mCtx, R.array.opciones_orden_busqueda,
                android.R.layout.simple_spinner_dropdown_item);
        spinnerOrdenarPor.setAdapter(adaptadorOrdenarBusqueda);

        // Restores the caller's sort position within opciones_orden_busqueda.
        spinnerOrdenarPor.setSelection(valorOpcionOrdenarPor);

        spinnerOrdenarPor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long idRow) {
                opcionOrdenarPor = (String) adapterView.getItemAtPosition(position);
                valorOpcionOrdenarPor = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.setTitle(rs.getString(R.string.app_name));

        builder.setView(vista);

        // Only OK reports the choices. Closing the dialog any other way leaves the caller's values
        // unchanged.
        builder.setPositiveButton("OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Labels go first, then the sort position, then the criterion position. The
                // receiver stores each one in its own field, so the order does not change the
                // result.
                ior.setOpcionBusqueda(opcionBusqueda, opcionOrdenarPor);
                ior.setPkOrdenar(valorOpcionOrdenarPor);
                ior.setPkCriterioBusqueda(valorOpcionCriterioBusqueda);
            }
        });

        return builder;

    }

}
