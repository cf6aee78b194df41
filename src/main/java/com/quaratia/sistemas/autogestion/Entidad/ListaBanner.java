/*
 * Builds Banner entries from a JSON array, one per element and in array order.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * List of Banner items built from a JSON array.
 */
public class ListaBanner {

    private ArrayList<Banner> listaBanner = new ArrayList<Banner>();

    public ListaBanner(JSONArray jsonArray) {
        try {
            // A JSONException from any element ends the loop and keeps the banners added before
            // it; an empty array gives an empty list.
            for (int i = 0; i < jsonArray.length(); i++)
                listaBanner.add(new Banner(jsonArray.getJSONObject(i)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Banner> getListaBanner() {
        return listaBanner;
    }
}
