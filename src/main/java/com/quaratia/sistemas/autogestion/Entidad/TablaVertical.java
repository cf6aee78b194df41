/*
 * Variant of Tabla whose cells are left-aligned and of equal width. The header still sets
 * COLUMNAS, and every added row still goes into the shared filas list and FILAS counter, so
 * getFilas, getCeldasTotales and eliminarFila keep working. Data rows here take no colors and show
 * the TextView's default text color. The inherited colored agregarFilaTabla overloads remain
 * callable.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class TablaVertical extends Tabla{

    /**
     * Tabla's activity, resources, counters and row list serve this class too, so the inherited
     * methods count the rows and columns added here.
     */
    public TablaVertical(Activity actividad, TableLayout tabla){
        super(actividad,tabla);
    }



    /**
     * Same flow as Tabla's header, but each cell has width 0 and weight 1, so all columns get
     * equal widths whatever the label length, and labels align left.
     */
    @Override
    public void agregarCabecera(int recursoTabla,Context mCtx) {
        TableRow.LayoutParams layoutCelda;
        TableRow fila = new TableRow(actividad);
        fila.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        String[] etiquetasTabla= rs.getStringArray(recursoTabla);
        COLUMNAS = etiquetasTabla.length;

        for(int i = 0; i < etiquetasTabla.length; i++) {
            TextView texto = new TextView(actividad);
            layoutCelda = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
            texto.setText(etiquetasTabla[i]);
            texto.setGravity(Gravity.LEFT);
            texto.setPadding(1, 1, 1, 1);
            texto.setLayoutParams(layoutCelda);
            texto.setTextColor(ContextCompat.getColor(mCtx, R.color.color_titulo_tabla));
            fila.addView(texto);
        }
        tabla.addView(fila);
        filas.add(fila);
        FILAS++;
    }

    /**
     * Overload without colors or a bold flag; any number of values is accepted, each becoming one
     * equal-width, left-aligned cell.
     */
    public void agregarFilaTabla(ArrayList<String> datos){
        TableRow.LayoutParams layoutFila = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams layoutCelda;
        TableRow fila = new TableRow(actividad);
        TextView texto;
        fila.setLayoutParams(layoutFila);

        for(int i = 0; i < datos.size(); i++) {
            texto = new TextView(actividad);
            texto.setText(String.valueOf(datos.get(i)));

            texto.setGravity(Gravity.LEFT);
            texto.setPadding(1, 1, 1, 1);
            layoutCelda = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
            texto.setLayoutParams(layoutCelda);
            fila.addView(texto);
        }

        tabla.addView(fila);
        filas.add(fila);
        FILAS++;
    }

}
