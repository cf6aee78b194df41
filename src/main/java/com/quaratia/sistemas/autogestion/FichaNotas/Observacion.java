package com.quaratia.sistemas.autogestion.FichaNotas;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One observation parsed from JSON. Which extra fields get set depends on tipo_observacion.
 */
public class Observacion implements Serializable {

    private int tipoObservacion;
    private String observacion, fecha = "", fechaVencimiento = "";
    private ArrayList<String> listaCursadas, listaFinales;

    public Observacion(JSONObject obj) {
        try {
            observacion = obj.getString("observacion");
            tipoObservacion = obj.getInt("tipo_observacion");

            // Type 4 reads only final correlatives and leaves the cursada list empty. Type 3 reads
            // both lists, and type 5 reads the two dates. Other types leave the lists null and
            // the dates empty.
            switch (tipoObservacion) {
                case 4:
                    listaFinales = obtenerListaMaterias(obj.getString("correlativas_finales"));
                    listaCursadas = new ArrayList<>();
                    break;
                case 3:
                    listaCursadas = obtenerListaMaterias(obj.getString("correlativas_cursadas"));
                    listaFinales = obtenerListaMaterias(obj.getString("correlativas_finales"));
                    break;
                case 5:
                    fecha = obj.getString("fecha");
                    fechaVencimiento = obj.getString("fecha_vencimiento");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public ArrayList<String> getListaCursadas() {return listaCursadas;}
    public ArrayList<String> getListaFinales() {
        return listaFinales;
    }
    /**
     * The correlatives arrive as JSON text. A parse error returns the names read so far, and each
     * name is trimmed.
     */
    public ArrayList<String> obtenerListaMaterias(String sListaMaterias){
        ArrayList<String> lista = new ArrayList<>();
        try {
            // Las correlativas llegan como texto con el JSON serializado, hay que volver a parsearlo
            JSONArray jsonArray = new JSONArray(sListaMaterias);
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);

                lista.add(obj.getString("materia").trim());
            }
        } catch (JSONException ex) {

        }
        return lista;
    }

    public int getTipoObservacion(){
        return tipoObservacion;
    }

    public String getObservacion(){
        return observacion;
    }
    public String getFecha(){return fecha;}
    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    /**
     * Only meaningful for type 5. For other types fecha is empty and this gives false.
     */
    public Boolean tieneFecha(){
        return !fecha.isEmpty();
    }

    public Boolean tieneFechaVencimiento(){
        return !fechaVencimiento.isEmpty();
    }
}
