/*
 * Offers one static helper that builds an ACTION_CALL intent whose data is the given number
 * prefixed with "tel:", silently swallowing any exception raised on the way.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Llamada {

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1234;

    /**
     * Arma el intent de llamada al telefono, sin iniciarlo
     */
    public static void llamarTelefono(Context contexto, String telefono) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + telefono));
        } catch (Exception e) {
        }
    }

}
