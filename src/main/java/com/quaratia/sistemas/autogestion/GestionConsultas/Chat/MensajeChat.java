/*
 * Holds one chat message parsed from a JSON object. For file messages, the text shown is the file
 * name and the "msj" value becomes the download link.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.Chat;

import org.json.JSONException;
import org.json.JSONObject;

public class MensajeChat {
    private Boolean fueVisto, estaFinalizado;
    private String fechaHora, mensaje, nombreUsuario, link;
    private int origen;

    private boolean habilitarDescargaArchivo;

    /**
     * Keys are read in order, and the first missing one stops parsing. For example, if "fue_visto"
     * is missing, fueVisto, nombreUsuario, mensaje, link and estaFinalizado stay null and the
     * download flag stays false.
     */
    public MensajeChat(JSONObject objeto) {
        try {
            this.fechaHora = objeto.getString("fecha_hora");
            this.origen = objeto.getInt("origen");
            this.fueVisto = objeto.getBoolean("fue_visto");
            this.nombreUsuario = objeto.getString("nombre_usuario");

            habilitarDescargaArchivo = objeto.getBoolean("esta_habilitado_descargar_archivo");
            //Si se puede descargar el archivo, el mensaje mostrado
            //es el nombre del archivo
            this.mensaje = this.habilitarDescargaArchivo ?
                    objeto.getString("nombre_archivo") :
                    objeto.getString("msj");

            //El link es el "msj"
            this.link = this.habilitarDescargaArchivo ?
                    objeto.getString("msj") :
                    "";

            this.estaFinalizado = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNombreUsuario() {
        return this.nombreUsuario;
    }

    public String getMensaje() {
        return this.mensaje;
    }

    public Boolean getFueVisto() {
        return this.fueVisto;
    }

    public String getFechaHora() {
        return this.fechaHora;
    }

    public int getOrigen() {
        return this.origen;
    }

    public boolean getHabilitarDescargaArchivo(){
        return this.habilitarDescargaArchivo;
    }

    public String getLink(){
        return this.link;
    }
}
