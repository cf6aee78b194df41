/*
 * Answers the final-exam scripts from the "finales" section of the data that Servidor loads,
 * reading and changing its JSON tables in memory, and registrar binds each script and action to
 * one of its handlers. Enrolling checks, in order, that the exam exists for the career, is not
 * already taken, is still open and has no pending teacher survey, and then adds a row whose id
 * comes from a counter that starts at 10000. Signing off moves that row to desinscripciones, with
 * a new pkhistorico taken from the same counter. Deadlines are compared with the data's "hoy"
 * value in dd/MM/yyyy, not with the clock. A conditional final request needs the exam terms
 * accepted first.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * Final exams: the finals open for enrolment, enrolling and signing off (with the teacher survey
 * some need first), the exam timetable, globalizadores, promocionales, finals blocked by
 * correlatives with the conditional final request, the exam terms, and the receipt and terms PDFs.
 */
public class Finales implements Servidor.Area {

    private static final String FINALES = "mod_finales_app.php";
    private static final String ENCUESTA = "mod_encuesta_docente.php";
    private static final String TERMINOS = "mod_terminos_condiciones_examenes.php";
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    final JsonObject datos = Servidor.leerDatos("finales");
    private final Core core;
    private int siguiente = 10000;

    Finales(Servidor servidor) {
        core = servidor.core;
    }

    @Override
    public void registrar(Servidor servidor) {
        servidor.script(FINALES, "listarfinales", this::listarFinales);
        servidor.script(FINALES, "guardarfinal", this::inscribir);
        servidor.script(FINALES, "eliminarinscripcion", this::desinscribir);
        servidor.script(FINALES, "globalizadores", p -> lista(p, "globalizadores", "lista_globalizadores"));
        servidor.script(FINALES, "promocionales", p -> lista(p, "promocionales", "lista_promocionales"));
        servidor.script(FINALES, "correlativas", this::impedidos);
        servidor.script(FINALES, "guardacondicional", this::condicional);
        servidor.script(ENCUESTA, "listar_app", this::encuesta);
        servidor.script(ENCUESTA, "guardar_encuesta_app", this::guardarEncuesta);
        servidor.script("mod_horarios_finales_app.php", "listar", this::horarios);
        servidor.script(TERMINOS, "obtener_terminos", this::terminos);
        servidor.script(TERMINOS, "aceptar_terminos", this::aceptarTerminos);
        servidor.script("imprimir_comprobante_final.pdf", p -> comprobante(p, "inscripciones", "Constancia de inscripcion"));
        servidor.script("imprimir_comprobante_desinscripto_final.pdf", p -> comprobante(p, "desinscripciones", "Constancia de desinscripcion"));
        servidor.script("TyC_Finales.pdf", p -> Pdf.crear("Terminos y condiciones de los examenes finales"));
    }

    private JsonArray tabla(String nombre) {
        return datos.getAsJsonArray(nombre);
    }

    private static String texto(JsonObject fila, String campo) {
        return fila.get(campo).getAsString();
    }

    private boolean vencida(String fecha) {
        return LocalDate.parse(fecha, FECHA).isBefore(LocalDate.parse(texto(datos, "hoy"), FECHA));
    }

    /** The rows of a table that belong to a career and have the given value in a field. */
    private JsonObject fila(String tabla, String pkic, String campo, String valor) {
        for (JsonElement e : tabla(tabla)) {
            JsonObject fila = e.getAsJsonObject();
            if (texto(fila, "pkinscripcion_carrera").equals(pkic) && texto(fila, campo).equals(valor))
                return fila;
        }
        return null;
    }

    private JsonObject finalDe(String pkic, String pkInstanciaFinal) {
        return fila("finales", pkic, "pkinstancia_final", pkInstanciaFinal);
    }

    /** The survey of a course still to be answered, or null. */
    private JsonObject encuestaPendiente(String pkAlumnoInstanciaCursada) {
        for (JsonElement e : tabla("encuestas_respondidas"))
            if (texto(e.getAsJsonObject(), "pkalumno_instancia_cursada").equals(pkAlumnoInstanciaCursada))
                return null;
        return Core.buscar(tabla("encuestas"), "pkalumno_instancia_cursada", pkAlumnoInstanciaCursada);
    }

    private boolean inscripcionAbierta(JsonObject fin) {
        return fin.get("inscripcion_app").getAsBoolean() && !vencida(texto(fin, "fecha_limite_reg"));
    }

