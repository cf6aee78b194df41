/*
 * Holds a named phone number split into area code and local number, and formats them for display
 * or dialing.
 */
package com.quaratia.sistemas.autogestion.Entidad;

public class Telefono{
    private String nombre;
    private String numeroLocal;
    private String codigoArea;

    /**
     * Empty strings keep the formatters from printing null for an object built without values.
     */
    public Telefono(){
        nombre="";
        codigoArea="";
        numeroLocal="";

    }
    public Telefono(String nombre,String codigoArea,String numeroLocal){
        this.numeroLocal = numeroLocal;
        this.codigoArea = codigoArea;
        this.nombre = nombre;
    }

    //Getters and Setters
    public String getNombre(){  return nombre; }
    public String getNumero(){ return numeroLocal;}
    public void setNombre(String nombre){ this.nombre = nombre; }
    public void setNumero(String numero){  this.numeroLocal = numero; }
    public String getCodigoArea(){return codigoArea;}
    public void setCodigoArea(String area){ this.codigoArea = area; }
    /**
     * An area of "11" and a local number of "1234" give "(11) 1234", while getNumeroLlamada gives
     * "111234".
     */
    public String getNumeroCompleto(){
          return "("+codigoArea + ") "+numeroLocal;
    }
    public String getNumeroLlamada(){
        return codigoArea + numeroLocal;
    }

}
