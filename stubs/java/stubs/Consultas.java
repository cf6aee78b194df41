package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * The help desk: the new-consulta form (areas, questions, medios), the student's consultas with
 * their tracking and chat, new consultas and chat messages with their files, and the FAQs by area.
 */
public class Consultas implements Servidor.Area {

    private static final String[] ESTADOS = {"Pendiente", "Vista", "Iniciada", "Finalizada"};
    private static final int FINALIZADA = 3;

    final JsonObject datos = Servidor.leerDatos("consultas");
    private final Servidor servidor;

    Consultas(Servidor servidor) {
        this.servidor = servidor;
    }

    @Override
    public void registrar(Servidor servidor) {
        servidor.script("mod_tramites_app.php", "inicializar", this::inicializar);
        servidor.script("mod_tramites_app.php", "generar_listados", this::listados);
        servidor.script("mod_tramites_app.php", "levantar_seguimiento", this::seguimiento);
        servidor.script("mod_tramites_app.php", "levantar_chat", this::chat);
        servidor.script("mod_tramites_app.php", "consultar_faqs", this::faqs);
        servidor.script("mod_tramites_app.php", "retornar_datos_archivo", this::enlaceArchivo);
        servidor.script("mod_subir_tramites_app.php", this::subir);
    }

    /** The consultas kept so far, new ones included. */
    public JsonArray consultas() {
        return datos.getAsJsonArray("consultas");
    }

    /** The medios a new consulta can name. */
    public JsonArray medios() {
        return datos.getAsJsonArray("medios");
    }

