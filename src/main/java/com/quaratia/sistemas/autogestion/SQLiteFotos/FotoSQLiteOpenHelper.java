/*
 * Owns the schema of the photos table: a dni integer primary key and a foto text column. onCreate
 * builds it when the database is first created. onUpgrade, which AccionFoto also calls directly,
 * discards all rows by dropping and recreating the table.
 */
package com.quaratia.sistemas.autogestion.SQLiteFotos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FotoSQLiteOpenHelper extends SQLiteOpenHelper
{

    private String consultaCrear = "CREATE table fotos(dni integer primary key, foto text)";

    private String consultaDestruir = "DROP table if exists fotos";

    public FotoSQLiteOpenHelper(Context contexto, String tabla, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(contexto, tabla, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(consultaCrear);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva)
    {
        db.execSQL(consultaDestruir);
        db.execSQL(consultaCrear);
    }

}
