package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the school's PHP/JSON server, which can't be had here. It answers each script by
 * the last segment of the path, whatever host and folder the app names, doing the work from its
 * data files (stubs/datos) and keeping every change in memory. It also serves the files the app
 * opens: PDFs, images and uploads, under /archivos/, and the documents a script answers itself.
 */
public class Servidor {

    /** The students, their careers and logins, which the other areas look up. */
    public final Core core = new Core();
    /** The treasury, whose accounts give each career's status and take the charges of paid requests. */
    public final Tesoreria tesoreria = new Tesoreria(this);
    /** Certificate requests, bus transport and contact details. */
    public final Servicios servicios = new Servicios();

    /** Notifications, push tokens, calendar and password (the main screen's sections). */
    public final Secciones secciones = new Secciones(core);

    /** Grades, courses, enrolment, matriculation, programs and plans (tests set its date). */
    public final Cursadas cursadas = new Cursadas(core);

    /** The help desk: consultas, their chat and files, FAQs. */
    public final Consultas consultas = new Consultas(this);

    /** The areas of the app whose scripts this server answers. */
    private Area[] areas() {
        return new Area[]{core, new Biblioteca(this), servicios, secciones, cursadas, consultas, new Finales(this), tesoreria};
    }

    public interface Area {
        void registrar(Servidor servidor);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Function<Peticion, Object>> scripts = new HashMap<>();
    private final Map<String, byte[]> subidos = new HashMap<>();
    private int peticiones;

    public Servidor(int puerto) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/", this::atender);
        for (Area area : areas())
            area.registrar(this);
    }

    public static void main(String[] args) throws IOException {
        Servidor servidor = new Servidor(args.length > 0 ? Integer.parseInt(args[0]) : 8765).iniciar();
        System.out.println("Servidor en " + servidor.direccion());
    }

    public Servidor iniciar() {
        http.start();
        return this;
    }

    public void detener() {
        http.stop(0);
    }

    /** The base address, such as http://127.0.0.1:8765, for the app's "servidor" setting. */
    public String direccion() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** How many script requests arrived. */
    public synchronized int peticiones() {
        return peticiones;
    }

    public void script(String nombre, Function<Peticion, Object> respuesta) {
        scripts.put(nombre, respuesta);
    }

    /** Answers one accion (or opcion) of a script that several areas share. */
    public void script(String nombre, String accion, Function<Peticion, Object> respuesta) {
        scripts.put(nombre + "#" + accion, respuesta);
    }

    /** Keeps a file under /archivos/nombre and answers its address. */
    public synchronized String guardarArchivo(String nombre, byte[] contenido) {
        subidos.put(nombre, contenido);
        return direccion() + "/archivos/" + nombre;
    }

    public static JsonObject leerDatos(String area) {
        try {
            String texto = new String(Files.readAllBytes(carpeta().resolve("datos/" + area + ".json")), StandardCharsets.UTF_8);
            return GSON.fromJson(texto, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path carpeta() {
        Path aqui = Paths.get("stubs");
        return Files.isDirectory(aqui) ? aqui : Paths.get("../stubs");
    }

    public static JsonObject respuesta(int estado, String mensaje) {
        JsonObject json = new JsonObject();
        json.addProperty("estado", estado);
        json.addProperty("mensaje", mensaje);
        return json;
    }

    private synchronized void atender(HttpExchange intercambio) throws IOException {
        try {
            String ruta = intercambio.getRequestURI().getPath();
            String nombre = ruta.substring(ruta.lastIndexOf('/') + 1);
            if (ruta.startsWith("/archivos/")) {
                byte[] archivo = archivo(nombre);
                if (archivo == null)
                    enviar(intercambio, 404, "text/plain", "no existe".getBytes(StandardCharsets.UTF_8));
                else
                    enviar(intercambio, 200, tipo(nombre), archivo);
                return;
            }
            peticiones++;
            Peticion peticion = new Peticion(intercambio, direccion());
            Function<Peticion, Object> script = scripts.getOrDefault(nombre + "#" + peticion.accion(), scripts.get(nombre));
            if (script == null) {
                enviar(intercambio, 404, "text/plain", ("sin script " + nombre).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object respuesta = script.apply(peticion);
            if (respuesta instanceof byte[]) {
                enviar(intercambio, 200, tipo(nombre), (byte[]) respuesta);
                return;
            }
            enviar(intercambio, 200, "application/json; charset=utf-8", GSON.toJson(respuesta).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            enviar(intercambio, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] archivo(String nombre) throws IOException {
        if (subidos.containsKey(nombre))
            return subidos.get(nombre);
        Path enCarpeta = carpeta().resolve("archivos").resolve(nombre);
        if (Files.isRegularFile(enCarpeta))
            return Files.readAllBytes(enCarpeta);
        if (nombre.endsWith(".pdf"))
            return Pdf.crear(nombre.substring(0, nombre.length() - 4));
        return null;
    }

    private static String tipo(String nombre) {
        if (nombre.endsWith(".pdf")) return "application/pdf";
        if (nombre.endsWith(".png")) return "image/png";
        if (nombre.endsWith(".jpg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void enviar(HttpExchange intercambio, int codigo, String tipo, byte[] cuerpo) throws IOException {
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}
