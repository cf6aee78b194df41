/*
 * Holds one promotional record read from a JSON object, adding observaciones, an enabled flag and
 * a final-instance key to what OtraInstancia reads. A missing "observaciones" or "habilitado" key
 * throws JSONException, which is only printed. Any field assigned after the failing key keeps its
 * Java default of null or false.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias.Promocionales;

import com.quaratia.sistemas.autogestion.OtrasInstancias.OtraInstancia;

import org.json.JSONException;
import org.json.JSONObject;

public class Promocional extends OtraInstancia {
    private String observaciones;
    private boolean habilitado;
    private String pkAlumnoInstanciaFinal;

    public Promocional(){
        super();
    }

    public Promocional(JSONObject jObject) {
        super(jObject);

        try {
            observaciones = jObject.getString("observaciones");
            habilitado = jObject.getBoolean("habilitado");
            // Starts as "", and stays so when the key is missing or JSON null.
            pkAlumnoInstanciaFinal = "";
            if(!jObject.isNull("pkalumno_instancia_final"))
                pkAlumnoInstanciaFinal = jObject.getString("pkalumno_instancia_final");
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getObservaciones(){ return observaciones; }

    public boolean getHabilitado(){
        return habilitado;
    }

    public String getPkAlumnoInstanciaFinal() { return  pkAlumnoInstanciaFinal; }
}
