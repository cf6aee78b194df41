/*
 * Holds one entry of the lista_finales_impedidos array. It adds to the shared OtraInstancia fields
 * the request flag, message, instance key and deadline that DialogFinalImpedido displays and
 * sends.
 */
package com.quaratia.sistemas.autogestion.OtrasInstancias.FinalesImpedidos;

import com.quaratia.sistemas.autogestion.OtrasInstancias.OtraInstancia;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanciaFinalImpedido extends OtraInstancia {
    /**
     * Fields the parser does not reach keep these defaults: false or an empty string, while
     * correlativa stays null.
     */
    private boolean habilitarSolicitud = false;
    private String          mensaje            = "";
    private String          pkInstanciaFinal   = "";
    private boolean         aceptoTerminos;
    private String          fechaLimiteRegular = "";
    private String          correlativa;

    public InstanciaFinalImpedido() {
    }

    public InstanciaFinalImpedido(JSONObject oJSONObject) {
        super(oJSONObject);

        // Keys are read in order and the first missing or mistyped one stops the rest. For
        // example, if mensaje is missing, pkInstanciaFinal, aceptoTerminos, fechaLimiteRegular and
        // correlativa keep their defaults.
        try {
            habilitarSolicitud = oJSONObject.getBoolean("habilitar_solicitud");
            mensaje            = oJSONObject.getString("mensaje");
            pkInstanciaFinal   = oJSONObject.getString("pkinstancia_final");
            aceptoTerminos     = oJSONObject.getBoolean("acepto_terminos");
            fechaLimiteRegular = oJSONObject.getString("fecha_limite_reg");
            correlativa        = oJSONObject.getString("correlativa");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getHabilitarSolicitud() {
        return habilitarSolicitud;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getPkInstanciaFinal() {
        return pkInstanciaFinal;
    }

    public boolean getAceptoTerminos() {
        return aceptoTerminos;
    }

    public String getFechaLimiteRegular() {
        return fechaLimiteRegular;
    }

    public String getCorrelativa() { return correlativa; }
}
