/*
 * Holds one concept with its amount, period, due data and selection flag, parsed from a JSON
 * object that also carries two due-date objects and the coupon fields read by ConceptoCupon. The
 * selection flag starts false and is the only state changed after construction, through
 * setEstaSeleccionado.
 */
package com.quaratia.sistemas.autogestion.CuponesPago;

import org.json.JSONException;
import org.json.JSONObject;

public class Concepto {

    private String nombreConcepto;
    private String concepto;
    private String ejercicio;
    private double importeOriginal;
    private String importeOriginalString;
    private String fkflujo;
    private String tipoCuentaCorriente;
    private String tipoCuota;
    private String pkConceptoCuota;
    private int suma;
    private String mes;
    private boolean esTipoCuota;
    private String fechaVencimiento;
    private boolean estaSeleccionado;
    private Vencimiento primerVencimiento;
    private Vencimiento segundoVencimiento;
    private ConceptoCupon objDatosCupon;

    /**
     * Package-private, so only code in CuponesPago can build one. Reads run in order and the first
     * missing key stops the rest. For example, a missing "mes" leaves mes, esTipoCuota, the due
     * date, both Vencimiento objects and objDatosCupon unset, with estaSeleccionado false by
     * default.
     */
    Concepto(JSONObject jSonObject) {

        try {
            this.nombreConcepto    = jSonObject.getString( "nombre_concepto" );
            this.concepto          = jSonObject.getString( "concepto" );
            this.ejercicio         = jSonObject.getString( "ejercicio" );
            // importe_original is read as a double for arithmetic and as text for display. For
            // example, "250.00" gives 250.0 and "$ 250.00".
            this.importeOriginal       = jSonObject.getDouble("importe_original");
            this.importeOriginalString = jSonObject.getString("importe_original");
            this.fkflujo           = jSonObject.getString( "fkflujo" );
            // Always empty; nothing in the JSON fills it.
            this.tipoCuentaCorriente   = "";
            this.tipoCuota = jSonObject.getString("tipo_cuota");
            this.pkConceptoCuota   = jSonObject.getString("pkconcepto_cuota");
            this.suma = jSonObject.getInt("suma");
            this.mes = jSonObject.getString("mes");
            this.esTipoCuota = jSonObject.getBoolean("es_tipo_cuota");
            this.fechaVencimiento = jSonObject.getString("fecha_vencimiento");

            JSONObject primerVencimientoJson = jSonObject.getJSONObject("primer_vencimiento");
            JSONObject segundoVencimientoJson = jSonObject.getJSONObject("segundo_vencimiento");

            this.estaSeleccionado = false;
            this.primerVencimiento = new Vencimiento(primerVencimientoJson);
            this.segundoVencimiento = new Vencimiento(segundoVencimientoJson);
            // ConceptoCupon reads its own keys ("tipo", "tcuo", "eje" and the rest) from this same
            // object, so they must sit beside the concept fields.
            this.objDatosCupon = new ConceptoCupon(jSonObject);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // RETORNA EL DETALLE DEL CONCEPTO
    public String getDetalle() {
        // For example, concept "ARANCEL" with ejercicio "B" gives "ARANCEL - Ciclo B".
        return concepto + " - Ciclo " + ejercicio;
    }



    public String getConcepto() {
        return concepto;
    }
    public String getEjercicio() {
        return ejercicio;
    }
    /**
     * Returns the numeric importe_original, while getImporteString prefixes the same value's text
     * with "$ ".
     */
    public double getImporte() {
        return importeOriginal;
    }

    public String getImporteString() {
        return "$ " + importeOriginalString;
    }
    public String getFkflujo() {
        return fkflujo;
    }
    public String getTipoCuentaCorriente() {
        return tipoCuentaCorriente;
    }
    public String getTipoCuota() {
        return tipoCuota;
    }
    public String getPkConceptoCuota() {
        return pkConceptoCuota;
    }
    public int getSuma() {
        return suma;
    }
    public String getMes() {
        return mes;
    }
    public boolean getEstaSeleccionado() {
        return estaSeleccionado;
    }

    public  String getFechaVencimiento() { return fechaVencimiento;}
    public Vencimiento getPrimerVencimiento() { return primerVencimiento; }
    public Vencimiento getSegundoVencimiento() { return segundoVencimiento; }
    public ConceptoCupon getObjDatosCupon() { return objDatosCupon;}




    ///////////   setters
    public void setEstaSeleccionado(boolean estaSeleccionado) {
        // The only field written after construction.
        this.estaSeleccionado = estaSeleccionado;
    }

    public String getNombreConcepto() {
        return nombreConcepto;
    }

    public boolean getEsTipoCuota() {
        return esTipoCuota;
    }
}
