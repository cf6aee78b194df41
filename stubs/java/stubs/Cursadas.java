package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * Grades, current courses, where the student has class today, course enrolment, matriculation,
 * subject programs and the plan PDFs. Everything is worked out from the plan's subjects and the
 * student's record in datos/cursadas.json; enrolments and the chosen tipo de cursante are kept in
 * memory, so later lists show them.
 */
public class Cursadas implements Servidor.Area {

    private static final String[] DIAS = {"LUNES", "MARTES", "MIÉRCOLES", "JUEVES", "VIERNES", "SÁBADO", "DOMINGO"};
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    final JsonObject datos = Servidor.leerDatos("cursadas");
    private final Core core;
    /** pkinscripcion_carrera → the pkinstancia_cursada it is enrolled in. */
    private final Map<String, Set<String>> inscriptas = new HashMap<>();
    /** pkinscripcion_carrera → its pktipo_cursante (absent: not matriculated). */
    private final Map<String, Integer> matriculas = new HashMap<>();
    private Clock reloj = Clock.systemDefaultZone();

    public Cursadas(Core core) {
        this.core = core;
        for (Map.Entry<String, JsonElement> legajo : datos.getAsJsonObject("legajos").entrySet()) {
            Set<String> pks = new HashSet<>();
            for (JsonElement pk : legajo.getValue().getAsJsonObject().getAsJsonArray("inscriptas"))
                pks.add(pk.getAsString());
            inscriptas.put(legajo.getKey(), pks);
        }
        for (Map.Entry<String, JsonElement> m : datos.getAsJsonObject("matriculas").entrySet())
            matriculas.put(m.getKey(), m.getValue().getAsInt());
    }

    @Override
    public void registrar(Servidor servidor) {
        servidor.script("mod_ficha_nota.php", this::fichaNotas);
        servidor.script("cursadas_actuales.php", this::cursadasActuales);
        servidor.script("dondecurso.php", this::dondeCurso);
        servidor.script("mod_cursada_app.php", this::cursadaApp);
        servidor.script("mod_tesoreria_app.php", "llenarCondicion", this::llenarCondicion);
        servidor.script("mod_tesoreria_app.php", "matriculacion", this::matriculacion);
        servidor.script("mod_tesoreria_app.php", "cambiarCondicion", this::cambiarCondicion);
        servidor.script("mod_fichas_programas_app.php", this::programas);
        servidor.script("mod_ver_planes_correlativas_app.php", this::obtenerPlan);
        servidor.script("pdf_programasMaterias.pdf", p -> pdfPlan(p.get("pkPlan"), "Plan de estudios "));
        servidor.script("imprimir_correlativas.pdf", p -> pdfPlan(p.get("pkplan"), "Correlativas "));
    }

