/*
 * Asks for a DNI and an email in a dialog and, when both are filled, sends a password recovery
 * request through a new AccionOpcionesCuenta. mostrar builds and shows the dialog, then swaps the
 * RECUPERAR button's handler so that a press runs validation without closing the dialog.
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

import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;

public class RecuperarPassDialog extends AlertDialog {

    private Context mCtx;

    private Activity mAct;

    private Resources rs;

    private BarraProgresoCircular barraCircular;

    private EditText editTextDNI;

    private EditText editTextMail;

    private View vista;

    private String dni, mail;

    public RecuperarPassDialog(Context ctx) {
        super(ctx);
        mCtx = ctx;
        // The context must be an Activity, since its layout inflater builds the dialog view; any
        // other context fails this cast.
        mAct = (Activity) ctx;
        rs = mCtx.getResources();
    }

    public void mostrar() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);

        vista = mAct.getLayoutInflater().inflate(R.layout.recuperarcuenta_dialog, null);

        editTextDNI = (EditText) vista.findViewById(R.id.etDni);
        editTextMail = (EditText) vista.findViewById(R.id.etCorreoElectronico);

        builder.setTitle(rs.getString(R.string.action_menu_recuperar_contraseña));
        builder.setView(vista);

        // This empty handler only creates the button; the real handler is attached after show.
        builder.setPositiveButton("RECUPERAR", new DialogInterface.OnClickListener() {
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
        // getButton returns the button only after show, and replacing its listener keeps the
        // dialog open after a press, so the user can fix empty fields.
        Button boton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        boton.setOnClickListener(getListener());

    }

    private void recuperarCuenta() {

        dni = editTextDNI.getText().toString();
        mail = editTextMail.getText().toString();

        // verificarCampos returns true when a field is missing, so true means warn the user and
        // send nothing.
        if (verificarCampos()) {
            Toast.makeText(getContext(), "Complete campos", Toast.LENGTH_LONG).show();
        } else {
            AccionOpcionesCuenta openCuenta = new AccionOpcionesCuenta(getContext());
            openCuenta.recuperarCuenta(dni, mail);
        }
    }

    private boolean verificarCampos(){

        return dni.isEmpty() || mail.isEmpty();

    }
    private View.OnClickListener getListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recuperarCuenta();
            }
        };
    }
}
