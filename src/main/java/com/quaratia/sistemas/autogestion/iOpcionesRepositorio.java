package com.quaratia.sistemas.autogestion;

/**
 * Callbacks for repository search selections; facultad and tipoMaterial arrive as strings.
 */
public interface iOpcionesRepositorio {
    public void setPkTipoMaterial(int pkTipoMaterial);
    public void setPkFiltro(int pkFiltro);
    public void setPkFacultad(int pkFacultad);
    public void setOpcionBusqueda(String busqueda, String facultad, String tipoMaterial);
}
