package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * Certificate requests (mod_alumnos_solicitudes_app.php and the certificate PDFs it issues), bus
 * transport (mod_transporte_app.php) and the student's contact details (mod_ficha_persona.php),
 * from stubs/datos/servicios.json.
 */
public class Servicios implements Servidor.Area {

    public final JsonObject datos = Servidor.leerDatos("servicios");
    private Core core;
    private Tesoreria tesoreria;

    @Override
    public void registrar(Servidor servidor) {
        core = servidor.core;
        tesoreria = servidor.tesoreria;
        servidor.script("mod_alumnos_solicitudes_app.php", this::solicitudes);
        for (JsonElement tipo : datos.getAsJsonArray("tipos_solicitud")) {
            String documento = tipo.getAsJsonObject().get("documento").getAsString();
            if (!documento.isEmpty())
                servidor.script(documento + ".pdf", p -> certificado(p, documento));
        }
        servidor.script("mod_transporte_app.php", this::transporte);
        servidor.script("mod_ficha_persona.php", this::fichaPersona);
    }

    private static String hoy() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static String texto(JsonObject objeto, String campo) {
        return objeto.get(campo).getAsString();
    }

    // ---------------------------------------------------------------- certificate requests

    private Object solicitudes(Peticion p) {
        JsonObject[] legajo = core.legajo(p.get("pkinscripcion_carrera"));
        switch (p.accion()) {
            case "obtener_solicitudes":
                return listarSolicitudes(p.get("pkinscripcion_carrera"), legajo);
            case "guardar_solicitud":
                return legajo == null ? Servidor.respuesta(2, "No se encontró la inscripción a la carrera")
                        : guardarSolicitud(p);
            case "eliminar_solicitud":
                return eliminarSolicitud(p);
            default:
                return Servidor.respuesta(0, "Opción desconocida");
        }
    }

