package com.quaratia.sistemas.autogestion;

/**
 * Callbacks for repository search selections; fdesde and fhasta arrive as strings.
 */
public interface iOpcionesRepositorio {
    public void setPkTipoMaterial(int pkTipoMaterial);
    public void setPkFiltro(int pkFiltro);
    public void setPkFacultad(int pkFacultad);
    public void setOpcionBusqueda(String busqueda, String fdesde, String fhasta);
}
