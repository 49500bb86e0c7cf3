package bankserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mailbox's deferred-signature and documentation-request commands of the bank stand-in,
 * answered from the store's lists "solicitudesFirma", "solicitudesDocumentacion" and
 * "expedientes" (each entry a request with its own API_ID), and the notification settings
 * ("configuracionAvisos": basic, contract, billing and alert blocks).
 */
final class MailboxCommands {

    private final Store store;

    private MailboxCommands(Store store) {
        this.store = store;
    }

    static void register(Map<String, Commands.Handler> handlers, Store store) {
        MailboxCommands m = new MailboxCommands(store);
        handlers.put("FirmaDiferidaConsultaSolicitudes", m::summary);
        handlers.put("FirmaDiferidaConsultaSolicitudDocumentacion", m::documentationRequest);
        handlers.put("FirmaDiferidaAsociarDocumentacion", m::attachDocuments);
        handlers.put("FirmaDiferidaConsultaSolicitudFirma", m::signatureRequest);
        handlers.put("FirmaDiferidaFirmarSolicitud", m::sign);
        handlers.put("AlertasGestionContrato", m::manageAlerts);
    }

    /** The alert settings blocks, added to an answer (the list screen's keys stay as they are). */
    static Map<String, Object> withAlertSettings(Store store, Map<String, Object> answer) {
        Map<String, Object> settings = store.map("configuracionAvisos");
        for (String block : new String[]{"DATOS_BASICOS", "DATOS_CONTRATO", "DATOS_FACTURACION", "DATOS_ALERTAS"}) {
            if (settings.get(block) != null) answer.put(block, settings.get(block));
        }
        return answer;
    }

    /**
     * Hires, changes or cancels the alerts contract: the given alerts replace those of the same
     * type, and a given IBAN becomes the charge account; a hired contract gets a new number, and
     * the bank's carousel (ORIGEN) it answers is done.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> manageAlerts(Commands.Call c) {
        String f = Commands.missing(c, "CODIGOOPERACION");
        if (f != null) return Commands.missingField(c, f);
        Map<String, Object> settings = store.map("configuracionAvisos");
        Map<String, Object> contract = settings.get("DATOS_CONTRATO") instanceof Map
                ? (Map<String, Object>) settings.get("DATOS_CONTRATO") : new LinkedHashMap<>();
        if ("BAJACONTRATO".equals(c.s("CODIGOOPERACION"))) {
            settings.remove("DATOS_CONTRATO");
            return Commands.ok(c);
        }
        Object given = c.req.get("DATOS_CONTRATO");
        if (given instanceof Map && ((Map<String, Object>) given).get("IBAN") != null && Store.str(((Map<String, Object>) given).get("IBAN")).length() > 0) {
            contract.put("IBAN", ((Map<String, Object>) given).get("IBAN"));
            Map<String, Object> account = store.account(Store.str(contract.get("IBAN")));
            if (account != null) contract.put("NUC_CUENTA_CARGO", account.get("NUMEROCUENTA"));
        }
        // a hired contract gets the next number (the seeded contract is AV0000001); hired ones are kept in "contratosAlertas"
        if ("ALTACONTRATO".equals(c.s("CODIGOOPERACION")) && contract.get("NUC_CONTRATO_ALERTAS") == null) {
            contract.put("NUC_CONTRATO_ALERTAS", String.format("AV%07d", store.list("contratosAlertas").size() + 2));
            store.list("contratosAlertas").add(new LinkedHashMap<>(contract));
        }
        settings.put("DATOS_CONTRATO", contract);
        List<Object> alerts = settings.get("DATOS_ALERTAS") instanceof List ? (List<Object>) settings.get("DATOS_ALERTAS") : new ArrayList<>();
        if (c.req.get("DATOS_ALERTAS") instanceof List) {
            for (Object o : (List<Object>) c.req.get("DATOS_ALERTAS")) {
                Map<String, Object> a = new LinkedHashMap<>((Map<String, Object>) o);
                String type = Store.str(a.get("TIPO"));
                alerts.removeIf(x -> type.equals(Store.str(((Map<String, Object>) x).get("TIPO"))));
                alerts.add(a);
            }
        }
        settings.put("DATOS_ALERTAS", alerts);
        // the bank's carousel the change answers is not offered again
        Map<String, Object> basics = (Map<String, Object>) settings.get("DATOS_BASICOS");
        if (basics != null && c.s("ORIGEN") != null && c.s("ORIGEN").equals(basics.get("CARRUSEL"))) basics.put("CARRUSEL", "CARRUSEL_NO");
        return Commands.ok(c, "DATOS_CONTRATO", contract, "DATOS_ALERTAS", alerts);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String apiId) {
        for (Map<String, Object> r : list) if (apiId != null && apiId.equals(r.get("API_ID"))) return r;
        return null;
    }

    /** A request without its nested lists, as the summary lists it. */
    private static Map<String, Object> header(Map<String, Object> r, String... nested) {
        Map<String, Object> m = Commands.publicCopy(r);
        for (String n : nested) m.remove(n);
        return m;
    }

