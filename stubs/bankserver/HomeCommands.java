package bankserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static bankserver.Commands.ok;
import static bankserver.Store.str;

/**
 * The home's commands of the bank stand-in: the preauthorized loan offer of the global position
 * (store map "preautorizadoCuenta"; its LIMITE_CONSUMIDO grows by each loan contracted from it, its
 * MOSTRAR_PUBLI turns "NO" once the customer says he is not interested), and the virtual cards list
 * in the fields the app reads (store list "tarjetasVirtuales": the virtual card's number under
 * TJ_VIRTUAL, its physical card under TARJETA).
 */
final class HomeCommands {

    private final Store store;

    private HomeCommands(Store store) {
        this.store = store;
    }

    static void register(Map<String, Commands.Handler> handlers, Store store) {
        HomeCommands h = new HomeCommands(store);
        handlers.put("PreautorizadosUsuarioNoInteresado", h::notInterested);
        handlers.put("TjVirtualListaTarjetas", h::virtualCards);
        // cancel and limit reduction name the virtual card by the table the list gave
        for (String name : new String[]{"TjVirtualCancelaTarjeta", "TjVirtualReducirLimite"}) {
            Commands.Handler change = handlers.get(name);
            handlers.put(name, c -> {
                if (c.req.get("TJ_VIRTUAL") instanceof Map) c.req.put("TJ_VIRTUAL", ((Map<?, ?>) c.req.get("TJ_VIRTUAL")).get("TARJETA"));
                return change.run(c);
            });
        }
    }

    /** The global position's loan offer (login and PosicionGlobal), added to the position's answer. */
    static Map<String, Object> withLoanOffer(Store store, Map<String, Object> answer) {
        Map<String, Object> p = store.map("preautorizadoCuenta");
        if (p.get("ID_PREAUTORIZADO") == null) return answer;
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("ID_PREAUTORIZADO", p.get("ID_PREAUTORIZADO"));
        offer.put("LIMITE_MAXIMO_PREAUTORIZADO", p.get("LIMITE_MAXIMO_PREAUTORIZADO"));
        offer.put("CUOTA_MAXIMA_PREAUTORIZADO", p.get("CUOTA_MAXIMA_PREAUTORIZADO"));
        offer.put("PLAZO_LIMITE_CALCULADO", p.get("NUMERO_MESES_MAXIMO"));
        offer.put("TIPO_INTERES_CALCULADO", p.get("TIPO_INTERES"));
        offer.put("LIMITE_CONSUMIDO", str(p.getOrDefault("LIMITE_CONSUMIDO", "0,00"))); // what the loans taken from it have consumed
        offer.put("MONEDA", "EUR");
        offer.put("MOSTRAR_PUBLI", str(p.getOrDefault("MOSTRAR_PUBLI", "SI")));
        answer.put("PREAUTORIZADO_CUENTA", offer);
        return answer;
    }

    private Map<String, Object> notInterested(Commands.Call c) {
        Map<String, Object> p = store.map("preautorizadoCuenta");
        if (p.get("ID_PREAUTORIZADO") == null || !p.get("ID_PREAUTORIZADO").equals(c.s("ID_PREAUTORIZADO"))) {
            return Commands.ko(c, Commands.KO_INPUT, "Preautorizado desconocido", "El cliente no tiene el preautorizado " + c.s("ID_PREAUTORIZADO"));
        }
        p.put("MOSTRAR_PUBLI", "NO");
        return ok(c);
    }

    /** The physical card's virtual cards, in the status asked for (all when none is given). */
    private Map<String, Object> virtualCards(Commands.Call c) {
        List<Object> cards = new ArrayList<>();
        for (Map<String, Object> v : store.list("tarjetasVirtuales")) {
            if (!String.valueOf(c.s("TARJETA")).equals(v.get("TARJETA"))) continue;
            if (c.s("FILTRO_ESTADO") != null && !c.s("FILTRO_ESTADO").equals(v.get("ESTADO"))) continue;
            // every field the app's card table carries (it sends the table back whole), "" where the store has none (nothing charged yet)
            Map<String, Object> card = new LinkedHashMap<>();
            String[][] fields = {{"ID", "TJ_VIRTUAL"}, {"TARJETA", "TJ_VIRTUAL"}, {"ALIAS", "ALIAS"}, {"CVV2", "CVV2"}, {"ESTADO", "ESTADO"},
                    {"CODIGO_MONEDA", "MONEDA"}, {"FECHA_ALTA", "FECHA_ALTA"}, {"CADUCIDAD", "CADUCIDAD"}, {"FECHA_FIN", "FECHA_FIN"},
                    {"IMPORTE_AUTORIZADO", "LIMITE"}, {"IMPORTE_AUTORIZADO_EUROS", "LIMITE"}, {"IMPORTE_CARGADO", "CARGADO"},
                    {"IMPORTE_CARGADO_EUROS", "CARGADO"}, {"IMPORTE_SOLICITADO", "LIMITE"}, {"IMPORTE_SOLICITADO_EUROS", "LIMITE"}};
            for (String[] f : fields) card.put(f[0], java.util.Objects.toString(v.get(f[1]), "CARGADO".equals(f[1]) ? "0,00" : ""));
            cards.add(card);
        }
        return ok(c, "TARJETAS", cards, "REFERENCIA_HAY_MAS", "", "REFERENCIA_HAY_MENOS", "");
    }
}
