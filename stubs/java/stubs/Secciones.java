package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * The main screen's own sections: news and push notifications (their read state and the devices'
 * tokens), the academic calendar of each faculty, and the password change.
 */
public class Secciones implements Servidor.Area {

    final JsonObject datos = Servidor.leerDatos("secciones");
    private final Core core;
    /** Device tokens by pkusuario_web. */
    private final Map<String, Set<String>> tokens = new HashMap<>();

    public Secciones(Core core) {
        this.core = core;
    }

    @Override
    public void registrar(Servidor servidor) {
        servidor.script("mod_noticias_alumnos.php", this::listarNoticias);
        servidor.script("mod_notificaciones_app.php", this::actualizarEstado);
        servidor.script("mod_token_app.php", this::agregarToken);
        servidor.script("mod_calendario_app.php", this::calendario);
        servidor.script("mod_configuracion_app.php", this::cambiarPassword);
    }

    /** A notification's state: 1 unread, 2 read; 0 when unknown. */
    public int estadoNoticia(String pknoticia) {
        JsonObject noticia = Core.buscar(datos.getAsJsonArray("noticias"), "pknoticia", pknoticia);
        return noticia == null ? 0 : noticia.get("estado").getAsInt();
    }

    /** The devices registered for a user. */
    public synchronized Set<String> tokens(String pkusuarioWeb) {
        return tokens.getOrDefault(pkusuarioWeb, new LinkedHashSet<>());
    }

    private Object listarNoticias(Peticion p) {
        if (!p.accion().equals("listar"))
            return Servidor.respuesta(0, "Opción desconocida");
        List<JsonObject> encontradas = new ArrayList<>();
        for (JsonElement elemento : datos.getAsJsonArray("noticias")) {
            JsonObject noticia = elemento.getAsJsonObject();
            if (noticia.getAsJsonArray("destinos").contains(new JsonPrimitive(p.get("pkinscripcion_carrera"))))
                encontradas.add(noticia);
        }
        encontradas.sort((a, b) -> orden(b.get("fecha").getAsString()).compareTo(orden(a.get("fecha").getAsString())));
        JsonArray lista = new JsonArray();
        for (JsonObject noticia : encontradas) {
            JsonObject copia = new JsonObject();
            for (String clave : new String[]{"pknoticia", "titulo", "fecha", "tipo_notificacion"})
                copia.add(clave, noticia.get(clave));
            lista.add(copia);
        }
        JsonObject r = lista.size() == 0 ? Servidor.respuesta(2, "No hay notificaciones") : Servidor.respuesta(1, "");
        r.add("lista_noticias", lista);
        return r;
    }

    /** dd/MM/yyyy as yyyyMMdd, so dates sort as text. */
    private static String orden(String fecha) {
        String[] partes = fecha.split("/");
        return partes[2] + partes[1] + partes[0];
    }

    private Object actualizarEstado(Peticion p) {
        if (!p.accion().equals("actualizar_estado"))
            return Servidor.respuesta(0, "Opción desconocida");
        JsonObject noticia = Core.buscar(datos.getAsJsonArray("noticias"), "pknoticia", p.get("pknotificacion"));
        if (noticia == null)
            return Servidor.respuesta(2, "No existe la notificación");
        if (!p.get("estado").matches("[12]"))
            return Servidor.respuesta(3, "Estado no válido");
        noticia.addProperty("estado", Integer.parseInt(p.get("estado")));
        return Servidor.respuesta(1, "Notificación actualizada");
    }

    private synchronized Object agregarToken(Peticion p) {
        if (!p.accion().equals("agregar_token"))
            return Servidor.respuesta(0, "Opción desconocida");
        String pkusuario = p.get("pkusuario");
        if (Core.buscar(core.datos.getAsJsonArray("alumnos"), "pkusuario_web", pkusuario) == null)
            return Servidor.respuesta(2, "Usuario desconocido");
        if (p.get("token").isEmpty())
            return Servidor.respuesta(3, "Falta el token");
        // A device belongs to the last user who logged in on it.
        for (Set<String> deOtro : tokens.values())
            deOtro.remove(p.get("token"));
        tokens.computeIfAbsent(pkusuario, k -> new LinkedHashSet<>()).add(p.get("token"));
        return Servidor.respuesta(1, "Token registrado");
    }

    /** The calendar of the career's faculty: {link}, "" when it has none. */
    private Object calendario(Peticion p) {
        JsonObject r = new JsonObject();
        r.addProperty("link", "");
        JsonObject[] legajo = core.legajo(p.get("pkinscripcion_carrera"));
        if (legajo == null)
            return r;
        String facultad = legajo[1].getAsJsonObject("ficha").get("facultad").getAsString();
        JsonObject calendario = Core.buscar(datos.getAsJsonArray("calendarios"), "facultad", facultad);
        if (calendario != null)
            r.addProperty("link", p.enlace(calendario.get("archivo").getAsString()));
        return r;
    }

    private Object cambiarPassword(Peticion p) {
        if (!p.accion().equals("password"))
            return Servidor.respuesta(0, "Acción desconocida");
        JsonObject alumno = core.alumno(p.get("dni"));
        if (alumno == null)
            return Servidor.respuesta(2, "El DNI ingresado no tiene una cuenta");
        if (!alumno.get("password").getAsString().equals(p.get("pass")))
            return Servidor.respuesta(3, "La contraseña actual es incorrecta");
        if (!p.get("pass1").equals(p.get("pass2")))
            return Servidor.respuesta(4, "Las contraseñas nuevas no coinciden");
        alumno.addProperty("password", p.get("pass1"));
        return Servidor.respuesta(1, "La contraseña se cambió correctamente");
    }
}
