/*
 * Receives filter choices from the options dialog: labels, criterion and sort positions.
 */
package com.quaratia.sistemas.autogestion.Apuntes;

public interface iOpcionesApuntes {

    void setOpcionBusqueda(String opcionBusqueda, String opcionOrdenarPor);
    void setPkCriterioBusqueda(int valor);
    void setPkOrdenar(int valor);


}
