/*
 * Stores one photo per dni as text in a local SQLite table and reads it back. The constructor
 * opens a helper whose database is named after the table. insertar drops and recreates the table
 * before each insert, so only the latest photo remains. obtenerFoto returns the stored text for a
 * dni, or an empty string when no row matches.
 */
package com.quaratia.sistemas.autogestion.SQLiteFotos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AccionFoto
{
    private final String TABLA = "fotos";
    /**
     * The dni is bound as a string parameter and compared against the dni column that
     * FotoSQLiteOpenHelper creates as integer.
     */
    private final String CONSULTA_SELECCIONAR = "SELECT * FROM "+ TABLA +" where dni = ?";
    private final FotoSQLiteOpenHelper connSQL;

    public AccionFoto(Context contexto)
    {
        connSQL = new FotoSQLiteOpenHelper(contexto, TABLA, null, 1);
    }

    public void insertar(String dni, String foto)
    {
        SQLiteDatabase connBD = connSQL.getWritableDatabase();
        // Calling onUpgrade drops and recreates the table, which empties it, so the dni primary
        // key cannot clash on the insert below.
        connSQL.onUpgrade(connBD, 1, 1);

        ContentValues registro = new ContentValues();

        try
        {
            registro.put("dni", dni);
            registro.put("foto", foto);

            connBD.insert(TABLA, null, registro);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        connBD.close();
    }

    public String obtenerFoto(String dni) {
        // The empty string is returned as is when no row matches or reading fails.
        SQLiteDatabase connBD = connSQL.getWritableDatabase();

        String base64Foto = "";
        Cursor cursor = connBD.rawQuery(CONSULTA_SELECCIONAR, new String[]{String.valueOf(dni)});
        try
        {
            if (cursor.moveToFirst()) // Si hay algún registro se toma la foto de la segunda columna
                base64Foto = cursor.getString(1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            cursor.close(); // Se cierra el cursor dentro del finally
        }

        connBD.close();
        return base64Foto;
    }

}
