package bankserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Report commands of the bank stand-in: an account's OTEEs (the orders AltaOTEE keeps in
 * "oteePuntuales" and "oteePeriodicas", listed for the account on either side in the fields the app's
 * OTEE rows read), and the customer's zero-commissions programme (the store map "ceroComisiones":
 * his level, its benefits and conditions and the higher levels; the login asks the app to fetch
 * it again while the version the app keeps is not the programme's VERSION).
 */
final class ReportCommands {

    private final Store store;

    private ReportCommands(Store store) {
        this.store = store;
    }

    static void register(Map<String, Commands.Handler> handlers, Store store) {
        ReportCommands r = new ReportCommands(store);
        handlers.put("OTEEPuntuales", c -> r.otees(c, "oteePuntuales"));
        handlers.put("OTEEPeriodicas", c -> r.otees(c, "oteePeriodicas"));
        handlers.put("CeroComisionesConsulta", c -> Commands.ok(c, r.zeroCommissions()));
    }

    /** True while the programme has a version and the app's (VERSION_CERO_COMISIONES) is another. */
    static boolean zeroCommissionsOutdated(Store store, Commands.Call c) {
        Object version = store.map("ceroComisiones").get("VERSION");
        return version != null && !version.equals(c.s("VERSION_CERO_COMISIONES"));
    }

    private Object[] zeroCommissions() {
        List<Object> kv = new ArrayList<>();
        for (Map.Entry<String, Object> e : store.map("ceroComisiones").entrySet()) {
            kv.add(e.getKey());
            kv.add(e.getValue());
        }
        return kv.toArray();
    }

    /** The account CUENTA's orders, within FECHA_INICIO..FECHA_FIN (ms) when the search gives them. */
    private Map<String, Object> otees(Commands.Call c, String kind) {
        String f = Commands.missing(c, "CUENTA");
        if (f != null) return Commands.missingField(c, f);
        Long from = c.s("FECHA_INICIO") == null ? null : Long.valueOf(c.s("FECHA_INICIO"));
        Long to = c.s("FECHA_FIN") == null ? null : Long.valueOf(c.s("FECHA_FIN"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : store.list(kind)) {
            // the account's own orders, and those AltaOTEE keeps with the account as their DESTINO
            boolean own = c.s("CUENTA").equals(o.get("ORIGEN")) || Store.sameAccount(c.s("CUENTA"), o.get("ORIGEN"));
            if (!own && !Store.sameAccount(c.s("CUENTA"), o.get("DESTINO"))) continue;
            long at = millis(o);
            if ((from != null && at < from) || (to != null && at > to)) continue;
            out.add(row(o, at, own ? "DESTINO" : "ORIGEN"));
        }
        return Commands.ok(c, "SOLICITUDES", out, "MAS", "NO");
    }

    /** When the order runs: its execution (or first) date in ms, else its FECHA (dd/MM/yyyy). */
    private static long millis(Map<String, Object> o) {
        Object when = o.get("FECHA_EJECUCION") != null ? o.get("FECHA_EJECUCION") : o.get("FECHA_INICIO");
        if (when != null && Store.str(when).matches("\\d+")) return Long.parseLong(Store.str(when));
        try {
            return format().parse(Store.str(o.get("FECHA"))).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, Object> row(Map<String, Object> o, long at, String counterpart) {
        String destination = Store.str(o.getOrDefault(counterpart, "")).replace(" ", "");
        String state = o.get("ESTADO") != null ? Store.str(o.get("ESTADO")) : "SI".equals(o.get("ANULADA")) ? "ANULADA" : "PENDIENTE";
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("FECHA", format().format(new Date(at)));
        r.put("FECHA_BUSQUEDA", format().format(new Date(at)));
        r.put("TIMESTAMP", String.valueOf(at / 1000));
        r.put("IMPORTE", o.get("IMPORTE"));
        r.put("ESTADO", state);
        r.put("ICONO_ESTADO", "PENDIENTE".equals(state) ? "WAITING" : "ANULADA".equals(state) ? "KO" : "OK");
        r.put("SECUENCIA_ID", o.get("SECUENCIA_ID"));
        r.put("REFERENCIA", o.get("REFERENCIA"));
        r.put("CUENTA_CONTRAPARTIDA", destination);
        // the bank's code: a CCC's first four digits, an IBAN's four after its check digits
        r.put("ENTIDAD_CONTRAPARTIDA", destination.length() < 8 ? "" : destination.matches("[A-Za-z].*") ? destination.substring(4, 8) : destination.substring(0, 4));
        if (o.get("PERIODICIDAD") != null) r.put("PERIODICIDAD", o.get("PERIODICIDAD"));
        r.put("ANULADA", "ANULADA".equals(state) ? "SI" : "NO");
        return r;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        f.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
        return f;
    }
}