    private JsonArray materias(String pkic, String lista) {
        JsonArray materias = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray("materias_solicitud")) {
            JsonObject m = e.getAsJsonObject();
            if (texto(m, "pkinscripcion_carrera").equals(pkic) && texto(m, "lista").equals(lista)) {
                JsonObject item = new JsonObject();
                item.add("pk", m.get("pk"));
                item.add("nombre", m.get("nombre"));
                item.add("fecha", m.get("fecha"));
                materias.add(item);
            }
        }
        return materias;
    }

    private Object listarSolicitudes(String pkic, JsonObject[] legajo) {
        JsonArray tipos = new JsonArray();
        JsonArray propias = new JsonArray();
        if (legajo != null) {
            for (JsonElement e : datos.getAsJsonArray("tipos_solicitud")) {
                JsonObject tipo = e.getAsJsonObject().deepCopy();
                tipo.remove("emision_inmediata");
                tipo.remove("documento");
                tipos.add(tipo);
            }
            for (JsonElement e : datos.getAsJsonArray("solicitudes")) {
                JsonObject s = e.getAsJsonObject();
                if (!texto(s, "pkinscripcion_carrera").equals(pkic))
                    continue;
                JsonObject item = new JsonObject();
                for (String campo : new String[]{"pksolicitud", "fecha_solicitud", "fktipo_solicitud", "tipo_solicitud",
                        "estado_solicitud", "esta_realizado", "fkinstancia", "nombre", "observaciones", "habilitar_eliminar", "motivo"})
                    item.add(campo, s.get(campo));
                propias.add(item);
            }
        }
        JsonObject r = legajo == null ? Servidor.respuesta(2, "No se encontró la inscripción a la carrera")
                : propias.size() == 0 ? Servidor.respuesta(2, "No tiene solicitudes registradas")
                : Servidor.respuesta(1, "");
        r.add("lista_finales", materias(pkic, "finales"));
        r.add("lista_cursadas", materias(pkic, "cursadas"));
        r.add("lista_tipo_solicitudes", tipos);
        r.add("lista_solicitudes", propias);
        return r;
    }

    private Object guardarSolicitud(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject tipo = Core.buscar(datos.getAsJsonArray("tipos_solicitud"), "pktipo_solicitud", p.get("fktipo"));
        if (tipo == null)
            return Servidor.respuesta(2, "El tipo de solicitud no existe");
        int pkTipo = tipo.get("pktipo_solicitud").getAsInt();
        String instancia = p.get("instancia");
        JsonObject materia = null;
        if (pkTipo == 3 || pkTipo == 4) {
            for (JsonElement e : materias(pkic, pkTipo == 3 ? "cursadas" : "finales"))
                if (texto(e.getAsJsonObject(), "pk").equals(instancia))
                    materia = e.getAsJsonObject();
            if (materia == null)
                return Servidor.respuesta(3, "Debe elegir una materia");
            if (p.get("fecha").isEmpty())
                return Servidor.respuesta(3, "Debe indicar la fecha del examen");
        } else if (!instancia.isEmpty() || !p.get("fecha").isEmpty()) {
            return Servidor.respuesta(3, "Este tipo de solicitud no lleva materia ni fecha");
        }
        if (tipo.get("tiene_destinatario").getAsBoolean() && p.get("destino").isEmpty())
            return Servidor.respuesta(3, "Indique ante quién se presentará el certificado");
        for (JsonElement e : datos.getAsJsonArray("solicitudes")) {
            JsonObject s = e.getAsJsonObject();
            if (texto(s, "pkinscripcion_carrera").equals(pkic) && texto(s, "fktipo_solicitud").equals(String.valueOf(pkTipo))
                    && texto(s, "fkinstancia").equals(instancia) && texto(s, "estado_solicitud").equals("PENDIENTE"))
                return Servidor.respuesta(4, "Ya tiene una solicitud pendiente de ese tipo");
        }
        if (pkTipo == 8 && tesoreria.debe(pkic))
            return Servidor.respuesta(5, "Registra deuda en su cuenta corriente");

        boolean inmediata = tipo.get("emision_inmediata").getAsBoolean();
        int numero = datos.get("siguiente_solicitud").getAsInt();
        datos.addProperty("siguiente_solicitud", numero + 1);
        String pk = String.valueOf(numero);
        String xyz = inmediata ? Core.md5("solicitud" + pk).substring(0, 6) : "";
        JsonObject s = new JsonObject();
        s.addProperty("pksolicitud", pk);
        s.addProperty("pkinscripcion_carrera", pkic);
        s.addProperty("fecha_solicitud", hoy());
        s.addProperty("fktipo_solicitud", String.valueOf(pkTipo));
        s.add("tipo_solicitud", tipo.get("nombre"));
        s.addProperty("estado_solicitud", inmediata ? "REALIZADA" : "PENDIENTE");
        s.addProperty("esta_realizado", inmediata);
        s.addProperty("fkinstancia", instancia);
        s.addProperty("nombre", materia == null ? "" : texto(materia, "nombre"));
        s.addProperty("observaciones", p.get("observaciones"));
        s.addProperty("habilitar_eliminar", !inmediata);
        s.addProperty("motivo", "");
        s.addProperty("destino", p.get("destino"));
        s.addProperty("fecha", p.get("fecha"));
        s.addProperty("costo", tipo.get("tiene_costo").getAsBoolean() ? texto(tipo, "costo") : "");
        s.addProperty("xyz", xyz);
        datos.getAsJsonArray("solicitudes").add(s);

        String mensaje = "Su solicitud Nº " + pk + " fue registrada.";
        if (tipo.get("tiene_costo").getAsBoolean()) {
            tesoreria.cargarSolicitud(pkic, pk, texto(tipo, "nombre") + " (SOLICITUD Nº " + pk + ")", tipo.get("costo").getAsDouble());
            mensaje += " Se imputaron $ " + texto(tipo, "costo") + " en su cuenta corriente.";
        }
        if (inmediata)
            mensaje = "Se emitió su " + texto(tipo, "nombre").toLowerCase() + ".";
        JsonObject r = Servidor.respuesta(1, mensaje);
        r.addProperty("xyz", xyz);
        r.addProperty("fktipo", pkTipo);
        r.addProperty("descarga_archivo", inmediata);
        return r;
    }

    private Object eliminarSolicitud(Peticion p) {
        String pk;
        try {
            pk = new String(Base64.getMimeDecoder().decode(p.get("pk").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return Servidor.respuesta(2, "No se encontró la solicitud");
        }
        JsonArray lista = datos.getAsJsonArray("solicitudes");
        for (JsonElement e : lista) {
            JsonObject s = e.getAsJsonObject();
            if (!texto(s, "pksolicitud").equals(pk) || !texto(s, "pkinscripcion_carrera").equals(p.get("pkinscripcion_carrera")))
                continue;
            if (!s.get("habilitar_eliminar").getAsBoolean())
                return Servidor.respuesta(3, "La solicitud ya fue procesada y no puede eliminarse");
            lista.remove(s);
            tesoreria.anularSolicitud(texto(s, "pkinscripcion_carrera"), pk);
            return Servidor.respuesta(1, "La solicitud Nº " + pk + " fue eliminada");
        }
        return Servidor.respuesta(2, "No se encontró la solicitud");
    }

    /** An issued certificate: xyz names the request and key must be the owner's. */
    private Object certificado(Peticion p, String documento) {
        for (JsonElement e : datos.getAsJsonArray("solicitudes")) {
            JsonObject s = e.getAsJsonObject();
            if (texto(s, "xyz").isEmpty() || !texto(s, "xyz").equals(p.get("xyz")))
                continue;
            JsonObject tipo = Core.buscar(datos.getAsJsonArray("tipos_solicitud"), "pktipo_solicitud", texto(s, "fktipo_solicitud"));
            JsonObject[] legajo = core.legajo(texto(s, "pkinscripcion_carrera"));
            String clave = Core.md5(texto(legajo[0], "dni") + texto(legajo[0], "password"));
            if (!texto(tipo, "documento").equals(documento) || !clave.equals(p.get("key")))
                break;
            return Pdf.crear(texto(tipo, "nombre") + " Nro " + texto(s, "pksolicitud") + " - "
                    + texto(legajo[0], "apellido") + ", " + texto(legajo[0], "nombre") + " - " + texto(legajo[1], "carrera"));
        }
        return Servidor.respuesta(2, "El documento no existe");
    }

    // ---------------------------------------------------------------- transport

    private Object transporte(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject[] legajo = core.legajo(pkic);
        if (legajo == null)
            return Servidor.respuesta(2, "No se encontró la inscripción a la carrera");
        switch (p.accion()) {
            case "calendario":
                return calendario(legajo);
            case "listar_servicios":
                return viajes(pkic, p.get("pkservicio"), p.get("pkparada"));
            case "reserva_individual":
                return reservar(pkic, p.get("pkinstancia_servicio"), p.get("pkparada"));
            case "modifica":
                return modificarReserva(pkic, p.get("pkpasajero"), p.get("estado_reserva"));
            case "reservaciones":
                return historial(pkic);
            default:
                return Servidor.respuesta(0, "Opción desconocida");
        }
    }

    private Object calendario(JsonObject[] legajo) {
        String sede = texto(legajo[1].getAsJsonObject("ficha"), "sede");
        JsonArray servicios = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray("servicios")) {
            if (!texto(e.getAsJsonObject(), "sede").equals(sede))
                continue;
            JsonObject servicio = e.getAsJsonObject().deepCopy();
            servicio.remove("sede");
            servicios.add(servicio);
        }
        if (servicios.size() == 0)
            return Servidor.respuesta(2, "No hay servicios de transporte para la sede " + sede);
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_servicios", servicios);
        return r;
    }

    private JsonObject pasajero(String pkic, String pkViaje) {
        for (JsonElement e : datos.getAsJsonArray("pasajeros")) {
            JsonObject pasajero = e.getAsJsonObject();
            if (texto(pasajero, "pkinscripcion_carrera").equals(pkic) && texto(pasajero, "pkinstancia_servicio").equals(pkViaje))
                return pasajero;
        }
        return null;
    }

    private Object viajes(String pkic, String pkServicio, String pkParada) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray("viajes")) {
            JsonObject viaje = e.getAsJsonObject();
            if (!texto(viaje, "pkservicio").equals(pkServicio) || viaje.get("realizado").getAsBoolean())
                continue;
            JsonArray paradas = viaje.getAsJsonArray("paradas");
            JsonObject destino = paradas.get(paradas.size() - 1).getAsJsonObject();
            JsonObject sube = Core.buscar(paradas, "pkparada", pkParada);
            if (sube == null || sube == destino)
                continue;
            JsonObject pasajero = pasajero(pkic, texto(viaje, "pkinstancia_servicio"));
            JsonObject item = new JsonObject();
            item.add("pkinstancia_servicio", viaje.get("pkinstancia_servicio"));
            item.add("fecha_servicio", viaje.get("fecha_servicio"));
            item.add("salida", sube.get("hora"));
            item.add("llegada", destino.get("hora"));
            item.add("cantidad_lugares_disponibles", viaje.get("lugares_disponibles"));
            item.addProperty("estado_reserva", pasajero == null ? 0 : pasajero.get("estado_reserva").getAsInt());
            item.add("pkinstancia_servicio_parada", sube.get("pkinstancia_servicio_parada"));
            item.addProperty("pkpasajero_instancia_servicio", pasajero == null ? "" : texto(pasajero, "pkpasajero_instancia_servicio"));
            lista.add(item);
        }
        if (lista.size() == 0)
            return Servidor.respuesta(2, "No hay viajes programados desde esta parada");
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_instancias_servicios", lista);
        return r;
    }

    private Object reservar(String pkic, String pkViaje, String pkViajeParada) {
        JsonObject viaje = Core.buscar(datos.getAsJsonArray("viajes"), "pkinstancia_servicio", pkViaje);
        if (viaje == null || viaje.get("realizado").getAsBoolean()
                || Core.buscar(viaje.getAsJsonArray("paradas"), "pkinstancia_servicio_parada", pkViajeParada) == null)
            return Servidor.respuesta(2, "El viaje no está disponible");
        if (pasajero(pkic, pkViaje) != null)
            return Servidor.respuesta(3, "Ya tiene una reserva para este viaje");
        int lugares = viaje.get("lugares_disponibles").getAsInt();
        if (lugares <= 0)
            return Servidor.respuesta(4, "No quedan lugares en este viaje");
        viaje.addProperty("lugares_disponibles", lugares - 1);
        int numero = datos.get("siguiente_pasajero").getAsInt();
        datos.addProperty("siguiente_pasajero", numero + 1);
        JsonObject pasajero = new JsonObject();
        pasajero.addProperty("pkpasajero_instancia_servicio", String.valueOf(numero));
        pasajero.addProperty("pkinscripcion_carrera", pkic);
        pasajero.addProperty("pkinstancia_servicio", pkViaje);
        pasajero.addProperty("pkinstancia_servicio_parada", pkViajeParada);
        pasajero.addProperty("estado_reserva", 1);
        pasajero.addProperty("fecha_reserva", hoy());
        datos.getAsJsonArray("pasajeros").add(pasajero);
        return Servidor.respuesta(1, "Su reserva para el " + texto(viaje, "fecha_servicio") + " fue confirmada");
    }

    private Object modificarReserva(String pkic, String pkPasajero, String estado) {
        JsonObject pasajero = Core.buscar(datos.getAsJsonArray("pasajeros"), "pkpasajero_instancia_servicio", pkPasajero);
        if (pasajero == null || !texto(pasajero, "pkinscripcion_carrera").equals(pkic))
            return Servidor.respuesta(2, "No se encontró la reserva");
        JsonObject viaje = Core.buscar(datos.getAsJsonArray("viajes"), "pkinstancia_servicio", texto(pasajero, "pkinstancia_servicio"));
        if (viaje.get("realizado").getAsBoolean())
            return Servidor.respuesta(3, "El viaje ya se realizó");
        int actual = pasajero.get("estado_reserva").getAsInt();
        int lugares = viaje.get("lugares_disponibles").getAsInt();
        if (estado.equals("2") && actual == 1) {
            viaje.addProperty("lugares_disponibles", lugares + 1);
            pasajero.addProperty("estado_reserva", 2);
            return Servidor.respuesta(1, "Su reserva fue cancelada");
        }
        if (estado.equals("1") && actual == 2) {
            if (lugares <= 0)
                return Servidor.respuesta(4, "No quedan lugares en este viaje");
            viaje.addProperty("lugares_disponibles", lugares - 1);
            pasajero.addProperty("estado_reserva", 1);
            pasajero.addProperty("fecha_reserva", hoy());
            return Servidor.respuesta(1, "Su reserva fue confirmada nuevamente");
        }
        return Servidor.respuesta(5, "La reserva ya está en ese estado");
    }

    private Object historial(String pkic) {
        JsonArray reservas = new JsonArray();
        JsonArray pasajeros = datos.getAsJsonArray("pasajeros");
        for (int i = pasajeros.size() - 1; i >= 0; i--) {
            JsonObject pasajero = pasajeros.get(i).getAsJsonObject();
            if (!texto(pasajero, "pkinscripcion_carrera").equals(pkic))
                continue;
            JsonObject viaje = Core.buscar(datos.getAsJsonArray("viajes"), "pkinstancia_servicio", texto(pasajero, "pkinstancia_servicio"));
            JsonObject servicio = Core.buscar(datos.getAsJsonArray("servicios"), "pkservicio", texto(viaje, "pkservicio"));
            JsonArray paradas = viaje.getAsJsonArray("paradas");
            JsonObject sube = Core.buscar(paradas, "pkinstancia_servicio_parada", texto(pasajero, "pkinstancia_servicio_parada"));
            JsonObject destino = paradas.get(paradas.size() - 1).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("fecha_reserva", pasajero.get("fecha_reserva"));
            item.addProperty("fecha_salida", texto(viaje, "fecha_servicio") + " " + texto(sube, "hora"));
            item.addProperty("estado_reserva", pasajero.get("estado_reserva").getAsInt() == 1 ? "CONFIRMADA" : "CANCELADA");
            item.add("servicio", servicio.get("servicio"));
            item.addProperty("parada_inicio", nombreParada(servicio, texto(sube, "pkparada")));
            item.addProperty("parada_destino", nombreParada(servicio, texto(destino, "pkparada")));
            reservas.add(item);
        }
        if (reservas.size() == 0)
            return Servidor.respuesta(2, "No registra reservas de transporte");
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_reservas", reservas);
        return r;
    }

    private static String nombreParada(JsonObject servicio, String pkParada) {
        return texto(Core.buscar(servicio.getAsJsonArray("lista_paradas"), "pkparada", pkParada), "parada");
    }

    // ---------------------------------------------------------------- contact details

    private Object fichaPersona(Peticion p) {
        switch (p.accion()) {
            case "cargar_persona":
                return cargarPersona(p.get("pkusuario_web"));
            case "obtener_partidos":
                return filtrar("partidos", "pkprovincia", p.get("pkprovincia"), "pkpartido", "partido");
            case "obtener_localidades":
                return filtrar("localidades", "pkpartido", p.get("pkpartido"), "pklocalidad", "localidad");
            case "modificar_persona":
                return modificarPersona(p);
            default:
                return Servidor.respuesta(0, "Opción desconocida");
        }
    }

    /** The rows of a table whose campo is valor, with only their pk and name. */
    private JsonObject filtrar(String tabla, String campo, String valor, String pk, String nombre) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray(tabla)) {
            JsonObject fila = e.getAsJsonObject();
            if (!texto(fila, campo).equals(valor))
                continue;
            JsonObject item = new JsonObject();
            item.add(pk, fila.get(pk));
            item.add(nombre, fila.get(nombre));
            lista.add(item);
        }
        JsonObject r = new JsonObject();
        r.add(tabla, lista);
        return r;
    }

    private Object cargarPersona(String pkUsuarioWeb) {
        JsonObject contacto = Core.buscar(datos.getAsJsonArray("contactos"), "pkusuario_web", pkUsuarioWeb);
        if (contacto == null)
            return Servidor.respuesta(2, "No se encontró la persona");
        JsonObject localidad = Core.buscar(datos.getAsJsonArray("localidades"), "pklocalidad", texto(contacto, "localidad"));
        // A person with no locality yet (0) has 0 for its partido and province too.
        JsonObject partido = localidad == null ? null : Core.buscar(datos.getAsJsonArray("partidos"), "pkpartido", texto(localidad, "pkpartido"));
        JsonObject ficha = contacto.deepCopy();
        ficha.remove("pkusuario_web");
        ficha.remove("localidad");
        ficha.addProperty("provincia", partido == null ? 0 : partido.get("pkprovincia").getAsInt());
        ficha.addProperty("partido", partido == null ? 0 : partido.get("pkpartido").getAsInt());
        ficha.add("localidad", contacto.get("localidad"));
        JsonObject r = new JsonObject();
        r.add("provincias", datos.getAsJsonArray("provincias").deepCopy());
        r.add("estados_civiles", datos.getAsJsonArray("estados_civiles").deepCopy());
        r.add("datos", ficha);
        return r;
    }

    private Object modificarPersona(Peticion p) {
        JsonObject contacto = Core.buscar(datos.getAsJsonArray("contactos"), "pkusuario_web", p.get("pkusuario_web"));
        if (contacto == null)
            return Servidor.respuesta(2, "No se encontró la persona");
        // The address comes split at "@", as the record keeps it: the name and the domain.
        String mail = p.get("email").trim(), dominio = p.get("email2").trim();
        if (mail.isEmpty() || dominio.isEmpty() || mail.contains("@") || dominio.contains("@"))
            return Servidor.respuesta(3, "El correo no es válido");
        if (Core.buscar(datos.getAsJsonArray("localidades"), "pklocalidad", p.get("localidad")) == null)
            return Servidor.respuesta(4, "La localidad no existe");
        if (Core.buscar(datos.getAsJsonArray("estados_civiles"), "pkestado_civil", p.get("estado_civil")) == null)
            return Servidor.respuesta(4, "El estado civil no existe");
        for (String campo : new String[]{"calle", "numero_calle", "telefono", "codigo_area", "numero_celular"})
            if (p.get(campo).trim().isEmpty())
                return Servidor.respuesta(5, "Complete todos los datos");
        contacto.addProperty("calle", p.get("calle").trim());
        contacto.addProperty("num_calle", p.get("numero_calle").trim());
        contacto.addProperty("piso", p.get("piso").trim());
        contacto.addProperty("dto", p.get("dto").trim());
        contacto.addProperty("email", mail);
        contacto.addProperty("email2", dominio);
        contacto.addProperty("telefono", p.get("telefono").trim());
        contacto.addProperty("codarea", p.get("codigo_area").trim());
        contacto.addProperty("celular", p.get("numero_celular").trim());
        contacto.addProperty("pkestadocivil", Integer.parseInt(p.get("estado_civil")));
        contacto.addProperty("localidad", Integer.parseInt(p.get("localidad")));
        return Servidor.respuesta(1, "Sus datos fueron actualizados");
    }
}
