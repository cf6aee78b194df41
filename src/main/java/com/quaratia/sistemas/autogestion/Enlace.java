/*
 * Hands a URL to whatever app handles ACTION_VIEW for it, and shows a toast when none can.
 */
package com.quaratia.sistemas.autogestion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens a link outside the app.
 */
public class Enlace {

    public static void redirigirEnlace(String url, Context contexto) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(contexto instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            contexto.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(contexto, "No hay una aplicación para abrir el enlace", Toast.LENGTH_LONG).show();
        }
    }
}
