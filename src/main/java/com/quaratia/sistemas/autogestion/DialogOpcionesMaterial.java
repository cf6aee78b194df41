/*
 * Builds a material-search options dialog with three spinners: search criterion from a
 * string-array resource, and faculty and material type from the lists given to the constructor.
 * getDialogArmado inflates the layout and sets each spinner's adapter. It then preselects the
 * saved position and attaches a listener that stores the chosen text and position. The caller
 * creates and shows the returned builder, and OK hands the stored values to the
 * iOpcionesRepositorio callback.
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

import java.util.ArrayList;

public class DialogOpcionesMaterial extends AlertDialog {
    private Context mCtx;
    private Activity act;
    private Resources rs;
    private View vista;

    /**
     * Each text is null until that spinner's selection callback has run; OK passes whatever is
     * stored.
     */
    private String  opcionBusqueda,
                    opcionFacultad,
                    opcionTipoMaterial;

    /**
     * The facultad and tipo spinners list these strings in order, so their positions index into
     * them.
     */
    private ArrayList<String>   arrayFacultades,
                                arrayMateriales;

    private Spinner spinnerCriterioBusqueda,
                    spinnerFacultades,
                    spinnerTipoMaterial;

    /**
     * Positions start from the constructor and follow each pick, so OK without changes returns the
     * saved ones.
     */
    private int valorOpcionFacultad,
                valorOpcionTipoMaterial,
                valorOpcionBusqueda;

    private iOpcionesRepositorio ior;

    /**
     * The argument order differs from the field order: facultad, busqueda, then tipo material.
     */
    public DialogOpcionesMaterial(Context context, ArrayList<String> arrFacultades, ArrayList<String> arrMateriales, int opcionFacultad, int opcionBusqueda, int opcionTipoMaterial, iOpcionesRepositorio ior) {
        super(context);
        this.mCtx = context;
        // The context must be an Activity, as its layout inflater is used.
        act = (Activity) mCtx;
        rs = mCtx.getResources();
        arrayFacultades = arrFacultades;
        arrayMateriales = arrMateriales;
        this.ior = ior;
        this.valorOpcionFacultad = opcionFacultad;
        this.valorOpcionTipoMaterial = opcionTipoMaterial;
        this.valorOpcionBusqueda = opcionBusqueda;
    }

    public AlertDialog.Builder getDialogArmado(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        vista = act.getLayoutInflater().inflate(R.layout.dialog_busqueda_materiales, null);

        spinnerCriterioBusqueda = vista.findViewById(R.id.spCriterioBusqueda);
        spinnerFacultades = vista.findViewById(R.id.spFacultades);
        spinnerTipoMaterial = vista.findViewById(R.id.spTipoMaterial);

        ArrayAdapter<CharSequence> adapterBiblioteca = ArrayAdapter.createFromResource(
                mCtx,
                R.array.opciones_busqueda_rep,
                android.R.layout.simple_spinner_dropdown_item);
        spinnerCriterioBusqueda.setAdapter(adapterBiblioteca);

        spinnerCriterioBusqueda.setSelection(valorOpcionBusqueda);

        spinnerCriterioBusqueda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The criterion text comes from the resource array item at the chosen position.
                opcionBusqueda = (String) parent.getItemAtPosition(position);
                valorOpcionBusqueda = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> adapterTipoMaterial = new ArrayAdapter<>(mCtx,
                android.R.layout.simple_spinner_dropdown_item, arrayMateriales);
        spinnerTipoMaterial.setAdapter(adapterTipoMaterial);
        // Each saved position is an index into the spinner's list; for example, 1 in a list of
        // three types selects the second.
        spinnerTipoMaterial.setSelection(valorOpcionTipoMaterial);
        spinnerTipoMaterial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                opcionTipoMaterial = (String) parent.getItemAtPosition(position);
                valorOpcionTipoMaterial = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> adapterFacultades = new ArrayAdapter<>(mCtx,
                android.R.layout.simple_spinner_dropdown_item, arrayFacultades);
        spinnerFacultades.setAdapter(adapterFacultades);

        spinnerFacultades.setSelection(valorOpcionFacultad);
        spinnerFacultades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                opcionFacultad = (String) parent.getItemAtPosition(position);
                valorOpcionFacultad = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        builder.setTitle(rs.getString(R.string.app_name));
        builder.setView(vista);
        // The criterion, facultad and tipo positions are passed back with their texts.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The criterion position goes through setPkFiltro, not a setter named after the
                // criterion.
                ior.setOpcionBusqueda(opcionBusqueda, opcionFacultad, opcionTipoMaterial);
                ior.setPkFacultad(valorOpcionFacultad);
                ior.setPkTipoMaterial(valorOpcionTipoMaterial);
                ior.setPkFiltro(valorOpcionBusqueda);
            }
        });
        return builder;
    }
}
