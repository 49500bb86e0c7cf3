package bankserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The feature modules' commands of the bank stand-in: the product catalogues (one command per
 * catalogue, e.g. CatalogoTarjetas, listing the store's "catalogo" products whose CATALOGO names
 * it), the manager chat's state (ChatEstado, from "chat" and "colasChat") and the third-party app a login in app-to-app mode is asked for ("app2app").
 */
final class FeatureCommands {

    private FeatureCommands() {
    }

    static void register(Map<String, Commands.Handler> handlers, Store store) {
        for (String name : new String[]{"CatalogoTarjetas", "CatalogoSeguros", "CatalogoCuentas", "CatalogoInversiones", "CatalogoPrestamos"}) {
            handlers.put(name, c -> {
                List<Object> products = new ArrayList<>();
                for (Map<String, Object> p : store.list("catalogo")) {
                    if (c.name.equals(p.get("CATALOGO"))) products.add(Commands.publicCopy(p));
                }
                return Commands.ok(c, "PRODUCTOS", products);
            });
        }
        // the manager chat's state: its legal text, how to connect (the chat server's BOSH address,
        // the customer's chat account) and the customer's queues with their unread messages
        handlers.put("ChatEstado", c -> {
            Map<String, Object> chat = store.map("chat");
            return Commands.ok(c, "CONDICIONES_LEGALES", chat.get("CONDICIONES_LEGALES"), "METADATOS_CONEXION", chat.get("METADATOS_CONEXION"),
                    "DATOS_CONEXION", chat.get("DATOS_CONEXION"), "COLAS_DISPONIBLES", Commands.copyAll(store.list("colasChat")));
        });
    }

    /** What a login in app-to-app mode answers under APP2APP_INFO: the app asking and its scopes. */
    static Map<String, Object> app2appInfo(Store store) {
        Map<String, Object> info = Commands.publicCopy(store.map("app2app"));
        info.remove("URL_RETORNO");
        return info;
    }
}
