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
import java.util.HashMap;
import java.util.Map;

/**
 * One request to a script: its fields, from a JSON body or a form, as text.
 */
public class Peticion {

    private final Map<String, String> campos = new HashMap<>();
    private final String base;

    Peticion(HttpExchange intercambio, String base) throws IOException {
        this.base = base;
        byte[] cuerpo = leer(intercambio.getRequestBody());
        String tipo = String.valueOf(intercambio.getRequestHeaders().getFirst("Content-Type"));
        String texto = new String(cuerpo, StandardCharsets.UTF_8).trim();
        if (texto.startsWith("{")) {
            JsonObject json = JsonParser.parseString(texto).getAsJsonObject();
            for (Map.Entry<String, JsonElement> campo : json.entrySet())
                campos.put(campo.getKey(), campo.getValue().isJsonPrimitive() ? campo.getValue().getAsString() : campo.getValue().toString());
        } else if (!texto.isEmpty() && !tipo.startsWith("multipart/")) {
            for (String par : texto.split("&")) {
                String[] partes = par.split("=", 2);
                campos.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
                        partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
            }
        }
        // A link's query (such as file.pdf?c=1) also gives fields, when the body has not.
        String consulta = intercambio.getRequestURI().getRawQuery();
        if (consulta != null)
            for (String par : consulta.split("&")) {
                String[] partes = par.split("=", 2);
                campos.putIfAbsent(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
                        partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
            }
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
