/*
 * Parses one subject's academic record from JSON: status flags, three lists of correlative subject
 * names, and two histories, course records (instanciacursada) and final-exam attempts
 * (instanciafinal). Several values arrive as strings that hold nested JSON arrays, and separate
 * helpers parse them, each returning whatever it read before any error. The status queries then
 * read these lists: aproboInstanciaFinal looks at the last final attempt, and hayEquivalencia
 * scans the course records for a resolution number.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class materianotas extends Materia {

    private static String TAG = "Clase materianotas";

    /**
     * Package-visible; filled from the "cursadas" string in the constructor and scanned by
     * hayEquivalencia.
     */
    ArrayList<instanciacursada> listaCursadas;
    /**
     * Final attempts in JSON order; aproboInstanciaFinal reads only the last entry.
     */
    ArrayList<instanciafinal> listaFinales;

    private String tipoCursada;
    private String esFinalApto;
    private String esFinalRendido;
    private String esCursadaApta;
    /**
     * Unlike the other flags, it is read as a JSON boolean, so a missing or non-boolean value
     * aborts the rest of parsing.
     */
    private boolean esFinalAprobado;
    private String esRegular;

    private ArrayList<String> listaCursadasCorrelativasCursadas;
    private ArrayList<String> listaFinalesCorrelativosCursadas;
    private ArrayList<String> listaFinalesCorrelativosFinales;


    /**
     * Expects a string holding a JSON array of objects with a "materia" key and returns the
     * trimmed names. On a JSONException, including one from an unparsable string, it returns the
     * names gathered so far, possibly none.
     */
    public ArrayList<String> parsearListaMaterias(String json){
        ArrayList<String> listaMaterias = new ArrayList<>();
        JSONObject jsonObject;
        JSONArray jsonArray = null;
        try {
            jsonArray= new JSONArray(json);
            Integer tamaño = jsonArray.length();
            for(int i = 0; i<tamaño ; i++){
                jsonObject = jsonArray.getJSONObject(i);
                listaMaterias.add(jsonObject.getString("materia").trim());
            }
        } catch (JSONException e) {
        }
        return listaMaterias;
    }

    public materianotas(JSONObject jsonObjectAlu){
        try {

            // Both lists are created before any key is read, so the status methods find empty
            // lists, not null, when parsing fails early.
            listaCursadas = new ArrayList<>();
            listaFinales =  new ArrayList<>();
            //Materia
            super.setAnio(jsonObjectAlu.getString("anio"));
            super.setCuatrimestre(jsonObjectAlu.getString("cuatrimestre"));
            super.setNombre(jsonObjectAlu.getString("nombre"));
            super.setPkMateria(jsonObjectAlu.getString("pkmateria"));
            super.setTipoMateria(jsonObjectAlu.getString("tipo_materia"));
            //Propios
            this.tipoCursada = jsonObjectAlu.getString("tipo_cursada");
            this.esCursadaApta = jsonObjectAlu.getString("es_cursada_apta");
            this.esFinalApto = jsonObjectAlu.getString("es_final_apto");
            this.esFinalRendido = jsonObjectAlu.getString("es_final_rendido");
            this.esFinalAprobado = jsonObjectAlu.getBoolean("es_final_aprobado");
            // These three keys hold arrays encoded as strings, so parsearListaMaterias parses each
            // one again.
            this.listaCursadasCorrelativasCursadas = parsearListaMaterias(jsonObjectAlu.getString("lista_cursadas_corre_cursada"));
            this.listaFinalesCorrelativosCursadas = parsearListaMaterias(jsonObjectAlu.getString("lista_finales_corre_cursada"));
            this.listaFinalesCorrelativosFinales = parsearListaMaterias(jsonObjectAlu.getString("lista_finales_corre_finales"));
            this.esRegular = jsonObjectAlu.getString("es_regular");

            // Both histories are read last, so any missing earlier key leaves both lists empty and
            // the fields after it null.
            String json_cursadas = jsonObjectAlu.getString("cursadas");
            String json_finales = jsonObjectAlu.getString("finales");

            this.listaCursadas = obtenerListaCursadas(json_cursadas);
            this.listaFinales = obtenerListaFinales(json_finales);

        } catch (JSONException e) {
          }
    }

    private ArrayList<instanciacursada> obtenerListaCursadas(String json){
        JSONArray jsonArray;
        JSONObject jsonObject;
        ArrayList<instanciacursada> cursadas = new ArrayList<>();
        try {
            jsonArray= new JSONArray(json);
            Integer tamaño = jsonArray.length();
            for(int i = 0; i<tamaño ; i++){
                jsonObject = jsonArray.getJSONObject(i);
                instanciacursada cursadaaux = new instanciacursada();
                cursadaaux.setTipo(jsonObject.getString(("tipo")));
                cursadaaux.setFecha(jsonObject.getString("fecha_fin"));

                // Type "1" records carry a grade, an expiry date and an instance type, and get an
                // empty resolution number; every other type carries only num_resol.
                // hayEquivalencia depends on this split.
                if(!cursadaaux.getTipo().equals("1")){
                    cursadaaux.setNumResolucion(jsonObject.getString("num_resol"));
                }else{
                    cursadaaux.setNumResolucion("");
                    cursadaaux.setNota(jsonObject.getString("nota_total"));
                    cursadaaux.setFechaVencimiento(jsonObject.getString("fecha_vencimiento"));
                    cursadaaux.setTipoInstancia(jsonObject.getString("tipo_instancia"));
                }
                cursadas.add(cursadaaux);
            }
        } catch (JSONException e) {
        }
        return cursadas;
    }

    /**
     * Builds final attempts from a JSON array string. A record whose type and grade are both "-"
     * is dropped, so the list, and its last element, hold only sittings with data.
     */
    private ArrayList<instanciafinal> obtenerListaFinales(String json){
        JSONArray jsonArray;
        JSONObject jsonObject;
        ArrayList<instanciafinal> listaFinales = new ArrayList<>();
        try {
            jsonArray= new JSONArray(json);
            Integer tamaño = jsonArray.length();
            for(int i = 0; i<tamaño ; i++){
                jsonObject = jsonArray.getJSONObject(i);
                instanciafinal instanciafinal = new instanciafinal();
                instanciafinal.setFecha(jsonObject.getString("fecha"));
                instanciafinal.setNota(jsonObject.getString("nota_total"));
                instanciafinal.setTipo(jsonObject.getString("tipo_instancia"));
                // Se omiten las instancias sin tipo ni nota
                if(instanciafinal.getTipo().equals("-") && instanciafinal.getNota().equals("-")){
                }else {
                    listaFinales.add(instanciafinal);
                }
            }
        } catch (JSONException e) {
        }
        return listaFinales;
    }

    public String getTipoCursada(){ return tipoCursada;}
    public void setTipoCursada(String tipoCursada) { this.tipoCursada = tipoCursada;}
    public String getEsFinalApto(){return esFinalApto;}
    public String getEsFinalRendido(){return esFinalRendido;}
    public String getEsCursadaApta(){return esCursadaApta;}
    public void setEsRegular(String esRegular){
        this.esRegular = esRegular;
    }
    public String getEsRegular(){return esRegular;}

    public boolean getEsFinalAprobado(){
        return  this.esFinalAprobado;
    }

    public void setEsFinalAprobado(Boolean esFinalAprobado){
        this.esFinalAprobado = esFinalAprobado;
    }

    public ArrayList<String> getListaCursadasCorrelativasCursadas(){
        return this.listaCursadasCorrelativasCursadas;
    }

    public ArrayList<String> getListaFinalesCorrelativosCursadas(){
        return this.listaFinalesCorrelativosCursadas;
    }

    public ArrayList<String> getListaFinalesCorrelativosFinales(){
        return this.listaFinalesCorrelativosFinales;
    }

    public ArrayList<instanciacursada> getListaCursadas(){
        return this.listaCursadas;
    }

    public ArrayList<instanciafinal> getListaFinales(){
        return this.listaFinales;
    }

    //Clases Locales
    public class instanciacursada extends Instancia {
        /**
         * Defaults of "" mean records of types other than "1" return empty strings for expiry date
         * and instance type.
         */
        private String fechaVencimiento="";
        private String numResol="";
        private String tipoInstancia="";
        public void setFechaVencimiento(String fechaVencimiento){
            this.fechaVencimiento = fechaVencimiento;
        }
        public String getFechaVencimiento(){
            return this.fechaVencimiento;
        }
        public void setNumResolucion(String numResolucion){
            this.numResol = numResolucion;
        }
        public String getNumResolucion(){
            return this.numResol;
        }

        public String getTipoInstancia(){ return tipoInstancia; }
        public void setTipoInstancia(String tipoInstancia){ this.tipoInstancia = tipoInstancia; }
        /**
         * Maps the type code to a label, so "3" gives "SIN CURSADA"; codes outside "1" to "4" give
         * an empty string.
         */
        public String getTipoCursada(){
            String aux = "";
            switch (this.getTipo()){
                case "1":
                    aux = "CURSADA";
                    break;
                case "2":
                    aux = "RESOLUCION";
                    break;
                case "3":
                    aux = "SIN CURSADA";
                    break;
                case "4":
                    aux = "EQUIVALENCIA";
                    break;
            }
            return aux;
        }
    }

    /**
     * An inner class, so each instance belongs to an enclosing materianotas; obtenerListaFinales
     * creates them.
     */
    public class instanciafinal extends Instancia{
        public instanciafinal(){

        }
        /**
         * Grade codes "11" and "12" come back as "AUS" and "JUST"; any other value passes through
         * unchanged.
         */
        public String getNotaReal(){
            String aux = this.getNota();
            switch (aux){
                case "11":
                    aux = "AUS";
                    break;
                case "12":
                    aux = "JUST";
                    break;
            }
            return aux;
        }
    }


    /**
     * True only for strings Integer.parseInt accepts, so "-", "AUS" or an empty string give false.
     */
    private static boolean isNumeric(String cadena){
        try {
            Integer.parseInt(cadena);
            return true;
        } catch (NumberFormatException excepcion) {
            return false;
        }
    }

    /**
     * Reads only the last final attempt. A numeric grade passes when it is 4 to 10, so "7" gives
     * true, "2" gives false, and the code "11" (shown as AUS) gives false. Any non-numeric grade
     * counts as passed, and an empty list gives false.
     */
    public boolean aproboInstanciaFinal(){
        boolean aprobo = false;
        if(this.listaFinales.size() > 0) {
            String nota = "";
            Integer tamanio = this.listaFinales.size();
            nota = this.listaFinales.get(tamanio - 1).getNota();
            if (isNumeric(nota)) {
                if (Integer.parseInt(nota) >= 4 && Integer.parseInt(nota) <= 10) {
                    aprobo = true;
                }
            }else{
                aprobo = true;
            }
        }
        return aprobo;
    }

    /**
     * True as soon as any course record has a non-empty resolution number; type "1" records store
     * "", so only records of other types can make it true.
     */
    public boolean hayEquivalencia(){
        boolean tieneEquivalencia = false;
        if (this.listaCursadas.size() > 0) {
            int tamanio = this.listaCursadas.size();
            for (int i = 0; i < tamanio; i++) {
                if (!this.listaCursadas.get(i).getNumResolucion().equals("")) {
                    tieneEquivalencia = true;
                    break;
                }
            }
        }
        return tieneEquivalencia;
    }

}
