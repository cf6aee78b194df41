/*
 * Reports a request's outcome as either an object response or a Volley error.
 */
package com.quaratia.sistemas.autogestion.Volley;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IResultadoArchivo {
    void notificarExito(String requestType,JSONObject response);
    void notificarError(String requestType,VolleyError error);

}
