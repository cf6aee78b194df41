/*
 * Builds CuotaPlanPago entries from a JSON array, one per element and in array order.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente.PlanPago;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of CuotaPlanPago items built from a JSON array.
 */
public class ListaCuotaPlanPago {

    private ArrayList<CuotaPlanPago> listaCuotaPlanPago = new ArrayList<CuotaPlanPago>();

    public ListaCuotaPlanPago(JSONArray jsonArray) {
        try {
            // If element i is not a JSON object, JSONException ends the loop, and only elements 0
            // to i-1 are kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                listaCuotaPlanPago.add(new CuotaPlanPago(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list filled by the constructor, which is never null but may be empty.
     */
    public ArrayList<CuotaPlanPago> getListaCuotaPlanPago() {
        return listaCuotaPlanPago;
    }
}
