/*
 * Shows a modal form with three password fields (current, new, confirmation) and hands non-empty
 * input to AccionConfiguracion.cambiarContraseña. mostrar inflates the layout and builds a
 * separate AlertDialog from a builder. After show, the positive button gets its own click
 * listener, so the dialog stays open while any field is empty. accionPositiva reads the fields
 * into the three string fields, which the click handler then tests with estanCamposVacios.
 */
package com.quaratia.sistemas.autogestion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quaratia.sistemas.autogestion.Configuracion.AccionConfiguracion;

public class DialogCambiarPassword extends AlertDialog {
    private Context mCtx;
    private Activity act;
    private Resources rs;
    private View vista;
    private EditText editTextContraseñaActual;
    private EditText editTextContraseñaNueva;
    private EditText editTextConfirmarContraseña;

    private String contraseñaActual;
    private String contraseñaNueva;
    private String confirmarContraseña;

    public DialogCambiarPassword(Context mCtx) {
        super(mCtx);
        this.mCtx = mCtx;
        // The context must be an Activity, since its layout inflater is used; any other context
        // fails this cast.
        this.act = (Activity) mCtx;
        this.rs = mCtx.getResources();
    }

    public void mostrar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        vista = act.getLayoutInflater().inflate(R.layout.dialog_cambiarcontrasena, null);
        editTextContraseñaActual = vista.findViewById(R.id.etContrasenaActual);
        editTextContraseñaNueva = vista.findViewById(R.id.etContrasenaNueva);
        editTextConfirmarContraseña = vista.findViewById(R.id.etConfirmarContrasena);

        builder.setTitle(rs.getString(R.string.app_name));
        builder.setView(vista);
        // Its handler is attached after show(), so that empty fields keep the dialog open.
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nada...
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton only returns the button once the dialog is shown, so this call must come after
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accionPositiva();
                // accionPositiva must run first because it fills the strings tested here;
                // otherwise they are still null on the first click.
                if (!estanCamposVacios(contraseñaActual, contraseñaNueva, confirmarContraseña))
                    dialog.dismiss();
            }
        });
    }

    private void accionPositiva() {
        contraseñaActual = editTextContraseñaActual.getText().toString();
        contraseñaNueva = editTextContraseñaNueva.getText().toString();
        confirmarContraseña = editTextConfirmarContraseña.getText().toString();

        // Empty fields only show a toast and send nothing, and the click handler then leaves the
        // dialog open.
        if(estanCamposVacios(contraseñaActual, contraseñaNueva, confirmarContraseña)){
            Toast.makeText(mCtx, "Complete campos", Toast.LENGTH_LONG).show();
        }else {
            new AccionConfiguracion(mCtx).cambiarContraseña(contraseñaActual, contraseñaNueva, confirmarContraseña);
        }
    }

    /**
     * Only empty strings count as empty; a field holding just spaces passes.
     */
    private boolean estanCamposVacios(String contraseñaActual, String contraseñaNueva, String confirmarContraseña) {
        return contraseñaActual.isEmpty() ||
                contraseñaNueva.isEmpty() ||
                confirmarContraseña.isEmpty();
    }
}
