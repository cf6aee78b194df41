/*
 * Builds and shows the detail dialog for one subject. The dialog holds up to five tables, each
 * filled through the Tabla helper: general observations, cursada observations, final observations,
 * cursadas and finals. mostrar builds a separate AlertDialog with a Builder and shows that one,
 * using the Activity taken from the constructor's context. The armar methods add rows only when
 * their input list is non-empty. Which titles and tables stay visible depends on the subject's
 * type flags and on how many rows the finals tables got.
 */
package com.quaratia.sistemas.autogestion.FichaNotas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.Entidad.Tabla;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class NotasDialog extends AlertDialog {

  private Context mCtx;
  private Activity mAct;
  private Resources rs;
  private MateriaNota oMateria;

  /**
   * The context is cast to Activity, so passing any other kind of Context throws
   * ClassCastException here.
   */
  public NotasDialog(Context cntx, MateriaNota oMateria) {
    super(cntx);
    mCtx = cntx;
    mAct = (Activity) cntx;
    rs = cntx.getResources();
    this.oMateria = oMateria;
  }

  /**
   * Picks the colour for an observation's first row: type 2 gets ok and types 3 and 4 get error.
   * Type 1 and any other value, for example 5, get normal.
   */
  private int obtenerColores(int tipo)
  {
    int resIdColor;
    switch (tipo)
    {
      case 1:  resIdColor = R.color.color_normal;
        break;
      case 2:  resIdColor = R.color.color_ok;
        break;
      case 3:  resIdColor = R.color.color_error;
        break;
      case 4:  resIdColor = R.color.color_error;
        break;
      default: resIdColor = R.color.color_normal;
        break;
    }

    return resIdColor;
  }

  /**
   * The first text becomes a row coloured by tipoObservacion and highlighted when tituloDestacado
   * is true; each later text becomes a plain normal-coloured row. For example ["CURSADAS","A","B"]
   * gives three rows. An empty list adds nothing.
   */
  private void armarTablaObservacionesComunes(Tabla oTablaObservacion, ArrayList<String> arrTexto, int tipoObservacion, boolean tituloDestacado)
  {
    ArrayList<String> arrTextos = new ArrayList<>();
    ArrayList<Integer> arrColores = new ArrayList<>();
    int idColoresObservacion;

    if ( !arrTexto.isEmpty())
    {
      idColoresObservacion = obtenerColores(tipoObservacion);
      arrTextos.add(arrTexto.get(0));
      arrColores.add(idColoresObservacion);

      oTablaObservacion.agregarFilaTabla(arrTextos, arrColores, tituloDestacado);

      // Starts at 1 because index 0 was already added as the title row.
      for (int i = 1; i < arrTexto.size(); i++)
      {
        arrTextos = new ArrayList<>();
        arrColores = new ArrayList<>();
        arrTextos.add(arrTexto.get(i));

        idColoresObservacion = R.color.color_normal;
        arrColores.add(idColoresObservacion);
        oTablaObservacion.agregarFilaTabla(arrTextos, arrColores);
      }
    }
  }

  /**
   * For each observation, adds a highlighted text row and then a date row. An expiry row is added
   * only when the expiry date is non-empty, and since it defaults to "", only type 5 observations
   * can get that row.
   */
  private void armarTablaObservaciones(Tabla oTablaObservacion, ArrayList<Observacion> listaObservacion)
  {
    if (listaObservacion.size() > 0)
    {
      for (int i = 0; i < listaObservacion.size(); i++)
      {
        ArrayList<String> arrTextos = new ArrayList<>();
        ArrayList<String> arrFechas = new ArrayList<>();
        ArrayList<String> arrFechasVencimiento = new ArrayList<>();
        ArrayList<Integer> arrColores = new ArrayList<>();

        arrTextos.add(listaObservacion.get(i).getObservacion());
        arrColores.add(R.color.color_normal);
        oTablaObservacion.agregarFilaTabla(arrTextos, arrColores, true);

        arrFechas.add(listaObservacion.get(i).getFecha());
        arrColores.add(R.color.color_normal);
        oTablaObservacion.agregarFilaTabla(arrFechas, arrColores);

        if ( !listaObservacion.get(i).getFechaVencimiento().isEmpty())
        {
          arrFechasVencimiento.add(listaObservacion.get(i).getFechaVencimiento());
          arrColores.add(R.color.color_normal);
          oTablaObservacion.agregarFilaTabla(arrFechasVencimiento, arrColores);
        }
      }
    }
  }

  /**
   * Adds nothing, not even the header, when there are no cursadas. Otherwise it adds a header from
   * cabecera_tabla_cursadas, a separator, and one row per attempt with four columns: date, expiry,
   * grade and raw instance type.
   */
  private void armarTablaCursadas(Tabla oTablaCursadas, ArrayList<MateriaNota.InstanciaCursada> listaCursadas)
  {
    if (listaCursadas.size() > 0)
    {
      oTablaCursadas.agregarCabecera(R.array.cabecera_tabla_cursadas, mCtx);

      // Agregar linea horizontal que separa encabezado con detalle
      oTablaCursadas.agregarLinea();

      for (int i = 0; i < listaCursadas.size(); i++)
      {
        ArrayList<String> arrTextos = new ArrayList<>();
        ArrayList<Integer> arrColores = new ArrayList<>();

        arrTextos.add(listaCursadas.get(i).getFecha());
        arrTextos.add(listaCursadas.get(i).getFechaVencimiento());
        arrTextos.add(listaCursadas.get(i).getNota());
        arrTextos.add(listaCursadas.get(i).getTipoInstancia());

        arrColores.add(R.color.color_normal);
        arrColores.add(R.color.color_normal);

        // The third colour belongs to the grade column, so only the grade turns red for a failed
        // attempt.
        if (listaCursadas.get(i).getEstaAprobado())
          arrColores.add(R.color.color_normal); // APROBADO
        else
          arrColores.add(R.color.color_error);  // DESAPROBADO

        arrColores.add(R.color.color_normal);

        oTablaCursadas.agregarFilaTabla(arrTextos, arrColores);
      }
    }
  }

  /**
   * Rows have three columns (date, grade, type) in the order of cabecera_tabla_finales. The grade
   * is getNotaReal, so codes 11 and 12 show as AUS and JUST, and the second colour marks the grade.
   */
  private void armarTablaFinales(Tabla oTablaFinales, ArrayList<MateriaNota.InstanciaFinal> listaFinales)
  {
    if (listaFinales.size() > 0)
    {
      oTablaFinales.agregarCabecera(R.array.cabecera_tabla_finales, mCtx);

      // Agregar linea horizontal que separa encabezado con detalle
      oTablaFinales.agregarLinea();

      for (int i = 0; i < listaFinales.size(); i++)
      {
        ArrayList<String> arrTextos = new ArrayList<>();
        ArrayList<Integer> arrColores = new ArrayList<>();
        arrTextos.add(listaFinales.get(i).getFecha());
        arrTextos.add(listaFinales.get(i).getNotaReal());
        // This shows the raw tipo code, not a mapped label.
        arrTextos.add(listaFinales.get(i).getTipo());
        arrColores.add(R.color.color_normal);

        if (listaFinales.get(i).getEstaAprobado())
          arrColores.add(R.color.color_normal); // APROBADO
        else
          arrColores.add(R.color.color_error);  // DESAPROBADO

        arrColores.add(R.color.color_normal);
        oTablaFinales.agregarFilaTabla(arrTextos, arrColores);
      }
    }
  }

  /**
   * With a label, the label becomes a highlighted first row followed by the subjects; for example
   * "CURSADAS" with ["A","B"] gives three rows. With an empty label, the first subject takes the
   * first-row slot without highlighting. Colour type 1 keeps every row normal, and an empty
   * subject list adds nothing.
   */
  private void armarCorrelativas(ArrayList<String> lstMaterias, Tabla oTablaObservaciones, String tipo)
  {
    if (!lstMaterias.isEmpty())
    {
      boolean tipoCorrelativa = false;
      ArrayList<String> listaCorrelativas = new ArrayList<>();

      if ( !tipo.isEmpty())
      {
        tipoCorrelativa = true;
        listaCorrelativas.add(tipo);
      }

      for (int j = 0; j < lstMaterias.size(); j++)
      {
        listaCorrelativas.add(lstMaterias.get(j));
      }

      armarTablaObservacionesComunes(oTablaObservaciones, listaCorrelativas, 1, tipoCorrelativa);
    }
  }

  /**
   * Adds each observation with its text as a highlighted first row, then adds extra rows by type.
   * Type 3 adds both labelled correlative lists, type 4 adds the final correlatives without a
   * label, and type 5 adds its date and expiry. Other types add just the text.
   */
  private void armarObservacion(Tabla oTablaObservaciones, ArrayList<Observacion> oObservaciones)
  {
    if ( !oObservaciones.isEmpty())
    {
      for (int i = 0; i < oObservaciones.size(); i++)
      {
        ArrayList<String> listaObservaciones = new ArrayList<>();
        Observacion oObservacion = oObservaciones.get(i);

        listaObservaciones.add(oObservacion.getObservacion());

        switch (oObservacion.getTipoObservacion())
        {
          case 3:
          {
            ArrayList<String> correlativasCursadas = oObservacion.getListaCursadas();
            ArrayList<String> correlativasFinales = oObservacion.getListaFinales();

            armarTablaObservacionesComunes(oTablaObservaciones, listaObservaciones, oObservacion.getTipoObservacion(), true);
            armarCorrelativas(correlativasCursadas, oTablaObservaciones, "CURSADAS");
            armarCorrelativas(correlativasFinales, oTablaObservaciones, "FINALES");
          }
            break;
          case 5:
          {
            // For type 5, the date and expiry follow the text as plain normal-coloured rows.
            listaObservaciones.add(oObservacion.getFecha());
            listaObservaciones.add(oObservacion.getFechaVencimiento());
            armarTablaObservacionesComunes(oTablaObservaciones, listaObservaciones, oObservacion.getTipoObservacion(), true);
          }
            break;
          case 4:
          {
            ArrayList<String> correlativasFinales = oObservacion.getListaFinales();

            armarTablaObservacionesComunes(oTablaObservaciones, listaObservaciones, oObservacion.getTipoObservacion(), true);
            armarCorrelativas(correlativasFinales, oTablaObservaciones, "");
          }
            break;
          default: armarTablaObservacionesComunes(oTablaObservaciones, listaObservaciones, oObservacion.getTipoObservacion(), true);
            break;
        }
      }
    }
  }

  /**
   * Builds the dialog from the inflated layout and shows it. With a null oMateria the dialog is
   * still created and shown, but without content, title or button.
   */
  public void mostrar()
  {
    View layoutRoot;
    int anchoVentana = LinearLayout.LayoutParams.MATCH_PARENT;
    int altoVentana = LinearLayout.LayoutParams.WRAP_CONTENT;
    AlertDialog dialogoMateria;
    AlertDialog.Builder builder_materia = new AlertDialog.Builder(mAct);

    LayoutInflater factory = mAct.getLayoutInflater();
    layoutRoot = factory.inflate(R.layout.dialog_materianota, null);
    layoutRoot.setLayoutParams(new LinearLayout.LayoutParams(anchoVentana, altoVentana));
    layoutRoot.setMinimumHeight(0);

    if (oMateria != null)
    {
      ArrayList<MateriaNota.InstanciaCursada> listaCursadas;
      ArrayList<MateriaNota.InstanciaFinal> listaFinales;

      boolean esCompleta = false, tieneCursadaYFinal = false;

      // Only the combination final false, cursada false and completa true counts as complete. For
      // example, cursada true with completa true is not complete.
      if (!oMateria.getEsTipoFinal() && !oMateria.getEsTipoCursada() && oMateria.getEsTipoCompleta())
      {
        // Solo para ver materia completa
        esCompleta = true;
      }

      TableLayout tlCursadas = (TableLayout) layoutRoot.findViewById(R.id.tlCursadas);
      TableLayout tlFinales = (TableLayout) layoutRoot.findViewById(R.id.tlFinales);
      TableLayout tlObservacionesGenerales = (TableLayout) layoutRoot.findViewById(R.id.tlObservacionesGenerales);
      TableLayout tlObservacionesCursada = (TableLayout) layoutRoot.findViewById(R.id.tlObservacionesCursada);
      TableLayout tlObservacionesFinales = (TableLayout) layoutRoot.findViewById(R.id.tlObservacionesFinales);

      TextView tvTituloCursadas = (TextView) layoutRoot.findViewById(R.id.tvTituloCursadas);
      TextView tvTituloFinales = (TextView) layoutRoot.findViewById(R.id.tvTituloFinales);

      // Everything starts visible, and the branches below hide what does not apply.
      tvTituloCursadas.setVisibility(View.VISIBLE);
      tvTituloFinales.setVisibility(View.VISIBLE);
      tlCursadas.setVisibility(View.VISIBLE);
      tlFinales.setVisibility(View.VISIBLE);

      // Aqui arma tabla con lista de observaciones
      ArrayList<Observacion> listaObservacion = oMateria.getListaObservacion();
      Tabla oTablaObservaciones = new Tabla(mAct, tlObservacionesGenerales);
      armarTablaObservaciones(oTablaObservaciones, listaObservacion);

      // ------------------------- INICIO Observaciones de cursadas -------------------------------
      Tabla oTablaObservacionesCursada = new Tabla(mAct, tlObservacionesCursada);
      ArrayList<Observacion> listaObservacionCursada = this.oMateria.getObservacionesCursada();
      armarObservacion(oTablaObservacionesCursada, listaObservacionCursada);
      // ------------------------- FIN Observaciones de cursadas ----------------------------------

      // ------------------------- INICIO Observaciones de finales --------------------------------
      Tabla oTablaObservacionesFinales = new Tabla(mAct, tlObservacionesFinales);
      ArrayList<Observacion> listaObservacionFinal = this.oMateria.getObservacionesFinales();
      armarObservacion(oTablaObservacionesFinales, listaObservacionFinal);
      // ------------------------- FIN Observaciones de finales -----------------------------------

      // ------------------------- INICIO Cursadas y Finales --------------------------------
      if ( !esCompleta)
      {
        // Aqui arma tabla con detalle de cursadas realizadas
        listaCursadas = this.oMateria.getListaCursadas();
        Tabla oTablaCursadas = new Tabla(mAct, tlCursadas);
        armarTablaCursadas(oTablaCursadas, listaCursadas);

        // Aqui arma tabla con detalle de finales realizados
        listaFinales = this.oMateria.getListaFinales();
        Tabla oTablaFinales = new Tabla(mAct, tlFinales);
        armarTablaFinales(oTablaFinales, listaFinales);

        // Must run after the final observations table is filled, because its row count is read
        // here. If neither finals table got rows, only the finals title is hidden; the finals
        // table and the cursadas title keep their visibility.
        if ((oTablaObservacionesFinales.getFilas() != 0) || (oTablaFinales.getFilas() != 0))
          tieneCursadaYFinal = true;

        if ( !tieneCursadaYFinal)
          tvTituloFinales.setVisibility(View.GONE);
      }
      else
      {
        // Si es completa oculto las cursadas y finales
        tvTituloCursadas.setVisibility(View.GONE);
        tvTituloFinales.setVisibility(View.GONE);
        tlCursadas.setVisibility(View.GONE);
        tlFinales.setVisibility(View.GONE);
      }
      // ------------------------- FIN Cursadas y Finales -----------------------------------

      // Construye a alerta con layout inflado
      builder_materia.setView(layoutRoot).setTitle(oMateria.getNombre()).setPositiveButton("OK", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          // Closes the dialog without further action.
          dialog.cancel();
        }
      });
    }

    // This shows the builder's dialog, not this NotasDialog instance.
    dialogoMateria = builder_materia.create();
    dialogoMateria.show();

    Window window = dialogoMateria.getWindow();

    // getWindow can return null, so the full-width layout is applied only when the shown dialog
    // has a window.
    if (window != null)
      window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  }


}
