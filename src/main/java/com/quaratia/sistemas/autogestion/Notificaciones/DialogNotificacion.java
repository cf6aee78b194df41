/*
 * Shows one notice's text in a modal dialog and, when the user presses OK, asks AccionNotificacion
 * to mark it, but only for notices of type 2. The caller builds it with a context and a Noticia
 * and then calls mostrar; the dialog that appears is a separate one built from mCtx, not this
 * instance.
 */
package com.quaratia.sistemas.autogestion.Notificaciones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.quaratia.sistemas.autogestion.Firebase.AccionNotificacion;
import com.quaratia.sistemas.autogestion.R;

public class DialogNotificacion extends AlertDialog {

    private Context mCtx;

    private Resources rs;

    private Noticia oNoticia;

    /**
     * Type code that triggers marking; any other type, for example 1, closes the dialog without
     * calling AccionNotificacion.
     */
    final int TIPO_NOTIFICACION_PERSONALIZADA = 2;

    public DialogNotificacion(Context ctx, Noticia nt) {
        super(ctx);
        mCtx = ctx;
        rs = mCtx.getResources();
        oNoticia = nt;
    }

    public void mostrar() {

        // A null notice shows nothing at all.
        if (oNoticia != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
            builder.setTitle(rs.getString(R.string.app_name));
            builder.setMessage(oNoticia.getCuerpo());
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    marcarNotificacion(oNoticia.getPknoticia(), oNoticia.getTipoNotificacion());
                }
            });

            builder.show();
        }
    }

    private void marcarNotificacion(String pknoticia, int tipo) {
        if (tipo == TIPO_NOTIFICACION_PERSONALIZADA) {
            AccionNotificacion accionNotificacion = new AccionNotificacion(mCtx);
            accionNotificacion.marcarNotificacion(pknoticia);
        }
    }
}
