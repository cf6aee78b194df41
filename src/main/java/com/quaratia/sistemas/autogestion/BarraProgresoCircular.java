package com.quaratia.sistemas.autogestion;

import android.app.ProgressDialog;
import android.content.Context;

public class BarraProgresoCircular {
    private Context ctx;
    private ProgressDialog dialog;
    private boolean seEstaMostrando = false;

    public BarraProgresoCircular(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Builds a new dialog unless one is already showing, which is kept. The user cannot cancel it
     * by touch or back, so only cerrar closes it.
     */
    public void mostrar(){
        if(dialog != null && dialog.isShowing())
            return;
        dialog = new ProgressDialog(ctx);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Cargando...");
        dialog.setIndeterminate(true);

        // Show Progress Dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void cerrar(){
        // Does nothing if mostrar was never called or the dialog is already gone.
        if(dialog != null && dialog.isShowing()){
            try {
                dialog.dismiss();
                dialog = null;
            }catch (RuntimeException re){
                re.printStackTrace();
            }
        }
    }
}
