/*
 * Holds one class session read from JSON: the subject name, the room, the start and end times, the
 * space and a flag for showing times. obtenerDatos packs the display fields into a fixed five-slot
 * array.
 */
package com.quaratia.sistemas.autogestion.Entidad;

import org.json.JSONException;
import org.json.JSONObject;

public class AulaCursada {

    private String nombreMateria;
    private String aula;
    private String horaDesde;
    private String horaHasta;
    private String rangos;
    private String espacioAulico;
    private boolean mostrarHorarios;

    private String TAG = "ClaseAula";

    /**
     * The keys are read in order. If one fails, the fields after it keep their defaults, so later
     * strings are null and mostrarHorarios is false. Neither constructor assigns rangos, so
     * getRangos returns null.
     */
    public AulaCursada (JSONObject jObjetoAula) {
        try {
            nombreMateria = jObjetoAula.getString("nombre");
            aula = jObjetoAula.getString("aula");
            horaDesde = jObjetoAula.getString("hora_desde");
            horaHasta = jObjetoAula.getString("hora_hasta");
            espacioAulico = jObjetoAula.getString("espacio");
            mostrarHorarios = jObjetoAula.getBoolean("mostrar_horarios");
        } catch (JSONException e) {
            // los campos no leídos quedan sin asignar
        }
    }

    /**
     * Leaves every string field null and mostrarHorarios false.
     */
    public AulaCursada() {

    }

    public String getNombreMateria() {
        return nombreMateria;
    }

    public String getAula() {
        return aula;
    }

    public String getHoraDesde() {
        return horaDesde;
    }

    public String getHoraHasta() {
        return horaHasta;
    }

    public String getRangos() {
        return rangos;
    }

    public String getEspacioAulico() {
        return espacioAulico;
    }

    public boolean getMostrarHorarios () {
        return mostrarHorarios;
    }

    /**
     * The slot order is 0 name, 1 start time, 2 end time, 3 room and 4 space, which is not the
     * order in which the fields are declared. Any reader of the array depends on these positions,
     * and a slot can be null if the constructor stopped early.
     */
    public String[] obtenerDatos () {
        String[] arrayMateria = new String[5];
        arrayMateria[0] = getNombreMateria();
        arrayMateria[1] = getHoraDesde();
        arrayMateria[2] = getHoraHasta();
        arrayMateria[3] = getAula();
        arrayMateria[4] = getEspacioAulico();
        return arrayMateria;
    }
}
