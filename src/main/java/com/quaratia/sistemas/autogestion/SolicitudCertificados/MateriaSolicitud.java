/*
 * Holds one subject entry (pk, nombre and an optional fecha) read from a JSON object, and renders
 * as its nombre through toString.
 */
package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import org.json.JSONException;
import org.json.JSONObject;

public class MateriaSolicitud {

    private String pk;
    private String nombre;
    private String fecha = "";

    public MateriaSolicitud(JSONObject jsonSolicitud) throws JSONException {
        try {
            pk = jsonSolicitud.getString("pk");
            nombre = jsonSolicitud.getString("nombre");
            fecha = "";
            // A missing fecha throws JSONException, not NullPointerException, so it reaches the
            // outer catch; fecha then keeps the empty value set just above.
            try {
                fecha = jsonSolicitud.getString("fecha");
            }catch (NullPointerException e) {
                fecha = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPk() {
        return pk;
    }

    public String getNombre() {
        return nombre;
    }

    public String getFecha() {
        return fecha;
    }

    @Override
    public String toString(){
        return nombre;
    }
}
