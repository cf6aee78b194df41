/*
 * Holds a person's personal, contact and address data, filled in one of three ways. The
 * no-argument constructor sets most fields to empty strings. The JSONObject constructor reads a
 * single object, and parsear reads the first object of a JSON array given as text, updating an
 * existing instance. The two JSON paths differ: the constructor sets fkpais and foto to "" while
 * parsear reads them, and neither assigns pais. getDomicilioCompleto is the one derived value,
 * built from calle and numCalle.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Persona {
    private String nombre;
    private String apellido;
    private String sexo;
    private String telefono;
    private String celular;
    private String mail;
    private String estadoCivil;
    private String fechaNacimiento;
    private String pais;
    private String calle;
    private String numCalle;
    private String piso;
    private String dto;
    private String lugarNacimiento;
    private String fkpais;
    private String nacionalidad;
    private String provinciaNacimiento;
    private String localidadNacimiento;
    private String partidoNacimiento;
    private String provincia;
    private String localidad;
    private String partido;
    private String foto;

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public String getSexo() {
        return sexo;
    }

    public String getCelular() {
        return celular;
    }

    public String getMail() {
        return mail;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getEstadoCivil() {
        return estadoCivil;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public String getLugarNacimiento() {
        return lugarNacimiento;
    }

    public String getProvinciaNacimiento() {
        return provinciaNacimiento;
    }

    public String getPartidoNacimiento() {
        return partidoNacimiento;
    }

    public String getLocalidadNacimiento() {
        return localidadNacimiento;
    }

    public String getPais() {
        return pais;
    }

    public String getPiso() {
        return piso;
    }

    public String getDto() {
        return dto;
    }

    public String getFkPais() {
        return fkpais;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getPartido() {
        return partido;
    }

    public String getCalle() {
        return calle;
    }

    public String getNumCalle() {
        return numCalle;
    }

    public String getNacionalidad() {
        return nacionalidad;
    }

    public String getFoto() {
        return foto;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }


    /**
     * Only calle is trimmed, and numCalle is appended after " Nº " when it is not empty. Example:
     * calle " Mitre " with numCalle "450" gives "Mitre Nº 450", and numCalle "" gives "Mitre".
     * Both fields must be non-null, as they are after the no-argument constructor or after a
     * complete parse.
     */
    public String getDomicilioCompleto() {
        
        String calleF = calle.trim();

        if (!this.numCalle.isEmpty()) {
            calleF = calleF + " Nº " + numCalle;
        }

        return calleF;
    }

    /**
     * Sixteen fields get "". provincia, localidad, partido, the three birth-place fields and foto
     * stay null until parsear runs.
     */
    public Persona() {
        nombre = "";
        apellido = "";
        sexo = "";
        telefono = "";
        celular = "";
        mail = "";
        estadoCivil = "";
        fechaNacimiento = "";
        pais = "";
        calle = "";
        numCalle = "";
        piso = "";
        dto = "";
        lugarNacimiento = "";
        fkpais = "";
        nacionalidad = "";
    }

    /**
     * Constructor Objeto Persona con los datos del Json recibido
     */
    public Persona(JSONObject jsonPersona) {
        try {
            this.nombre = jsonPersona.getString("nombre");
            this.apellido = jsonPersona.getString("apellido");
            this.sexo = jsonPersona.getString("sexo");
            this.telefono = jsonPersona.getString("telefono");
            this.celular = jsonPersona.getString("celular");
            this.mail = jsonPersona.getString("mail");
            this.estadoCivil = jsonPersona.getString("estado_civil");
            this.fechaNacimiento = jsonPersona.getString("fecha_nac");
            this.provinciaNacimiento = jsonPersona.getString("provincia_nac");
            this.localidadNacimiento = jsonPersona.getString("localidad_nac");
            this.partidoNacimiento = jsonPersona.getString("partido_nac");
            this.provincia = jsonPersona.getString("provincia");
            this.localidad = jsonPersona.getString("localidad");
            this.partido = jsonPersona.getString("partido");
            this.calle = jsonPersona.getString("calle");
            this.numCalle = jsonPersona.getString("num_calle");
            this.fkpais = "";
            this.lugarNacimiento = jsonPersona.getString("lugar_nac");
            this.piso = jsonPersona.getString("piso");
            this.dto = jsonPersona.getString("dto");
            this.nacionalidad = jsonPersona.getString("nacionalidad");
            this.foto = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completa el objeto persona con los datos del Json recibido
     */
    public void parsear(String persona) {
        JSONArray jsonArr = null;
        try {
            jsonArr = new JSONArray(persona);

            JSONObject jsonObj = jsonArr.getJSONObject(0);

            this.nombre = jsonObj.getString("nombre");
            this.apellido = jsonObj.getString("apellido");
            this.sexo = jsonObj.getString("sexo");
            this.telefono = jsonObj.getString("telefono");
            this.celular = jsonObj.getString("celular");
            this.mail = jsonObj.getString("mail");
            this.estadoCivil = jsonObj.getString("estado_civil");
            this.fechaNacimiento = jsonObj.getString("fecha_nac");
            this.provinciaNacimiento = jsonObj.getString("provincia_nac");
            this.localidadNacimiento = jsonObj.getString("localidad_nac");
            this.partidoNacimiento = jsonObj.getString("partido_nac");

            this.provincia = jsonObj.getString("provincia");
            this.localidad = jsonObj.getString("localidad");
            this.partido = jsonObj.getString("partido");


            this.calle = jsonObj.getString("calle");
            this.numCalle = jsonObj.getString("num_calle");

            this.fkpais = jsonObj.getString("fkpais");

            this.lugarNacimiento = jsonObj.getString("lugar_nac");

            this.piso = jsonObj.getString("piso");
            this.dto = jsonObj.getString("dto");

            this.nacionalidad = jsonObj.getString("nacionalidad");
            this.foto = jsonObj.getString("foto");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
