package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * The library catalogue, the virtual repository and the students' notes (apuntes): searches by
 * text, criterion, campus, faculty, type and order, and the links to download a material or a note.
 */
public class Biblioteca implements Servidor.Area {

    /** The criteria of the book search, by the index the app sends: the fields each one looks in. */
    private static final String[][] CAMPOS_LIBRO = {{"titulo", "autores", "tematicas"}, {"titulo"}, {"autores"}, {"tematicas"}};
    /** The same for the notes search: all, title, subject, teacher, type. */
    private static final String[][] CAMPOS_APUNTE = {{"titulo", "nombre", "docente", "tipo"}, {"titulo"}, {"nombre"}, {"docente"}, {"tipo"}};
    /** The notes' orders, by index: newest first, title, subject. */
    private static final List<Comparator<JsonObject>> ORDENES_APUNTE = List.of(
            Comparator.comparing((JsonObject a) -> fecha(a.get("fecha_subido").getAsString())).reversed(),
            Comparator.comparing((JsonObject a) -> normal(a.get("titulo").getAsString())),
            Comparator.comparing((JsonObject a) -> normal(a.get("nombre").getAsString())));

    private final JsonObject datos = Servidor.leerDatos("biblioteca");
    private final Core core;

    public Biblioteca(Servidor servidor) {
        this.core = servidor.core;
    }

    @Override
    public void registrar(Servidor servidor) {
        servidor.script("buscador_libros.php", this::buscarLibros);
        servidor.script("buscador_apuntes.php", this::buscarApuntes);
        servidor.script("mod_listado_rep_app.php", "obtener_datos_combo", this::combos);
        servidor.script("mod_listado_rep_app.php", "traer_archivo", this::buscarMateriales);
        servidor.script("armar_link.php", this::armarLink);
    }

