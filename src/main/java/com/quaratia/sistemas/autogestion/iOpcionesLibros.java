/*
 * Callbacks that receive the selected search criterion and sede keys and the chosen option texts.
 */
package com.quaratia.sistemas.autogestion;

public interface iOpcionesLibros {
    public void setPkCriterioBusqueda(int pkCriterioBusqueda);
    public void setPkSede(int pkSede);
    public void setOpcionBusqueda(String opcionBusqueda, String opcionSede);
}
