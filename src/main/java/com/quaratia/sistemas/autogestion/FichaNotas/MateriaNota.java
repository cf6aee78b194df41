/*
 * Turns one subject's JSON record into a grade sheet: name, year, term, id and optional flag,
 * general observations, then a nested cursadas object and a nested finales object. Both nested
 * objects arrive as strings holding JSON, so they are parsed again. Each attempt becomes an
 * InstanciaCursada or an InstanciaFinal. These are inner classes bound to this object, so they are
 * created inside the parsing methods. A JSONException is printed and stops only the try block it
 * happens in, leaving every field assigned before it. aproboInstanciaFinal and hayEquivalencia
 * then answer questions from the parsed lists.
 */
package com.quaratia.sistemas.autogestion.FichaNotas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MateriaNota extends Materia
{
  private static String TAG = MateriaNota.class.getSimpleName();
  private boolean esOptativa, esFinalAprobado, esTipoCursada, esTipoCompleta, esTipoFinal;
  /**
   * Read from the tipo_observacion key of the cursadas and finales objects, and left at 0 when
   * parsing stops before that key.
   */
  private int tipoObservacionCursada, tipoObservacionFinal;
  private ArrayList<Observacion> listaObservacionesCursada, listaObservacionesFinales;

  /**
   * One cursada attempt. Its strings start as "" and it counts as not approved until
   * setEstaAprobado says otherwise.
   */
  public class InstanciaCursada extends Instancia
  {
    private String fechaVencimiento = "", numResol = "", tipoInstancia = "";

    public InstanciaCursada()
    {
      setEstaAprobado(false);
    }

    public void setFechaVencimiento(String fechaVencimiento)
    {
      this.fechaVencimiento = fechaVencimiento;
    }

    public String getFechaVencimiento()
    {
      return this.fechaVencimiento;
    }

    public void setNumResolucion(String numResol)
    {
      this.numResol = numResol;
    }

    public String getNumResolucion()
    {
      return this.numResol;
    }

    public String getTipoInstancia()
    {
      return tipoInstancia;
    }

    public void setTipoInstancia(String tipoInstancia)
    {
      this.tipoInstancia = tipoInstancia;
    }

    /**
     * Maps the stored tipo code to a label; for example "2" gives "RESOLUCION". Any code outside
     * "1" to "4" gives "".
     */
    public String getTipoCursada()
    {
      String tipo = super.getTipo();
      String tipoObtenido;

      switch (tipo)
      {
        case "1":
          tipoObtenido = "CURSADA";
          break;
        case "2":
          tipoObtenido = "RESOLUCION";
          break;
        case "3":
          tipoObtenido = "SIN CURSADA";
          break;
        case "4":
          tipoObtenido = "EQUIVALENCIA";
          break;
        default:
          tipoObtenido = "";
          break;
      }

      return tipoObtenido;
    }
  }

  public class InstanciaFinal extends Instancia
  {
    /**
     * Turns the special grade codes 11 and 12 into AUS and JUST; any other grade, such as "7",
     * comes back unchanged.
     */
    public String getNotaReal()
    {
      String notRs = getNota();
      switch (notRs)
      {
        case "11":
          notRs = "AUS";
          break;
        case "12":
          notRs = "JUST";
          break;
      }
      return notRs;
    }
  }

  public int getTipoObservacionFinal()
  {
    return tipoObservacionFinal;
  }

  public int getTipoObservacionCursada()
  {
    return tipoObservacionCursada;
  }

  public boolean getEsTipoFinal()
  {
    return this.esTipoFinal;
  }

  public boolean getEsTipoCursada()
  {
    return this.esTipoCursada;
  }

  public boolean getEsTipoCompleta()
  {
    return this.esTipoCompleta;
  }

  public boolean getEsOptativa()
  {
    return this.esOptativa;
  }

  public boolean isEsFinalAprobado() {
    return this.esFinalAprobado;
  }

  public ArrayList<Observacion> getListaObservacion() {
    return listaObservacion;
  }

  public ArrayList<Observacion> getObservacionesFinales() {
    return listaObservacionesFinales;
  }

  public ArrayList<Observacion> getObservacionesCursada() {
    return listaObservacionesCursada;
  }

  /**
   * Parses sListaCursadas as a JSON array and builds one InstanciaCursada per element, in array
   * order. If an element fails, the elements parsed before it are still returned.
   */
  private ArrayList<InstanciaCursada> obtenerListaCursadas(String sListaCursadas)
  {
    ArrayList<InstanciaCursada> listaCursadas = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(sListaCursadas);
      int cantidad = jsonArray.length();

      for (int i = 0; i < cantidad; i++)
      {
        JSONObject obj = jsonArray.getJSONObject(i);
        InstanciaCursada objInstanciaCursada = new InstanciaCursada();

        objInstanciaCursada.setFecha(obj.getString("fecha"));
        // The resolution number is always "" in lists built here, so hayEquivalencia finds nothing
        // in them unless setNumResolucion is called later.
        objInstanciaCursada.setNumResolucion("");
        objInstanciaCursada.setNota(obj.getString("nota_total"));
        objInstanciaCursada.setFechaVencimiento(obj.getString("fecha_vencimiento"));
        objInstanciaCursada.setTipoInstancia(obj.getString("tipo_instancia"));
        // tipo_instancia is stored twice: once as the raw text that the cursadas table shows, and
        // once as the tipo code that getTipoCursada maps.
        objInstanciaCursada.setTipo(obj.getString("tipo_instancia"));
        objInstanciaCursada.setEstaAprobado(obj.getBoolean("esta_aprobado"));

        listaCursadas.add(objInstanciaCursada);
      }
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
    return listaCursadas;
  }

  /**
   * Same pattern as obtenerListaCursadas: one InstanciaFinal per element, and a partial list if an
   * element fails.
   */
  private ArrayList<InstanciaFinal> obtenerListaFinales(String sListaFinales)
  {
    ArrayList<InstanciaFinal> listaFinales = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(sListaFinales);
      int cantidad = jsonArray.length();

      for (int i = 0; i < cantidad; i++)
      {
        JSONObject obj = jsonArray.getJSONObject(i);
        InstanciaFinal objInstanciaFinal = new InstanciaFinal();
        objInstanciaFinal.setFecha(obj.getString("fecha"));
        objInstanciaFinal.setNota(obj.getString("nota_total"));
        objInstanciaFinal.setTipo(obj.getString("tipo_instancia"));
        objInstanciaFinal.setEstaAprobado(obj.getBoolean("esta_aprobado"));
        listaFinales.add(objInstanciaFinal);
      }
    } catch (JSONException ex) {
      ex.printStackTrace();
    }

    return listaFinales;
  }

  /**
   * Fields are filled in order. A failure before parsearCursadas skips both nested parses, but
   * parsearCursadas and parsearFinales each catch their own errors, so a failure in cursadas still
   * lets finales load.
   */
  public MateriaNota(JSONObject obj)
  {
    try {
      // Both lists start empty, so getListaCursadas and getListaFinales return an empty list
      // rather than null even when parsing fails early.
      listaCursadas = new ArrayList<>();
      listaFinales = new ArrayList<>();

      setNombre(obj.getString("nombre"));
      setAnio(obj.getString("anio"));
      setCuatrimestre(obj.getString("cuatrimestre"));
      setPkMateria(obj.getString("pkmateria"));
      esOptativa = obj.getBoolean("es_opcional");

      // Capturo las observaciones de la materia
      String sListaObservaciones = obj.getString("lista_observaciones");
      // lista_observaciones holds the array as a string, so it is parsed again. If this step
      // fails, listaObservacion stays null.
      listaObservacion = (new ListaObservaciones(new JSONArray(sListaObservaciones))).getListaObservaciones();

      parsearCursadas(obj);

      parsearFinales(obj);
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reads the cursadas object: its two type flags, then the attempt list, then the observations
   * and their type. A failure at any key leaves the later fields at their defaults, and the
   * observations list stays null.
   */
  private void parsearCursadas(JSONObject obj)
  {
    try {
      String sCursadas = obj.getString("cursadas");
      JSONObject oCursadas = new JSONObject(sCursadas);
      esTipoCursada = oCursadas.getBoolean("es_tipo_cursada");
      esTipoCompleta = oCursadas.getBoolean("es_tipo_completa");

      String sListaCursadas = oCursadas.getString("lista_cursadas");
      listaCursadas = obtenerListaCursadas(sListaCursadas);

      String sObservaciones = oCursadas.getString("observaciones");
      listaObservacionesCursada = (new ListaObservaciones(new JSONArray(sObservaciones))).getListaObservaciones();
      tipoObservacionCursada = oCursadas.getInt("tipo_observacion");
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reads the observations before the attempt list, the reverse of parsearCursadas. A failure in
   * the observations leaves listaFinales as the empty list set by the constructor.
   */
  private void parsearFinales(JSONObject obj)
  {
    try {
      String sFinales = obj.getString("finales");
      JSONObject oFinales = new JSONObject(sFinales);
      esTipoFinal = oFinales.getBoolean("es_tipo_final");

      String sObservaciones = oFinales.getString("observaciones");
      listaObservacionesFinales = (new ListaObservaciones(new JSONArray(sObservaciones))).getListaObservaciones();
      tipoObservacionFinal = oFinales.getInt("tipo_observacion");

      String sListaFinales = oFinales.getString("lista_finales");
      listaFinales = obtenerListaFinales(sListaFinales);
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
  }

  public boolean getEsFinalAprobado() {
    return esFinalAprobado;
  }

  private ArrayList<InstanciaCursada> listaCursadas;
  private ArrayList<InstanciaFinal> listaFinales;
  private ArrayList<Observacion> listaObservacion;

  public ArrayList<InstanciaCursada> getListaCursadas()
  {
    return this.listaCursadas;
  }

  public ArrayList<InstanciaFinal> getListaFinales()
  {
    return this.listaFinales;
  }

  /**
   * True when the whole string parses as an int, so "-3" and "+5" count but " 7" and "4.5" do not.
   * A null string also gives false, because parseInt throws NumberFormatException for it.
   */
  private static boolean isNumeric(String strNum)
  {
    try {
      Integer.parseInt(strNum);
    } catch (NumberFormatException nfe) {
      return false;
    }
    return true;
  }

  /**
   * Judges only the last final in the list and returns false when there are none. A numeric grade
   * passes only from 4 to 10, so "3" and "11" both give false.
   */
  public boolean aproboInstanciaFinal()
  {
    // aprobo el final, restarria ver si debo cumplir con CEST o Ingles u otro
    int tamanio = listaFinales.size();
    if (tamanio > 0)
    {
      String nota = listaFinales.get(tamanio - 1).getNota();
      if (MateriaNota.isNumeric(nota))
      {
        int numero = Integer.parseInt(nota);
        return (numero >= 4 && numero <= 10);
      }
      else
      {
        // CALCULAR EL OTRO RANGO DE NUMEROS (con letras)
        return true;
      }
    }
    else
    {
      return false;
    }
  }

  /**
   * True as soon as any cursada has a non-empty resolution number. The loop stops at the first one
   * found, and an empty list gives false.
   */
  public boolean hayEquivalencia()
  {
    boolean equivalente = false;

    if (listaCursadas.size() > 0)
    {
      int tamanio = listaCursadas.size();
      String numero = "";
      for (int i = 0; i < tamanio; i++)
      {
        numero = listaCursadas.get(i).getNumResolucion();
        if ( !numero.equals(""))
        {
          equivalente = true;
          break;
        }
      }
    }

    return equivalente;
  }
}
