/*
 * Builds CuotaHonor entries from a JSON array, one per element and in array order.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of CuotaHonor items built from a JSON array.
 */
public class ListaCuotaHonor {

    private ArrayList<CuotaHonor> listaCuotaHonor = new ArrayList<CuotaHonor>();

    public ListaCuotaHonor(JSONArray jsonArray) {
        try {
            // An empty array leaves the list empty. A JSONException from any element stops the
            // loop but keeps the entries created before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                listaCuotaHonor.add(new CuotaHonor(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same list the constructor filled, not a copy.
     */
    public ArrayList<CuotaHonor> getListaCuotaHonor() {
        return listaCuotaHonor;
    }
}
