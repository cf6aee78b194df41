package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * Logging in, account requests, password recovery, the home banners and the student record, whose
 * treasury status comes from the career's account (Tesoreria).
 */
public class Core implements Servidor.Area {

    final JsonObject datos = Servidor.leerDatos("core");
    private Tesoreria tesoreria;

    @Override
    public void registrar(Servidor servidor) {
        tesoreria = servidor.tesoreria;
        servidor.script("loginUsuario.php", this::login);
        servidor.script("mod_opciones_usuario.php", this::opcionesUsuario);
        servidor.script("mod_publicidad_app.php", this::publicidad);
        servidor.script("mod_ficha_alumno_app.php", this::fichaAlumno);
    }

    static String md5(String texto) {
        try {
            byte[] resumen = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, resumen));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject alumno(String dni) {
        return buscar(datos.getAsJsonArray("alumnos"), "dni", dni.trim());
    }

    static JsonObject buscar(JsonArray lista, String campo, String valor) {
        for (JsonElement elemento : lista)
            if (elemento.getAsJsonObject().get(campo).getAsString().equals(valor))
                return elemento.getAsJsonObject();
        return null;
    }

    /** The student and the career of a pkinscripcion_carrera, as {alumno, legajo}; null when unknown. */
    JsonObject[] legajo(String pkInscripcionCarrera) {
        for (JsonElement alumno : datos.getAsJsonArray("alumnos"))
            for (JsonElement legajo : alumno.getAsJsonObject().getAsJsonArray("legajos"))
                if (legajo.getAsJsonObject().get("pkinscripcion_carrera").getAsString().equals(pkInscripcionCarrera))
                    return new JsonObject[]{alumno.getAsJsonObject(), legajo.getAsJsonObject()};
        return null;
    }

    private Object fichaAlumno(Peticion p) {
        JsonObject[] legajo = legajo(p.get("pkinscripcion_carrera"));
        if (legajo == null || !legajo[0].get("pkusuario_web").getAsString().equals(p.get("pkusuario_web")))
            return Servidor.respuesta(2, "No se encontró la ficha del alumno");
        JsonObject ficha = legajo[0].getAsJsonObject("persona").deepCopy();
        ficha.add("nombre", legajo[0].get("nombre"));
        ficha.add("apellido", legajo[0].get("apellido"));
        ficha.add("mail", legajo[0].get("mail"));
        for (String clave : legajo[1].getAsJsonObject("ficha").keySet())
            ficha.add(clave, legajo[1].getAsJsonObject("ficha").get(clave));
        ficha.addProperty("estado_tesoreria", tesoreria.estado(p.get("pkinscripcion_carrera")));
        JsonObject r = Servidor.respuesta(1, "");
        r.add("datos_alumno", ficha);
        return r;
    }

    private Object login(Peticion p) {
        JsonObject alumno = alumno(p.get("dni"));
        if (alumno == null)
            return Servidor.respuesta(2, "El DNI ingresado no tiene una cuenta");
        if (!alumno.get("password").getAsString().equals(p.get("password")))
            return Servidor.respuesta(4, "La contraseña es incorrecta");
        JsonObject r = Servidor.respuesta(1, "Bienvenido/a");
        JsonObject version = datos.getAsJsonObject("version");
        r.add("nombre_version", version.get("nombre_version"));
        r.add("numero_version", version.get("numero_version"));
        r.add("nombre", alumno.get("nombre"));
        r.add("apellido", alumno.get("apellido"));
        r.addProperty("foto", "");
        r.add("es_ingresante", alumno.get("es_ingresante"));
        r.add("pkusuario_web", alumno.get("pkusuario_web"));
        r.addProperty("KEY", md5(alumno.get("dni").getAsString() + alumno.get("password").getAsString()));
        JsonArray tipos = new JsonArray();
        JsonObject tipo = new JsonObject();
        tipo.addProperty("tipo_usuario", "ALUMNO");
        tipos.add(tipo);
        r.add("lista_tipo_usuario", tipos);
        JsonArray legajos = new JsonArray();
        for (JsonElement elemento : alumno.getAsJsonArray("legajos")) {
            JsonObject legajo = elemento.getAsJsonObject().deepCopy();
            legajo.remove("ficha");
            legajo.add("nombre", alumno.get("nombre"));
            legajo.add("apellido", alumno.get("apellido"));
            legajos.add(legajo);
        }
        r.add("lista_legajos", legajos);
        return r;
    }

    private Object opcionesUsuario(Peticion p) {
        String dni = p.get("dni").trim();
        JsonObject alumno = alumno(dni);
        if (p.accion().equals("recupass")) {
            if (alumno == null)
                return Servidor.respuesta(2, "El DNI ingresado no tiene una cuenta");
            if (!alumno.get("mail").getAsString().equalsIgnoreCase(p.get("mail").trim()))
                return Servidor.respuesta(3, "El correo no coincide con el registrado");
            return Servidor.respuesta(1, "Le enviamos una nueva contraseña a " + alumno.get("mail").getAsString());
        }
        if (p.accion().equals("crearusuario")) {
            if (alumno != null)
                return Servidor.respuesta(2, "El DNI ingresado ya tiene una cuenta");
            JsonArray sinCuenta = datos.getAsJsonArray("personas_sin_cuenta");
            JsonObject persona = buscar(sinCuenta, "dni", dni);
            if (persona == null)
                return Servidor.respuesta(3, "El DNI ingresado no corresponde a un alumno");
            sinCuenta.remove(persona);
            JsonObject nuevo = persona.deepCopy();
            nuevo.addProperty("password", md5(dni));
            nuevo.addProperty("pkusuario_web", String.valueOf(6000 + datos.getAsJsonArray("alumnos").size()));
            nuevo.addProperty("es_ingresante", true);
            nuevo.add("legajos", new JsonArray());
            datos.getAsJsonArray("alumnos").add(nuevo);
            return Servidor.respuesta(1, "Cuenta creada. Le enviamos la contraseña a " + persona.get("mail").getAsString());
        }
        return Servidor.respuesta(0, "Opción desconocida");
    }

    private Object publicidad(Peticion p) {
        JsonArray banners = new JsonArray();
        for (JsonElement elemento : datos.getAsJsonArray("banners")) {
            JsonObject banner = elemento.getAsJsonObject();
            if (!banner.get("pkinscripcion_carrera").getAsString().equals(p.get("pkinscripcion_carrera")))
                continue;
            JsonObject copia = banner.deepCopy();
            copia.remove("pkinscripcion_carrera");
            copia.addProperty("ruta", p.enlace(banner.get("ruta").getAsString()));
            banners.add(copia);
        }
        if (banners.size() == 0)
            return Servidor.respuesta(2, "No hay publicidades vigentes");
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_banners", banners);
        return r;
    }
}
