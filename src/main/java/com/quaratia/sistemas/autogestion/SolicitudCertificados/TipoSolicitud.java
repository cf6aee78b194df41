/*
 * Holds one request type from the server: its key, name, whether it has a cost and how much,
 * whether it takes a recipient, and the es_instancias flag. It renders as its nombre through
 * toString.
 */
package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import org.json.JSONException;
import org.json.JSONObject;

public class TipoSolicitud {

    private int pkTipoSolicitud;
    private String nombre;
    private boolean tieneCosto;
    private String costo;
    private boolean habilitarDestinatario;
    private boolean esInstancias;

    /**
     * The first failing key is only logged, and that field and the later ones stay at their
     * defaults (0, null or false). getInt also accepts a numeric string, so "5" becomes 5.
     */
    public TipoSolicitud(JSONObject jsonSolicitud) throws JSONException {
        try {
            pkTipoSolicitud = jsonSolicitud.getInt("pktipo_solicitud");
            nombre = jsonSolicitud.getString("nombre");
            tieneCosto = jsonSolicitud.getBoolean("tiene_costo");
            costo = jsonSolicitud.getString("costo");
            habilitarDestinatario = jsonSolicitud.getBoolean("tiene_destinatario");
            esInstancias = jsonSolicitud.getBoolean("es_instancias");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPkTipoSolicitud() {
        return pkTipoSolicitud;
    }

    public String getNombre() {
        return nombre;
    }

    public boolean getTieneCosto() {
        return tieneCosto;
    }

    public String getCosto() {
        return costo;
    }

    public boolean getHabilitarDestinatario() {
        return habilitarDestinatario;
    }

    public boolean getEsInstancias() {
        return esInstancias;
    }

    @Override
    public String toString(){
        return nombre;
    }
}
