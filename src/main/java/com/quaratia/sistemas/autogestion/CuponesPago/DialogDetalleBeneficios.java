/*
 * Builds the benefits detail dialog for one concept. getDialogArmado inflates a layout with two
 * lists and two totals and fills each pair from the concept's first and second due dates through
 * BeneficiosAdapter. It returns an AlertDialog.Builder with a title and an exit button, so the
 * caller must create and show the dialog itself. The constructor only stores the context and the
 * concept that getDialogArmado reads later.
 */
package com.quaratia.sistemas.autogestion.CuponesPago;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class DialogDetalleBeneficios extends AlertDialog {
    private Context mCtx;
    private Concepto oConcepto;

    //Constructor
    public DialogDetalleBeneficios(Context context, Concepto concepto) {
        super(context);
        oConcepto = concepto;
        mCtx = context;
    }

    public AlertDialog.Builder getDialogArmado (){
        // Creo una instancia de este generador
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);

        // The cast requires the stored context to be an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = (Activity) mCtx;
        LayoutInflater inflater = activity.getLayoutInflater();

        // A null parent is passed because the builder attaches this view through setView further
        // down.
        View popupView = inflater.inflate(R.layout.dialog_beneficios, null);

        // Defino los listView y TextView
        ListView listViewBeneficio1 = (ListView) popupView.findViewById(R.id.lvBeneficios1Vencimiento);
        ListView listViewBeneficio2 = (ListView) popupView.findViewById(R.id.lvBeneficios2Vencimiento);
        TextView textViewImportePrimeroVencimiento = (TextView) popupView.findViewById((R.id.tvImporteBeneficio1Vencimiento));
        TextView textViewImporteSegundoVencimiento = (TextView) popupView.findViewById((R.id.tvImporteBeneficio2Vencimiento));

        // Both due dates must be non-null. The fragment reads them before calling this, inside a
        // try that catches any exception.
        Vencimiento vencimiento1 = oConcepto.getPrimerVencimiento();
        ArrayList<Beneficio> arrayPrimerVencimiento = vencimiento1.getListaBeneficios();
        String textoTotalPrimerVencimiento = vencimiento1.getTotalDescuentosString();

        Vencimiento vencimiento2 = oConcepto.getSegundoVencimiento();
        ArrayList<Beneficio> arraySegundoVencimiento = vencimiento2.getListaBeneficios();
        String textoTotalSegundoVencimiento = vencimiento2.getTotalDescuentosString();

        BeneficiosAdapter beneficiosAdapter1 = new BeneficiosAdapter(activity, arrayPrimerVencimiento);
        BeneficiosAdapter beneficiosAdapter2 = new BeneficiosAdapter(activity, arraySegundoVencimiento);

        listViewBeneficio1.setAdapter(beneficiosAdapter1);
        listViewBeneficio2.setAdapter(beneficiosAdapter2);

        // Cargo los títulos e importes
        textViewImportePrimeroVencimiento.setText(textoTotalPrimerVencimiento);
        textViewImporteSegundoVencimiento.setText(textoTotalSegundoVencimiento);

        builder.setTitle(R.string.titulo_listado_beneficios);
        // Asociar el layout con el generador
        builder.setView(popupView);

        // This is the only button set, so leaving the dialog just cancels it and reports no choice
        // back to the caller.
        builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        return builder;
    }
}
