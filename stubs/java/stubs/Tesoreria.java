package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * The treasury: the account balance summed from its movements (charges above zero, payments below),
 * the treasury status that balance gives, the charges of paid certificate requests, the payment
 * plan, the honour commitments (generating their payment adds the concepts owed and charges the
 * account), the concepts owed at a chosen date with their benefits and surcharge, and the payment
 * coupons, which are recorded and served as PDFs. A concept owed falls due on day 10 of the month
 * "meses" months after the current one, so the data stays current whatever the day.
 */
public class Tesoreria implements Servidor.Area {

    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] ESTADOS_CUOTA = {"IMPAGA", "PENDIENTE DE PAGO", "PAGADA"};

    private final JsonObject datos = Servidor.leerDatos("tesoreria");
    private final Core core;
    /** The coupons generated: {numero, pkinscripcion_carrera, fecha, filtro_fp, conceptos, total_primero, total_segundo}. */
    final JsonArray cupones = new JsonArray();

    public Tesoreria(Servidor servidor) {
        core = servidor.core;
    }

    @Override
    public void registrar(Servidor servidor) {
        servidor.script("sumasaldo.php", this::saldo);
        servidor.script("mod_tesoreria_app.php", "plan_pagos", this::planPagos);
        servidor.script("mod_tesoreria_app.php", "comp_honor", this::compromisoHonor);
        servidor.script("mod_tesoreria_app.php", "crear_concepto", this::crearConcepto);
        servidor.script("mod_electronico_app_v2.php", "levantar_conceptos_deuda", this::conceptosDeuda);
        servidor.script("mod_electronico_app_v2.php", "genera_cupon", this::generaCupon);
        servidor.script("imprimir_cupon_web.pdf", this::cuponPdf);
    }

    /** The account of a pkinscripcion_carrera; an empty one when it has none. */
    JsonObject cuenta(String pkic) {
        JsonObject cuentas = datos.getAsJsonObject("cuentas");
        if (!cuentas.has(pkic)) {
            JsonObject vacia = new JsonObject();
            vacia.add("movimientos", new JsonArray());
            vacia.add("deuda", new JsonArray());
            cuentas.add(pkic, vacia);
        }
        return cuentas.getAsJsonObject(pkic);
    }

    private static String importe(double valor) {
        return String.format(Locale.ROOT, "%.2f", valor);
    }

    private static double redondear(double valor) {
        return Math.round(valor * 100) / 100.0;
    }

    /** The balance of a career's account: its movements summed. */
    double saldo(String pkic) {
        double suma = 0;
        for (JsonElement movimiento : cuenta(pkic).getAsJsonArray("movimientos"))
            suma += movimiento.getAsJsonObject().get("importe").getAsDouble();
        return redondear(suma);
    }

    /** Whether a career owes: its balance is above zero. Its status and its debt-free certificate go by this. */
    boolean debe(String pkic) {
        return saldo(pkic) > 0;
    }

    /** The treasury status of a career, in the words the app colours. */
    String estado(String pkic) {
        return debe(pkic) ? "ARANCELES PENDIENTES" : "ARANCELES AL DÍA";
    }

    /** Charges a paid certificate request to its career's account, as a movement that names it. */
    void cargarSolicitud(String pkic, String pksolicitud, String detalle, double importe) {
        JsonObject movimiento = new JsonObject();
        movimiento.addProperty("fecha", LocalDate.now().format(FECHA));
        movimiento.addProperty("detalle", detalle);
        movimiento.addProperty("importe", importe);
        movimiento.addProperty("pksolicitud", pksolicitud);
        cuenta(pkic).getAsJsonArray("movimientos").add(movimiento);
    }

    /** Takes a withdrawn request's charge, if it had one, off its career's account. */
    void anularSolicitud(String pkic, String pksolicitud) {
        JsonArray movimientos = cuenta(pkic).getAsJsonArray("movimientos");
        for (JsonElement movimiento : movimientos)
            if (movimiento.getAsJsonObject().has("pksolicitud")
                    && movimiento.getAsJsonObject().get("pksolicitud").getAsString().equals(pksolicitud)) {
                movimientos.remove(movimiento);
                return;
            }
    }

    private Object saldo(Peticion p) {
        JsonObject r = new JsonObject();
        r.addProperty("dia_hoy", LocalDate.now().format(FECHA));
        r.addProperty("suma_saldo", "$ " + importe(saldo(p.get("pkinscripcion"))));
        return r;
    }

    private Object planPagos(Peticion p) {
        JsonObject plan = cuenta(p.get("pkinscripcion_carrera")).getAsJsonObject("plan_pagos");
        if (plan == null)
            return Servidor.respuesta(2, "No tiene planes de pago");
        double total = 0;
        for (JsonElement cuota : plan.getAsJsonArray("cuotas"))
            total += cuota.getAsJsonObject().get("importe").getAsDouble();
        JsonObject datosPlan = new JsonObject();
        datosPlan.add("fecha_creacion", plan.get("fecha_creacion"));
        datosPlan.add("estado", plan.get("estado"));
        datosPlan.add("estado_plan", plan.get("estado_plan"));
        datosPlan.addProperty("monto_total", "$ " + importe(redondear(total)));
        datosPlan.add("pkplan", plan.get("pkplan"));
        datosPlan.addProperty("cant_cuotas", String.valueOf(plan.getAsJsonArray("cuotas").size()));
        JsonObject r = Servidor.respuesta(1, "");
        r.add("lista_cuotas", plan.getAsJsonArray("cuotas").deepCopy());
        r.add("datos_plan", datosPlan);
        return r;
    }

    private Object compromisoHonor(Peticion p) {
        JsonObject honor = cuenta(p.get("pkinscripcion_carrera")).getAsJsonObject("honor");
        if (honor == null)
            return Servidor.respuesta(2, "No tiene compromisos de honor");
        JsonArray lista = new JsonArray();
        int pagas = 0;
        for (JsonElement elemento : honor.getAsJsonArray("cuotas")) {
            JsonObject cuota = elemento.getAsJsonObject();
            int estado = cuota.get("estado").getAsInt();
            if (estado == 2)
                pagas++;
            JsonObject item = cuota.deepCopy();
            item.addProperty("concepto_ejercicio", cuota.get("concepto").getAsString() + " " + cuota.get("ejercicio").getAsString());
            item.addProperty("es_concepto_checkeable", estado == 0);
            item.addProperty("estado_cuota", ESTADOS_CUOTA[estado]);
            item.add("data_1", cuota.get("pkctacte_honor"));
            item.addProperty("data_2", cuota.get("numero_cuota").getAsString());
            lista.add(item);
        }
        JsonObject r = Servidor.respuesta(1, "");
        r.addProperty("total_cuentas", pagas + " de " + lista.size());
        r.add("lista_cuotas_honor", lista);
        r.add("lista_valores_referencia", honor.getAsJsonArray("valores_referencia").deepCopy());
        return r;
    }

    /** data: [{data_1, data_2}], or whole instalments that carry them under objCuotaEnviar. */
    private Object crearConcepto(Peticion p) {
        JsonObject cuenta = cuenta(p.get("pkinscripcion_carrera"));
        JsonObject honor = cuenta.getAsJsonObject("honor");
        JsonArray pedidas;
        try {
            pedidas = JsonParser.parseString(p.get("data")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Servidor.respuesta(0, "Los datos enviados no son válidos");
        }
        int generadas = 0;
        LocalDate finDeMes = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
        for (JsonElement elemento : pedidas) {
            JsonObject pedida = elemento.getAsJsonObject();
            if (!pedida.has("data_1") && pedida.has("objCuotaEnviar"))
                pedida = pedida.getAsJsonObject("objCuotaEnviar");
            JsonObject cuota = honor == null || !pedida.has("data_1") ? null
                    : Core.buscar(honor.getAsJsonArray("cuotas"), "pkctacte_honor", pedida.get("data_1").getAsString());
            if (cuota == null || cuota.get("estado").getAsInt() != 0)
                continue;
            cuota.addProperty("estado", 1);
            String nombre = cuota.get("concepto").getAsString() + " " + cuota.get("numero_cuota").getAsString() + "º (" + cuota.get("ejercicio").getAsString() + ")";
            JsonObject concepto = new JsonObject();
            concepto.addProperty("pkconcepto_cuota", "H" + cuota.get("pkctacte_honor").getAsString());
            concepto.addProperty("concepto", nombre);
            concepto.addProperty("tipo", "CH");
            concepto.addProperty("fkflujo", "15");
            concepto.addProperty("vence", finDeMes.format(FECHA));
            concepto.addProperty("importe", cuota.get("monto").getAsDouble());
            concepto.addProperty("es_tipo_cuota", false);
            concepto.add("beneficios", new JsonArray());
            cuenta.getAsJsonArray("deuda").add(concepto);
            JsonObject movimiento = new JsonObject();
            movimiento.addProperty("fecha", LocalDate.now().format(FECHA));
            movimiento.addProperty("detalle", nombre);
            movimiento.addProperty("importe", cuota.get("monto").getAsDouble());
            cuenta.getAsJsonArray("movimientos").add(movimiento);
            generadas++;
        }
        if (generadas == 0)
            return Servidor.respuesta(2, "Las cuotas elegidas no tienen pagos para generar");
        return Servidor.respuesta(1, generadas == 1 ? "Se generó el pago de 1 cuota. Ya puede abonarla con un cupón de pago"
                : "Se generó el pago de " + generadas + " cuotas. Ya puede abonarlas con un cupón de pago");
    }

    /** When a concept owed falls due. */
    private static LocalDate vencimiento(JsonObject concepto) {
        if (concepto.has("vence"))
            return LocalDate.parse(concepto.get("vence").getAsString(), FECHA);
        return LocalDate.now().withDayOfMonth(1).plusMonths(concepto.get("meses").getAsInt()).withDayOfMonth(10);
    }

    /** The concepts owed that fall due up to the given day, in the order they fall due. */
    private List<JsonObject> adeudados(JsonObject cuenta, LocalDate hasta) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonElement elemento : cuenta.getAsJsonArray("deuda"))
            if (hasta == null || !vencimiento(elemento.getAsJsonObject()).isAfter(hasta))
                lista.add(elemento.getAsJsonObject());
        lista.sort((a, b) -> vencimiento(a).compareTo(vencimiento(b)));
        return lista;
    }

    /**
     * What a concept costs when paid on a day: its benefits (those for paying ahead only before it
     * falls due) are taken off, and the surcharge is added once it is overdue.
     */
    private JsonObject aPagar(JsonObject concepto, LocalDate dia) {
        double original = concepto.get("importe").getAsDouble();
        boolean vencido = dia.isAfter(vencimiento(concepto));
        JsonArray beneficios = new JsonArray();
        double descuentos = 0, beca = 0, anticipado = 0;
        String nombreBeca = "";
        for (JsonElement elemento : concepto.getAsJsonArray("beneficios")) {
            JsonObject beneficio = elemento.getAsJsonObject();
            boolean esAnticipado = beneficio.get("anticipado").getAsBoolean();
            if (esAnticipado && !dia.isBefore(vencimiento(concepto)))
                continue;
            double monto = redondear(original * beneficio.get("porcentaje").getAsDouble() / 100);
            descuentos += monto;
            if (esAnticipado) {
                anticipado += monto;
            } else {
                beca += monto;
                nombreBeca = beneficio.get("nombre").getAsString();
            }
            JsonObject item = new JsonObject();
            item.add("nombre", beneficio.get("nombre"));
            item.addProperty("importe", importe(monto));
            beneficios.add(item);
        }
        double recargo = vencido ? redondear(original * datos.get("recargo_porcentaje").getAsDouble() / 100) : 0;
        double total = redondear(original - descuentos + recargo);
        JsonObject v = new JsonObject();
        v.addProperty("spp", importe(original));
        v.addProperty("pp", importe(anticipado));
        v.addProperty("fp", importe(recargo));
        v.addProperty("bc", importe(0));
        v.addProperty("beca", importe(beca));
        v.addProperty("total", importe(total));
        v.addProperty("nombre_beca", nombreBeca);
        v.addProperty("importe", importe(total));
        v.addProperty("total_descuentos", importe(redondear(descuentos)));
        v.addProperty("pago_parcial", importe(0));
        v.addProperty("habilitar_spp", false);
        v.addProperty("tiene_beneficio", beneficios.size() > 0);
        v.add("lista_beneficios", beneficios);
        return v;
    }

    private static LocalDate finDeMes(LocalDate dia) {
        return dia.withDayOfMonth(dia.lengthOfMonth());
    }

    private static LocalDate fecha(String texto) {
        try {
            return LocalDate.parse(texto.trim(), FECHA);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * With fecha_elegida (the newer screen): the concepts due up to the end of that month, each
     * with its amounts at that day and at the month's end, under "deuda". Without it (the older
     * screen): every concept owed, at today and at the month's end, under "lista_concepto".
     */
    private Object conceptosDeuda(Peticion p) {
        JsonObject cuenta = cuenta(p.get("pkinscripcion_carrera"));
        boolean conFecha = !p.get("fecha_elegida").isEmpty();
        LocalDate primero = conFecha ? fecha(p.get("fecha_elegida")) : LocalDate.now();
        if (primero == null)
            return Servidor.respuesta(0, "La fecha elegida no es válida");
        LocalDate segundo = finDeMes(primero);
        List<JsonObject> adeudados = adeudados(cuenta, conFecha ? segundo : null);
        if (adeudados.isEmpty())
            return Servidor.respuesta(2, "No registra deuda al " + primero.format(FECHA));
        JsonArray deuda = new JsonArray();
        JsonArray listaConcepto = new JsonArray();
        for (JsonObject concepto : adeudados) {
            LocalDate vence = vencimiento(concepto);
            String nombre = concepto.get("concepto").getAsString();
            if (concepto.has("meses"))
                nombre += " " + vence.format(DateTimeFormatter.ofPattern("MM/yyyy"));
            JsonObject v1 = aPagar(concepto, primero), v2 = aPagar(concepto, segundo);
            String original = importe(concepto.get("importe").getAsDouble());
            String ejercicio = String.valueOf(vence.getYear());
            String mes = String.format("%02d", vence.getMonthValue());
            if (conFecha) {
                JsonObject item = new JsonObject();
                item.addProperty("nombre_concepto", nombre);
                item.add("concepto", concepto.get("concepto"));
                item.addProperty("ejercicio", ejercicio);
                item.addProperty("importe_original", original);
                item.add("fkflujo", concepto.get("fkflujo"));
                item.add("tipo_cuota", concepto.get("tipo"));
                item.add("pkconcepto_cuota", concepto.get("pkconcepto_cuota"));
                item.addProperty("suma", 1);
                item.addProperty("mes", mes);
                item.add("es_tipo_cuota", concepto.get("es_tipo_cuota"));
                item.addProperty("fecha_vencimiento", vence.format(FECHA));
                item.add("primer_vencimiento", v1);
                item.add("segundo_vencimiento", v2);
                item.add("tipo", concepto.get("tipo"));
                item.add("tcuo", concepto.get("tipo"));
                item.add("c", concepto.get("pkconcepto_cuota"));
                item.addProperty("eje", ejercicio);
                item.add("ff", concepto.get("fkflujo"));
                item.addProperty("i", original);
                item.add("primer", v1.get("importe"));
                item.add("segundo", v2.get("importe"));
                deuda.add(item);
            } else {
                JsonObject item = new JsonObject();
                item.addProperty("concepto", nombre);
                item.addProperty("ejercicio", ejercicio);
                item.addProperty("deuda", original);
                item.add("fkflujo", concepto.get("fkflujo"));
                item.addProperty("tipo_corriente", "D");
                item.add("tipo_cuota", concepto.get("tipo"));
                item.add("pkconcepto_cuota", concepto.get("pkconcepto_cuota"));
                item.addProperty("suma", 1);
                item.addProperty("mes", mes);
                item.add("importe_primero", v1.get("importe"));
                item.add("importe_segundo", v2.get("importe"));
                listaConcepto.add(item);
            }
        }
        JsonObject r = Servidor.respuesta(1, "");
        if (conFecha) {
            r.add("deuda", deuda);
        } else {
            r.add("lista_concepto", listaConcepto);
            r.addProperty("primer_vencimiento", primero.format(FECHA));
            r.addProperty("segundo_vencimiento", segundo.format(FECHA));
        }
        return r;
    }

    /**
     * Records a coupon for the concepts sent (by "c" from the newer screen, "pkConceptoCuota"
     * from the older one), with its totals worked out here, and answers its number.
     */
    private Object generaCupon(Peticion p) {
        String pkic = p.get("pkinscripcion_carrera");
        JsonObject cuenta = cuenta(pkic);
        boolean conFecha = !p.get("fecha_elegida").isEmpty();
        LocalDate primero = conFecha ? fecha(p.get("fecha_elegida")) : LocalDate.now();
        JsonObject sinCupon = Servidor.respuesta(2, "Elija conceptos adeudados para el cupón");
        sinCupon.addProperty("pk", "");
        if (primero == null)
            return sinCupon;
        LocalDate segundo = finDeMes(primero);
        List<JsonObject> adeudados = adeudados(cuenta, conFecha ? segundo : null);
        JsonArray pedidos;
        try {
            pedidos = JsonParser.parseString(p.get("conceptos")).getAsJsonArray();
        } catch (RuntimeException e) {
            return sinCupon;
        }
        JsonArray incluidos = new JsonArray();
        double total1 = 0, total2 = 0;
        for (JsonElement elemento : pedidos) {
            JsonObject pedido = elemento.getAsJsonObject();
            JsonElement pk = pedido.has("c") ? pedido.get("c") : pedido.get("pkConceptoCuota");
            for (JsonObject concepto : adeudados)
                if (pk != null && concepto.get("pkconcepto_cuota").getAsString().equals(pk.getAsString())
                        && !incluidos.contains(concepto.get("pkconcepto_cuota"))) {
                    incluidos.add(concepto.get("pkconcepto_cuota"));
                    total1 += aPagar(concepto, primero).get("importe").getAsDouble();
                    total2 += aPagar(concepto, segundo).get("importe").getAsDouble();
                }
        }
        if (incluidos.size() == 0)
            return sinCupon;
        String numero = String.valueOf(datos.get("primer_cupon").getAsInt() + cupones.size());
        JsonObject cupon = new JsonObject();
        cupon.addProperty("numero", numero);
        cupon.addProperty("pkinscripcion_carrera", pkic);
        cupon.addProperty("primer_vencimiento", primero.format(FECHA));
        cupon.addProperty("segundo_vencimiento", segundo.format(FECHA));
        cupon.addProperty("filtro_fp", p.get("filtro_fp"));
        cupon.add("conceptos", incluidos);
        cupon.addProperty("total_primero", importe(redondear(total1)));
        cupon.addProperty("total_segundo", importe(redondear(total2)));
        cupones.add(cupon);
        JsonObject r = Servidor.respuesta(1, "Se generó el cupón de pago Nº " + numero);
        r.addProperty("pk", numero);
        return r;
    }

    /** The coupon's PDF: c is its number, as is or in Base64; key, when sent, must be the student's. */
    private Object cuponPdf(Peticion p) {
        String c = p.get("c").trim();
        JsonObject cupon = Core.buscar(cupones, "numero", c);
        if (cupon == null) {
            try {
                cupon = Core.buscar(cupones, "numero", new String(Base64.getMimeDecoder().decode(c), StandardCharsets.UTF_8).trim());
            } catch (IllegalArgumentException e) {
                cupon = null;
            }
        }
        if (cupon == null)
            return Servidor.respuesta(2, "El cupón no existe");
        JsonObject[] legajo = core.legajo(cupon.get("pkinscripcion_carrera").getAsString());
        if (!p.get("key").isEmpty() && (legajo == null || !p.get("key").equals(
                Core.md5(legajo[0].get("dni").getAsString() + legajo[0].get("password").getAsString()))))
            return Servidor.respuesta(3, "La clave no corresponde al alumno");
        return Pdf.crear("Cupon de pago Nº " + cupon.get("numero").getAsString()
                + " - $ " + cupon.get("total_primero").getAsString() + " hasta el " + cupon.get("primer_vencimiento").getAsString()
                + " - $ " + cupon.get("total_segundo").getAsString() + " hasta el " + cupon.get("segundo_vencimiento").getAsString());
    }
}
