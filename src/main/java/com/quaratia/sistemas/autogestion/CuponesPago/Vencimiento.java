/*
 * Holds one due-date entry of a payment coupon, read from a JSON object whose keys map one-to-one
 * onto the fields, with the nested benefits turned into a list by ListaBeneficio. All values are
 * read once in the constructor and then only exposed through getters.
 */
package com.quaratia.sistemas.autogestion.CuponesPago;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vencimiento {
    /**
     * Amounts kept as the received text for display; importe and total_descuentos are also parsed
     * into the doubles below for arithmetic.
     */
    private  String spp, pp, fp,bc, beca, total, nombreBeca, importeString, totalDescuentosString, pagoParcial;
    private double importe,totalDescuentos;
    private boolean habilitarSpp=false,tieneBeneficio;
    private ArrayList<Beneficio> listaBeneficios;
    /**
     * Reads the keys in order. The first missing or mistyped key is logged and ends the read, so
     * every later field stays null, 0 or false (habilitarSpp starts as false).
     */
    Vencimiento(JSONObject objetoVencimiento ){
        try {
            spp= objetoVencimiento.getString("spp");
            pp= objetoVencimiento.getString("pp");
            fp= objetoVencimiento.getString("fp");
            bc=objetoVencimiento.getString("bc");
            beca=objetoVencimiento.getString("beca");
            total=objetoVencimiento.getString("total");
            nombreBeca= objetoVencimiento.getString("nombre_beca");
            importeString= objetoVencimiento.getString("importe");
            importe= objetoVencimiento.getDouble("importe");
            totalDescuentos= objetoVencimiento.getDouble("total_descuentos");
            totalDescuentosString= objetoVencimiento.getString("total_descuentos");
            pagoParcial=objetoVencimiento.getString("pago_parcial");
            habilitarSpp =objetoVencimiento.getBoolean("habilitar_spp");
            tieneBeneficio=objetoVencimiento.getBoolean("tiene_beneficio");
            JSONArray arrayBeneficios= objetoVencimiento.getJSONArray("lista_beneficios");
            listaBeneficios= new ListaBeneficio(arrayBeneficios).getListaBeneficio();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSpp() {
        return spp;
    }

    public String getPp() {
        return pp;
    }

    public String getFp() {
        return fp;
    }

    public String getBc() {
        return bc;
    }

    public String getBeca() {
        return beca;
    }

    public String getTotal() {
        return total;
    }

    public String getNombreBeca() {
        return nombreBeca;
    }

    public boolean getTieneBeneficio(){ return tieneBeneficio; }

    /**
     * Adds a currency prefix for display, so an importe text of "1500" is returned as "$ 1500";
     * getTotalDescuentosString does the same.
     */
    public String getImporteString() {
        return "$ "+ importeString;
    }

    public double getImporte() {
        return importe;
    }

    public double getTotalDescuentos() {
        return totalDescuentos;
    }

    public String getTotalDescuentosString() {
        return "$ "+ totalDescuentosString;
    }

    public String getPagoParcial() {
        return pagoParcial;
    }

    public ArrayList<Beneficio> getListaBeneficios() {
        return listaBeneficios;
    }
}
