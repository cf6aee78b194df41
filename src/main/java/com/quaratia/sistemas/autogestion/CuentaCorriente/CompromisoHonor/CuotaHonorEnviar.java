/*
 * Holds two strings read from a JSON object, with data_2 becoming an empty string when its key is
 * missing or null.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor;

import org.json.JSONException;
import org.json.JSONObject;

public class CuotaHonorEnviar {

    private String data_1;
    private String data_2;

    public CuotaHonorEnviar(JSONObject jsonObject) {

        try {
            data_1 = jsonObject.getString("data_1");
            data_2 = "";
            // isNull is true for both a missing key and a JSON null. If data_1 is missing, the
            // exception skips this step and both fields stay null.
            if (!jsonObject.isNull("data_2"))
                data_2 = jsonObject.getString("data_2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
