package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * One request to a script: its fields, from a JSON body, a form, a multipart form or the query,
 * as text, and the files a multipart form carries.
 */
public class Peticion {

    private final Map<String, String> campos = new HashMap<>();
    private final Map<String, Archivo> archivos = new HashMap<>();
    private final String base;

    Peticion(HttpExchange intercambio, String base) throws IOException {
        this.base = base;
        byte[] cuerpo = leer(intercambio.getRequestBody());
        String tipo = String.valueOf(intercambio.getRequestHeaders().getFirst("Content-Type"));
        String texto = new String(cuerpo, StandardCharsets.UTF_8).trim();
        if (tipo.startsWith("multipart/")) {
            leerPartes(cuerpo, tipo);
        } else if (texto.startsWith("{")) {
            JsonObject json = JsonParser.parseString(texto).getAsJsonObject();
            for (Map.Entry<String, JsonElement> campo : json.entrySet())
                campos.put(campo.getKey(), campo.getValue().isJsonPrimitive() ? campo.getValue().getAsString() : campo.getValue().toString());
        } else if (!texto.isEmpty()) {
            formulario(texto);
        }
        // A link's query (such as a document's ?xyz=...&key=...) adds its fields too, without
        // replacing the body's.
        if (intercambio.getRequestURI().getRawQuery() != null)
            formulario(intercambio.getRequestURI().getRawQuery());
    }

    private void formulario(String texto) {
        for (String par : texto.split("&")) {
            String[] partes = par.split("=", 2);
            campos.putIfAbsent(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
                    partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** A file sent in a multipart form: its name and its bytes. */
    public static class Archivo {
        public final String nombre;
        public final byte[] contenido;

        Archivo(String nombre, byte[] contenido) {
            this.nombre = nombre;
            this.contenido = contenido;
        }
    }

    /** The file sent under that field, null when none was. */
    public Archivo archivo(String campo) {
        return archivos.get(campo);
    }

    /** Each part between the boundaries: a text field, or a file when it names one. */
    private void leerPartes(byte[] cuerpo, String tipo) {
        Matcher limite = Pattern.compile("boundary=\"?([^\";]+)").matcher(tipo);
        if (!limite.find())
            return;
        byte[] separador = ("\r\n--" + limite.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] datos = new byte[cuerpo.length + 2];
        datos[0] = '\r';
        datos[1] = '\n';
        System.arraycopy(cuerpo, 0, datos, 2, cuerpo.length);
        int posicion = buscar(datos, separador, 0);
        while (posicion >= 0 && posicion + separador.length + 2 <= datos.length) {
            int inicio = posicion + separador.length;
            if (datos[inicio] == '-' && datos[inicio + 1] == '-')
                return;
            inicio += 2;
            int siguiente = buscar(datos, separador, inicio);
            int finCabeceras = buscar(datos, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
            if (siguiente < 0 || finCabeceras < 0 || finCabeceras > siguiente)
                return;
            String cabeceras = new String(datos, inicio, finCabeceras - inicio, StandardCharsets.UTF_8);
            byte[] contenido = Arrays.copyOfRange(datos, finCabeceras + 4, siguiente);
            String nombre = cabecera(cabeceras, "name");
            String archivo = cabecera(cabeceras, "filename");
            if (nombre != null && archivo == null)
                campos.put(nombre, new String(contenido, StandardCharsets.UTF_8));
            else if (nombre != null)
                archivos.put(nombre, new Archivo(archivo, contenido));
            posicion = siguiente;
        }
    }

    private static String cabecera(String cabeceras, String clave) {
        Matcher valor = Pattern.compile("[; ]" + clave + "=\"([^\"]*)\"").matcher(cabeceras);
        return valor.find() ? valor.group(1) : null;
    }

    private static int buscar(byte[] datos, byte[] patron, int desde) {
        for (int i = desde; i <= datos.length - patron.length; i++) {
            int j = 0;
            while (j < patron.length && datos[i + j] == patron[j])
                j++;
            if (j == patron.length)
                return i;
        }
        return -1;
    }

    private static byte[] leer(InputStream entrada) throws IOException {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        entrada.transferTo(salida);
        return salida.toByteArray();
    }

    /** The field's text, "" when it was not sent. */
    public String get(String nombre) {
        String valor = campos.get(nombre);
        return valor == null ? "" : valor;
    }

    /** What the script is asked to do: the "accion" field, or else "opcion". */
    public String accion() {
        return campos.containsKey("accion") ? get("accion") : get("opcion");
    }

    /** The address of a file this server serves. */
    public String enlace(String archivo) {
        return base + "/archivos/" + archivo;
    }
}
