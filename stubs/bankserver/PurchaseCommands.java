package bankserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Special purchases of the bank stand-in (a credit card's purchases paid in monthly quotas):
 * ComprasEspecialesMovimientos lists a card's purchases not yet deferred, ComprasEspecialesCuadro
 * draws the quota table of the chosen ones (by COLLECTION_KEY) at the store's
 * "comprasEspeciales" terms, and ComprasEspecialesAlta hires the table last drawn;
 * ComprasEspecialesConsulta lists a card's hired purchases ("comprasEspecialesAltas") opened
 * within the dates asked, and ComprasEspecialesDetalle a hired purchase's card purchases.
 */
final class PurchaseCommands {

    private final Store store;

    private PurchaseCommands(Store store) {
        this.store = store;
    }

    static void register(Map<String, Commands.Handler> handlers, Store store) {
        PurchaseCommands p = new PurchaseCommands(store);
        handlers.put("ComprasEspecialesMovimientos", p::movements);
        handlers.put("ComprasEspecialesCuadro", p::table);
        handlers.put("ComprasEspecialesAlta", p::hire);
        handlers.put("ComprasEspecialesConsulta", p::hired);
        handlers.put("ComprasEspecialesDetalle", p::hiredDetail);
    }

    private static String key(Map<String, Object> card, Map<String, Object> movement) {
        return card.get("NUMEROTARJETA") + "-" + movement.get("NUM");
    }

    /** The card's purchases (kind 5, COMPRA) that are not deferred yet. */
    private List<Map<String, Object>> purchases(Map<String, Object> card) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : Store.movements(card)) {
            Long cents = Store.cents(m.get("IMPORTE_CENTIMOS"));
            if (cents != null && cents < 0 && "5".equals(Store.str(m.get("TIPO_FAC"))) && m.get("_APLAZADO") == null) out.add(m);
        }
        return out;
    }

    private Map<String, Object> movements(Commands.Call c) {
        String f = Commands.missing(c, "TARJETA");
        if (f != null) return Commands.missingField(c, f);
        Map<String, Object> card = store.card(c.s("TARJETA"));
        if (card == null) return Commands.ko(c, Commands.KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        if (!"S".equals(Store.str(card.get("COMPRAS_ESPECIALES")))) {
            return Commands.ko(c, Commands.KO_BUSINESS, "Operacion no disponible", "Esta tarjeta no admite compras especiales");
        }
        Map<String, Object> terms = store.map("comprasEspeciales");
        List<Object> list = new ArrayList<>();
        long total = 0;
        for (Map<String, Object> m : purchases(card)) {
            total -= Store.cents(m.get("IMPORTE_CENTIMOS"));
            list.add(item(card, m));
        }
        return Commands.ok(c, "MOVIMIENTOS", list, "NUM_MOVIMIENTOS", String.valueOf(list.size()), "IMPORTE_TOTAL", Store.format(total),
                "NUM_MIN_PLAZOS", terms.get("NUM_MIN_PLAZOS"), "NUM_MAX_PLAZOS", terms.get("NUM_MAX_PLAZOS"), "INTERES_DEF", terms.get("INTERES_DEF"),
                "IMPORTE_MINIMO_CESP", terms.get("IMPORTE_MINIMO_CESP"), "IMPORTE_MINIMO_APLAZADO", terms.get("IMPORTE_MINIMO_CESP"), "TIPO_EXTRACTO", c.s("TIPO_EXTRACTO"),
                "TIPO_TARJETA", card.get("TIPO"), "MARCA_TARJETA", card.get("ICONO"));
    }

    /** A card purchase as the app's invoice movement reads it. */
    private static Map<String, Object> item(Map<String, Object> card, Map<String, Object> m) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("COLLECTION_KEY", key(card, m));
        item.put("FECHA_FACTURA", Store.str(m.get("FECHA")));
        item.put("IMPORTE_FACTURA", Store.format(-Store.cents(m.get("IMPORTE_CENTIMOS"))));
        item.put("NOMBRE_COMERCIO", Store.str(m.getOrDefault("COMERCIO", m.get("CONCEPTO"))));
        item.put("NUM_MOVIMIENTO", Store.str(m.get("NUM")));
        item.put("PAN_TARJ", Store.str(card.get("NUMEROTARJETA_OFUSCADO")));
        item.put("POBLACION", Store.str(m.getOrDefault("POBLACION", "")));
        item.put("TIPO_FACTURA", "COMPRA");
        return item;
    }

    /** The chosen purchases (by COLLECTION_KEY, of any of the customer's cards), or null if one is unknown. */
    private List<Map<String, Object>> chosen(Object keys) {
        if (!(keys instanceof List) || ((List<?>) keys).isEmpty()) return null;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object k : (List<?>) keys) {
            Map<String, Object> found = null;
            for (Map<String, Object> card : store.list("tarjetas")) {
                for (Map<String, Object> m : purchases(card)) if (key(card, m).equals(String.valueOf(k))) found = m;
            }
            if (found == null) return null;
            out.add(found);
        }
        return out;
    }

    /** French quotas at the terms' yearly rate over the chosen purchases; the table is kept until it is hired. */
    private Map<String, Object> table(Commands.Call c) {
        List<Map<String, Object>> chosen = chosen(c.req.get("LISTA_ID"));
        if (chosen == null) return Commands.ko(c, Commands.KO_INPUT, "Compras no validas", "Elija compras de la tarjeta pendientes de aplazar");
        Map<String, Object> terms = store.map("comprasEspeciales");
        int months;
        try {
            months = Integer.parseInt(c.s("NUM_MESES"));
        } catch (RuntimeException e) {
            months = 0;
        }
        int min = Integer.parseInt(Store.str(terms.get("NUM_MIN_PLAZOS"))), max = Integer.parseInt(Store.str(terms.get("NUM_MAX_PLAZOS")));
        if (months < min || months > max) {
            return Commands.ko(c, Commands.KO_BUSINESS, "Plazo no permitido", "El plazo debe estar entre " + min + " y " + max + " meses");
        }
        long total = 0;
        for (Map<String, Object> m : chosen) total -= Store.cents(m.get("IMPORTE_CENTIMOS"));
        long minimum = Store.amountCents(terms.get("IMPORTE_MINIMO_CESP"));
        if (total < minimum) {
            return Commands.ko(c, Commands.KO_BUSINESS, "Importe insuficiente", "El importe minimo a aplazar es " + Store.format(minimum) + " EUR");
        }
        double rate = Store.amountCents(terms.get("INTERES_DEF")) / 100.0 / 1200;
        long quota = Math.round(total * rate / (1 - Math.pow(1 + rate, -months)));
        List<Object> rows = new ArrayList<>();
        long pending = total, interests = 0;
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int n = 1; n <= months; n++) {
            long interest = Math.round(pending * rate);
            long capital = n == months ? pending : quota - interest;
            pending -= capital;
            interests += interest;
            day.add(java.util.Calendar.MONTH, 1);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CUADRO_KEY", String.valueOf(n));
            row.put("MES_NUM", String.valueOf(n));
            row.put("CUOTA_CAPITAL", Store.format(capital));
            row.put("CUOTA_INTERESES", Store.format(interest));
            row.put("CUOTA_TOTAL", Store.format(capital + interest));
            row.put("CUOTA_FIJA", Store.format(quota));
            row.put("IMPORTE_PENDIENTE", Store.format(pending));
            row.put("FECHA_LIQUIDACION", new java.text.SimpleDateFormat("dd/MM/yyyy").format(day.getTime()));
            row.put("FECHA_LIQUIDACION_RAW", new java.text.SimpleDateFormat("yyyyMMdd").format(day.getTime()));
            rows.add(row);
        }
        Map<String, Object> drawn = store.map("comprasEspecialesCuadro");
        drawn.clear();
        drawn.put("LISTA_ID", new ArrayList<>((List<?>) c.req.get("LISTA_ID")));
        drawn.put("NUM_MESES", String.valueOf(months));
        drawn.put("IMPORTE_CENTIMOS", String.valueOf(total));
        return Commands.ok(c, "TOTAL_INTERESES", Store.format(interests), "CUADRO_AMORTIZACION", rows);
    }

    /** Hires the table last drawn, for the same months: its purchases become deferred. */
    private Map<String, Object> hire(Commands.Call c) {
        Map<String, Object> drawn = store.map("comprasEspecialesCuadro");
        List<Map<String, Object>> chosen = chosen(drawn.get("LISTA_ID"));
        if (chosen == null || !Store.str(drawn.get("NUM_MESES")).equals(c.s("NUM_MESES"))) {
            return Commands.ko(c, Commands.KO_INPUT, "Operacion no valida", "Calcule antes el cuadro de las compras a aplazar");
        }
        for (Map<String, Object> m : chosen) m.put("_APLAZADO", drawn.get("NUM_MESES"));
        Map<String, Object> hired = new LinkedHashMap<>(drawn);
        hired.put("ORIGEN", c.s("ORIGEN"));
        hired.put("COLLECTION_KEY", "CE" + (store.list("comprasEspecialesAltas").size() + 1));
        hired.put("FECHA_ALTA", new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()));
        store.list("comprasEspecialesAltas").add(hired);
        drawn.clear();
        long total = Long.parseLong(Store.str(hired.get("IMPORTE_CENTIMOS")));
        return Commands.ok(c, "PANTALLA", Commands.screen("Compras aplazadas", "Importe", Store.format(total) + " EUR", "Plazos", Store.str(hired.get("NUM_MESES"))));
    }

    // ---- hired special purchases: list and detail ----------------------------------------------

    /** The hired purchase's card purchases (their keys start with the card's number), each with its card. */
    private List<Map<String, Object>[]> hiredPurchases(Map<String, Object> hired) {
        List<Map<String, Object>[]> out = new ArrayList<>();
        for (Object k : (List<?>) hired.getOrDefault("LISTA_ID", new ArrayList<>())) {
            for (Map<String, Object> card : store.list("tarjetas")) {
                for (Map<String, Object> m : Store.movements(card)) {
                    if (key(card, m).equals(String.valueOf(k))) out.add(new Map[]{card, m});
                }
            }
        }
        return out;
    }

    /**
     * The card's hired purchases opened between FECHA_INICIO and FECHA_FIN (seconds, days
     * included); a quota falls due each month after the opening, and the pending capital is the
     * French table's at the terms' yearly rate.
     */
    private Map<String, Object> hired(Commands.Call c) {
        String f = Commands.missing(c, "TARJETA");
        if (f != null) return Commands.missingField(c, f);
        Map<String, Object> card = store.card(c.s("TARJETA"));
        if (card == null) return Commands.ko(c, Commands.KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        java.text.SimpleDateFormat opening = new java.text.SimpleDateFormat("dd-MM-yyyy"), day = new java.text.SimpleDateFormat("yyyyMMdd");
        String from = c.s("FECHA_INICIO") == null ? "00000000" : day.format(new java.util.Date(Long.parseLong(c.s("FECHA_INICIO")) * 1000));
        String to = c.s("FECHA_FIN") == null ? "99999999" : day.format(new java.util.Date(Long.parseLong(c.s("FECHA_FIN")) * 1000));
        double rate = Store.amountCents(store.map("comprasEspeciales").get("INTERES_DEF")) / 100.0 / 1200;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> hired : store.list("comprasEspecialesAltas")) {
            List<Map<String, Object>[]> bought = hiredPurchases(hired);
            if (bought.isEmpty() || bought.get(0)[0] != card) continue;
            java.util.Calendar due = java.util.Calendar.getInstance();
            try {
                due.setTime(opening.parse(Store.str(hired.get("FECHA_ALTA"))));
            } catch (java.text.ParseException e) {
                continue;
            }
            String opened = day.format(due.getTime()), today = day.format(new java.util.Date());
            if (opened.compareTo(from) < 0 || opened.compareTo(to) > 0) continue;
            int months = Integer.parseInt(Store.str(hired.get("NUM_MESES"))), paid = 0;
            for (due.add(java.util.Calendar.MONTH, 1); paid < months && day.format(due.getTime()).compareTo(today) <= 0; due.add(java.util.Calendar.MONTH, 1)) paid++;
            long total = Long.parseLong(Store.str(hired.get("IMPORTE_CENTIMOS")));
            long pending = Math.round(total * (Math.pow(1 + rate, months) - Math.pow(1 + rate, paid)) / (Math.pow(1 + rate, months) - 1));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("COLLECTION_KEY", hired.get("COLLECTION_KEY"));
            item.put("CAPITAL_INI", Store.format(total));
            item.put("SALDO_PENDIENTE", Store.format(pending));
            item.put("FECHA_ALTA", hired.get("FECHA_ALTA"));
            item.put("NUM_PLAZOS_TOT_INI", String.valueOf(months));
            item.put("NUM_PLAZOS_ACTUAL", String.valueOf(paid));
            item.put("NUM_PLAZOS_TOT_PEND", String.valueOf(months - paid));
            item.put("TIPO_INTERES", store.map("comprasEspeciales").get("INTERES_DEF"));
            item.put("DESC_SITUACION", pending > 0 ? "VIGENTE" : "LIQUIDADA");
            list.add(item);
        }
        return Commands.ok(c, "COMPRAS_ESPECIALES", list);
    }

    /** The card purchases a hired purchase (COMPRA_ESPECIAL_ID, its COLLECTION_KEY) defers. */
    private Map<String, Object> hiredDetail(Commands.Call c) {
        for (Map<String, Object> hired : store.list("comprasEspecialesAltas")) {
            if (!Store.str(hired.get("COLLECTION_KEY")).equals(c.s("COMPRA_ESPECIAL_ID"))) continue;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object>[] bought : hiredPurchases(hired)) list.add(item(bought[0], bought[1]));
            return Commands.ok(c, "DETALLES", list);
        }
        return Commands.ko(c, Commands.KO_INPUT, "Compra desconocida", "La compra especial " + c.s("COMPRA_ESPECIAL_ID") + " no es del cliente");
    }
}