    private Object listarFinales(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject bloqueo = Core.buscar(tabla("bloqueos"), "pkinscripcion_carrera", pkic);
        if (bloqueo != null)
            return Servidor.respuesta(12, texto(bloqueo, "mensaje"));
        JsonArray finales = new JsonArray();
        for (JsonElement e : tabla("finales")) {
            JsonObject fin = e.getAsJsonObject();
            if (!texto(fin, "pkinscripcion_carrera").equals(pkic))
                continue;
            JsonObject item = new JsonObject();
            for (String campo : new String[]{"nombre", "fecha", "hora", "fecha_limite_reg", "fecha_limite_desinscripcion_regular",
                    "fecha_vencimiento", "codigo_tipo_final", "tipo_final", "data_paga", "observacion_instancia_final"})
                item.add(campo, fin.get(campo));
            item.addProperty("carrera", texto(core.legajo(pkic)[1], "carrera"));
            item.addProperty("fecha_hora", texto(fin, "fecha") + " " + texto(fin, "hora"));
            JsonObject inscripcion = fila("inscripciones", pkic, "pkinstancia_final", texto(fin, "pkinstancia_final"));
            item.addProperty("es_final_inscripto", inscripcion != null);
            if (inscripcion != null) {
                boolean firme = vencida(texto(fin, "fecha_limite_desinscripcion_regular"));
                item.addProperty("mensaje_final", firme ? "Inscripto" : "Inscripto: puede desinscribirse hasta el " + texto(fin, "fecha_limite_desinscripcion_regular"));
                item.add("pkalumno_instancia_final", inscripcion.get("pkalumno_instancia_final"));
                item.addProperty("habilitado", firme);
            } else {
                boolean abierta = inscripcionAbierta(fin);
                item.addProperty("mensaje_final", abierta ? "Inscripción abierta hasta el " + texto(fin, "fecha_limite_reg")
                        : "La inscripción cerró el " + texto(fin, "fecha_limite_reg") + ": consulte en Bedelía");
                item.add("pkalumno_instancia_cursada", fin.get("pkalumno_instancia_cursada"));
                item.addProperty("encuesta", encuestaPendiente(texto(fin, "pkalumno_instancia_cursada")) != null ? "SI" : "NO");
                JsonObject baja = null;
                for (JsonElement d : tabla("desinscripciones"))
                    if (texto(d.getAsJsonObject(), "pkinscripcion_carrera").equals(pkic)
                            && texto(d.getAsJsonObject(), "pkinstancia_final").equals(texto(fin, "pkinstancia_final")))
                        baja = d.getAsJsonObject();
                item.addProperty("pkhistorico", baja == null ? "" : texto(baja, "pkhistorico"));
                item.addProperty("fkalumno_instancia_final_historico", baja == null ? "" : texto(baja, "pkalumno_instancia_final"));
                item.addProperty("inscripcion_app", abierta);
                item.add("pkinstancia_final", fin.get("pkinstancia_final"));
            }
            finales.add(item);
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.addProperty("finales", finales.toString());
        return r;
    }

    private static JsonObject resultado(int estado, String mensaje) {
        JsonObject r = Servidor.respuesta(estado, mensaje);
        r.addProperty("ok", estado == 1);
        return r;
    }

    private Object inscribir(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject fin = finalDe(pkic, p.get("fkinstancia"));
        if (fin == null)
            return resultado(2, "La mesa de examen no existe para su carrera");
        if (fila("inscripciones", pkic, "pkinstancia_final", texto(fin, "pkinstancia_final")) != null)
            return resultado(3, "Ya está inscripto a " + texto(fin, "nombre"));
        if (!inscripcionAbierta(fin))
            return resultado(4, "La inscripción a " + texto(fin, "nombre") + " está cerrada");
        if (encuestaPendiente(texto(fin, "pkalumno_instancia_cursada")) != null)
            return resultado(5, "Debe responder la encuesta docente de " + texto(fin, "nombre"));
        JsonObject inscripcion = new JsonObject();
        inscripcion.addProperty("pkalumno_instancia_final", String.valueOf(siguiente++));
        inscripcion.addProperty("pkinscripcion_carrera", pkic);
        inscripcion.add("pkinstancia_final", fin.get("pkinstancia_final"));
        tabla("inscripciones").add(inscripcion);
        return resultado(1, "Se registró su inscripción a " + texto(fin, "nombre"));
    }

    private Object desinscribir(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject inscripcion = fila("inscripciones", pkic, "pkalumno_instancia_final", p.get("fkinstancia"));
        if (inscripcion == null)
            return resultado(2, "No se encontró la inscripción");
        JsonObject fin = finalDe(pkic, texto(inscripcion, "pkinstancia_final"));
        if (vencida(texto(fin, "fecha_limite_desinscripcion_regular")))
            return resultado(3, "Venció el plazo para desinscribirse de " + texto(fin, "nombre"));
        tabla("inscripciones").remove(inscripcion);
        JsonObject baja = inscripcion.deepCopy();
        baja.addProperty("pkhistorico", String.valueOf(siguiente++));
        tabla("desinscripciones").add(baja);
        return resultado(1, "Se registró su desinscripción de " + texto(fin, "nombre"));
    }

    /** A course's survey, when the course is one of this career's finals and the survey is pending. */
    private JsonObject encuestaDe(String pkic, String pkAlumnoInstanciaCursada) {
        return fila("finales", pkic, "pkalumno_instancia_cursada", pkAlumnoInstanciaCursada) == null ? null
                : encuestaPendiente(pkAlumnoInstanciaCursada);
    }

    private Object encuesta(Peticion p) {
        JsonObject encuesta = encuestaDe(p.get("pkinscripcion_carrera"), p.get("pkinscripcion_cursada"));
        if (encuesta == null)
            return Servidor.respuesta(2, "No tiene encuestas pendientes para esta materia");
        JsonObject r = Servidor.respuesta(1, "");
        r.add("materia", encuesta.get("materia"));
        r.addProperty("cant_preguntas", encuesta.getAsJsonArray("preguntas").size());
        r.addProperty("preguntas", encuesta.get("preguntas").toString());
        r.addProperty("preguntas_completar", encuesta.get("preguntas_completar").toString());
        r.addProperty("docentes", encuesta.get("docentes").toString());
        return r;
    }

    private static JsonObject respuestaEncuesta(boolean ok, String respuesta) {
        JsonObject r = new JsonObject();
        r.addProperty("ok", ok);
        r.addProperty("respuesta", respuesta);
        return r;
    }

    /** Whether the answers hold one entry per question and teacher, in order, each passing the check. */
    private static boolean completas(JsonArray respuestas, JsonObject encuesta, String preguntas, String campo) {
        JsonArray docentes = encuesta.getAsJsonArray("docentes");
        if (respuestas.size() != encuesta.getAsJsonArray(preguntas).size() * docentes.size())
            return false;
        int n = 0;
        for (JsonElement pregunta : encuesta.getAsJsonArray(preguntas))
            for (JsonElement docente : docentes) {
                JsonObject r = respuestas.get(n++).getAsJsonObject();
                if (r.get("pkpregunta").getAsInt() != pregunta.getAsJsonObject().get("pkpregunta").getAsInt()
                        || r.get("fkdocente").getAsInt() != docente.getAsJsonObject().get("fkdocente").getAsInt())
                    return false;
                String valor = r.get(campo).getAsString().trim();
                if (campo.equals("valoracion") ? !valor.matches("[1-5]") : valor.isEmpty())
                    return false;
            }
        return true;
    }

    private Object guardarEncuesta(Peticion p) {
        JsonObject encuesta = encuestaDe(p.get("pkinscripcion"), p.get("fkalumno_instancia_cursada"));
        if (encuesta == null)
            return respuestaEncuesta(false, "No tiene encuestas pendientes para esta materia");
        JsonArray opciones = JsonParser.parseString(p.get("datos1").isEmpty() ? "[]" : p.get("datos1")).getAsJsonArray();
        JsonArray textos = JsonParser.parseString(p.get("datos2").isEmpty() ? "[]" : p.get("datos2")).getAsJsonArray();
        if (!completas(opciones, encuesta, "preguntas", "valoracion") || !completas(textos, encuesta, "preguntas_completar", "respuesta"))
            return respuestaEncuesta(false, "La encuesta está incompleta");
        JsonObject respondida = new JsonObject();
        respondida.addProperty("pkalumno_instancia_cursada", p.get("fkalumno_instancia_cursada"));
        respondida.add("opciones", opciones);
        respondida.add("textos", textos);
        tabla("encuestas_respondidas").add(respondida);
        return respuestaEncuesta(true, "Gracias por responder la encuesta");
    }

    private Object horarios(Peticion p) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : tabla("finales")) {
            JsonObject fin = e.getAsJsonObject();
            if (!texto(fin, "pkinscripcion_carrera").equals(p.get("pkinscripcion_carrera")))
                continue;
            JsonObject item = new JsonObject();
            for (String campo : new String[]{"nombre", "fecha", "hora", "fecha_limite_reg", "fecha_limite_noreg", "fecha_limite_desinscripcion_regular",
                    "fecha_limite_desinscripcion_noregular", "presidente", "vocal", "veedor", "observacion_instancia_final"})
                item.add(campo, fin.get(campo));
            lista.add(item);
        }
        if (lista.size() == 0)
            return Servidor.respuesta(2, "No hay mesas de examen publicadas para su carrera");
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_finales", lista);
        return r;
    }

    /** The rows of a table for the career, without the career key. */
    private JsonArray deCarrera(String tabla, String pkic) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : tabla(tabla))
            if (texto(e.getAsJsonObject(), "pkinscripcion_carrera").equals(pkic)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.remove("pkinscripcion_carrera");
                lista.add(item);
            }
        return lista;
    }

    private Object lista(Peticion p, String tabla, String clave) {
        String pkic = p.get("pkinscripcion_carrera");
        if (core.legajo(pkic) == null)
            return Servidor.respuesta(2, "No se encontró la carrera");
        JsonObject r = Servidor.respuesta(1, "");
        r.add(clave, deCarrera(tabla, pkic));
        return r;
    }

    private boolean aceptoTerminos(String pkic) {
        for (JsonElement e : tabla("terminos_aceptados"))
            if (e.getAsString().equals(pkic))
                return true;
        return false;
    }

    private Object impedidos(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        if (core.legajo(pkic) == null)
            return Servidor.respuesta(2, "No se encontró la carrera");
        JsonArray lista = deCarrera("impedidos", pkic);
        for (JsonElement e : lista) {
            JsonObject item = e.getAsJsonObject();
            JsonObject solicitud = fila("condicionales", pkic, "pkinstancia_final", texto(item, "pkinstancia_final"));
            item.addProperty("habilitar_solicitud", item.remove("permite_condicional").getAsBoolean() && solicitud == null
                    && !vencida(texto(item, "fecha_limite_reg")));
            item.addProperty("mensaje", solicitud == null ? "" : "Solicitó final condicional el " + texto(solicitud, "fecha"));
            item.addProperty("acepto_terminos", aceptoTerminos(pkic));
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_finales_impedidos", lista);
        return r;
    }

    private Object condicional(Peticion p) {
        String pkic = p.get("pkinscripcion");
        JsonObject impedido = fila("impedidos", pkic, "pkinstancia_final", p.get("fkinstancia_final"));
        if (impedido == null || !impedido.get("permite_condicional").getAsBoolean() || vencida(texto(impedido, "fecha_limite_reg")))
            return Servidor.respuesta(2, "Esta mesa no admite final condicional");
        if (fila("condicionales", pkic, "pkinstancia_final", texto(impedido, "pkinstancia_final")) != null)
            return Servidor.respuesta(3, "Ya solicitó final condicional para " + texto(impedido, "nombre"));
        if (!aceptoTerminos(pkic))
            return Servidor.respuesta(4, "Debe aceptar los términos y condiciones de exámenes");
        JsonObject solicitud = new JsonObject();
        solicitud.addProperty("pkinscripcion_carrera", pkic);
        solicitud.add("pkinstancia_final", impedido.get("pkinstancia_final"));
        solicitud.add("fecha", datos.get("hoy"));
        tabla("condicionales").add(solicitud);
        return Servidor.respuesta(1, "Se registró su solicitud de final condicional para " + texto(impedido, "nombre"));
    }

    private Object terminos(Peticion p) {
        JsonObject r = new JsonObject();
        r.addProperty("acepto_terminos", aceptoTerminos(p.get("pkinscripcion_carrera")));
        return r;
    }

    private Object aceptarTerminos(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        if (core.legajo(pkic) == null)
            return Servidor.respuesta(2, "No se encontró la carrera");
        if (aceptoTerminos(pkic))
            return Servidor.respuesta(3, "Ya había aceptado los términos y condiciones");
        tabla("terminos_aceptados").add(pkic);
        return Servidor.respuesta(1, "Aceptó los términos y condiciones de exámenes");
    }

    /** The receipt of an enrolment or a sign-off, found by its pkalumno_instancia_final. */
    private Object comprobante(Peticion p, String tabla, String titulo) {
        JsonObject fila = Core.buscar(tabla(tabla), "pkalumno_instancia_final", p.get("pkalumno_instancia_final"));
        if (fila == null)
            return Servidor.respuesta(2, "No se encontró el comprobante");
        JsonObject[] legajo = core.legajo(texto(fila, "pkinscripcion_carrera"));
        JsonObject fin = finalDe(texto(fila, "pkinscripcion_carrera"), texto(fila, "pkinstancia_final"));
        return Pdf.crear(titulo + " - " + texto(legajo[0], "apellido") + ", " + texto(legajo[0], "nombre")
                + " - " + texto(fin, "nombre") + " " + texto(fin, "fecha"));
    }
}
