package bankserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The on/off insurance commands of the bank stand-in kept apart from Commands: the programme by
 * dates (the days an on/off policy of the store list "seguros", ES_ON_OFF "S", is programmed to be
 * on, kept on the policy under ON_OFF.FECHAS as year -> months ({MES, DIAS: [{DIA, API_ID}]}), each
 * day with its own API_ID) and the switching of a policy's on/off coverages (COBERTURAS_ON_OFF).
 */
final class InsuranceCommands {

    private final Store store;

    private InsuranceCommands(Store store) {
        this.store = store;
    }

    static void register(Map<String, Commands.Handler> handlers, Store store) {
        InsuranceCommands i = new InsuranceCommands(store);
        handlers.put("SegurosOnOffProgramacionFechasConsulta", i::dates);
        handlers.put("SegurosOnOffProgramacionFechasAlta", i::addDate);
        handlers.put("SegurosOnOffProgramacionFechasBorrado", i::deleteDate);
        handlers.put("CoberturaOnOffCambioEstado", i::coverageState);
    }

    /** Switches the coverage API_ID_COBERTURA of the policy API_ID_SEGURO on (ACTIVO "S") or off. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> coverageState(Commands.Call c) {
        for (Map<String, Object> p : store.list("seguros")) {
            if (!Store.str(p.get("NUC")).equals(c.s("API_ID_SEGURO")) || !(p.get("COBERTURAS_ON_OFF") instanceof List)) continue;
            for (Object o : (List<Object>) p.get("COBERTURAS_ON_OFF")) {
                Map<String, Object> coverage = (Map<String, Object>) o;
                if (!Store.str(coverage.get("CODIGO_COBERTURA")).equals(c.s("API_ID_COBERTURA"))) continue;
                boolean on = "S".equals(c.s("ACTIVO"));
                coverage.put("ESTADO", on ? "ENCENDIDO" : "APAGADO");
                coverage.put("SUBTITULO", on ? "Encendida" : "Apagada");
                coverage.put(on ? "FECHA_ULTIMA_ACTIVACION" : "FECHA_ULTIMA_DESACTIVACION", Commands.isoNow());
                return Commands.ok(c, "ESTADO", coverage.get("ESTADO"), "SUBTITULO", coverage.get("SUBTITULO"),
                        "FECHA_ULTIMA_ACTIVACION", coverage.get("FECHA_ULTIMA_ACTIVACION"), "FECHA_ULTIMA_DESACTIVACION", coverage.get("FECHA_ULTIMA_DESACTIVACION"));
            }
        }
        return Commands.ko(c, Commands.KO_INPUT, "Cobertura desconocida", "Indique una cobertura on/off de un seguro del cliente");
    }

    /** The programmed days of the on/off policy the request names by NUC_SEGURO_ONOFF, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> programmedDays(Commands.Call c) {
        for (Map<String, Object> p : store.list("seguros")) {
            if ("S".equals(Store.str(p.get("ES_ON_OFF"))) && Store.str(p.get("NUC")).equals(c.s("NUC_SEGURO_ONOFF"))) {
                Map<String, Object> onOff = (Map<String, Object>) p.computeIfAbsent("ON_OFF", k -> new LinkedHashMap<String, Object>());
                return (Map<String, Object>) onOff.computeIfAbsent("FECHAS", k -> new LinkedHashMap<String, Object>());
            }
        }
        return null;
    }

    private static Map<String, Object> unknown(Commands.Call c) {
        return Commands.ko(c, Commands.KO_INPUT, "Seguro desconocido", "Indique un seguro on/off del cliente");
    }

    private Map<String, Object> dates(Commands.Call c) {
        Map<String, Object> days = programmedDays(c);
        return days == null ? unknown(c) : Commands.ok(c, "CALENDARIO", days);
    }

    /** FECHA_A_PROGRAMAR (yyyy-MM-dd) joins the programme; the answer names the day by its new API_ID. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> addDate(Commands.Call c) {
        Map<String, Object> days = programmedDays(c);
        if (days == null) return unknown(c);
        String date = c.s("FECHA_A_PROGRAMAR");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return Commands.missingField(c, "FECHA_A_PROGRAMAR");
        String month = String.valueOf(Integer.parseInt(date.substring(5, 7)));
        List<Object> months = (List<Object>) days.computeIfAbsent(date.substring(0, 4), k -> new ArrayList<>());
        Map<String, Object> m = null;
        for (Object o : months) {
            if (month.equals(Store.str(((Map<String, Object>) o).get("MES")))) m = (Map<String, Object>) o;
        }
        if (m == null) {
            m = new LinkedHashMap<>();
            m.put("MES", month);
            m.put("DIAS", new ArrayList<>());
            months.add(m);
        }
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("DIA", String.valueOf(Integer.parseInt(date.substring(8, 10))));
        day.put("API_ID", "FP" + store.nextSequence());
        ((List<Object>) m.get("DIAS")).add(day);
        return Commands.ok(c, "API_ID", day.get("API_ID"));
    }

    /** The programmed day named by API_ID leaves the programme. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> deleteDate(Commands.Call c) {
        Map<String, Object> days = programmedDays(c);
        if (days == null) return unknown(c);
        for (Object year : days.values()) {
            for (Object month : (List<Object>) year) {
                if (((List<Object>) ((Map<String, Object>) month).get("DIAS"))
                        .removeIf(d -> Store.str(((Map<String, Object>) d).get("API_ID")).equals(c.s("API_ID")))) {
                    return Commands.ok(c);
                }
            }
        }
        return Commands.ko(c, Commands.KO_INPUT, "Fecha desconocida", "La fecha no esta programada");
    }
}