    /** Sets the date and time the server works with (today's classes, deadlines, next class). */
    public void fijarFecha(LocalDateTime fecha) {
        reloj = Clock.fixed(fecha.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** The pkinstancia_cursada a career is enrolled in. */
    public Set<String> inscriptas(String pkic) {
        return inscriptas.getOrDefault(pkic, new HashSet<>());
    }

    /** The pktipo_cursante a career is matriculated with, 0 when it is not. */
    public int matricula(String pkic) {
        return matriculas.getOrDefault(pkic, 0);
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject legajo(String pkic) {
        JsonObject legajos = datos.getAsJsonObject("legajos");
        return legajos.has(pkic) ? legajos.getAsJsonObject(pkic) : null;
    }

    private JsonObject plan(JsonObject legajo) {
        return datos.getAsJsonObject("planes").getAsJsonObject(legajo.get("pkplan").getAsString());
    }

    private JsonObject materia(JsonObject legajo, String pkmateria) {
        return Core.buscar(plan(legajo).getAsJsonArray("materias"), "pkmateria", pkmateria);
    }

    private static JsonObject registro(JsonObject legajo, String pkmateria) {
        JsonObject historial = legajo.getAsJsonObject("historial");
        return historial.has(pkmateria) ? historial.getAsJsonObject(pkmateria) : null;
    }

    /** A numeric grade passes from 4 to 10; a letter (A: aprobado) passes too, except codes 11/12 (absent). */
    static boolean aprobada(String nota) {
        if (nota.isEmpty())
            return false;
        try {
            int n = Integer.parseInt(nota);
            return n >= 4 && n <= 10;
        } catch (NumberFormatException e) {
            return nota.equals("A");
        }
    }

    private static boolean aprobo(JsonObject registro, String intentos) {
        if (registro == null)
            return false;
        for (JsonElement i : registro.getAsJsonArray(intentos))
            if (aprobada(i.getAsJsonObject().get("nota").getAsString()))
                return true;
        return false;
    }

    private JsonArray nombres(JsonObject legajo, List<String> pks) {
        JsonArray lista = new JsonArray();
        for (String pk : pks) {
            JsonObject m = new JsonObject();
            m.addProperty("materia", materia(legajo, pk).get("nombre").getAsString());
            lista.add(m);
        }
        return lista;
    }

    private static JsonObject observacion(String texto, int tipo) {
        JsonObject o = new JsonObject();
        o.addProperty("observacion", texto);
        o.addProperty("tipo_observacion", tipo);
        return o;
    }

    private LocalDate hoy() {
        return LocalDate.now(reloj);
    }

    private static String dia(LocalDate fecha) {
        return DIAS[fecha.getDayOfWeek().getValue() - 1];
    }

    // ------------------------------------------------------------------ mod_ficha_nota.php

    private Object fichaNotas(Peticion p) {
        JsonObject legajo = legajo(p.get("pkinscripcion_carrera"));
        if (legajo == null)
            return Servidor.respuesta(2, "No existe el legajo");
        Map<String, JsonArray> porAnio = new java.util.TreeMap<>();
        for (JsonElement e : plan(legajo).getAsJsonArray("materias")) {
            JsonObject m = e.getAsJsonObject();
            porAnio.computeIfAbsent(m.get("anio").getAsString(), k -> new JsonArray()).add(materiaNota(legajo, m));
        }
        JsonArray historial = new JsonArray();
        for (Map.Entry<String, JsonArray> anio : porAnio.entrySet()) {
            JsonObject a = new JsonObject();
            a.addProperty("anio", anio.getKey() + "° AÑO");
            a.add("materias", anio.getValue());
            historial.add(a);
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.add("historial_notas", historial);
        return r;
    }

    private JsonObject materiaNota(JsonObject legajo, JsonObject m) {
        String pk = m.get("pkmateria").getAsString();
        JsonObject reg = registro(legajo, pk);
        boolean completa = m.get("completa").getAsBoolean();
        JsonObject r = new JsonObject();
        r.add("nombre", m.get("nombre"));
        r.add("anio", m.get("anio"));
        r.add("cuatrimestre", m.get("cuatrimestre"));
        r.addProperty("pkmateria", pk);
        r.add("es_opcional", m.get("es_opcional"));
        r.add("lista_observaciones", reg == null ? new JsonArray() : reg.getAsJsonArray("observaciones").deepCopy());

        List<String> sinCursada = new ArrayList<>(), sinFinal = new ArrayList<>();
        for (JsonElement c : m.getAsJsonArray("correlativas")) {
            JsonObject regC = registro(legajo, c.getAsString());
            if (!aprobo(regC, "cursadas")) sinCursada.add(c.getAsString());
            if (!aprobo(regC, "finales")) sinFinal.add(c.getAsString());
        }
        boolean cursadaAprobada = aprobo(reg, "cursadas");
        boolean finalAprobado = aprobo(reg, "finales");

        JsonArray obsCursada = new JsonArray();
        if (cursadaAprobada)
            obsCursada.add(observacion("CURSADA APROBADA", 2));
        else if (!sinCursada.isEmpty()) {
            JsonObject o = observacion("PARA CURSAR ADEUDA CORRELATIVAS", 3);
            o.add("correlativas_cursadas", nombres(legajo, sinCursada));
            o.add("correlativas_finales", nombres(legajo, sinFinal));
            obsCursada.add(o);
        } else
            obsCursada.add(observacion("EN CONDICIONES DE CURSAR", 1));
        JsonArray listaCursadas = new JsonArray();
        if (reg != null)
            for (JsonElement e : reg.getAsJsonArray("cursadas")) {
                JsonObject c = e.getAsJsonObject(), i = new JsonObject();
                i.add("fecha", c.get("fecha"));
                i.add("nota_total", c.get("nota"));
                i.add("fecha_vencimiento", c.get("fecha_vencimiento"));
                i.add("tipo_instancia", c.get("tipo_instancia"));
                i.addProperty("esta_aprobado", aprobada(c.get("nota").getAsString()));
                listaCursadas.add(i);
            }
        JsonObject cursadas = new JsonObject();
        cursadas.addProperty("es_tipo_cursada", !completa);
        cursadas.addProperty("es_tipo_completa", completa);
        cursadas.add("lista_cursadas", listaCursadas);
        cursadas.add("observaciones", obsCursada);
        cursadas.add("tipo_observacion", obsCursada.get(0).getAsJsonObject().get("tipo_observacion"));
        r.add("cursadas", cursadas);

        JsonArray obsFinal = new JsonArray();
        if (finalAprobado)
            obsFinal.add(observacion("FINAL APROBADO", 2));
        else if (cursadaAprobada && !sinFinal.isEmpty()) {
            JsonObject o = observacion("PARA RENDIR ADEUDA LOS FINALES DE", 4);
            o.add("correlativas_finales", nombres(legajo, sinFinal));
            obsFinal.add(o);
        } else if (cursadaAprobada)
            obsFinal.add(observacion("EN CONDICIONES DE RENDIR", 1));
        JsonArray listaFinales = new JsonArray();
        if (reg != null)
            for (JsonElement e : reg.getAsJsonArray("finales")) {
                JsonObject f = e.getAsJsonObject(), i = new JsonObject();
                i.add("fecha", f.get("fecha"));
                i.add("nota_total", f.get("nota"));
                i.add("tipo_instancia", f.get("tipo_instancia"));
                i.addProperty("esta_aprobado", aprobada(f.get("nota").getAsString()));
                listaFinales.add(i);
            }
        JsonObject finales = new JsonObject();
        finales.addProperty("es_tipo_final", !completa);
        finales.add("observaciones", obsFinal);
        finales.addProperty("tipo_observacion", obsFinal.size() == 0 ? 0 : obsFinal.get(0).getAsJsonObject().get("tipo_observacion").getAsInt());
        finales.add("lista_finales", listaFinales);
        r.add("finales", finales);
        return r;
    }

    // ------------------------------------------------------------------ cursadas_actuales.php

    private Object cursadasActuales(Peticion p) {
        JsonObject legajo = legajo(p.get("pkinscripcion_carrera"));
        if (legajo == null || legajo.getAsJsonArray("cursadas_actuales").size() == 0)
            return Servidor.respuesta(2, "No tenés cursadas en curso");
        JsonArray lista = new JsonArray();
        for (JsonElement e : legajo.getAsJsonArray("cursadas_actuales")) {
            JsonObject c = e.getAsJsonObject(), r = new JsonObject();
            r.add("tipo_instancia", c.get("tipo_instancia"));
            r.add("nombre", materia(legajo, c.get("pkmateria").getAsString()).get("nombre"));
            JsonArray parciales = c.getAsJsonArray("parciales"), recuperatorios = c.getAsJsonArray("recuperatorios");
            // A parcial counts when it or its recuperatorio passes; the total is the mean of the best grades.
            int suma = 0, rendidos = 0;
            boolean todosAprobados = true;
            for (int i = 0; i < 4; i++) {
                String parcial = parciales.get(i).getAsString(), recuperatorio = recuperatorios.get(i).getAsString();
                r.addProperty("nota_" + (i + 1) + "parcial", parcial);
                r.addProperty("nota_" + (i + 1) + "recuperatorio", recuperatorio);
                r.addProperty("esta_aprobado_" + (i + 1) + "parcial", aprobada(parcial));
                r.addProperty("esta_aprobado_" + (i + 1) + "recuperatorio", aprobada(recuperatorio));
                String mejor = aprobada(recuperatorio) ? recuperatorio : parcial;
                if (!parcial.isEmpty()) {
                    rendidos++;
                    todosAprobados &= aprobada(mejor);
                    suma += mejor.matches("\\d+") ? Integer.parseInt(mejor) : 0;
                }
            }
            String total = rendidos == 0 ? "" : String.valueOf(Math.round((double) suma / rendidos));
            r.add("nota_globalizador", c.get("nota_globalizador"));
            r.addProperty("nota_total", total);
            r.add("trabajo_practico", c.get("trabajo_practico"));
            r.addProperty("esta_aprobado_notatotal", rendidos > 0 && todosAprobados && aprobada(total));
            r.addProperty("esta_aprobado_tp", aprobada(c.get("trabajo_practico").getAsString()));
            int dictadas = c.get("clases_dictadas").getAsInt(), faltas = c.get("inasistencias").getAsInt();
            int porcentaje = dictadas == 0 ? 100 : Math.round(100f * (dictadas - faltas) / dictadas);
            r.addProperty("porcentaje_total", String.valueOf(porcentaje));
            r.addProperty("cantidad_inasistencia", faltas);
            r.addProperty("paso_limite_faltas", porcentaje < 75);
            r.add("fecha_inscripcion", c.get("fecha_inscripcion"));
            r.add("proxima_clase", proximaClase(c.getAsJsonArray("horarios")));
            lista.add(r);
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_cursadas_actuales", lista);
        return r;
    }

    /** The first class from now on, within a week; [] when the course has no timetable. */
    private JsonElement proximaClase(JsonArray horarios) {
        LocalDateTime ahora = LocalDateTime.now(reloj);
        for (int d = 0; d <= 7; d++) {
            LocalDate fecha = ahora.toLocalDate().plusDays(d);
            for (JsonElement e : horarios) {
                JsonObject h = e.getAsJsonObject();
                if (!h.get("dia_semana").getAsString().equals(dia(fecha)))
                    continue;
                if (d == 0 && h.get("hora_desde").getAsString().compareTo(ahora.toLocalTime().toString()) <= 0)
                    continue;
                JsonObject r = new JsonObject();
                r.add("aula", h.get("aula"));
                r.addProperty("fecha", fecha.format(DMY));
                r.add("hora_desde", h.get("hora_desde"));
                r.add("hora_hasta", h.get("hora_hasta"));
                r.add("dia_semana", h.get("dia_semana"));
                r.add("espacio", h.get("espacio"));
                return r;
            }
        }
        return new JsonArray();
    }

    // ------------------------------------------------------------------ dondecurso.php

    private Object dondeCurso(Peticion p) {
        LocalDate hoy = hoy();
        JsonArray aulas = new JsonArray();
        JsonObject legajo = legajo(p.get("pkinscripcion"));
        if (legajo != null)
            for (JsonElement e : legajo.getAsJsonArray("cursadas_actuales"))
                for (JsonElement h : e.getAsJsonObject().getAsJsonArray("horarios")) {
                    JsonObject horario = h.getAsJsonObject();
                    if (!horario.get("dia_semana").getAsString().equals(dia(hoy)))
                        continue;
                    JsonObject a = new JsonObject();
                    a.add("nombre", materia(legajo, e.getAsJsonObject().get("pkmateria").getAsString()).get("nombre"));
                    a.add("aula", horario.get("aula"));
                    a.add("hora_desde", horario.get("hora_desde"));
                    a.add("hora_hasta", horario.get("hora_hasta"));
                    a.add("espacio", horario.get("espacio"));
                    a.addProperty("mostrar_horarios", true);
                    aulas.add(a);
                }
        JsonObject r = new JsonObject();
        r.addProperty("dia_hoy", dia(hoy) + " " + hoy.format(DMY));
        r.add("aulas", aulas);
        return r;
    }

    // ------------------------------------------------------------------ mod_cursada_app.php

    private Object cursadaApp(Peticion p) {
        switch (p.accion()) {
            case "listarmateria": return listarMaterias(p);
            case "guardarinscripcion": return guardarInscripcion(p);
            case "eliminarinscripcion": return eliminarInscripcion(p);
            default: return Servidor.respuesta(0, "Opción desconocida");
        }
    }

    private JsonObject oferta(JsonObject legajo, String pk) {
        return Core.buscar(legajo.getAsJsonArray("ofertas"), "pkinstancia_cursada", pk);
    }

    /** Open while today is not after the offering's last day to cancel. */
    private boolean puedeDesinscribirse(JsonObject oferta) {
        return !hoy().isAfter(LocalDate.parse(oferta.get("fecha_limite_desinscripcion").getAsString()));
    }

    /** "" when the student may enrol in the offering, else why not. */
    private String impedimento(JsonObject legajo, JsonObject oferta) {
        String pkmateria = oferta.get("pkmateria").getAsString();
        if (aprobo(registro(legajo, pkmateria), "cursadas"))
            return "CURSADA YA APROBADA";
        for (JsonElement c : materia(legajo, pkmateria).getAsJsonArray("correlativas"))
            if (!aprobo(registro(legajo, c.getAsString()), "cursadas"))
                return "NO HABILITADA: ADEUDA CORRELATIVAS";
        return "";
    }

    private Object listarMaterias(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject legajo = legajo(pkic);
        JsonObject inicio = new JsonObject();
        if (legajo == null || legajo.getAsJsonArray("ofertas").size() == 0) {
            inicio.addProperty("mensaje_inicio", "");
            JsonObject r = Servidor.respuesta(2, "No hay cursadas abiertas para tu carrera");
            r.add("mensaje_inicio", inicio);
            return r;
        }
        inicio.addProperty("mensaje_inicio", "Recordá que para inscribirte tenés que estar matriculado.");
        String carrera = core.legajo(pkic)[1].get("carrera").getAsString();
        JsonArray lista = new JsonArray();
        for (JsonElement e : legajo.getAsJsonArray("ofertas")) {
            JsonObject o = e.getAsJsonObject(), m = materia(legajo, o.get("pkmateria").getAsString()), r = new JsonObject();
            boolean inscripta = inscriptas(pkic).contains(o.get("pkinstancia_cursada").getAsString());
            String impedimento = impedimento(legajo, o);
            boolean cuatrimestral = !m.get("cuatrimestre").getAsString().equals("0");
            JsonArray horarios = new JsonArray();
            for (JsonElement h : o.getAsJsonArray("horarios")) {
                JsonObject ho = h.getAsJsonObject(), hr = new JsonObject();
                hr.add("hora_desde", ho.get("hora_desde"));
                hr.add("hora_hasta", ho.get("hora_hasta"));
                hr.add("periodo", ho.get("periodo"));
                hr.add("dia_semana", ho.get("dia_semana"));
                hr.add("espacio", ho.get("espacio"));
                horarios.add(hr);
            }
            r.add("nombre", m.get("nombre"));
            r.addProperty("es_cursada_inscripta", inscripta);
            r.add("anio", m.get("anio"));
            r.add("turno", o.get("turno"));
            r.add("pkinstancia_cursada", o.get("pkinstancia_cursada"));
            r.addProperty("es_cuatrimestral", cuatrimestral);
            r.addProperty("cuatrimestre", cuatrimestral ? m.get("cuatrimestre").getAsString() : "");
            r.addProperty("es_cursada_habilitada", !inscripta && impedimento.isEmpty());
            r.add("fecha_inicio", o.get("fecha_inicio"));
            r.add("fecha_fin", o.get("fecha_fin"));
            r.addProperty("mensaje", inscripta ? "INSCRIPTO" : impedimento.isEmpty() ? "HABILITADA PARA INSCRIBIRSE" : impedimento);
            r.add("lista_horario", horarios);
            r.addProperty("estan_horarios_disponibles", horarios.size() > 0);
            // The app sends the cancellation only when this is true, so it is true while the
            // cancellation term is still open.
            r.addProperty("paso_fecha_limite", puedeDesinscribirse(o));
            r.add("tipo_instancia", o.get("tipo_instancia"));
            r.addProperty("carrera", carrera);
            lista.add(r);
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.add("mensaje_inicio", inicio);
        r.add("lista_cursadas", lista);
        return r;
    }

    private JsonObject resultado(boolean ok, int tipo, String mensaje) {
        JsonObject r = new JsonObject();
        r.addProperty("ok", ok);
        r.addProperty("tipo", tipo);
        r.addProperty("mensaje", mensaje);
        r.addProperty("fkcondicion_tesorera", 0);
        r.addProperty("condicion_tesorera", "");
        return r;
    }

    private Object guardarInscripcion(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject legajo = legajo(pkic);
        JsonObject oferta = legajo == null ? null : oferta(legajo, p.get("fkinstancia"));
        if (oferta == null)
            return resultado(false, 2, "La cursada no existe");
        if (inscriptas(pkic).contains(p.get("fkinstancia")))
            return resultado(false, 2, "Ya estás inscripto en esta cursada");
        String impedimento = impedimento(legajo, oferta);
        if (!impedimento.isEmpty())
            return resultado(false, 3, impedimento);
        int tipo = matricula(pkic);
        if (tipo == 0) {
            JsonObject r = resultado(false, 4, "No estás matriculado");
            r.addProperty("fkcondicion_tesorera", 2);
            r.addProperty("condicion_tesorera", "SIN MATRICULAR");
            return r;
        }
        JsonObject tipoCursante = Core.buscar(datos.getAsJsonArray("tipos_cursante"), "pktipo_cursante", String.valueOf(tipo));
        if (inscriptas(pkic).size() >= tipoCursante.get("max_cursadas").getAsInt()) {
            JsonObject r = resultado(false, 4, "Alcanzaste la cantidad máxima de cursadas");
            r.addProperty("fkcondicion_tesorera", 3);
            r.add("condicion_tesorera", tipoCursante.get("tipo_cursante"));
            return r;
        }
        inscriptas.computeIfAbsent(pkic, k -> new HashSet<>()).add(p.get("fkinstancia"));
        return resultado(true, 1, "Te inscribiste en " + materia(legajo, oferta.get("pkmateria").getAsString()).get("nombre").getAsString());
    }

    private Object eliminarInscripcion(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject legajo = legajo(pkic);
        JsonObject oferta = legajo == null ? null : oferta(legajo, p.get("fkinstancia"));
        if (oferta == null || !inscriptas(pkic).contains(p.get("fkinstancia")))
            return Servidor.respuesta(2, "No estás inscripto en esta cursada");
        if (!puedeDesinscribirse(oferta))
            return Servidor.respuesta(3, "Venció el plazo para desinscribirse");
        inscriptas.get(pkic).remove(p.get("fkinstancia"));
        return Servidor.respuesta(1, "Te desinscribiste de " + materia(legajo, oferta.get("pkmateria").getAsString()).get("nombre").getAsString());
    }

    // ------------------------------------------------------------------ mod_tesoreria_app.php

    private JsonObject tipoCursante(String pk) {
        return Core.buscar(datos.getAsJsonArray("tipos_cursante"), "pktipo_cursante", pk);
    }

    private Object llenarCondicion(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject[] legajo = core.legajo(pkic);
        if (legajo == null || !legajo[0].get("pkusuario_web").getAsString().equals(p.get("pkusuario_web")))
            return Servidor.respuesta(2, "No se encontró el legajo");
        JsonArray tipos = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray("tipos_cursante")) {
            JsonObject t = e.getAsJsonObject(), r = new JsonObject();
            r.add("descripcion", t.get("descripcion"));
            r.add("pktipo_cursante", t.get("pktipo_cursante"));
            r.add("tipo_cursante", t.get("tipo_cursante"));
            tipos.add(r);
        }
        int actual = matricula(pkic);
        JsonObject r = Servidor.respuesta(1, actual == 0 ? "No estás matriculado" : "Estás matriculado como " + tipoCursante(String.valueOf(actual)).get("tipo_cursante").getAsString());
        r.addProperty("estado_condicion_matricula", actual == 0 ? 1 : 3);
        r.add("lista_tipo_cursantes", tipos);
        r.addProperty("pktipo_condicion_actual", actual);
        return r;
    }

    private Object matriculacion(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject[] legajo = core.legajo(pkic);
        if (legajo == null || !legajo[0].get("pkusuario_web").getAsString().equals(p.get("pkusuario_web")))
            return Servidor.respuesta(2, "No se encontró el legajo");
        JsonObject tipo = tipoCursante(p.get("tipo"));
        if (tipo == null)
            return Servidor.respuesta(2, "El tipo de cursante no existe");
        if (matricula(pkic) != 0)
            return Servidor.respuesta(2, "Ya estás matriculado");
        matriculas.put(pkic, tipo.get("pktipo_cursante").getAsInt());
        return Servidor.respuesta(1, "Te matriculaste como " + tipo.get("tipo_cursante").getAsString());
    }

    private Object cambiarCondicion(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject tipo = tipoCursante(p.get("tipo"));
        if (core.legajo(pkic) == null || matricula(pkic) == 0)
            return Servidor.respuesta(2, "No estás matriculado");
        if (tipo == null)
            return Servidor.respuesta(2, "El tipo de cursante no existe");
        if (tipo.get("pktipo_cursante").getAsInt() == matricula(pkic))
            return Servidor.respuesta(2, "Ya sos " + tipo.get("tipo_cursante").getAsString());
        if (inscriptas(pkic).size() > tipo.get("max_cursadas").getAsInt())
            return Servidor.respuesta(3, "Tenés más cursadas que las que permite " + tipo.get("tipo_cursante").getAsString());
        matriculas.put(pkic, tipo.get("pktipo_cursante").getAsInt());
        return Servidor.respuesta(1, "Ahora sos " + tipo.get("tipo_cursante").getAsString());
    }

    // ------------------------------------------------------------------ programs and plans

    private Object programas(Peticion p) {
        JsonObject legajo = legajo(p.get("pkinscripcion_carrera"));
        if (legajo == null)
            return Servidor.respuesta(2, "No hay programas para tu carrera");
        Map<String, JsonArray> porAnio = new java.util.TreeMap<>();
        for (JsonElement e : plan(legajo).getAsJsonArray("materias")) {
            JsonObject m = e.getAsJsonObject(), r = new JsonObject();
            r.add("nombre", m.get("nombre"));
            r.add("anio", m.get("anio"));
            r.add("cuatrimestre", m.get("cuatrimestre"));
            // Relative to the autogestion host; the file is served under /archivos/.
            r.addProperty("link", m.get("programa").getAsBoolean() ? "archivos/programa_" + m.get("pkmateria").getAsString() + ".pdf" : "");
            r.add("pkmateria", m.get("pkmateria"));
            porAnio.computeIfAbsent(m.get("anio").getAsString(), k -> new JsonArray()).add(r);
        }
        JsonArray lista = new JsonArray();
        for (Map.Entry<String, JsonArray> anio : porAnio.entrySet()) {
            JsonObject a = new JsonObject();
            a.addProperty("nombre", anio.getKey() + "° AÑO");
            a.add("programas", anio.getValue());
            lista.add(a);
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_programas", lista);
        return r;
    }

    private Object obtenerPlan(Peticion p) {
        JsonObject legajo = legajo(p.get("pkinscripcion_carrera"));
        JsonObject r = new JsonObject();
        r.addProperty("pkplan", legajo == null ? "" : legajo.get("pkplan").getAsString());
        return r;
    }

    /** The plan's PDF, made from its name; a JSON error for an unknown plan. */
    private Object pdfPlan(String pkplan, String titulo) {
        JsonObject plan = datos.getAsJsonObject("planes").getAsJsonObject(pkplan);
        if (plan == null)
            return Servidor.respuesta(2, "El plan no existe");
        return Pdf.crear(titulo + plan.get("nombre").getAsString());
    }
}
