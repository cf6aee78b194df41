/*
 * Holds one request as read from a server JSON object and derives the title shown in the request
 * list.
 */
package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import org.json.JSONException;
import org.json.JSONObject;

public class Solicitud {

    private String pkSolicitud;
    private String fechaSolicitud;
    private String fkTipoSolicitud;
    private String tipoSolicitud;
    private String estadoSolicitud;
    private boolean estaRealizado;
    private String fkInstancia;
    private String nombreMateria;
    private String observaciones;
    private boolean habilitarEliminar;
    private String motivo;

    /**
     * Keys are read in order, and the first missing or mistyped one is only logged. That field and
     * every later one keep their defaults: without observaciones, habilitarEliminar stays false
     * and motivo stays null.
     */
    public Solicitud(JSONObject jsonUsuario) throws JSONException {
        try {
            pkSolicitud = jsonUsuario.getString("pksolicitud");
            fechaSolicitud = jsonUsuario.getString("fecha_solicitud");
            fkTipoSolicitud = jsonUsuario.getString("fktipo_solicitud");
            tipoSolicitud = jsonUsuario.getString("tipo_solicitud");
            estadoSolicitud = jsonUsuario.getString("estado_solicitud");
            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any letter
            // case.
            estaRealizado = jsonUsuario.getBoolean("esta_realizado");
            fkInstancia = jsonUsuario.getString("fkinstancia");
            nombreMateria = jsonUsuario.getString("nombre");
            observaciones = jsonUsuario.getString("observaciones");
            habilitarEliminar = jsonUsuario.getBoolean("habilitar_eliminar");
            motivo = jsonUsuario.getString("motivo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the subject in parentheses when there is one: type "Certificado" with subject
     * "Física" gives "Certificado (Física)", and an empty subject gives just "Certificado".
     */
    public String getTituloSolicitud() {
        String tituloTipoSolicitud = tipoSolicitud;
        if (!nombreMateria.isEmpty()){
            tituloTipoSolicitud += " (" + nombreMateria +")";
        }
        return tituloTipoSolicitud;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public String getPkSolicitud() {
        return pkSolicitud;
    }
    public String getFechaSolicitud() {
        return fechaSolicitud;
    }
    public String getFkTipoSolicitud() {
        return fkTipoSolicitud;
    }
    public String getTipoSolicitud() {
        return tipoSolicitud;
    }
    public String getEstadoSolicitud() {
        return estadoSolicitud;
    }
    public boolean getEstaRealizado() {
        return estaRealizado;
    }

    public String getFkInstancia() {
        return fkInstancia;
    }

    public boolean getHabilitarEliminar() {
        return habilitarEliminar;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getNombreMateria() {
        return nombreMateria;
    }
}
