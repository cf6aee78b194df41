/*
 * Builds a TableLayout row by row at run time: a header row whose labels come from a string-array
 * resource, thin separator rows, and data rows of centred text cells. Every add method creates a
 * TableRow, attaches it to the layout, keeps it in the filas list and increments FILAS. Only the
 * header sets COLUMNAS, which the separator uses as its span. Call agregarCabecera before
 * agregarLinea, or the line spans zero columns.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class Tabla {
    protected Activity actividad;
    protected TableLayout tabla;
    protected Resources rs;
    /**
     * Set only by agregarCabecera; it stays 0 until a header is added.
     */
    protected int COLUMNAS;
    /**
     * Counts rows added, header and separators included; eliminarFila lowers it.
     */
    protected int FILAS;
    protected ArrayList<TableRow> filas;
    private Context mCtx;

    public Tabla(Activity actividad, TableLayout tabla){
        this.actividad = actividad;
        this.tabla = tabla;
        rs = actividad.getResources();
        COLUMNAS = 0;
        FILAS = 0;
        filas = new ArrayList<>();
    }

    public void agregarCabecera(int recursoTabla,Context mCtx) {
        TableRow.LayoutParams layoutCelda;
        TableRow fila = new TableRow(actividad);
        fila.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        String[] etiquetasTabla= rs.getStringArray(recursoTabla);
        // The column count follows the resource's label count, so four labels give COLUMNAS 4.
        COLUMNAS = etiquetasTabla.length;

        for(int i = 0; i < etiquetasTabla.length; i++) {
            TextView texto = new TextView(actividad);
            // Weight 1 on every cell makes the columns share the row width equally.
            layoutCelda = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
            texto.setText(etiquetasTabla[i]);
            texto.setGravity(Gravity.CENTER_HORIZONTAL);
            texto.setPadding(1, 1, 1, 1);
            texto.setLayoutParams(layoutCelda);
            // Header text color is resolved through the passed Context, while data rows use the
            // activity.
            texto.setTextColor(ContextCompat.getColor(mCtx, R.color.color_titulo_tabla));
            fila.addView(texto);
        }
        tabla.addView(fila);
        filas.add(fila);
        FILAS++;
    }

    public void agregarLinea(){
        TableRow fila = new TableRow(actividad);
        // A height of 1 pixel draws a thin rule, and the span lets one view cover every header
        // column.
        TableRow.LayoutParams layoutCelda= new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
        layoutCelda.span = COLUMNAS;
        View v = new View(actividad);
        v.setLayoutParams(layoutCelda);
        v.setBackgroundColor(Color.DKGRAY);
        fila.addView(v);
        tabla.addView(fila);
        filas.add(fila);
        FILAS++;
    }

    public void agregarFilaTabla(ArrayList<String> datos, ArrayList<Integer> colores){
        agregarFilaTabla(datos, colores, false);
    }

    public void agregarFilaTabla(ArrayList<String> datos, ArrayList<Integer> colores, boolean negrita){
        TableRow.LayoutParams layoutFila = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams layoutCelda;
        TableRow fila = new TableRow(actividad);
        TextView texto;
        fila.setLayoutParams(layoutFila);

        for(int i = 0; i < datos.size(); i++) {
            texto = new TextView(actividad);
            texto.setText(String.valueOf(datos.get(i)));
            texto.setGravity(Gravity.CENTER_HORIZONTAL);
            texto.setPadding(1, 1, 1, 1);
            layoutCelda = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
            texto.setLayoutParams(layoutCelda);
            // colores holds color resource ids, one per datos entry; a shorter list throws
            // IndexOutOfBoundsException at the first missing index.
            texto.setTextColor(ContextCompat.getColor(actividad, colores.get(i)));
            // Bold rows also get a fixed 16 dip text size.
            if (negrita){
                texto.setTypeface(texto.getTypeface(), Typeface.BOLD);
                texto.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            }
            fila.addView(texto);
        }

        tabla.addView(fila);
        filas.add(fila);
        FILAS++;
    }

    public void eliminarFila(int fila){
        // Index 0 is refused, so the first row added (normally the header) is never removed; with
        // FILAS 5 only indexes 1 to 4 are accepted.
        if(fila > 0 && fila < FILAS) {
            tabla.removeViewAt(fila);
            FILAS--;
        }
    }

    public int getFilas(){
        return FILAS;
    }

    public int getColumnas(){
        return COLUMNAS;
    }

    public int getCeldasTotales(){
        // Counts every row as full width: a header, a separator and two data rows with 3 columns
        // give 4 × 3 = 12.
        return FILAS * COLUMNAS;
    }

    private int obtenerAnchoPixelesTexto(String texto) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(50);
        paint.getTextBounds(texto, 0, texto.length(), rect);
        return rect.width();
    }
}