    private Map<String, Object> summary(Commands.Call c) {
        List<Object> signatures = new ArrayList<>();
        int pendingSignatures = 0;
        for (Map<String, Object> r : store.list("solicitudesFirma")) {
            // a signed request is no longer listed: the list holds those still to sign
            if (!"FIRMADA".equals(Store.str(r.get("ESTADO")))) {
                signatures.add(header(r, "DOCUMENTOS", "PARAMETROS", "GRUPOS", "CABECERA"));
                pendingSignatures++;
            }
        }
        List<Object> documents = new ArrayList<>();
        int pendingDocuments = 0;
        for (Map<String, Object> r : store.list("solicitudesDocumentacion")) {
            documents.add(header(r, "DOCUMENTOS", "ADJUNTOS"));
            if ("SOLICITADA".equals(Store.str(r.get("ESTADO")))) pendingDocuments++;
        }
        List<Object> files = new ArrayList<>();
        for (Map<String, Object> r : store.list("expedientes")) files.add(header(r, "DOCUMENTOS"));
        return Commands.ok(c,
                "TOTAL_SOLICITUDES", String.valueOf(store.list("solicitudesFirma").size() + documents.size()),
                "TOTAL_SOLICITUDES_FIRMAS", String.valueOf(store.list("solicitudesFirma").size()),
                "TOTAL_SOLICITUDES_DOCUMENTOS", String.valueOf(documents.size()),
                "TOTAL_SOLICITUDES_FIRMAS_PENDIENTES", String.valueOf(pendingSignatures),
                "TOTAL_SOLICITUDES_DOCUMENTOS_PENDIENTES", String.valueOf(pendingDocuments),
                "SOLICITUDES_FIRMA", signatures,
                "SOLICITUDES_DOCUMENTACION", documents,
                "EXPEDIENTES", files);
    }

    private Map<String, Object> documentationRequest(Commands.Call c) {
        String f = Commands.missing(c, "API_ID");
        if (f != null) return Commands.missingField(c, f);
        Map<String, Object> r = find(store.list("solicitudesDocumentacion"), c.s("API_ID"));
        if (r == null) return unknown(c);
        return Commands.ok(c, "VERSION_DOCUMENTOS", Store.str(r.get("VERSION_DOCUMENTOS")),
                "SOLICITUD_DOCUMENTACION", header(r, "DOCUMENTOS", "ADJUNTOS", "VERSION_DOCUMENTOS"),
                "DOCUMENTOS", r.get("DOCUMENTOS") != null ? r.get("DOCUMENTOS") : new ArrayList<>());
    }

    /**
     * Keeps the files named in DOCUMENTOS on the request (those flagged ELIMINAR=S are taken
     * off) and leaves it waiting for validation.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> attachDocuments(Commands.Call c) {
        String f = Commands.missing(c, "API_ID", "DOCUMENTOS");
        if (f != null) return Commands.missingField(c, f);
        Map<String, Object> r = find(store.list("solicitudesDocumentacion"), c.s("API_ID"));
        if (r == null) return unknown(c);
        List<Object> attached = r.get("ADJUNTOS") instanceof List ? (List<Object>) r.get("ADJUNTOS") : new ArrayList<>();
        for (Object o : (List<Object>) c.req.get("DOCUMENTOS")) {
            Map<String, Object> d = (Map<String, Object>) o;
            String name = Store.str(d.get("NOMBRE"));
            attached.removeIf(a -> name.equals(Store.str(((Map<String, Object>) a).get("NOMBRE"))));
            if (!"S".equalsIgnoreCase(Store.str(d.get("ELIMINAR")))) {
                Map<String, Object> a = new LinkedHashMap<>(d);
                a.put("SUBTIPO", c.s("SUBTIPO"));
                attached.add(a);
            }
        }
        r.put("ADJUNTOS", attached);
        r.put("ESTADO", attached.isEmpty() ? "SOLICITADA" : "PENDIENTE_VALIDAR");
        return Commands.ok(c, "TXT_TITULO", "Documentación enviada",
                "TXT_INFO", attached.size() + " documento(s) pendientes de validar",
                "TXT_CONTRATO", Store.str(r.get("SUBTITULO")));
    }

    private Map<String, Object> signatureRequest(Commands.Call c) {
        String f = Commands.missing(c, "API_ID");
        if (f != null) return Commands.missingField(c, f);
        Map<String, Object> r = find(store.list("solicitudesFirma"), c.s("API_ID"));
        if (r == null) return unknown(c);
        Map<String, Object> generic = new LinkedHashMap<>();
        generic.put("CABECERA", r.get("CABECERA") != null ? r.get("CABECERA") : new LinkedHashMap<>());
        generic.put("PARAMETROS", r.get("PARAMETROS") != null ? r.get("PARAMETROS") : new ArrayList<>());
        generic.put("GRUPOS", r.get("GRUPOS") != null ? r.get("GRUPOS") : new ArrayList<>());
        return Commands.ok(c, "SOLICITUD_FIRMA", header(r, "DOCUMENTOS", "PARAMETROS", "GRUPOS", "CABECERA"),
                "DOCUMENTOS", r.get("DOCUMENTOS") != null ? r.get("DOCUMENTOS") : new ArrayList<>(), "GENERICO", generic);
    }

    private Map<String, Object> sign(Commands.Call c) {
        String f = Commands.missing(c, "API_ID");
        if (f != null) return Commands.missingField(c, f);
        Map<String, Object> r = find(store.list("solicitudesFirma"), c.s("API_ID"));
        if (r == null) return unknown(c);
        if ("FIRMADA".equals(Store.str(r.get("ESTADO")))) {
            return Commands.ko(c, Commands.KO_INPUT, "Solicitud firmada", "La solicitud " + c.s("API_ID") + " ya estaba firmada");
        }
        r.put("ESTADO", "FIRMADA");
        return Commands.ok(c, "TXT_TITULO", "Firma realizada", "TXT_DESCRIPCION", Store.str(r.get("DESCRIPCION")),
                "TXT_AVISO", Store.str(r.get("AVISO_CONTRATACION")));
    }

    private static Map<String, Object> unknown(Commands.Call c) {
        return Commands.ko(c, Commands.KO_INPUT, "Solicitud desconocida", "La solicitud " + c.s("API_ID") + " no existe");
    }
}