    /** Lower case, without accents, for comparing what the user typed with the data. */
    static String normal(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /** dd/mm/yyyy as yyyymmdd, so dates sort as text. */
    private static String fecha(String ddmmyyyy) {
        String[] p = ddmmyyyy.split("/");
        return p[2] + p[1] + p[0];
    }

    private static String texto(JsonElement valor) {
        if (!valor.isJsonArray())
            return valor.getAsString();
        List<String> partes = new ArrayList<>();
        for (JsonElement e : valor.getAsJsonArray())
            partes.add(e.getAsString());
        return String.join(", ", partes);
    }

    /** Whether any of the fields holds the text (an empty text matches everything). */
    private static boolean contiene(JsonObject item, String[] campos, String buscado) {
        for (String campo : campos)
            if (normal(texto(item.get(campo))).contains(normal(buscado.trim())))
                return true;
        return false;
    }

    /** The index sent, or -1 when it is not a number. */
    private static int indice(String valor) {
        try {
            return Integer.parseInt(valor.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The list's item at a spinner position whose 0 is "all": null for all, "" when out of range. */
    private String elegido(String lista, String posicion) {
        int i = indice(posicion);
        JsonArray items = datos.getAsJsonArray(lista);
        if (i == 0)
            return null;
        return i > 0 && i <= items.size() ? items.get(i - 1).getAsString() : "";
    }

    /** [{clave: v}, ...] as JSON text, the form the app parses autores and tematicas from. */
    private static String lista(JsonArray valores, String clave) {
        JsonArray lista = new JsonArray();
        for (JsonElement v : valores) {
            JsonObject o = new JsonObject();
            o.add(clave, v);
            lista.add(o);
        }
        return lista.toString();
    }

    private Object buscarLibros(Peticion p) {
        JsonArray r = new JsonArray();
        int criterio = indice(p.get("opcionbusqueda"));
        String sede = elegido("sedes", p.get("sede"));
        if (criterio < 0 || criterio >= CAMPOS_LIBRO.length || "".equals(sede))
            return r;
        for (JsonElement e : datos.getAsJsonArray("libros")) {
            JsonObject libro = e.getAsJsonObject();
            if (sede != null && !libro.get("sede").getAsString().equals(sede))
                continue;
            if (!contiene(libro, CAMPOS_LIBRO[criterio], p.get("cadenabusqueda")))
                continue;
            JsonObject item = libro.deepCopy();
            item.addProperty("autores", lista(libro.getAsJsonArray("autores"), "autores"));
            item.addProperty("tematicas", lista(libro.getAsJsonArray("tematicas"), "tematicas"));
            r.add(item);
        }
        return r;
    }

    private Object combos(Peticion p) {
        JsonArray facultades = new JsonArray();
        for (JsonElement f : datos.getAsJsonArray("facultades")) {
            JsonObject o = new JsonObject();
            o.add("facultad", f);
            facultades.add(o);
        }
        JsonArray tipos = new JsonArray();
        for (JsonElement t : datos.getAsJsonArray("tipos_material")) {
            JsonObject o = new JsonObject();
            o.add("tipo", t);
            tipos.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("lista_facultades", facultades.toString());
        r.addProperty("lista_tipo_material", tipos.toString());
        return r;
    }

    private Object buscarMateriales(Peticion p) {
        String[] campos;
        switch (p.get("rdfiltro")) {
            case "TODO": campos = new String[]{"titulo", "autores", "descripcion", "tematicas"}; break;
            case "TITULO": campos = new String[]{"titulo"}; break;
            case "AUTOR": campos = new String[]{"autores"}; break;
            case "DESCRIPCION": campos = new String[]{"descripcion"}; break;
            default: campos = null;
        }
        String facultad = elegido("facultades", p.get("cmbfacu"));
        String tipo = elegido("tipos_material", p.get("cmbtipo"));
        if (campos == null || "".equals(facultad) || "".equals(tipo)) {
            JsonObject r = Servidor.respuesta(2, "Los filtros de búsqueda no son válidos");
            r.addProperty("lista_materiales", "[]");
            return r;
        }
        JsonArray materiales = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray("materiales")) {
            JsonObject m = e.getAsJsonObject();
            if (facultad != null && !m.getAsJsonArray("facultades").contains(new JsonPrimitive(facultad)))
                continue;
            if (tipo != null && !m.get("tipo").getAsString().equals(tipo))
                continue;
            if (!contiene(m, campos, p.get("abuscar")))
                continue;
            JsonObject detalle = new JsonObject();
            for (String clave : new String[]{"tipo", "facultades", "aportados", "descripcion", "tematicas", "fecha_subida", "peso"})
                detalle.addProperty(clave, texto(m.get(clave)));
            JsonObject item = new JsonObject();
            for (String clave : new String[]{"ubicacion", "pkmaterial", "titulo", "autores"})
                item.add(clave, m.get(clave));
            item.addProperty("detalle_material", detalle.toString());
            materiales.add(item);
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.addProperty("lista_materiales", materiales.toString());
        return r;
    }

    private Object buscarApuntes(Peticion p) {
        JsonArray r = new JsonArray();
        JsonObject[] legajo = core.legajo(p.get("pkinscripcion"));
        int criterio = indice(p.get("opcionbusqueda"));
        int orden = indice(p.get("ordenarpor"));
        if (legajo == null || criterio < 0 || criterio >= CAMPOS_APUNTE.length || orden < 0 || orden >= ORDENES_APUNTE.size())
            return r;
        List<JsonObject> encontrados = new ArrayList<>();
        for (JsonElement e : datos.getAsJsonArray("apuntes")) {
            JsonObject apunte = e.getAsJsonObject();
            if (apunte.get("carrera").getAsString().equals(legajo[1].get("carrera").getAsString())
                    && contiene(apunte, CAMPOS_APUNTE[criterio], p.get("cadenabusqueda")))
                encontrados.add(apunte);
        }
        encontrados.sort(ORDENES_APUNTE.get(orden));
        for (JsonObject apunte : encontrados) {
            JsonObject item = apunte.deepCopy();
            item.remove("carrera");
            r.add(item);
        }
        return r;
    }

    /**
     * The address of a note's file (carpeta and pkapunte) or a material's (carpeta alone). estado 0
     * is success, as both screens read it.
     */
    private Object armarLink(Peticion p) {
        String carpeta = p.get("carpeta");
        boolean existe = false;
        if (!p.get("pkapunte").isEmpty()) {
            JsonObject apunte = Core.buscar(datos.getAsJsonArray("apuntes"), "pkapunte", p.get("pkapunte"));
            existe = apunte != null && apunte.get("link").getAsString().equals(carpeta) && !apunte.get("ver_descargar").getAsString().equals("0");
        } else {
            JsonObject material = Core.buscar(datos.getAsJsonArray("materiales"), "ubicacion", carpeta);
            existe = material != null && material.get("disponible").getAsBoolean();
        }
        if (!existe) {
            JsonObject r = Servidor.respuesta(1, "El archivo no existe");
            r.addProperty("link", "");
            return r;
        }
        JsonObject r = Servidor.respuesta(0, "");
        r.addProperty("link", p.enlace(carpeta.substring(carpeta.lastIndexOf('/') + 1)));
        return r;
    }
}