    private JsonObject consulta(Peticion p, String pkTramite) {
        for (JsonElement e : consultas()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("pktramite").getAsString().equals(pkTramite) && c.get("pkusuario_web").getAsString().equals(p.get("pkusuario_web")))
                return c;
        }
        return null;
    }

    private JsonObject[] pregunta(String pkPregunta) {
        for (JsonElement area : datos.getAsJsonArray("areas"))
            for (JsonElement pregunta : area.getAsJsonObject().getAsJsonArray("lista_preguntas"))
                if (pregunta.getAsJsonObject().get("pkpregunta").getAsString().equals(pkPregunta))
                    return new JsonObject[]{area.getAsJsonObject(), pregunta.getAsJsonObject()};
        return null;
    }

    private static String ahora() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** "2026-03-20 10:15" shown as "20/03/2026 10:15". */
    private static String mostrarFecha(String fecha) {
        return fecha.substring(8, 10) + "/" + fecha.substring(5, 7) + "/" + fecha.substring(0, 4) + fecha.substring(10);
    }

    private Object inicializar(Peticion p) {
        JsonArray areas = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray("areas")) {
            JsonObject area = e.getAsJsonObject().deepCopy();
            area.remove("faqs");
            areas.add(area);
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_areas_preguntas", areas);
        r.add("lista_medios_realizacion", medios());
        return r;
    }

    private Object listados(Peticion p) {
        JsonArray lista = new JsonArray();
        for (int i = consultas().size() - 1; i >= 0; i--) {
            JsonObject c = consultas().get(i).getAsJsonObject();
            String dia = c.get("fecha").getAsString().substring(0, 10);
            int estado = c.get("estado").getAsInt();
            if (!c.get("pkusuario_web").getAsString().equals(p.get("pkusuario_web"))
                    || !p.get("fecha_inicio").isEmpty() && dia.compareTo(p.get("fecha_inicio")) < 0
                    || !p.get("fecha_fin").isEmpty() && dia.compareTo(p.get("fecha_fin")) > 0
                    || !p.get("estado_tramite").isEmpty() && !p.get("estado_tramite").equals("-1") && !p.get("estado_tramite").equals(String.valueOf(estado)))
                continue;
            JsonObject fila = new JsonObject();
            fila.add("nombre_tramite", pregunta(c.get("pkpregunta").getAsString())[1].get("pregunta"));
            fila.addProperty("fecha_creacion", mostrarFecha(c.get("fecha").getAsString()));
            fila.addProperty("estado", estado);
            fila.addProperty("estado_tramite", ESTADOS[estado]);
            fila.add("pktramite", c.get("pktramite"));
            fila.addProperty("esta_finalizado", estado == FINALIZADA);
            lista.add(fila);
        }
        JsonObject r = lista.size() == 0 ? Servidor.respuesta(2, "No tiene consultas realizadas") : Servidor.respuesta(1, "");
        r.add("lista_consultas", lista);
        return r;
    }

    /** The name and surname of the student who started the consulta, "" when unknown. */
    private String alumno(JsonObject c) {
        JsonObject[] legajo = servidor.core.legajo(c.get("pkinscripcion_carrera").getAsString());
        return legajo == null ? "" : legajo[0].get("nombre").getAsString() + " " + legajo[0].get("apellido").getAsString();
    }

    private Object seguimiento(Peticion p) {
        JsonObject c = consulta(p, p.get("pktramite"));
        if (c == null)
            return Servidor.respuesta(2, "No se encontró la consulta");
        JsonObject detalle = new JsonObject();
        detalle.addProperty("consulta", pregunta(c.get("pkpregunta").getAsString())[1].get("pregunta").getAsString() + ": " + c.get("descripcion").getAsString());
        detalle.addProperty("fecha", mostrarFecha(c.get("fecha").getAsString()));
        detalle.addProperty("nombre_apellido", alumno(c));
        detalle.addProperty("pk", c.get("pktramite").getAsString());
        JsonArray pasos = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("seguimiento")) {
            JsonObject paso = e.getAsJsonObject().deepCopy();
            paso.addProperty("fecha_hora", mostrarFecha(paso.get("fecha_hora").getAsString()));
            pasos.add(paso);
        }
        detalle.add("seguimiento", pasos);
        JsonObject r = Servidor.respuesta(1, "");
        r.add("datos_tramite", detalle);
        return r;
    }

    private Object chat(Peticion p) {
        JsonObject c = consulta(p, p.get("pktramite"));
        if (c == null)
            return Servidor.respuesta(2, "No se encontró la consulta");
        String alumno = alumno(c);
        JsonArray lista = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("mensajes")) {
            JsonObject m = e.getAsJsonObject();
            boolean propio = m.get("autor").getAsString().equals("alumno");
            boolean conArchivo = !m.get("archivo").getAsString().isEmpty();
            JsonObject fila = new JsonObject();
            fila.addProperty("fecha_hora", mostrarFecha(m.get("fecha_hora").getAsString()));
            fila.addProperty("origen", propio ? 0 : 1);
            fila.add("fue_visto", m.get("visto"));
            fila.addProperty("nombre_usuario", propio ? alumno : m.get("autor").getAsString());
            fila.addProperty("esta_habilitado_descargar_archivo", conArchivo);
            fila.add("nombre_archivo", m.get("nombre_archivo"));
            fila.add("msj", conArchivo ? m.get("archivo") : m.get("texto"));
            lista.add(fila);
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_mensajes", lista);
        return r;
    }

    private Object faqs(Peticion p) {
        JsonArray preguntas = new JsonArray();
        for (JsonElement area : datos.getAsJsonArray("areas"))
            if (area.getAsJsonObject().get("pkarea").getAsString().equals(p.get("pkdependencia")))
                preguntas = area.getAsJsonObject().getAsJsonArray("faqs");
        JsonObject r = preguntas.size() == 0 ? Servidor.respuesta(2, "No hay preguntas frecuentes para esta área") : Servidor.respuesta(1, "");
        r.add("preguntas_frecuentes", preguntas);
        return r;
    }

    /** The address of a file sent in a chat, from the token its message carries. */
    private Object enlaceArchivo(Peticion p) {
        for (JsonElement c : consultas())
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("mensajes"))
                if (!p.get("datos_envio").isEmpty() && m.getAsJsonObject().get("archivo").getAsString().equals(p.get("datos_envio"))) {
                    JsonObject r = Servidor.respuesta(1, "");
                    r.addProperty("link", p.enlace(p.get("datos_envio")));
                    return r;
                }
        JsonObject r = Servidor.respuesta(2, "El archivo no existe");
        r.addProperty("link", "");
        return r;
    }

    /** The uploads: a JSON "body" field says what to do, "post_image" carries the file if any. */
    private Object subir(Peticion p) {
        JsonObject cuerpo;
        try {
            cuerpo = JsonParser.parseString(p.get("body")).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            return Servidor.respuesta(0, "Datos inválidos");
        }
        String opcion = texto(cuerpo, "opcion");
        if (opcion.equals("iniciar_tramite"))
            return iniciar(cuerpo, p.archivo("post_image"));
        if (opcion.equals("insertar_msj_chat"))
            return mensaje(cuerpo, p.archivo("post_image"));
        return Servidor.respuesta(0, "Opción desconocida");
    }

    private static String texto(JsonObject cuerpo, String campo) {
        return cuerpo.has(campo) && !cuerpo.get(campo).isJsonNull() ? cuerpo.get(campo).getAsString() : "";
    }

    private JsonObject mensajeNuevo(String autor, String texto, String archivo, String nombreArchivo) {
        JsonObject m = new JsonObject();
        m.addProperty("fecha_hora", ahora());
        m.addProperty("autor", autor);
        m.addProperty("texto", texto);
        m.addProperty("archivo", archivo);
        m.addProperty("nombre_archivo", nombreArchivo);
        m.addProperty("visto", false);
        return m;
    }

    /** Keeps the file under a name of this consulta, adds it to the chat as a message of its own. */
    private void guardarAdjunto(JsonObject c, Peticion.Archivo archivo) {
        String guardado = "consulta_" + c.get("pktramite").getAsString() + "_" + c.getAsJsonArray("mensajes").size() + "_" + archivo.nombre;
        servidor.guardarArchivo(guardado, archivo.contenido);
        c.getAsJsonArray("mensajes").add(mensajeNuevo("alumno", "", guardado, archivo.nombre));
    }

    private Object iniciar(JsonObject cuerpo, Peticion.Archivo archivo) {
        String pkic = texto(cuerpo, "pkinscripcion_carrera");
        JsonObject[] legajo = servidor.core.legajo(pkic);
        if (legajo == null || !legajo[0].get("pkusuario_web").getAsString().equals(texto(cuerpo, "pkusuario_web")))
            return Servidor.respuesta(2, "No se encontró el alumno");
        JsonObject[] pregunta = pregunta(texto(cuerpo, "id_pregunta"));
        if (pregunta == null)
            return Servidor.respuesta(2, "La consulta elegida no existe");
        JsonObject q = pregunta[1];
        if (texto(cuerpo, "descripcion").trim().isEmpty())
            return Servidor.respuesta(2, "Debe completar la descripción");
        if (q.get("adjunta_fecha_solicitud").getAsBoolean() && !texto(cuerpo, "fecha_solicitud").matches("\\d{4}-\\d{2}-\\d{2}"))
            return Servidor.respuesta(2, "Debe indicar la fecha de solicitud");
        if (q.get("adjunta_medio_tramite").getAsBoolean() && Core.buscar(medios(), "medio", texto(cuerpo, "medio_tramite")) == null)
            return Servidor.respuesta(2, "Debe indicar el medio de realización");
        if (q.getAsJsonArray("lista_opciones").size() > 0 && Core.buscar(q.getAsJsonArray("lista_opciones"), "opcion", texto(cuerpo, "texto_opcion")) == null)
            return Servidor.respuesta(2, "Debe elegir una opción");
        if (q.get("adjunta_archivo").getAsBoolean() && archivo == null)
            return Servidor.respuesta(2, "Debe adjuntar un archivo");
        int pk = 0;
        for (JsonElement e : consultas())
            pk = Math.max(pk, e.getAsJsonObject().get("pktramite").getAsInt());
        pk++;
        JsonObject c = new JsonObject();
        c.addProperty("pktramite", pk);
        c.addProperty("pkusuario_web", texto(cuerpo, "pkusuario_web"));
        c.addProperty("pkinscripcion_carrera", pkic);
        c.add("pkpregunta", q.get("pkpregunta"));
        c.addProperty("descripcion", texto(cuerpo, "descripcion"));
        c.addProperty("fecha", ahora());
        c.addProperty("fecha_solicitud", texto(cuerpo, "fecha_solicitud"));
        c.addProperty("medio_tramite", texto(cuerpo, "medio_tramite"));
        c.addProperty("texto_opcion", texto(cuerpo, "texto_opcion"));
        c.addProperty("estado", 0);
        JsonArray seguimiento = new JsonArray();
        JsonObject paso = new JsonObject();
        paso.addProperty("fecha_hora", c.get("fecha").getAsString());
        paso.addProperty("descripcion", "Consulta iniciada");
        paso.add("direccion", pregunta[0].get("area"));
        seguimiento.add(paso);
        c.add("seguimiento", seguimiento);
        c.add("mensajes", new JsonArray());
        c.getAsJsonArray("mensajes").add(mensajeNuevo("alumno", texto(cuerpo, "descripcion"), "", ""));
        if (archivo != null)
            guardarAdjunto(c, archivo);
        consultas().add(c);
        return Servidor.respuesta(1, "Consulta #" + pk + " iniciada");
    }

    private Object mensaje(JsonObject cuerpo, Peticion.Archivo archivo) {
        JsonObject c = null;
        for (JsonElement e : consultas())
            if (e.getAsJsonObject().get("pktramite").getAsString().equals(texto(cuerpo, "pktramite"))
                    && e.getAsJsonObject().get("pkusuario_web").getAsString().equals(texto(cuerpo, "pkusuario_web")))
                c = e.getAsJsonObject();
        if (c == null)
            return Servidor.respuesta(2, "No se encontró la consulta");
        if (c.get("estado").getAsInt() == FINALIZADA)
            return Servidor.respuesta(2, "La consulta está finalizada");
        if (texto(cuerpo, "texto").trim().isEmpty() && archivo == null)
            return Servidor.respuesta(2, "El mensaje está vacío");
        if (!texto(cuerpo, "texto").trim().isEmpty())
            c.getAsJsonArray("mensajes").add(mensajeNuevo("alumno", texto(cuerpo, "texto"), "", ""));
        if (archivo != null)
            guardarAdjunto(c, archivo);
        return Servidor.respuesta(1, "Mensaje enviado");
    }
}
