package bankserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reports' and wizards' commands of the bank stand-in: a securities deposit's holdings
 * grouped by their kind ("TIPO" of each entry of a "valores" deposit's VALORES), one holding's
 * breakdown by purchase (its "DESGLOSE"), a fund's movements (the "fondos" entry's MOVIMIENTOS), a plan's (the "planes" entry's),
 * a card's expenses by kind (its movements' CONCEPTO), the refer-a-friend form's options ("refiere") and the
 * welcome carousel (the "gdpr" settings' CARRUSEL: which of phone, e-mail and GDPR to ask for).
 */
final class ScreensCommands {

    private final Store store;

    private ScreensCommands(Store store) {
        this.store = store;
    }

    static void register(Map<String, Commands.Handler> handlers, Store store) {
        ScreensCommands r = new ScreensCommands(store);
        handlers.put("ConsultaDepositante", r::depositor);
        handlers.put("ConsultaDesgloseDeposito", r::breakdown);
        handlers.put("BrarotoRefiereConfiguracion", c -> Commands.ok(c, "IDIOMA", store.map("refiere").get("IDIOMA"),
                "HORARIO", store.map("refiere").get("HORARIO"), "MOTIVO", store.map("refiere").get("MOTIVO")));
        handlers.put("CarrouselBienvenida", r::welcomeCarousel);
        handlers.put("MovimientosFondo", r::fundMovements);
        handlers.put("MovimientosPlan", r::planMovements);
        handlers.put("InformeGastosTarjetas", r::cardExpenses);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> holdings(Commands.Call c) {
        for (Map<String, Object> d : store.list("valores")) {
            if (c.s("NUMERODEPOSITANTE").equals(d.get("NUMERODEPOSITANTE"))) {
                return d.get("VALORES") instanceof List ? (List<Map<String, Object>>) d.get("VALORES") : new ArrayList<>();
            }
        }
        return null;
    }

    /** VALORES: kind -> the deposit's holdings of that kind. */
    private Map<String, Object> depositor(Commands.Call c) {
        String f = Commands.missing(c, "NUMERODEPOSITANTE");
        if (f != null) return Commands.missingField(c, f);
        List<Map<String, Object>> holdings = holdings(c);
        if (holdings == null) return unknown(c);
        Map<String, List<Object>> byKind = new LinkedHashMap<>();
        for (Map<String, Object> v : holdings) {
            Map<String, Object> row = Commands.publicCopy(v);
            row.remove("DESGLOSE");
            byKind.computeIfAbsent(Store.str(v.get("TIPO")), k -> new ArrayList<>()).add(row);
        }
        return Commands.ok(c, "VALORES", byKind);
    }

    /** VALORES: the purchases of the holding CLAVEDETALLE names. */
    private Map<String, Object> breakdown(Commands.Call c) {
        String f = Commands.missing(c, "NUMERODEPOSITANTE", "CLAVEDETALLE");
        if (f != null) return Commands.missingField(c, f);
        List<Map<String, Object>> holdings = holdings(c);
        if (holdings == null) return unknown(c);
        for (Map<String, Object> v : holdings) {
            if (c.s("CLAVEDETALLE").equals(v.get("CLAVE_VALOR")) && v.get("DESGLOSE") instanceof List) {
                return Commands.ok(c, "VALORES", Commands.copyAll((List<Map<String, Object>>) v.get("DESGLOSE")));
            }
        }
        return Commands.ko(c, Commands.KO_INPUT, "Valor desconocido", "El valor " + c.s("CLAVEDETALLE") + " no esta en el deposito");
    }

    /** The movements of the fund DAT_FONDO names, in one page. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> fundMovements(Commands.Call c) {
        String f = Commands.missing(c, "DAT_FONDO");
        if (f != null) return Commands.missingField(c, f);
        for (Map<String, Object> fund : store.list("fondos")) {
            if (c.s("DAT_FONDO").equals(fund.get("DAT_FONDO"))) {
                Object movements = fund.get("MOVIMIENTOS");
                return Commands.ok(c, "MOVIMIENTOS", movements instanceof List ? Commands.copyAll((List<Map<String, Object>>) movements) : new ArrayList<>());
            }
        }
        return Commands.ko(c, Commands.KO_INPUT, "Fondo desconocido", "El fondo " + c.s("DAT_FONDO") + " no es del cliente");
    }

    /** The movements of the plan DAT_PLAN names (its contributions among them), in one page. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> planMovements(Commands.Call c) {
        String f = Commands.missing(c, "DAT_PLAN");
        if (f != null) return Commands.missingField(c, f);
        for (Map<String, Object> plan : store.list("planes")) {
            if (c.s("DAT_PLAN").equals(plan.get("DAT_PLAN"))) {
                Object movements = plan.get("MOVIMIENTOS");
                return Commands.ok(c, "MOVIMIENTOS", movements instanceof List ? Commands.copyAll((List<Map<String, Object>>) movements) : new ArrayList<>());
            }
        }
        return Commands.ko(c, Commands.KO_INPUT, "Plan desconocido", "El plan " + c.s("DAT_PLAN") + " no es del cliente");
    }

    /**
     * The expenses (negative movements) of the card TARJETA in the month MES (1-12) of ANNO, by
     * kind: how many and how much in that month, that year and the month before.
     */
    private Map<String, Object> cardExpenses(Commands.Call c) {
        String f = Commands.missing(c, "TARJETA", "MES", "ANNO");
        if (f != null) return Commands.missingField(c, f);
        Map<String, Object> card = store.card(c.s("TARJETA"));
        if (card == null) return Commands.ko(c, Commands.KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        java.time.YearMonth month = java.time.YearMonth.of(Integer.parseInt(c.s("ANNO")), Integer.parseInt(c.s("MES")));
        java.time.YearMonth before = month.minusMonths(1);
        Map<String, long[]> byKind = new LinkedHashMap<>();
        for (Map<String, Object> mv : Store.movements(card)) {
            Long cents = Store.cents(mv.get("IMPORTE_CENTIMOS"));
            Long at = Store.cents(mv.get("OP_TIME_STAMP"));
            if (cents == null || cents >= 0 || at == null) continue;
            java.time.YearMonth when = java.time.YearMonth.from(java.time.Instant.ofEpochSecond(at).atZone(java.time.ZoneId.of("Europe/Madrid")));
            long[] k = byKind.computeIfAbsent(String.valueOf(mv.getOrDefault("CONCEPTO", "OTROS")), x -> new long[6]);
            if (when.equals(month)) { k[0]++; k[1] -= cents; }
            if (when.getYear() == month.getYear()) { k[2]++; k[3] -= cents; }
            if (when.equals(before)) { k[4]++; k[5] -= cents; }
        }
        List<Object> out = new ArrayList<>();
        int code = 1;
        for (Map.Entry<String, long[]> e : byKind.entrySet()) {
            long[] k = e.getValue();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DESCRIPCION", e.getKey());
            row.put("CODE", code++);
            row.put("MES_NUM", (int) k[0]);
            row.put("MES_EUR", Store.format(k[1]));
            row.put("MES_EUR_NUM", plain(k[1]));
            row.put("ANNO_NUM", (int) k[2]);
            row.put("ANNO_EUR", Store.format(k[3]));
            row.put("ANNO_EUR_NUM", plain(k[3]));
            row.put("MES_PREV_NUM", (int) k[4]);
            row.put("MES_PREV_EUR", Store.format(k[5]));
            row.put("MES_PREV_EUR_NUM", plain(k[5]));
            out.add(row);
        }
        return Commands.ok(c, "MOVIMIENTOS", out);
    }

    private static String plain(long cents) {
        return String.format(java.util.Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    /** The carousel's S/N flags and tag, and the ids of the GDPR indicators to ask for. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> welcomeCarousel(Commands.Call c) {
        Map<String, Object> answer = Commands.ok(c);
        Object carousel = store.map("gdpr").get("CARRUSEL");
        if (carousel instanceof Map) answer.putAll((Map<String, Object>) carousel);
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> i : store.list("gdprIndicadores")) ids.add(i.get("ID"));
        answer.put("INDICADORES", ids);
        return answer;
    }

    private static Map<String, Object> unknown(Commands.Call c) {
        return Commands.ko(c, Commands.KO_INPUT, "Deposito desconocido", "El deposito " + c.s("NUMERODEPOSITANTE") + " no es del cliente");
    }
}
