package com.quaratia.sistemas.autogestion.OtrasInstancias.Globalizadores;

import com.quaratia.sistemas.autogestion.OtrasInstancias.OtraInstancia;

import org.json.JSONObject;

/**
 * Clase para guardar todos los datos de un Globalizador
 */
public class Globalizador extends OtraInstancia {

    /**
     * Constructor por defecto
     */
    private Globalizador() {}

    /**
     * The only way to build one, since the no-argument constructor is private.
     */
    public Globalizador(JSONObject json) {
        super(json);
    }
}
