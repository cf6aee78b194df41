/*
 * Callbacks for a request's outcome: an object response, an array response, or a Volley error,
 * each with the request type.
 */
package com.quaratia.sistemas.autogestion.Volley;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IResultado {
    void notifySuccess(String requestType, JSONObject response);
    void notificarExito(String requestType,JSONArray response);
    void notificarError(String requestType,VolleyError error);

}
