/*
 * Turns one catalogue JSON object into a book record and formats parts of it for display. Authors
 * and topics arrive as strings holding JSON arrays, and parsearArray turns them into string lists.
 * getListaAutores and getListaTematicas later render those lists through Cadena.quitarCorchetes.
 * The other getters return the stored strings or combine them, such as the title with the
 * inventory number or the publisher with the place.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import com.quaratia.sistemas.autogestion.Cadena;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Libro {
    private String nroInventario;
    private int disponibilidad;
    private String sede;
    private String titulo;
    private String editorial;
    private String isbn;
    private String anio;
    private String paginas;
    private String nomenclatura;
    private String edicion;
    private String volumen;
    private String ubicacion;
    private String informacionDescriptiva;
    private String tipoLiteratura;
    private String tipoMaterial;
    private String lugarEdicion;
    private ArrayList<String> listaAutores;
    private ArrayList<String> listaTematicas;
    private String idioma;

    public Libro(JSONObject librosJSON) {
        try {
            // The author and topic lists are parsed before any other key. They are therefore set
            // even when a later key is missing, whereas the try stops at that key and leaves every
            // field after it null.
            String listaAutores = librosJSON.getString("autores");
            String listaTematicas = librosJSON.getString("tematicas");

            this.listaAutores = parsearArray(listaAutores, "autores");
            this.listaTematicas = parsearArray(listaTematicas, "tematicas");
            this.nroInventario = librosJSON.getString("nro_inventario");
            this.disponibilidad = librosJSON.getInt("disponibilidad");
            this.sede = librosJSON.getString("sede");
            this.titulo = librosJSON.getString("titulo");
            this.editorial = librosJSON.getString("editorial");
            this.isbn = librosJSON.getString("ISBN");
            this.anio = librosJSON.getString("anio");
            this.paginas = librosJSON.getString("paginas");
            this.nomenclatura = librosJSON.getString("nomenclatura");
            this.edicion = librosJSON.getString("edicion");
            this.volumen = librosJSON.getString("volumen");

            // The location field is filled from the signatura_topografica key.
            this.ubicacion = librosJSON.getString("signatura_topografica");
            this.informacionDescriptiva = librosJSON.getString("informacion_descriptiva");
            // tipoLiteratura is stored as "". getTipoLiteratura does not read it; it builds its
            // text from tipoMaterial and nomenclatura.
            this.tipoLiteratura = "";
            this.tipoMaterial = librosJSON.getString("tipo_material");

            this.lugarEdicion = librosJSON.getString("lugar_edicion");
            this.idioma = librosJSON.getString("idioma");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getIdioma() {
        return idioma;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getNroInventario() {
        return nroInventario;
    }

    public int getDisponibilidad() {
        return disponibilidad;
    }

    public String getEditorial() {
        return editorial;
    }

    public String getLugarEdicion() {
        return lugarEdicion;
    }

    /**
     * Example: editorial "Abc" with lugarEdicion "Lima" gives "Abc (Lima)". An empty place gives
     * "Abc" alone.
     */
    public String getEditorialLugar() {
        String ret = editorial;
        if (!this.lugarEdicion.equals("")) {
            ret += " (" + this.lugarEdicion + ")";
        }
        return ret;
    }

    public String getAnio() {
        return anio;
    }

    public String getPaginas() {
        return paginas;
    }

    public String getVolumen() {
        return this.volumen;
    }

    public String getEdicion() {
        return this.edicion;
    }

    public String getUbicacion() {
        return this.ubicacion;
    }

    public String getNomenclatura() {
        return this.nomenclatura;
    }

    public String getInformacionDescriptiva() {
        return this.informacionDescriptiva;
    }

    /**
     * A non-empty nomenclatura is wrapped in parentheses with no space before it. tipoMaterial
     * "Libro" with nomenclatura "B12" gives "Libro(B12)", and an empty nomenclatura gives "Libro".
     */
    public String getTipoLiteratura() {
        String nomenclaturaF = this.nomenclatura;
        if (!nomenclaturaF.equals("")) {
            nomenclaturaF = "(" + nomenclaturaF + ")";
        }
        return this.tipoMaterial + nomenclaturaF;
    }

    public String getTipoMaterial() {
        return this.tipoMaterial;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getSede() {
        return sede;
    }

    /**
     * ArrayList.toString renders the list as "[Ana, Luis]", and that text is passed through
     * Cadena.quitarCorchetes before it is returned.
     */
    public String getListaAutores() {
        String ret = listaAutores.toString();

        ret = Cadena.quitarCorchetes(ret);
        return ret;
    }

    public String getListaTematicas() {
        String ret = listaTematicas.toString();

        ret = Cadena.quitarCorchetes(ret);
        return ret;
    }

    /**
     * Example: title "Algebra" with inventory "501" gives "Algebra (501)".
     */
    public String getTituloCompleto() {
        return this.titulo + " (" + this.nroInventario + ")";
    }


    /**
     * Retorna los valores de la clave indicada de cada elemento del arreglo JSON
     */
    private ArrayList<String> parsearArray(String parametroParsear, String clave) {
        ArrayList<String> ret = new ArrayList<String>();

        if (!parametroParsear.equals("[]")) {
            try {
                JSONArray jsonFinal = new JSONArray(parametroParsear);
                for (int i = 0; i < jsonFinal.length(); i++) {
                    JSONObject jsonArr = jsonFinal.getJSONObject(i);
                    ret.add(jsonArr.getString(clave));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
