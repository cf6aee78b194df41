/*
 * Turns the JSON array of request types sent by the server into a list of TipoSolicitud and finds
 * a type's position in that list by its key.
 */
package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaTipoSolicitud {

    private ArrayList<TipoSolicitud> listaTipoSolicitud = new ArrayList<TipoSolicitud>();

    public ListaTipoSolicitud(){
        listaTipoSolicitud = new ArrayList<TipoSolicitud>();
    }

    /**
     * Parses in array order; a JSONException stops the loop and is only logged, so the list keeps
     * the types read before the bad element.
     */
    public ListaTipoSolicitud(JSONArray datos){
        TipoSolicitud oTipoSolicitud;
        JSONObject jsonSolicitud;
        try {
            int cantidad = datos.length();
            for(int i=0;i<cantidad;i++){
                jsonSolicitud = datos.getJSONObject(i);
                oTipoSolicitud = new TipoSolicitud(jsonSolicitud);
                listaTipoSolicitud.add(oTipoSolicitud);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<TipoSolicitud> getListaTipoSolicitud() {
        return listaTipoSolicitud;
    }

    /**
     * Linear search returning the index of the first type with that key, or -1 if none matches:
     * for keys [3, 7, 7], searching 7 gives 1.
     */
    public int buscarTipoSolicitud(int pkTipoSolicitud){
        int indice = -1;
        int cantidad = listaTipoSolicitud.size();
        for(int i=0;i<cantidad;i++){
            if(listaTipoSolicitud.get(i).getPkTipoSolicitud() == pkTipoSolicitud){
                indice = i;
                break;
            }
        }
        return indice;
    }
}
