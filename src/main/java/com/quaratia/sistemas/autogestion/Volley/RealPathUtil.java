package com.quaratia.sistemas.autogestion.Volley;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri a file picker returns into the path of a readable local file with the file's own
 * name: a file Uri as it is, any other is copied into the app's cache. "" when it can't.
 */
public class RealPathUtil {

    public static String getRealPath(Context context, Uri uri) {
        try {
            if ("file".equals(uri.getScheme()))
                return uri.getPath();
            File copia = new File(context.getCacheDir(), nombre(context, uri));
            try (InputStream entrada = context.getContentResolver().openInputStream(uri);
                 OutputStream salida = new FileOutputStream(copia)) {
                byte[] bufer = new byte[8192];
                int leidos;
                while ((leidos = entrada.read(bufer)) != -1)
                    salida.write(bufer, 0, leidos);
            }
            return copia.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String nombre(Context context, Uri uri) {
        String nombre = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                nombre = cursor.getString(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (nombre == null || nombre.isEmpty())
            nombre = uri.getLastPathSegment();
        return new File(nombre).getName();
    }
}
