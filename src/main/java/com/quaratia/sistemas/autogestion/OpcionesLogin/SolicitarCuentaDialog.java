/*
 * Asks for a DNI in a dialog and, when it is not empty, requests account creation through a new
 * AccionOpcionesCuenta. The CREAR CUENTA button gets its real handler only after the dialog is
 * shown, so a press validates and sends without closing the dialog; SALIR cancels the dialog.
 */
package com.quaratia.sistemas.autogestion.OpcionesLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quaratia.sistemas.autogestion.R;

public class SolicitarCuentaDialog extends AlertDialog {

    private Context mCtx;

    private Activity mAct;

    private Resources rs;

    private EditText editTextDNI;

    private View vista;

    private String dni;

    public SolicitarCuentaDialog(Context ctx) {
        super(ctx);
        mCtx = ctx;
        // The cast requires an Activity context, whose layout inflater builds the dialog view.
        mAct = (Activity) ctx;
        rs = mCtx.getResources();
    }

    public void mostrar() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);

        vista = mAct.getLayoutInflater().inflate(R.layout.solicitarcuenta_dialog, null);

        editTextDNI = (EditText) vista.findViewById(R.id.etDni);

        builder.setTitle(rs.getString(R.string.action_menu_solicitarcuenta));
        builder.setView(vista);

        builder.setPositiveButton("CREAR CUENTA", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // The button exists only after show; setting its listener here replaces the default one
        // that would dismiss the dialog.
        Button boton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        boton.setOnClickListener(getListener());



    }

    private void crearCuenta() {

        dni = editTextDNI.getText().toString();

        if (verificarCampos()) {
            Toast.makeText(getContext(), "Complete campos", Toast.LENGTH_LONG).show();
        } else {
            // A new helper is built on every valid press, so repeated presses send repeated
            // requests, each with its own callback.
            AccionOpcionesCuenta openCuenta = new AccionOpcionesCuenta(getContext());
            openCuenta.solicitarCuenta(dni);
        }
    }

    private boolean verificarCampos(){

        // Only emptiness is checked, so a DNI made of spaces passes.
        return dni.isEmpty();

    }

    private View.OnClickListener getListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                crearCuenta();
            }
        };
    }
}
