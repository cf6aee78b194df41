/*
 * Parses a server reply into a status, a message, the app version, the user's name and photo, the
 * applicant flag, the web user key and KEY. When estado is 1 it also turns two nested JSON array
 * strings into a list of user-type strings and a list of Legajo records.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Respuesta {

    /**
     * estado starts at 0 and both lists start empty. A reply that fails to parse, or an object
     * from the no-argument constructor, therefore reads as not successful with no user types or
     * records.
     */
    private int estado = 0;
    private int numeroVersion;
    private String nombreVersion;
    private String mensaje = "";
    private String pkic = "";
    private String nombre;
    private String apellido;
    private String key;
    private String pkUsuarioWeb;
    private String foto;
    private boolean esIngresante;
    private ArrayList<Legajo> lista_legajo = new ArrayList<Legajo>();
    private ArrayList<String> lista_tipo_usuario = new ArrayList<String>();

    public Respuesta(JSONObject jsonResp) {
        try {
            estado = jsonResp.getInt("estado");
            mensaje = jsonResp.getString("mensaje");
            nombreVersion = jsonResp.getString("nombre_version");
            numeroVersion = jsonResp.getInt("numero_version");
            nombre = jsonResp.getString("nombre");
            apellido = jsonResp.getString("apellido");
            foto = jsonResp.getString("foto");
            esIngresante = jsonResp.getBoolean("es_ingresante");
            pkUsuarioWeb = jsonResp.getString("pkusuario_web");
            key = jsonResp.getString("KEY");


            // The lists are parsed only after every scalar key has been read, so a missing scalar
            // key skips them as well.
            if (estado == 1) {
                //Si el estado es correcto: 1
                String listaTU = jsonResp.getString("lista_tipo_usuario");
                lista_tipo_usuario = armarLista(listaTU, "tipo_usuario");
                lista_legajo = armarListaObjeto(jsonResp.getString("lista_legajos"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Respuesta() {

    }


    public int getNumeroVersion() {
        return this.numeroVersion;
    }

    public String getNombreVersion() {
        return this.nombreVersion;
    }

    public boolean getEsIngresante() {
        return this.esIngresante;
    }

    /**
     * Guarda el json en una lista
     */
    private ArrayList<String> armarLista(String listaTU, String clave) {
        ArrayList<String> listaFinal = new ArrayList<String>();
        try {
            JSONArray jsonFinal = new JSONArray(listaTU);
            for (int i = 0; i < jsonFinal.length(); i++) {
                JSONObject jsonArr = jsonFinal.getJSONObject(i);
                listaFinal.add(jsonArr.getString(clave));
            }
        } catch (JSONException e) {

        }
        return listaFinal;
    }

    /**
     * Guarda el json en una lista de objeto de tipo Legajo
     */
    public ArrayList<Legajo> armarListaObjeto(String listaLegajos) {
        ArrayList<Legajo> listaFinal = new ArrayList<Legajo>();
        try {
            JSONArray jsonFinal = new JSONArray(listaLegajos);
            for (int i = 0; i < jsonFinal.length(); i++) {
                JSONObject jsonLeg = jsonFinal.getJSONObject(i);
                listaFinal.add(new Legajo(jsonLeg));
            }
        } catch (JSONException e) {

        }
        return listaFinal;
    }

    public String getPkUsuarioWeb() {
        return pkUsuarioWeb;
    }

    public String getFoto() {
        return this.foto;
    }

    /**
     * Upper-cases with the default locale. nombre must already have been read, since the
     * no-argument constructor leaves it null; getApellido has the same requirement.
     */
    public String getNombre() {
        return this.nombre.toUpperCase();
    }

    public String getApellido() {
        return this.apellido.toUpperCase();
    }

    public int getEstado() {
        return this.estado;
    }

    public String getMensaje() {
        return mensaje;
    }

    public ArrayList<String> getListaTipoUsuario() {
        return lista_tipo_usuario;
    }

    public ArrayList<Legajo> getListaLegajo() {
        return lista_legajo;
    }


    public String getKey() {
        return key;
    }
}
