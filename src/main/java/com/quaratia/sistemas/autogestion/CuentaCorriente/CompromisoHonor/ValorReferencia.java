/*
 * Reads importe and cuota as strings from a JSON object; getImporte adds a "$ " prefix for
 * display.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor;

import org.json.JSONException;
import org.json.JSONObject;

public class ValorReferencia {

    private String importe;
    private String cuota;

    public ValorReferencia(JSONObject jsonObject) {

        try {
            importe = jsonObject.getString("importe");
            cuota = jsonObject.getString("cuota");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImporte() {
        // If importe failed to parse it is null, and the concatenation yields "$ null".
        return "$ " + importe;
    }

    public String getCuota() {
        return cuota;
    }

}
