// Part of the stand-in for the bank's servers: the answer to every command, computed from the
// customer's data in the Store and from the request's own fields.
package bankserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static bankserver.Store.amountCents;
import static bankserver.Store.format;
import static bankserver.Store.str;

/**
 * Commands are named by NOMBRECOMANDO. Every answer starts with RESULTADO: OK, or one of the KO_*
 * values ModelAction handles (KO_DATOS_ENTRADA_INCORRECTOS for wrong or missing input: unknown
 * user, wrong PIN, unknown product, missing field; KO_ERROR_NEGOCIO for a refused operation such
 * as not enough balance; KO_VOLVER_MENU_PRINCIPAL when no session is open; KO_RMS for a device the
 * bank does not know). Error answers carry POPUP_TITULO, POPUP_TEXTO and a PANTALLA.
 */
final class Commands {

    /**
     * The values RESULTADO takes: OK is put by ok, and the KO codes are passed to ko by the
     * handlers below to say which kind of refusal the app should show.
     */
    static final String OK = "OK";
    static final String KO_INPUT = "KO_DATOS_ENTRADA_INCORRECTOS";
    static final String KO_BUSINESS = "KO_ERROR_NEGOCIO";
    static final String KO_MENU = "KO_VOLVER_MENU_PRINCIPAL";
    static final String KO_RMS = "KO_RMS";

    /** Commands that run without a session (provisioning, PIN reset, login, reports). */
    static final Set<String> NO_SESSION = Set.of("ProvisionInit", "ProvisionCheck", "ProvisionSecondFactorCall",
            "ReseteoPinPaso1", "ReseteoPinPaso2", "ValidacionPIN", "Autenticacion", "EvaluacionRiesgo", "AltaOTEE");

    /** One request on the front. */
    static final class Call {
        /**
         * One of "input", "reg" or "rstpin", as BankServer.front picks it from the path prefix;
         * handle asks for a session only when it is "input".
         */
        final String endpoint;
        /**
         * The text after ";jsessionid=" in the URL, or "" when the URL has none; resolveSession
         * treats null and "" the same, as no session named.
         */
        final String jsessionid;
        /**
         * The deciphered command as Wire.toJava rebuilt it; handlers read strings through s and
         * reach lists or nested maps with req.get.
         */
        final Map<String, Object> req;
        final List<String> segments;
        /**
         * The key that deciphered the request; BankServer.front ciphers the answer with it unless
         * answerKey has been set.
         */
        final byte[] usedKey;
        /**
         * Null unless a handler sets it; when set, front ciphers the answer with this key instead
         * of usedKey.
         */
        byte[] answerKey;
        /**
         * Filled by handle only for commands on the "input" endpoint that are not in NO_SESSION,
         * so a handler that may run without a session must not read it.
         */
        Store.Session session;
        /**
         * NOMBRECOMANDO, set by handle before dispatch; generic and login branch on it, and it is
         * echoed back in the answer.
         */
        String name;

        Call(String endpoint, String jsessionid, Map<String, Object> req, List<String> segments, byte[] usedKey) {
            this.endpoint = endpoint;
            this.jsessionid = jsessionid;
            this.req = req;
            this.segments = segments;
            this.usedKey = usedKey;
        }

        /**
         * Any field as text through String.valueOf, so a number comes back as its decimal string;
         * null when the key is absent or holds null.
         */
        String s(String key) {
            Object o = req.get(key);
            return o == null ? null : String.valueOf(o);
        }
    }

    /**
     * One per command name; it gets the whole Call and returns the answer map, which handle then
     * completes with IDCOMANDO and NOMBRECOMANDO.
     */
    interface Handler {
        Map<String, Object> run(Call c);
    }

    /**
     * The one customer's data; every handler runs while handle holds this object's lock, and plain
     * takes the same lock.
     */
    private final Store store;
    /**
     * Keyed by NOMBRECOMANDO; a later put under the same name replaces an earlier one, and the
     * register calls below receive this very map, so the order of registration decides which
     * handler wins.
     */
    private final Map<String, Handler> handlers = new HashMap<>();

    /**
     * Fills the handler table once; the lambdas capture store and run only when handle dispatches
     * to them under the store's lock.
     */
    Commands(Store store) {
        this.store = store;
        // provisioning, login, PIN
        handlers.put("ProvisionInit", this::provisionInit);
        handlers.put("ProvisionSecondFactorCall", this::provisionSecondFactor);
        handlers.put("ProvisionCheck", this::provisionCheck);
        handlers.put("ValidacionPIN", this::login);
        handlers.put("Autenticacion", this::login);
        handlers.put("ConfirmarLoginApp2App", this::confirmApp2App);
        // GDPR advertising consents: listed, changed (each indicator's SELECCIONADO keeps its S/N) or postponed
        handlers.put("GDPRConsultaPublicidad", c -> {
            // ok drops any pair whose value is null, so a message missing from the gdpr map is
            // left out of the answer instead of being sent as null.
            Map<String, Object> g = store.map("gdpr");
            return ok(c, "MENSAJE", g.get("MENSAJE"), "MENSAJE_DENEGADO", g.get("MENSAJE_DENEGADO"), "MENSAJE_BIENVENIDA", g.get("MENSAJE_BIENVENIDA"),
                    "INDICADORES", copyAll(store.list("gdprIndicadores")), "GRUPOS", copyAll(store.list("gdprGrupos")));
        });
        handlers.put("GDPRActualizarPublicidad", this::updateConsents);
        handlers.put("GDPRPosponerPublicidad", c -> {
            // Each postponement is kept as a new entry with the current time and the app's
            // GDPR_TAG; nothing here deduplicates them.
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("FECHA", Store.now());
            p.put("GDPR_TAG", c.s("GDPR_TAG"));
            store.list("gdprAplazamientos").add(p);
            return ok(c);
        });
        // the customer's choice on a permission reinforcement screen, kept with the device it came from
        handlers.put("PermisosResultadoPantalla", c -> {
            Map<String, Object> choice = new LinkedHashMap<>();
            // A field the request lacks is kept as null, since s gives null for it.
            for (String k : new String[]{"RESULTADO_ACCION", "PERMISO", "TERMINAL_ID"}) choice.put(k, c.s(k));
            store.list("refuerzosPermisos").add(choice);
            // ok already writes RESULTADO OK; this pair writes the same value again.
            return ok(c, "RESULTADO", "OK");
        });
        handlers.put("CambiarPIN", this::changePin);
        // Both PIN reset steps go through resetAnswer, so any KO they build also carries
        // RESULT_TITLE and RESULT_TEXT, where those screens read an error.
        handlers.put("ReseteoPinPaso1", c -> resetAnswer(pinReset1(c)));
        handlers.put("ReseteoPinPaso2", c -> resetAnswer(pinReset2(c)));
        handlers.put("DesvincularTerminal", this::unlink);
        // position and movements
        handlers.put("PosicionGlobal", c -> position(ok(c)));
        handlers.put("ListaCuentaAlias", c -> ok(c, "CUENTAS", accountAliases()));
        handlers.put("ModificarAliasCuenta", this::saveAlias);
        // The third argument picks the lookup: false finds the product among accounts by CUENTA,
        // true among cards by TARJETA.
        handlers.put("UltimosMovimientos", c -> movements(c, "CUENTA", false));
        handlers.put("MovimientosTarjeta", c -> movements(c, "TARJETA", true));
        // money
        handlers.put("Transferencias", this::transfer);
        // commission charges the named parameter's fee, unless the origin is a Dinero Express
        // card, whose own percentage then applies.
        handlers.put("ConsultaComisionTransferencias", c -> commission(c, "COMISION_TRANSFERENCIAS"));
        // Both names share one handler; traspaso reads c.name to choose COMISION_TRASPASOST or
        // COMISION_TRASPASOSC.
        handlers.put("TraspasosC", this::traspaso);
        handlers.put("TraspasosT", this::traspaso);
        handlers.put("ConsultaComisionTraspasosC", c -> commission(c, "COMISION_TRASPASOSC"));
        handlers.put("ConsultaComisionTraspasosT", c -> commission(c, "COMISION_TRASPASOST"));
        handlers.put("RecargaMoviles", this::topUp);
        handlers.put("PagoMoviles", this::halCash);
        handlers.put("RecargaTJMonedero", this::walletTopUp);
        handlers.put("PagoRecibos", this::payBill);
        handlers.put("AportacionPlan", this::planContribution);
        handlers.put("AltaOTEE", this::newOtee);
        // cards
        handlers.put("BloqueoTarjetas", this::blockCard);
        handlers.put("ActivacionTarjeta", this::activateCard);
        // The boolean says on or off; toggleCard stores "E" for on and "A" for off.
        handlers.put("TarjetaEncender", c -> toggleCard(c, true));
        handlers.put("TarjetaApagar", c -> toggleCard(c, false));
        handlers.put("LimiteEnCajeros", this::cardLimits);
        handlers.put("ModalidadPago", this::paymentMode);
        handlers.put("PeticionPinTarjeta", this::cardPinRequest);
        handlers.put("ConsultaBinesTJMonedero", this::walletBins);
        handlers.put("TjVirtualAltaTarjeta", this::virtualCardNew);
        // A null new limit means cancel; the reduce command passes the request's LIMITE as the
        // new, lower limit.
        handlers.put("TjVirtualCancelaTarjeta", c -> virtualCardChange(c, null));
        handlers.put("TjVirtualReducirLimite", c -> virtualCardChange(c, c.s("LIMITE")));
        // favourites
        handlers.put("GuardarFavorito", this::saveFavourite);
        handlers.put("BorrarFavorito", this::deleteFavourite);
        // trusted beneficiaries (ApiService endpoints: BENEFICIARIOS of {BENEFICIARIO: {API_ID, CUENTA, DESCRIPCION}})
        handlers.put("BeneficiariosDeConfianzaConsulta", this::trustedBeneficiaries);
        handlers.put("BeneficiariosDeConfianzaAlta", this::trustedBeneficiaryNew);
        handlers.put("BeneficiariosDeConfianzaBaja", this::trustedBeneficiaryDelete);
        // frequent operations (ApiService endpoints: OPERACIONES of {API_ID, CUENTA, IMPORTE})
        handlers.put("OperacionesFrecuentesConsulta", c -> ok(c, "OPERACIONES", copyAll(store.list("operacionesFrecuentes"))));
        handlers.put("OperacionesFrecuentesAlta", this::frequentOperationNew);
        handlers.put("OperacionesFrecuentesBaja", c -> {
            String f = missing(c, "API_ID");
            if (f != null) return missingField(c, f);
            // IDs are compared as text, and removeIf drops every entry with that API_ID,
            // duplicates included; it reports whether any matched.
            boolean removed = store.list("operacionesFrecuentes").removeIf(x -> c.s("API_ID").equals(str(x.get("API_ID"))));
            return removed ? ok(c, "API_ID", c.s("API_ID")) : ko(c, KO_INPUT, "Operacion desconocida", "La operacion " + c.s("API_ID") + " no existe");
        });
        // investments, insurance
        handlers.put("ConsultaFondos", c -> totalOf(c, "FONDOS", "fondos"));
        handlers.put("ConsultaPlanes", c -> totalOf(c, "PLANES", "planes"));
        // The insurance position: the policies, the flat rates with their OCULTAR_ADESION flag set
        // by flatRates, the on/off offers with priced IMPORTE blocks, and the segurosPosicion
        // texts; ok leaves out any of these that is null.
        handlers.put("PosicionSeguros", c -> ok(c, "SEGUROS", copyAll(store.list("seguros")), "TARIFAS_PLANAS", flatRates(), "TELEFONO_REMEDIACION", store.map("segurosPosicion").get("TELEFONO_REMEDIACION"),
                "OFRECER_TARIFA_PLANA", store.map("segurosPosicion").get("OFRECER_TARIFA_PLANA"), "OCULTAR_BANNER_TARIFA_PLANA", store.map("segurosPosicion").get("OCULTAR_BANNER_TARIFA_PLANA"),
                "OFRECER_SEGUROS_ON_OFF", onOffOffers(),
                "TEXTOS_NO_TP", store.map("segurosPosicion").get("TEXTOS_NO_TP")));
        handlers.put("SimulacionCambioCapitalesSeguros", this::insuranceCapitalsSimulation);
        handlers.put("CambioCapitalesSeguros", this::insuranceCapitalsChange);
        handlers.put("CambioCuentaSeguros", this::insuranceAccountChange);
        handlers.put("DuplicadoReciboSeguros", this::insuranceReceiptDuplicate);
        handlers.put("SegurosOnOffDetalle", this::onOffDetail);
        handlers.put("SegurosOnOffProgramacionSemanalConsulta", c -> onOffWeek(c, false));
        handlers.put("SegurosOnOffProgramacionSemanalActualizacion", c -> onOffWeek(c, true));
        handlers.put("SegurosOnOffCambioBeneficiarios", this::onOffBeneficiaries);
        handlers.put("SegurosOnOffCambioEstado", this::onOffState);
        handlers.put("SegurosOnOffInicioContratacion", this::onOffHireStart);
        handlers.put("SegurosOnOffCalculoSimulacion", this::onOffHireSimulation);
        handlers.put("SegurosOnOffAceptarSimulacion", this::onOffHireAccept);
        // InsuranceCommands registers into the same map after the puts above, so any name it
        // registers again replaces the handler set here.
        InsuranceCommands.register(handlers, store);
        handlers.put("ZalbeTecCalcularSimulacion", this::flatRateSimulation);
        handlers.put("ZalbeTecConsultarDocumentosCondicionesSimulacion", this::flatRateDocuments);
        handlers.put("ZalbeTecAceptarSimulacion", this::flatRateAccept);
        handlers.put("ZalbeTecEliminarSeguro", this::flatRateRemove);
        // The broker link points at the loopback address with the customer's CLIENT_ID as its only
        // parameter.
        handlers.put("ObtenerUrlOnBroker", c -> ok(c, "URL", "http://127.0.0.1/broker?cliente=" + store.customer().get("CLIENT_ID")));
        // receipts and direct debits
        handlers.put("ConsultaDomiciliaciones", c -> ok(c, "DOMICILIACIONES", filter(store.list("domiciliaciones"), "CUENTA", c.s("CUENTA"))));
        handlers.put("ListaRecibos", this::receipts);
        handlers.put("BajaMelrato", c -> removeFrom(c, "domiciliaciones", "ID", c.s("NUMERO_MELRATO"), "Domiciliacion dada de baja"));
        // Each receipt action passes the state letter, the description stored with it and the
        // title of the answer's screen.
        handlers.put("DevolverRecibo", c -> actOnReceipt(c, "D", "Devuelto", "Recibo devuelto"));
        handlers.put("RechazarRecibo", c -> actOnReceipt(c, "R", "Rechazado", "Recibo rechazado"));
        handlers.put("PagarReciboDomiciliado", c -> actOnReceipt(c, "L", "Pagado", "Recibo pagado"));
        // mailbox and documents
        handlers.put("BuzonConsulta", this::inbox);
        // Unread count as text, as the counter badge reads it.
        handlers.put("BuzonConsultaTotalSinLeer", c -> ok(c, "MSG_NO_LEIDOS", String.valueOf(unread())));
        handlers.put("BuzonMarcarLeido", c -> markRead(c, true));
        handlers.put("BuzonMarcarNoLeido", c -> markRead(c, false));
        handlers.put("BuzonMarcarTodosLeidos", this::markAllRead);
        handlers.put("BuzonConsultaMetadatos", this::inboxMetadata);
        handlers.put("RecuperarPdf", this::pdf);
        handlers.put("ConsultaDocumentosExpediente", this::fileDocuments);
        // MailboxCommands, and the register calls after it, add their handlers into this same map.
        MailboxCommands.register(handlers, store);
        // special purchases (operations part)
        PurchaseCommands.register(handlers, store);
        ScreensCommands.register(handlers, store);
        ReportCommands.register(handlers, store);
        FeatureCommands.register(handlers, store);
        // profile
        handlers.put("ConsultaFichaCliente", this::customerProfile);
        handlers.put("CambioEmailSolicitud", this::emailChangeRequest);
        handlers.put("CambioEmailConfirmacion", this::emailChangeConfirm);
        handlers.put("CambioMovilSolicitud", this::mobileChangeRequest);
        handlers.put("CambioMovilConfirmacion", this::mobileChangeConfirm);
        // TIENE_GESTOR falls back to "N" when the customer record lacks it; GESTOR is the store's
        // gestor map as it stands.
        handlers.put("GestorConsulta", c -> ok(c, "TIENE_GESTOR", str(store.customer().getOrDefault("TIENE_GESTOR", "N")), "GESTOR", store.map("gestor")));
        // The alerts answer is built first, with a screen of one row per alert (DESCRIPCION as
        // label, ESTADO as value), and then passed through MailboxCommands.withAlertSettings.
        handlers.put("AlertasConsultaEstado", c -> MailboxCommands.withAlertSettings(store, ok(c, "ALERTAS", copyAll(store.list("alertas")), "PANTALLA", listScreen("Alertas", store.list("alertas"), "DESCRIPCION", "ESTADO"))));
        // In NO_SESSION and answering a bare OK whatever the request holds.
        handlers.put("EvaluacionRiesgo", c -> ok(c));
        handlers.put("AmpliarLimiteTarjetaInit", this::limitInit);
        handlers.put("AmpliarLimiteTarjetaSimulacion", this::limitSimulation);
        handlers.put("AmpliarLimiteTarjetaContratar", this::limitContract);
        handlers.put("AmpliarLimiteTarjetaSolicitarMas", this::limitAskMore);
        handlers.put("PreautorizadosTarjetasDetalleProducto", this::cardPreauthDetail);
        handlers.put("PreautorizadosTarjetasSimulacion", this::cardPreauthSimulation);
        // Accepting the documents only checks that the request names the customer's card
        // preauthorization; nothing is stored.
        handlers.put("PreautorizadosTarjetasAceptacionDocumentos", c -> cardPreauth(c) == null ? ko(c, KO_INPUT, "Preautorizado desconocido", "") : ok(c));
        handlers.put("PreautorizadosTarjetasContratacion", this::cardPreauthContract);
        handlers.put("PreautorizadosDetalleProducto", this::loanProduct);
        handlers.put("PreautorizadosSimulacion", this::loanSimulation);
        handlers.put("PreautorizadosContratacion", this::loanContract);
        // loans, secure payments (PSD2), third-party apps
        handlers.put("ConsultaPrestamosCreditos", this::loanDetail);
        handlers.put("AutorizacionPagoSeguro", this::securePaymentAnswer);
        handlers.put("AplicacionesDeTercerosConsulta", c -> ok(c, "APLICACIONES", copyAll(store.list("aplicacionesTerceros"))));
        // the home's: not interested in the loan offer, virtual cards list (wraps handlers above)
        HomeCommands.register(handlers, store);
    }

    // ---- dispatch ------------------------------------------------------------------------------

    Map<String, Object> handle(Call c) {
        // Set first, because the session check, the lookup, generic and the answer's echo all use
        // it.
        c.name = c.s("NOMBRECOMANDO");
        if (c.name == null || c.name.isEmpty()) {
            // Refused before the lock is taken; no handler runs.
            return ko(c, KO_INPUT, "Comando incorrecto", "Falta el campo NOMBRECOMANDO");
        }
        // One lock on the store serialises every command and plain request, so sequences, balances
        // and pending maps stay consistent across BankServer's pool threads.
        synchronized (store) {
            // Only the "input" endpoint asks for a session, and only for names outside NO_SESSION;
            // anything sent to the "reg" or "rstpin" paths runs without one.
            if (!NO_SESSION.contains(c.name) && "input".equals(c.endpoint)) {
                c.session = resolveSession(c);
                if (c.session == null) {
                    return ko(c, KO_MENU, "Sesion caducada", "No hay una sesion abierta. Identifiquese de nuevo.");
                }
            }
            Handler h = handlers.get(c.name);
            // A name with no registered handler falls to generic, which answers from the store's
            // collections instead of refusing.
            Map<String, Object> answer = h != null ? h.run(c) : generic(c);
            // IDCOMANDO is echoed unless the handler already set one; NOMBRECOMANDO likewise only
            // when absent, so a handler may answer under another name.
            if (!answer.containsKey("IDCOMANDO") && c.req.get("IDCOMANDO") != null) answer.put("IDCOMANDO", c.req.get("IDCOMANDO"));
            answer.putIfAbsent("NOMBRECOMANDO", c.name);
            return answer;
        }
    }

    /** The session named by jsessionid; with none given (the app's default credentials), the one
     * opened for this device's licence, or else the customer's most recent one. */
    private Store.Session resolveSession(Call c) {
        // A named session decides alone: whatever store.session returns for it is used, and null
        // there becomes the KO_MENU answer in handle, even if other sessions are open.
        if (c.jsessionid != null && !c.jsessionid.isEmpty()) return store.session(c.jsessionid);
        Store.Session best = null;
        String lic = c.s("NLICENCIA");
        for (Store.Session s : store.sessions()) {
            // A prefix match, because provisionCheck hands the app its licence with the device's
            // SHARED appended, so the NLICENCIA the app sends starts with the stored licence; the
            // first such session wins.
            if (lic != null && s.licence != null && lic.startsWith(s.licence)) return s;
            // Otherwise the session with the largest opened value is kept; with no sessions at all
            // the result is null and handle answers KO_MENU.
            if (best == null || s.opened > best.opened) best = s;
        }
        return best;
    }

    // ---- answer helpers ------------------------------------------------------------------------

    static Map<String, Object> ok(Call c, Object... kv) {
        // RESULTADO is put first, so a later "RESULTADO" pair overwrites it.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("RESULTADO", OK);
        // Pairs are read two at a time; a null value skips its pair and an odd last key is
        // ignored, e.g. ok(c, "A", null, "B", "x") gives {RESULTADO: OK, B: x}.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ko(Call c, String code, String title, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("RESULTADO", code);
        m.put("POPUP_TITULO", title);
        m.put("POPUP_TEXTO", text);
        // The screen has the title and one row with an empty label, e.g. title "PIN incorrecto"
        // and text T give {00_TITULO: "PIN incorrecto", 01_LIN_PAN_: T}.
        m.put("PANTALLA", screen(title, "", text));
        return m;
    }

    /** A PANTALLA: 00_TITULO then numbered label/value rows ("01_LIN_PAN_Label" -> value). */
    static Map<String, Object> screen(String title, String... labelValues) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("00_TITULO", title);
        // Rows are numbered from 1 in two digits, e.g. ("Origen", "ES12", "Importe", "5,00") gives
        // 01_LIN_PAN_Origen and 02_LIN_PAN_Importe; a null value becomes "" and an odd last label
        // is dropped.
        for (int i = 0, n = 1; i + 1 < labelValues.length; i += 2, n++) {
            p.put(String.format("%02d_LIN_PAN_%s", n, labelValues[i]), labelValues[i + 1] == null ? "" : labelValues[i + 1]);
        }
        return p;
    }

    /** The first listed field that is missing or empty, or null. */
    static String missing(Call c, String... fields) {
        for (String f : fields) {
            Object o = c.req.get(f);
            // A value of only spaces counts as missing; the order of the fields decides which one
            // is reported first.
            if (o == null || String.valueOf(o).trim().isEmpty()) return f;
        }
        return null;
    }

    static Map<String, Object> missingField(Call c, String field) {
        Map<String, Object> m = ko(c, KO_INPUT, "Datos incorrectos", "Falta el campo " + field);
        // CAMPO names the field so the app can point at it, besides the popup text.
        m.put("CAMPO", field);
        return m;
    }

    /** KO when the signing PIN is missing or wrong, else null. */
    private Map<String, Object> checkSigningPin(Call c) {
        // A missing or wrong signing PIN is refused without counting an attempt, unlike wrongPin
        // in login and provisioning.
        String pin = c.s("PIN");
        if (pin == null || pin.isEmpty()) return missingField(c, "PIN");
        if (!pin.equals(store.pin())) {
            Map<String, Object> m = ko(c, KO_INPUT, "PIN incorrecto", "El PIN introducido no es correcto");
            // The flag the app reads to treat the answer as a credentials error.
            m.put("USER_CREDENTIALS_INVALID", true);
            return m;
        }
        return null;
    }

    // ---- data views ----------------------------------------------------------------------------

    static Map<String, Object> publicCopy(Map<String, Object> product) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : product.entrySet()) {
            // Drops Store.PRIVATE_KEYS and any key starting with "_" (such as _MOTIVO_BLOQUEO or
            // _AMPLIAR_LIMITE, kept on cards here); the copy is shallow, so nested maps and lists
            // are still the store's own.
            if (!Store.PRIVATE_KEYS.contains(e.getKey()) && !e.getKey().startsWith("_")) m.put(e.getKey(), e.getValue());
        }
        return m;
    }

    static List<Object> copyAll(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list) out.add(publicCopy(m));
        return out;
    }

    static List<Object> filter(List<Map<String, Object>> list, String key, String value) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            // A null or empty value keeps every entry; otherwise an entry stays when its field is
            // the same text or Store.sameAccount matches it.
            if (value == null || value.isEmpty() || value.equals(str(m.get(key))) || Store.sameAccount(value, m.get(key))) out.add(publicCopy(m));
        }
        return out;
    }

    /** Alias screen rows: number, IBAN, alias and whether the account is shown. */
    private List<Object> accountAliases() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : store.list("cuentas")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("NUMEROCUENTA", a.get("NUMEROCUENTA"));
            m.put("IBAN", a.get("IBAN"));
            m.put("ALIAS", a.get("ALIASCUENTA"));
            // Visible unless the stored value is Boolean.FALSE, so a missing or non-Boolean
            // VISIBLE counts as shown.
            m.put("VISIBLE", !Boolean.FALSE.equals(a.get("VISIBLE")));
            out.add(m);
        }
        return out;
    }

    private List<Object> accounts() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : store.list("cuentas")) {
            if (Boolean.FALSE.equals(a.get("VISIBLE"))) continue; // an account the customer hid is left out of the position
            Map<String, Object> m = publicCopy(a);
            // Both SALDO and DISPONIBLE come from the one Store.balance value, each once formatted
            // and once as cents text.
            long bal = Store.balance(a);
            m.put("SALDO", format(bal));
            m.put("SALDO_CENTIMOS", String.valueOf(bal));
            m.put("DISPONIBLE", format(bal));
            m.put("DISPONIBLE_CENTIMOS", String.valueOf(bal));
            m.putIfAbsent("OCULTAS", new ArrayList<>()); // the operations not offered on the product (none)
            out.add(m);
        }
        return out;
    }

    private List<Object> cards() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : store.list("tarjetas")) {
            Map<String, Object> m = publicCopy(c);
            // For a card Store.balance is what is still available; e.g. a limit read as 300000
            // cents and an available 120000 give IMPORTEDISPUESTO format(180000).
            long avail = Store.balance(c);
            m.put("IMPORTEDISPONIBLE", format(avail));
            // a credit card's drawn amount: its limit less what is available
            Long limit = amountCents(c.get("LIMITECREDITO"));
            // Only when LIMITECREDITO reads as a positive amount; a card without one gets no
            // IMPORTEDISPUESTO.
            if (limit != null && limit > 0) m.put("IMPORTEDISPUESTO", format(limit - avail));
            m.putIfAbsent("BLOQUEADA", false);
            m.putIfAbsent("DESTINOFONDOS", false);
            // what the card may do: 0 blocked, 2 waiting for its activation, 1 in use
            m.put("RESTRICCION_OPERATORIA", Boolean.TRUE.equals(c.get("BLOQUEADA")) ? "0" : Boolean.FALSE.equals(c.get("ACTIVADA")) ? "2" : "1");
            m.putIfAbsent("OCULTAS", new ArrayList<>());
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> position(Map<String, Object> m) {
        m.put("CUENTAS", accounts());
        m.put("TARJETAS", cards());
        m.put("FAVORITOS", copyAll(store.list("favoritos")));
        m.put("VALORES", copyAll(store.list("valores")));
        m.put("FONDOS", copyAll(store.list("fondos")));
        m.put("PRESTAMOS", copyAll(store.list("prestamos")));
        m.put("PLANES", copyAll(store.list("planes")));
        m.put("SEGUROS", copyAll(store.list("seguros")));
        Map<String, Object> card = store.map("preautorizadoTarjeta");
        // The card offer is shown until cardPreauthContract marks it CONTRATADO "S"; Map.of
        // rejects null values, so all five fields must be in the stored preautorizadoTarjeta when
        // it has an ID.
        if (card.get("ID_PREAUTORIZADO") != null && !"S".equals(card.get("CONTRATADO"))) {
            m.put("PREAUTORIZADO_TARJETA", new LinkedHashMap<>(Map.of("ID_PREAUTORIZADO", card.get("ID_PREAUTORIZADO"), "LIMITE_MAXIMO_PREAUTORIZADO", card.get("LIMITE_CREDITO_MAXIMO"),
                    "TIPO_INTERES_CALCULADO", card.get("TIPO_INTERES_NOMINAL"), "LIMITE_CONSUMIDO", "0,00", "MONEDA", card.get("DIVISA_CREDITO_MAXIMO"))));
        }
        // The loan offer, if any, is added last by HomeCommands.withLoanOffer on this same answer
        // map.
        return HomeCommands.withLoanOffer(store, m);
    }

    private int unread() {
        int n = 0;
        // A message counts as unread unless its LEIDO is exactly "S", so one without LEIDO counts.
        for (Map<String, Object> msg : store.list("buzon")) if (!"S".equals(str(msg.get("LEIDO")))) n++;
        return n;
    }

    // ---- provisioning, login, PIN --------------------------------------------------------------

    private boolean knownUser(String alias) {
        if (alias == null) return false;
        Map<String, Object> cl = store.customer();
        // The user may identify by alias or by document, both compared ignoring case; a customer
        // without either never matches.
        return alias.equalsIgnoreCase(str(cl.get("ALIAS"))) || alias.equalsIgnoreCase(str(cl.get("DOCUMENTO")));
    }

    private Map<String, Object> unknownUser(Call c) {
        Map<String, Object> m = ko(c, KO_INPUT, "Usuario desconocido", "El usuario " + c.s("ALIAS") + " no es cliente");
        m.put("USER_CREDENTIALS_INVALID", true);
        return m;
    }

    /** Wrong PIN: counts the attempt; past the limit the PIN is blocked until reset. */
    private Map<String, Object> wrongPin(Call c) {
        // The counter lives in the store, shared by every device and login path, and is reset only
        // by a correct PIN in provisioning and login.
        store.failedPinAttempts++;
        // E.g. with a maximum of 3: the first wrong PIN leaves 2, the third leaves 0 and the
        // answer becomes KO_BUSINESS; Math.max keeps it at 0 for attempts after that.
        int left = Math.max(0, store.maxPinAttempts() - store.failedPinAttempts);
        Map<String, Object> m;
        if (left == 0) {
            m = ko(c, KO_BUSINESS, "PIN bloqueado", "Ha superado el numero de intentos. Restablezca su PIN.");
        } else {
            m = ko(c, KO_INPUT, "PIN incorrecto", "El PIN no es correcto. Le quedan " + left + " intentos.");
        }
        m.put("USER_CREDENTIALS_INVALID", true);
        // the login's PIN screen shows this text, and the way to reset the PIN once it is blocked
        m.put("USER_CREDENTIALS_INVALID_TEXT", m.get("POPUP_TEXTO"));
        m.put("USER_CREDENTIALS_INVALID_SHOW_HELP", left == 0);
        m.put("INTENTOS_RESTANTES", String.valueOf(left));
        String given = c.s("PIN");
        // Added only when the length differs, e.g. a stored four-digit PIN and six digits sent
        // give INVALID_PIN_LENGTH "4".
        if (given != null && given.length() != store.pin().length()) m.put("INVALID_PIN_LENGTH", String.valueOf(store.pin().length()));
        return m;
    }

    private boolean pinBlocked() {
        return store.failedPinAttempts >= store.maxPinAttempts();
    }

    private Map<String, Object> provisionInit(Call c) {
        String f = missing(c, "ALIAS", "PIN");
        if (f != null) return missingField(c, f);
        if (!knownUser(c.s("ALIAS"))) return unknownUser(c);
        // The block is tested before the PIN, so even the right PIN cannot unblock; only a reset
        // clears it.
        if (pinBlocked()) return ko(c, KO_BUSINESS, "PIN bloqueado", "Restablezca su PIN antes de continuar");
        if (!c.s("PIN").equals(store.pin())) return wrongPin(c);
        store.failedPinAttempts = 0;
        // The code waits under the lowercased alias, which provisionCheck falls back to when
        // nothing waits under NACTIVA.
        store.pendingOtp.put(c.s("ALIAS").toLowerCase(Locale.ROOT), store.otp());
        String phone = str(store.customer().get("TELEFONO"));
        // Only the last four digits are shown, e.g. "600123456" becomes "*****3456"; a shorter
        // number is shown whole after the stars, and none gives "".
        return ok(c, "CLIENT_ID", store.customer().get("CLIENT_ID"),
                "TELEFONO_OFUSCADO", phone == null ? "" : "*****" + phone.substring(Math.max(0, phone.length() - 4)),
                "POPUP_TITULO", "Codigo enviado", "POPUP_TEXTO", "Le hemos enviado un SMS con el codigo de activacion");
    }

    private Map<String, Object> provisionSecondFactor(Call c) {
        String f = missing(c, "NACTIVA", "ALIAS");
        if (f != null) return missingField(c, f);
        if (!knownUser(c.s("ALIAS"))) return unknownUser(c);
        // The same kind of code is put under both keys, so provisionCheck finds it whichever it
        // looks up; RND is echoed back unchanged.
        store.pendingOtp.put(c.s("NACTIVA"), store.otp());
        store.pendingOtp.put(c.s("ALIAS").toLowerCase(Locale.ROOT), store.otp());
        return ok(c, "RND", c.s("RND"));
    }

    private Map<String, Object> provisionCheck(Call c) {
        String f = missing(c, "NACTIVA", "ALIAS", "PIN", "SMSOTP_VALOR");
        if (f != null) return missingField(c, f);
        if (!knownUser(c.s("ALIAS"))) return unknownUser(c);
        if (pinBlocked()) return ko(c, KO_BUSINESS, "PIN bloqueado", "Restablezca su PIN antes de continuar");
        if (!c.s("PIN").equals(store.pin())) return wrongPin(c);
        // Lookup order: the NACTIVA entry, then the lowercased alias entry, then a fresh
        // store.otp(); the defaults are evaluated even when an earlier key holds a code.
        String expected = store.pendingOtp.getOrDefault(c.s("NACTIVA"),
                store.pendingOtp.getOrDefault(c.s("ALIAS").toLowerCase(Locale.ROOT), store.otp()));
        if (!c.s("SMSOTP_VALOR").equals(expected)) {
            return ko(c, KO_INPUT, "Codigo incorrecto", "El codigo SMS no es correcto");
        }
        store.failedPinAttempts = 0;
        // Only the NACTIVA entry is consumed; the alias entry stays in pendingOtp.
        store.pendingOtp.remove(c.s("NACTIVA"));
        Map<String, Object> d = store.registerDevice(c.s("NACTIVA"), c.req);
        String dev = c.s("DEVNAME") != null ? c.s("DEVNAME") : "este dispositivo";
        // NLICENCIA is the stored licence with SHARED appended; resolveSession matches the app's
        // licence against stored ones by that prefix.
        return ok(c, "NLICENCIA", str(d.get("NLICENCIA")) + d.get("SHARED"), "NEW_SHARED", d.get("SHARED"),
                "NACTIVA", d.get("NACTIVA"), "CLIENT_ID", store.customer().get("CLIENT_ID"),
                "AVISO", "Ha activado la app en " + dev + " (" + Store.now() + ")");
    }

    private Map<String, Object> login(Call c) {
        String f = missing(c, "PIN");
        if (f != null) return missingField(c, f);
        // The device must be known by licence and activation; the check comes before the PIN, so
        // an unknown device learns nothing about it.
        Map<String, Object> device = store.device(c.s("NLICENCIA"), c.s("NACTIVA"));
        if (device == null) {
            return ko(c, KO_RMS, "Dispositivo no activado", "Este dispositivo no esta dado de alta. Vuelva a activar la app.");
        }
        // Once blocked, even the right PIN is refused, and the answer asks the PIN screen to show
        // the way to reset.
        if (pinBlocked()) {
            Map<String, Object> m = ko(c, KO_BUSINESS, "PIN bloqueado", "Ha superado el numero de intentos. Restablezca su PIN.");
            m.put("USER_CREDENTIALS_INVALID", true);
            m.put("USER_CREDENTIALS_INVALID_TEXT", m.get("POPUP_TEXTO"));
            m.put("USER_CREDENTIALS_INVALID_SHOW_HELP", true);
            return m;
        }
        if (!c.s("PIN").equals(store.pin())) return wrongPin(c);
        store.failedPinAttempts = 0;
        // A new session for the device's stored licence; its id and key go to the app in the
        // fields below.
        Store.Session s = store.openSession(str(device.get("NLICENCIA")));
        Map<String, Object> cl = store.customer();
        Map<String, Object> m = ok(c);
        m.put("JSESSIONID", s.id);
        // The key's bytes as ASCII text; the app ciphers its next commands with it, and
        // BankServer.candidateKeys tries this key first for its jsessionid.
        m.put("CLAVE_SESION", new String(s.key, StandardCharsets.US_ASCII));
        m.put("PIN_TOKEN", Store.randomHex(12));
        // Copied only when present in the customer record, and as text.
        for (String k : new String[]{"CLIENT_ID", "NOMBRE_CLIENTE", "EMAIL", "DOMICILIO", "CODIGO_POSTAL", "POBLACION", "PROVINCIA", "TIENE_GESTOR", "TIENE_CHAT", "FECHA_ULTIMO_ACCESO"}) {
            if (cl.get(k) != null) m.put(k, str(cl.get(k)));
        }
        m.put("READ_ONLY_MODE", false);
        m.put("ACTUALIZAR_VERSION_CERO_COMISIONES", ReportCommands.zeroCommissionsOutdated(store, c));
        // A week ahead in milliseconds: now plus 604800000.
        m.put("FECHACADUCIDAD", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        m.put("PARAMETROS", store.map("parametros"));
        m.put("CAMBIO_PIN_OBLIGATORIO", false);
        // Sends the device's stored SHARED when the app did not send one.
        if (c.s("NEW_SHARED") == null && device.get("SHARED") != null) m.put("NEW_SHARED", str(device.get("SHARED")));
        // position fills the products; advert runs after it and counts this login for the device.
        position(m);
        advert(c, device, m);
        if ("Autenticacion".equals(c.name) && c.s("APP2APP_AUTH_URL") != null) m.put("URL", c.s("APP2APP_AUTH_URL"));
        if (c.s("APP2APP_AUTH_URL") != null) m.put("APP2APP_INFO", FeatureCommands.app2appInfo(store));
        // Written after the answer copied the old value, so the app sees the previous access time;
        // the new one is kept in seconds.
        cl.put("FECHA_ULTIMO_ACCESO", String.valueOf(System.currentTimeMillis() / 1000));
        return m;
    }

    /**
     * The bank's ad (the store's publicidad, by VERSION) goes once to each device, from the login
     * after the one that follows its activation, unless the app says it has seen that version.
     */
    private void advert(Call c, Map<String, Object> device, Map<String, Object> m) {
        Map<String, Object> ad = store.map("publicidad");
        // The per-device count is kept as text; e.g. the first login after activation makes it 1
        // and gets no ad, the second makes it 2 and may get it.
        int logins = Integer.parseInt(str(device.getOrDefault("LOGINS", "0"))) + 1;
        device.put("LOGINS", String.valueOf(logins));
        String version = str(ad.get("VERSION"));
        // No ad when the store has no VERSION, when the app sends that version, or when this
        // device was already given it.
        if (logins < 2 || version == null || version.equals(c.s("VERSION_PUBLICIDAD")) || version.equals(str(device.get("VERSION_PUBLICIDAD")))) return;
        // Remembered on the device, so each version goes once to each device.
        device.put("VERSION_PUBLICIDAD", version);
        m.put("PUBLICIDAD", ad);
    }

    private Map<String, Object> changePin(Call c) {
        String f = missing(c, "PIN", "NEW_PIN");
        if (f != null) return missingField(c, f);
        // A wrong current PIN counts towards the block through wrongPin.
        if (!c.s("PIN").equals(store.pin())) return wrongPin(c);
        String np = c.s("NEW_PIN");
        Object len = store.map("parametros").get("LONGITUD_CAMBIO_PIN");
        int wanted = len == null ? -1 : Integer.parseInt(str(len));
        // A positive LONGITUD_CAMBIO_PIN asks for exactly that many digits (e.g. 6: "12345" is
        // refused); without it any 4 to 8 digits pass.
        if (!np.matches("\\d+") || (wanted > 0 ? np.length() != wanted : np.length() < 4 || np.length() > 8)) {
            return ko(c, KO_INPUT, "PIN no valido", "El nuevo PIN debe tener " + (wanted > 0 ? wanted : 4) + " digitos");
        }
        // Checked after the format, so an equal but well-formed PIN gets KO_BUSINESS, not
        // KO_INPUT.
        if (np.equals(store.pin())) return ko(c, KO_BUSINESS, "PIN no valido", "El nuevo PIN debe ser distinto del actual");
        store.setPin(np);
        return ok(c, "PANTALLA", screen("Cambio de PIN", "Resultado", "Su PIN se ha cambiado correctamente"));
    }

    /** The PIN reset steps read an error's title and text as RESULT_TITLE / RESULT_TEXT. */
    private static Map<String, Object> resetAnswer(Map<String, Object> m) {
        // Only error answers carry POPUP_TITULO; putIfAbsent keeps any RESULT_TITLE or RESULT_TEXT
        // the step already set.
        if (m.containsKey("POPUP_TITULO")) {
            m.putIfAbsent("RESULT_TITLE", m.get("POPUP_TITULO"));
            m.putIfAbsent("RESULT_TEXT", m.get("POPUP_TEXTO"));
        }
        return m;
    }

    private Map<String, Object> pinReset1(Call c) {
        Map<String, Object> device = null;
        // The device path is taken only without ALIAS and with NLICENCIA; anything else must give
        // alias and phone.
        if (c.s("ALIAS") == null && c.s("NLICENCIA") != null) {
            // a provisioned device asks with its licence and activation instead of alias and phone
            device = store.device(c.s("NLICENCIA"), c.s("NACTIVA"));
            if (device == null) return ko(c, KO_RMS, "Dispositivo no activado", "Este dispositivo no esta dado de alta. Vuelva a activar la app.");
        } else {
            String f = missing(c, "ALIAS", "TELEFONO");
            if (f != null) return missingField(c, f);
            if (!knownUser(c.s("ALIAS"))) return unknownUser(c);
            String phone = str(store.customer().get("TELEFONO"));
            // Spaces are removed and the registered number must end the given one, so "+34
            // 600123456" matches "600123456".
            if (!c.s("TELEFONO").replace(" ", "").endsWith(phone)) return ko(c, KO_INPUT, "Datos incorrectos", "El telefono no coincide con el registrado");
            // The last device whose alias matches is kept; with none, device stays null and a new
            // activation id is made below.
            for (Map<String, Object> d : store.list("dispositivos")) if (c.s("ALIAS").equalsIgnoreCase(str(d.get("ALIAS")))) device = d;
        }
        String id = Store.randomHex(8);
        Map<String, Object> v = new LinkedHashMap<>();
        // The alias comes from the request or, on the device path, from the device record.
        v.put("ALIAS", c.s("ALIAS") != null ? c.s("ALIAS") : str(device.get("ALIAS")));
        // The validation waits under a random id that the app returns as ID_SESION in the second
        // step.
        store.pendingValidations.put(id, v);
        // An unprovisioned customer gets a new "ACT" id from the store's sequence.
        String nactiva = device != null ? str(device.get("NACTIVA")) : "ACT" + store.nextSequence();
        v.put("NACTIVA", nactiva);
        return ok(c, "ID_SESION", id, "NACTIVA", nactiva, "RESULT_TITLE", "Restablecer PIN", "RESULT_TEXT", "Introduzca los datos de su tarjeta");
    }

    private Map<String, Object> pinReset2(Call c) {
        String f = missing(c, "ID_SESION", "NUMEROTARJETA", "CVV", "CADUCIDAD", "SECOND_FACTOR");
        if (f != null) return missingField(c, f);
        // The first step must have run; its entry is found by the ID_SESION it returned.
        Map<String, Object> v = store.pendingValidations.get(c.s("ID_SESION"));
        if (v == null) return ko(c, KO_INPUT, "Sesion no valida", "Vuelva a empezar el restablecimiento del PIN");
        Map<String, Object> card = store.card(c.s("NUMEROTARJETA"));
        // CVV must equal the card's CVV2, and the expiry is compared with slashes removed, so
        // "12/27" matches "1227".
        if (card == null || !c.s("CVV").equals(str(card.get("CVV2"))) || !c.s("CADUCIDAD").replace("/", "").equals(str(card.get("CADUCIDAD")).replace("/", ""))) {
            return ko(c, KO_INPUT, "Datos incorrectos", "Los datos de la tarjeta no son correctos");
        }
        String np = c.s("SECOND_FACTOR");
        // SECOND_FACTOR carries the new PIN, 4 to 8 digits.
        if (!np.matches("\\d{4,8}")) return ko(c, KO_INPUT, "PIN no valido", "El nuevo PIN debe tener entre 4 y 8 digitos");
        store.setPin(np);
        // Removed only on success, so a wrong card or PIN can be retried with the same ID_SESION.
        store.pendingValidations.remove(c.s("ID_SESION"));
        return ok(c, "RESULT_TITLE", "PIN restablecido", "RESULT_TEXT", "Ya puede entrar con su nuevo PIN",
                "PANTALLA", screen("PIN restablecido", "Resultado", "Ya puede entrar con su nuevo PIN"));
    }

    private Map<String, Object> unlink(Call c) {
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        // The device is removed by licence and TERMINAL_ID; the signing PIN was checked first.
        boolean removed = store.removeDevice(c.s("NLICENCIA"), c.s("TERMINAL_ID"));
        if (!removed) return ko(c, KO_INPUT, "Dispositivo desconocido", "Este dispositivo no estaba dado de alta");
        // The session that sent the command is closed, so the app must log in again.
        store.closeSession(c.session.id);
        return ok(c, "PANTALLA", screen("Desvincular dispositivo", "Resultado", "El dispositivo se ha desvinculado"));
    }

    private Map<String, Object> updateConsents(Call c) {
        Object list = c.req.get("INDICADORES");
        if (!(list instanceof List)) return missingField(c, "INDICADORES");
        // Entries that are not maps are skipped, unknown IDs change nothing, and IDs are compared
        // as text.
        for (Object o : (List<?>) list) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> in = (Map<?, ?>) o;
            for (Map<String, Object> i : store.list("gdprIndicadores")) {
                if (str(i.get("ID")).equals(str(in.get("ID")))) i.put("SELECCIONADO", str(in.get("SELECCIONADO")));
            }
        }
        return ok(c);
    }

    // ---- position and movements ----------------------------------------------------------------

    private Map<String, Object> saveAlias(Call c) {
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Object list = c.req.get("CUENTAS");
        if (!(list instanceof List)) return missingField(c, "CUENTAS");
        int changed = 0;
        // Accounts are changed one by one, so an unknown account met midway stops the command but
        // leaves the earlier aliases changed.
        for (Object o : (List<?>) list) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> in = (Map<?, ?>) o;
            Map<String, Object> a = store.account(str(in.get("NUMEROCUENTA")));
            if (a == null) return ko(c, KO_INPUT, "Cuenta desconocida", "La cuenta " + in.get("NUMEROCUENTA") + " no es del cliente");
            // ALIASCUENTA is preferred; ALIAS is read only when it is absent.
            Object alias = in.get("ALIASCUENTA") != null ? in.get("ALIASCUENTA") : in.get("ALIAS");
            if (alias != null) {
                a.put("ALIASCUENTA", str(alias));
                changed++;
            }
            // VISIBLE is taken only as a Boolean; the count below counts alias changes only.
            if (in.get("VISIBLE") instanceof Boolean) a.put("VISIBLE", in.get("VISIBLE"));
        }
        return ok(c, "PANTALLA", screen("Alias de cuentas", "Cuentas modificadas", String.valueOf(changed)));
    }

    private Map<String, Object> movements(Call c, String field, boolean card) {
        String f = missing(c, field);
        if (f != null) return missingField(c, f);
        Map<String, Object> product = card ? store.card(c.s(field)) : store.account(c.s(field));
        if (product == null) return ko(c, KO_INPUT, "Producto desconocido", "El producto " + c.s(field) + " no es del cliente");
        // The bounds are read through Store.cents as plain numbers and compared with each
        // movement's OP_TIME_STAMP.
        Long from = Store.cents(c.req.get("FECHA_INICIO"));
        Long to = Store.cents(c.req.get("FECHA_FIN"));
        List<Map<String, Object>> all = Store.movements(product);
        long running = Store.balance(product);
        List<Object> out = new ArrayList<>();
        // Walks from the list's end, starting at the current balance and taking each amount off,
        // so a movement's SALDO is the balance right after it; e.g. balance 10000 with last
        // movement +2500 gives it 10000, and the one before it 7500.
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> mv = all.get(i);
            long amount = Store.cents(mv.get("IMPORTE_CENTIMOS")) == null ? 0 : Store.cents(mv.get("IMPORTE_CENTIMOS"));
            long after = running;
            running -= amount;
            Long ts = Store.cents(mv.get("OP_TIME_STAMP"));
            // The running balance was updated before these filters, so movements outside the dates
            // still shift the balance of older ones; a movement without a timestamp is always
            // kept.
            if (from != null && ts != null && ts < from) continue;
            // 86399 seconds stretch the end date to the last second of its day, so the end date is
            // included.
            if (to != null && ts != null && ts > to + 86399) continue;
            Map<String, Object> m = publicCopy(mv);
            // The cents field is replaced by the formatted IMPORTE.
            m.remove("IMPORTE_CENTIMOS");
            m.put("IMPORTE", format(amount));
            if (card) {
                m.putIfAbsent("FECHA", mv.get("FCONTABLE"));
                m.putIfAbsent("COMERCIO", str(mv.getOrDefault("CONCEPTO", "")));
                m.putIfAbsent("POBLACION", "");
                m.put("PLAZOS_OPE", 0);
                m.put("PLAZOS_FAC", 0);
                m.put("CODIGO_ENTIDAD", 2080);
                m.put("NUM_MOVIMIENTO", Integer.parseInt(str(mv.getOrDefault("NUM", "0"))));
                m.put("CLAVE_MOVIMIENTO", str(product.get("NUMEROTARJETA")) + "-" + mv.get("NUM"));
                // The card screens want these fields; missing ones are filled so every card
                // movement has them.
                m.putIfAbsent("ESTADO_MOV", "0"); // the app reads the state as a number (0, 1, 3, 4)
            } else {
                m.put("SALDO", format(after));
            }
            out.add(m);
        }
        int page = 25;
        // Only the first 25 after filtering are sent, with MAS_MOVIMIENTOS "SI" when more matched.
        boolean more = out.size() > page;
        if (more) out = new ArrayList<>(out.subList(0, page));
        return ok(c, "MOVIMIENTOS", out, "MAS_MOVIMIENTOS", more ? "SI" : "NO");
    }

    // ---- money ---------------------------------------------------------------------------------

    /** An own account or card by number (or IBAN), or null. */
    private Map<String, Object> product(String number) {
        // Accounts are searched before cards.
        Map<String, Object> p = store.account(number);
        return p != null ? p : store.card(number);
    }

    private Map<String, Object> notEnough(Call c, Map<String, Object> origin, long needed) {
        Map<String, Object> m = ko(c, KO_BUSINESS, "Saldo insuficiente",
                "El saldo disponible (" + format(Store.balance(origin)) + ") no cubre el importe (" + format(needed) + ")");
        m.put("MOTIVO", "SALDO_INSUFICIENTE");
        return m;
    }

    private Long amount(Call c) {
        Long a = amountCents(c.req.get("IMPORTE"));
        // A missing, unreadable, zero or negative amount gives null, which every caller answers as
        // an invalid amount.
        return a == null || a <= 0 ? null : a;
    }

    private long commissionCents(String param) {
        // A parameter the store lacks counts as no fee.
        Long v = amountCents(store.map("parametros").get(param));
        return v == null ? 0 : v;
    }

    private Map<String, Object> commission(Call c, String param) {
        String f = missing(c, "ORIGEN", "IMPORTE");
        if (f != null) return missingField(c, f);
        Long amount = amount(c);
        if (amount == null) return ko(c, KO_INPUT, "Importe no valido", "El importe " + c.s("IMPORTE") + " no es valido");
        Map<String, Object> origin = product(c.s("ORIGEN"));
        if (origin == null) return ko(c, KO_INPUT, "Cuenta desconocida", "La cuenta de origen no es del cliente");
        int months = dineroExpressMonths(c, origin);
        // A Dinero Express card's own percentage replaces the parameter's fee.
        long fee = months > 0 ? dineroExpressFee(origin, amount) : commissionCents(param);
        // The fee as the app's TransferFeeVO reads it: its total under IMPORTE, its items under COMISION.
        List<Object> items = new ArrayList<>();
        items.add(new LinkedHashMap<String, Object>(Map.of("CONCEPTO", "Comision", "IMPORTE", format(fee))));
        // The Dinero Express terms are put first and the common fields over them; e.g. amount
        // 10000 and fee 150 give IMPORTE format(150), TOTAL format(10150).
        Map<String, Object> answer = dineroExpressTerms(ok(c), origin, amount, fee, months);
        answer.putAll(ok(c, "IMPORTE", format(fee), "MONEDA", "EUR", "COMISION", items, "IMPORTE_CENTIMOS", String.valueOf(fee),
                "IMPORTE_OPERACION", format(amount), "TOTAL", format(amount + fee),
                "PANTALLA", screen("Confirmacion", "Origen", c.s("ORIGEN"), "Destino", c.s("DESTINO"),
                        "Importe", format(amount) + " EUR", "Comision", format(fee) + " EUR", "Total", format(amount + fee) + " EUR")));
        return answer;
    }

    /** Dinero Express (a card with DINERO_EXPRESS "S" pays an account): the months (MESES_ORIGEN) it is repaid in, else 0. */
    private static int dineroExpressMonths(Call c, Map<String, Object> origin) {
        String months = c.s("MESES_ORIGEN");
        // Only for an origin with DINERO_EXPRESS "S" and a positive MESES_ORIGEN without leading
        // zeros; "03" or "0" gives 0.
        return "S".equals(origin.get("DINERO_EXPRESS")) && months != null && months.matches("[1-9]\\d*") ? Integer.parseInt(months) : 0;
    }

    /** Dinero Express's terms as TransferFeeVO reads them: its commission's percentage, the first instalment's date (a month on), the annual rate. */
    private static Map<String, Object> dineroExpressTerms(Map<String, Object> answer, Map<String, Object> origin, long amount, long fee, int months) {
        if (months > 0) {
            answer.put("PORCENTAJE_COMISION", str(origin.get("PORCENTAJE_COMISION_DINERO_EXPRESS")));
            // The first instalment falls a month from today, written dd/MM/yyyy.
            answer.put("FECHA_CUOTA_UNO", java.time.LocalDate.now().plusMonths(1).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
            // The rate is written with a comma as decimal mark.
            answer.put("TASA_ANUAL_EQUIVALENTE", String.format(Locale.ROOT, "%.2f", annualRate(amount, fee, months)).replace('.', ','));
        }
        return answer;
    }

    /** Its commission: the card's PORCENTAJE_COMISION_DINERO_EXPRESS of the amount. */
    private static long dineroExpressFee(Map<String, Object> card, long amount) {
        Long hundredths = amountCents(card.get("PORCENTAJE_COMISION_DINERO_EXPRESS"));
        // The percentage is read through amountCents, so it counts in hundredths of a percent;
        // e.g. a value read as 250 (2.50%) on 10000 cents gives 250; none gives no fee.
        return hundredths == null ? 0 : Math.round(amount * hundredths / 10000.0);
    }

    /** The annual equivalent rate (%) of borrowing amount repaid in equal monthly parts, the fee paid with the first. */
    private static double annualRate(long amount, long fee, int months) {
        // Bisects the monthly rate between 0 and 1: each instalment is amount/months, plus the fee
        // with the first, discounted to today; if they are worth more than the amount the rate is
        // too low.
        double low = 0, high = 1;
        for (int i = 0; i < 100; i++) {
            double r = (low + high) / 2, owed = 0;
            for (int k = 1; k <= months; k++) owed += ((double) amount / months + (k == 1 ? fee : 0)) / Math.pow(1 + r, k);
            if (owed > amount) low = r; else high = r;
        }
        // The monthly rate compounded over twelve months, as a percentage; with fee 0 the
        // instalments equal the amount only at rate 0, so the result converges to 0.
        return (Math.pow(1 + low, 12) - 1) * 100;
    }

    private Map<String, Object> transfer(Call c) {
        String f = missing(c, "ORIGEN", "DESTINO", "IMPORTE");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> origin = store.account(c.s("ORIGEN"));
        if (origin == null) return ko(c, KO_INPUT, "Cuenta desconocida", "La cuenta de origen " + c.s("ORIGEN") + " no es del cliente");
        Long amount = amount(c);
        if (amount == null) return ko(c, KO_INPUT, "Importe no valido", "El importe " + c.s("IMPORTE") + " no es valido");
        // Spaces are removed and letters upper-cased, so "es91 2100 ..." is checked as
        // "ES912100...".
        String dest = c.s("DESTINO").replace(" ", "").toUpperCase(Locale.ROOT);
        // Accepted when IBAN-shaped or when it is one of the customer's own accounts.
        if (!dest.matches("[A-Z]{2}\\d{2}[A-Z0-9]{8,30}") && store.account(dest) == null) {
            return ko(c, KO_INPUT, "IBAN no valido", "La cuenta de destino " + c.s("DESTINO") + " no es un IBAN valido");
        }
        long fee = commissionCents("COMISION_TRANSFERENCIAS");
        // The balance must cover amount and fee together.
        if (Store.balance(origin) < amount + fee) return notEnough(c, origin, amount + fee);
        String concept = c.s("CONCEPTO") != null ? c.s("CONCEPTO") : "";
        String name = c.s("NOMBRE") != null ? c.s("NOMBRE") : dest;
        store.post(origin, -amount, "TRANSFERENCIA A " + name + (concept.isEmpty() ? "" : " " + concept), "TRANSFERENCIA");
        if (fee > 0) store.post(origin, -fee, "COMISION TRANSFERENCIA", "COMISION");
        Map<String, Object> destAccount = store.account(dest);
        // An own destination account other than the origin is credited; any other IBAN only gets
        // the debit.
        if (destAccount != null && destAccount != origin) {
            store.post(destAccount, amount, "TRANSFERENCIA DE " + store.customer().get("NOMBRE_CLIENTE") + (concept.isEmpty() ? "" : " " + concept), "TRANSFERENCIA");
        }
        String ref = "TR" + store.nextSequence();
        // The record keeps the whole request, PIN included, with its reference and date.
        Map<String, Object> rec = new LinkedHashMap<>(c.req);
        rec.put("REFERENCIA", ref);
        rec.put("FECHA", Store.now());
        store.list("transferencias").add(rec);
        // the fee charged, under IMPORTE/MONEDA as the app's TransferFeeVO reads it
        return ok(c, "REFERENCIA", ref, "SALDO", format(Store.balance(origin)), "IMPORTE", format(fee), "MONEDA", "EUR",
                "PANTALLA", screen("Transferencia realizada", "Referencia", ref, "Origen", str(origin.get("IBAN")), "Destino", dest,
                        "Beneficiario", name, "Importe", format(amount) + " EUR", "Comision", format(fee) + " EUR",
                        "Saldo disponible", format(Store.balance(origin)) + " EUR"));
    }

    private Map<String, Object> traspaso(Call c) {
        String f = missing(c, "ORIGEN", "DESTINO", "IMPORTE");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        // Either side may be an account or a card of the customer's; both are checked before the
        // amount.
        Map<String, Object> origin = product(c.s("ORIGEN"));
        Map<String, Object> dest = product(c.s("DESTINO"));
        if (origin == null) return ko(c, KO_INPUT, "Producto desconocido", "El origen " + c.s("ORIGEN") + " no es del cliente");
        if (dest == null) return ko(c, KO_INPUT, "Producto desconocido", "El destino " + c.s("DESTINO") + " no es del cliente");
        // The same stored product on both sides is refused.
        if (origin == dest) return ko(c, KO_INPUT, "Datos incorrectos", "El origen y el destino son el mismo producto");
        Long amount = amount(c);
        if (amount == null) return ko(c, KO_INPUT, "Importe no valido", "El importe " + c.s("IMPORTE") + " no es valido");
        // Only a blocked origin card is refused; a blocked destination still receives the money.
        if (Boolean.TRUE.equals(origin.get("BLOQUEADA"))) return ko(c, KO_BUSINESS, "Tarjeta bloqueada", "La tarjeta de origen esta bloqueada");
        long fee = dineroExpressMonths(c, origin) > 0 ? dineroExpressFee(origin, amount)
                : commissionCents("TraspasosT".equals(c.name) ? "COMISION_TRASPASOST" : "COMISION_TRASPASOSC");
        // a receipt sent by post costs COSTE_CORREO
        if ("SI".equalsIgnoreCase(c.s("JUSTIFICANTE"))) fee += commissionCents("COSTE_CORREO");
        if (Store.balance(origin) < amount + fee) return notEnough(c, origin, amount + fee);
        String concept = c.s("CONCEPTO") != null && !c.s("CONCEPTO").isEmpty() ? c.s("CONCEPTO") : "TRASPASO";
        store.post(origin, -amount, concept, "TRASPASO");
        if (fee > 0) store.post(origin, -fee, "COMISION TRASPASO", "COMISION");
        // The destination gets the amount only; the fee is taken from the origin alone.
        store.post(dest, amount, concept, "TRASPASO");
        // the fee charged, under IMPORTE/MONEDA (and Dinero Express's terms) as TransferFeeVO reads it
        return dineroExpressTerms(ok(c, "IMPORTE", format(fee), "MONEDA", "EUR", "PANTALLA", screen("Traspaso realizado", "Origen", c.s("ORIGEN"), "Destino", c.s("DESTINO"),
                "Importe", format(amount) + " EUR", "Saldo origen", format(Store.balance(origin)) + " EUR",
                "Saldo destino", format(Store.balance(dest)) + " EUR")), origin, amount, fee, dineroExpressMonths(c, origin));
    }

    /**
     * Returns null once charged, or the KO to send when the balance cannot cover amount plus fee;
     * nothing is posted in that case.
     */
    private Map<String, Object> chargeFrom(Call c, Map<String, Object> origin, long amount, long fee, String concept, String type) {
        if (Store.balance(origin) < amount + fee) return notEnough(c, origin, amount + fee);
        store.post(origin, -amount, concept, type);
        if (fee > 0) store.post(origin, -fee, "COMISION " + type, "COMISION");
        return null;
    }

    private Map<String, Object> originOf(Call c) {
        // CUENTAORIGEN wins over NUMEROTARJETA; an unknown number gives null.
        if (c.s("CUENTAORIGEN") != null) return store.account(c.s("CUENTAORIGEN"));
        if (c.s("NUMEROTARJETA") != null) return store.card(c.s("NUMEROTARJETA"));
        return null;
    }

    private Map<String, Object> topUp(Call c) {
        String f = missing(c, "TLFDESTINO", "OPERADOR", "IMPORTE");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> origin = originOf(c);
        if (origin == null) return ko(c, KO_INPUT, "Producto desconocido", "Indique una cuenta o tarjeta del cliente");
        // 9 to 12 digits after removing spaces, with an optional leading "+".
        if (!c.s("TLFDESTINO").replace(" ", "").matches("\\+?\\d{9,12}")) return ko(c, KO_INPUT, "Telefono no valido", "El telefono " + c.s("TLFDESTINO") + " no es valido");
        Long amount = amount(c);
        if (amount == null) return ko(c, KO_INPUT, "Importe no valido", "El importe no es valido");
        Map<String, Object> ko = chargeFrom(c, origin, amount, commissionCents("COMISION_RECARGA"), "RECARGA " + c.s("OPERADOR") + " " + c.s("TLFDESTINO"), "RECARGA");
        if (ko != null) return ko;
        return ok(c, "PANTALLA", screen("Recarga realizada", "Telefono", c.s("TLFDESTINO"), "Operador", c.s("OPERADOR"),
                "Importe", format(amount) + " EUR", "Saldo disponible", format(Store.balance(origin)) + " EUR"));
    }

    private Map<String, Object> halCash(Call c) {
        String f = missing(c, "CUENTAORIGEN", "TLFDESTINO", "IMPORTE");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> origin = store.account(c.s("CUENTAORIGEN"));
        if (origin == null) return ko(c, KO_INPUT, "Cuenta desconocida", "La cuenta de origen no es del cliente");
        Long amount = amount(c);
        // Amounts must be whole multiples of 10 EUR: 5000 cents passes, 2500 is refused.
        if (amount == null || amount % 1000 != 0) return ko(c, KO_INPUT, "Importe no valido", "El importe debe ser multiplo de 10 EUR");
        long fee = commissionCents("COMISION_HAL_CASH");
        // Without CONFIRMAR "SI" this is the first step: it checks the balance and asks for
        // confirmation, and no money moves.
        if (!"SI".equalsIgnoreCase(c.s("CONFIRMAR"))) {
            if (Store.balance(origin) < amount + fee) return notEnough(c, origin, amount + fee);
            return ok(c, "POPUP_TITULO", "Confirme el envio", "POPUP_TEXTO", "Enviara " + format(amount) + " EUR al " + c.s("TLFDESTINO") + " con una comision de " + format(fee) + " EUR",
                    "PANTALLA", screen("Confirme el envio", "Telefono", c.s("TLFDESTINO"), "Importe", format(amount) + " EUR", "Comision", format(fee) + " EUR"));
        }
        Map<String, Object> ko = chargeFrom(c, origin, amount, fee, "ENVIO DINERO MOVIL " + c.s("TLFDESTINO"), "HALCASH");
        if (ko != null) return ko;
        String ref = "HC" + store.nextSequence();
        // the withdrawal ticket the recipient types at the cash machine, made from the order
        String ticket = String.format("%010d", Integer.toUnsignedLong((ref + c.s("TLFDESTINO") + amount).hashCode()));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("REFERENCIA", ref);
        order.put("TICKET", ticket);
        order.put("TLFDESTINO", c.s("TLFDESTINO"));
        order.put("IMPORTE", format(amount));
        order.put("CONCEPTO", c.s("CONCEPTO"));
        order.put("FECHACADUCIDAD", c.s("FECHACADUCIDAD"));
        store.list("halcash").add(order);
        return ok(c, "REFERENCIA", ref, "REFERENCIA_HALCASH", ref, "TICKET_HALCASH", ticket, "POPUP_TITULO", "Envio realizado", "POPUP_TEXTO", "El destinatario recibira un SMS para retirar " + format(amount) + " EUR",
                "PANTALLA", screen("Envio realizado", "Referencia", ref, "Telefono", c.s("TLFDESTINO"), "Importe", format(amount) + " EUR",
                        "Saldo disponible", format(Store.balance(origin)) + " EUR"));
    }

    /** The wallets a card's BIN belongs to: one range of that BIN, with its top-up bounds. */
    private Map<String, Object> walletBins(Call c) {
        // The BIN is the first six characters of TARJETA, or all of it when shorter; no TARJETA
        // gives an empty BIN and no ranges.
        String bin = c.s("TARJETA") == null ? "" : c.s("TARJETA").substring(0, Math.min(6, c.s("TARJETA").length()));
        Map<String, Object> range = new LinkedHashMap<>();
        // One range covering every number that starts with that BIN.
        range.put("RANGO_INI", bin + "0000000000");
        range.put("RANGO_FIN", bin + "9999999999");
        range.put("DESCRIPCION", "Tarjeta monedero");
        range.put("IMPORTE_MIN", "5,00");
        range.put("IMPORTE_MAX", "300,00");
        return ok(c, "PANTALLA", screen("Tarjeta monedero", "Tarjeta", c.s("TARJETA"), "BIN", bin),
                "MONEDEROS", bin.isEmpty() ? new ArrayList<>() : new ArrayList<>(List.of(range)));
    }

    private Map<String, Object> walletTopUp(Call c) {
        String f = missing(c, "TARJETAMONEDERO", "IMPORTE");
        if (f != null) return missingField(c, f);
        Map<String, Object> origin = originOf(c);
        if (origin == null) return ko(c, KO_INPUT, "Producto desconocido", "Indique una cuenta o tarjeta del cliente");
        Long amount = amount(c);
        if (amount == null) return ko(c, KO_INPUT, "Importe no valido", "El importe no es valido");
        long fee = commissionCents("COMISION_RECARGA");
        // A missing OPER, or "SI", "CONFIRMAR" or "RECARGA", charges; any other value only quotes
        // the fee.
        if (!"SI".equalsIgnoreCase(c.s("OPER")) && !"CONFIRMAR".equalsIgnoreCase(c.s("OPER")) && c.s("OPER") != null && !"RECARGA".equalsIgnoreCase(c.s("OPER"))) {
            return ok(c, "COMISION", format(fee), "MONEDA", "EUR", "PANTALLA", screen("Recarga tarjeta monedero", "Importe", format(amount), "Comision", format(fee)));
        }
        Map<String, Object> ko = chargeFrom(c, origin, amount, fee, "RECARGA MONEDERO " + c.s("TARJETAMONEDERO"), "RECARGA");
        if (ko != null) return ko;
        return ok(c, "COMISION", format(fee), "MONEDA", "EUR", "PANTALLA", screen("Recarga realizada", "Tarjeta", c.s("TARJETAMONEDERO"), "Importe", format(amount) + " EUR"));
    }

    private Map<String, Object> payBill(Call c) {
        String f = missing(c, "IMPORTE", "REFERENCIA");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> origin = originOf(c);
        if (origin == null) return ko(c, KO_INPUT, "Producto desconocido", "Indique una cuenta o tarjeta del cliente");
        Long amount = amount(c);
        if (amount == null) return ko(c, KO_INPUT, "Importe no valido", "El importe no es valido");
        // The receipt is charged before it is recorded, so a refused charge leaves no receipt.
        Map<String, Object> ko = chargeFrom(c, origin, amount, commissionCents("COMISION_PAGO_RECIBOS_CUENTA"), "PAGO RECIBO " + c.s("REFERENCIA"), "RECIBO");
        if (ko != null) return ko;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ID", "REC" + store.nextSequence());
        r.put("EMISOR", str(c.req.getOrDefault("CLAVE_EMPRESA", "")));
        r.put("REFERENCIA", c.s("REFERENCIA"));
        r.put("IMPORTE_CENTIMOS", String.valueOf(amount));
        // Kept with its issuer from CLAVE_EMPRESA and the amount in cents.
        r.put("ESTADO", "PAGADO");
        store.list("recibos").add(r);
        return ok(c, "PANTALLA", screen("Recibo pagado", "Referencia", c.s("REFERENCIA"), "Importe", format(amount) + " EUR",
                "Saldo disponible", format(Store.balance(origin)) + " EUR"));
    }

    // ---- insurance -----------------------------------------------------------------------------

    /** The customer's policy the request names by API_ID (or NUC), or null. */
    private Map<String, Object> policy(Call c) {
        for (Map<String, Object> p : store.list("seguros")) {
            // A policy is matched by its API_ID, or by its NUC when it has no API_ID; without
            // API_ID in the request nothing matches.
            if (c.s("API_ID") != null && c.s("API_ID").equals(str(p.getOrDefault("API_ID", p.get("NUC"))))) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> policyData(Map<String, Object> policy) {
        // computeIfAbsent stores an empty map in the policy when missing, so reading a policy's
        // data also creates it.
        return (Map<String, Object>) policy.computeIfAbsent("DATOS_VARIABLES", k -> new LinkedHashMap<String, Object>());
    }

    private static Long amountOf(Object importe) {
        // Accepts either an amount block with IMPORTE or a bare amount.
        return importe instanceof Map ? amountCents(((Map<?, ?>) importe).get("IMPORTE")) : amountCents(importe);
    }

    /**
     * The amount block the insurance answers use, in euros text and in cents.
     */
    private static Map<String, Object> importe(long cents) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("IMPORTE", format(cents));
        m.put("IMPORTE_CENTIMOS", String.valueOf(cents));
        m.put("MONEDA", "EUR");
        m.put("CODIGO_MONEDA", "978");
        return m;
    }

    /** New premium in proportion to the new insured capitals (building + contents); kept until accepted. */
    private Map<String, Object> insuranceCapitalsSimulation(Call c) {
        Map<String, Object> policy = policy(c);
        if (policy == null) return ko(c, KO_INPUT, "Poliza desconocida", "Indique una poliza del cliente");
        Map<String, Object> data = policyData(policy);
        Long building = amountOf(c.req.get("CONTINENTE")), contents = amountOf(c.req.get("CONTENIDO"));
        // Both new capitals are required; the one reported is CONTINENTE when it is missing, else
        // CONTENIDO.
        if (building == null || contents == null) return missingField(c, building == null ? "CONTINENTE" : "CONTENIDO");
        // At least 1, so a policy without stored capitals does not divide by zero.
        long oldCapital = Math.max(1, nz(amountOf(data.get("CONTINENTE"))) + nz(amountOf(data.get("CONTENIDO"))));
        long oldPremium = nz(amountOf(data.get("PRIMA")));
        // The premium scales with the capital; e.g. old 100000 + 20000 with premium 30000 and new
        // 150000 + 30000 gives 45000.
        long premium = Math.round(oldPremium * (double) (building + contents) / oldCapital);
        String id = "SIM" + store.nextSequence();
        Map<String, Object> sim = new LinkedHashMap<>();
        sim.put("API_ID", c.s("API_ID"));
        sim.put("CONTINENTE", importe(building));
        sim.put("CONTENIDO", importe(contents));
        sim.put("PRIMA", importe(premium));
        // Kept under its SIM id until CambioCapitalesSeguros applies it.
        store.pendingValidations.put(id, sim);
        // IMPORTE_OPERACION is negative when the new capitals are lower.
        return ok(c, "IDENTIFICADOR_SIMULACION", id, "PRIMA_TOTAL", importe(premium), "IMPORTE_OPERACION", importe(premium - oldPremium));
    }

    /** Applies a simulation of the same policy: its capitals and premium become the policy's. */
    private Map<String, Object> insuranceCapitalsChange(Call c) {
        Map<String, Object> policy = policy(c);
        Map<String, Object> sim = c.s("IDENTIFICADOR_SIMULACION") == null ? null : store.pendingValidations.get(c.s("IDENTIFICADOR_SIMULACION"));
        // The simulation must exist and be for the same API_ID as the policy named now.
        if (policy == null || sim == null || !str(sim.get("API_ID")).equals(c.s("API_ID"))) return ko(c, KO_INPUT, "Simulacion desconocida", "Simule antes el cambio de capitales");
        // Consumed, so one simulation applies once.
        store.pendingValidations.remove(c.s("IDENTIFICADOR_SIMULACION"));
        Map<String, Object> data = policyData(policy);
        long oldPremium = nz(amountOf(data.get("PRIMA")));
        // The simulation's amount blocks become the policy's data.
        for (String k : new String[]{"CONTINENTE", "CONTENIDO", "PRIMA"}) data.put(k, sim.get(k));
        long premium = nz(amountOf(sim.get("PRIMA")));
        return ok(c, "IDENTIFICADOR_SIMULACION", c.s("IDENTIFICADOR_SIMULACION"), "PRIMA_TOTAL", importe(premium), "IMPORTE_OPERACION", importe(premium - oldPremium));
    }

    private Map<String, Object> insuranceAccountChange(Call c) {
        Map<String, Object> policy = policy(c);
        if (policy == null) return ko(c, KO_INPUT, "Poliza desconocida", "Indique una poliza del cliente");
        String iban = c.s("IBAN_CUENTA_ASOCIADA");
        if (iban == null) return missingField(c, "IBAN_CUENTA_ASOCIADA");
        boolean own = false;
        // The IBAN must be one of the customer's accounts as Store.sameAccount compares them.
        for (Map<String, Object> a : store.list("cuentas")) own |= Store.sameAccount(iban, a.get("NUMEROCUENTA"));
        if (!own) return ko(c, KO_INPUT, "Cuenta desconocida", "Indique una cuenta del cliente");
        policy.put("IBAN_CUENTA_ASOCIADA", iban);
        return ok(c, "POPUP_TITULO", "Cuenta cambiada", "POPUP_TEXTO", "La poliza se cargara en la cuenta " + iban);
    }

    private Map<String, Object> insuranceReceiptDuplicate(Call c) {
        Map<String, Object> policy = policy(c);
        if (policy == null) return ko(c, KO_INPUT, "Poliza desconocida", "Indique una poliza del cliente");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("API_ID", c.s("API_ID"));
        r.put("FECHA", Store.now());
        store.list("duplicadosRecibo").add(r);
        return ok(c, "POPUP_TITULO", "Duplicado solicitado", "POPUP_TEXTO", "Recibira el duplicado del recibo de " + str(policy.get("TITULO")));
    }

    /** The on/off policy the request names by NUC_SEGURO_ONOFF, or null. */
    private Map<String, Object> onOffPolicy(Call c) {
        for (Map<String, Object> p : store.list("seguros")) {
            // Only policies marked ES_ON_OFF "S" are considered, matched by NUC.
            if ("S".equals(str(p.get("ES_ON_OFF"))) && str(p.get("NUC")).equals(c.s("NUC_SEGURO_ONOFF"))) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onOffData(Map<String, Object> policy) {
        return (Map<String, Object>) policy.computeIfAbsent("ON_OFF", k -> new LinkedHashMap<String, Object>());
    }

    /** Beneficiaries and the calendars of the days the insurance was on (CALENDARIOS: year -> months). */
    private Map<String, Object> onOffDetail(Call c) {
        Map<String, Object> policy = onOffPolicy(c);
        if (policy == null) return ko(c, KO_INPUT, "Seguro desconocido", "Indique un seguro on/off del cliente");
        Map<String, Object> d = onOffData(policy);
        // A policy without stored on/off data answers designated heirs, no names and empty
        // calendars.
        return ok(c, "TIPO_BENEFICIARIOS", d.getOrDefault("TIPO_BENEFICIARIOS", "HEREDEROS"), "BENEFICIARIOS", d.getOrDefault("BENEFICIARIOS", new ArrayList<>()),
                "CALENDARIOS", d.getOrDefault("CALENDARIOS", new LinkedHashMap<>()));
    }

    private static final String[] WEEK = {"LUNES", "MARTES", "MIERCOLES", "JUEVES", "VIERNES", "SABADO", "DOMINGO"};

    /** The weekly programme ("S" for a day the insurance is on); an update stores the request's days. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> onOffWeek(Call c, boolean update) {
        Map<String, Object> policy = onOffPolicy(c);
        if (policy == null) return ko(c, KO_INPUT, "Seguro desconocido", "Indique un seguro on/off del cliente");
        Map<String, Object> week = (Map<String, Object>) onOffData(policy).computeIfAbsent("SEMANA", k -> new LinkedHashMap<String, Object>());
        Map<String, Object> r = ok(c);
        for (String day : WEEK) {
            // On update, any value other than "S" stores "N", so a day absent from the request is
            // switched off.
            if (update) week.put(day, "S".equals(c.s(day)) ? "S" : "N");
            // All seven days are answered, "N" for any never stored.
            r.put(day, week.getOrDefault(day, "N"));
        }
        return r;
    }

    private Map<String, Object> onOffBeneficiaries(Call c) {
        Map<String, Object> policy = onOffPolicy(c);
        if (policy == null) return ko(c, KO_INPUT, "Seguro desconocido", "Indique un seguro on/off del cliente");
        if (c.req.get("BENEFICIARIOS") == null) return missingField(c, "BENEFICIARIOS");
        // BENEFICIARIOS must be a list.
        List<?> named = (List<?>) c.req.get("BENEFICIARIOS");
        List<Object> names = new ArrayList<>();
        // Each beneficiary may be a map with NOMBRE_Y_APELLIDOS or a bare value.
        for (Object b : named) names.add(b instanceof Map ? ((Map<?, ?>) b).get("NOMBRE_Y_APELLIDOS") : b);
        onOffData(policy).put("BENEFICIARIOS", names);
        // An empty list goes back to the legal heirs.
        onOffData(policy).put("TIPO_BENEFICIARIOS", names.isEmpty() ? "HEREDEROS" : "DESIGNADOS");
        return ok(c, "POPUP_TITULO", "Beneficiarios cambiados", "POPUP_TEXTO", "Los beneficiarios del seguro se han actualizado",
                "TEXTO_COMPARTIR", names.isEmpty() ? null : "Te he nombrado beneficiario de mi seguro " + str(policy.get("TITULO")));
    }

    /** Switches an on/off insurance on ("S") or off; it is protected until the end of the day while on. */
    private Map<String, Object> onOffState(Call c) {
        Map<String, Object> policy = onOffPolicy(c);
        if (policy == null) return ko(c, KO_INPUT, "Seguro desconocido", "Indique un seguro on/off del cliente");
        Map<String, Object> state = onOffSettings(policy);
        boolean on = "S".equals(c.s("ACTIVO"));
        state.put("ESTADO", on ? "ACTIVO" : "INACTIVO");
        String now = isoNow();
        // Only the date of this change is stamped; the other one keeps its last value.
        state.put(on ? "FECHA_ULTIMA_ACTIVACION" : "FECHA_ULTIMA_DESACTIVACION", now);
        // The first ten characters of isoNow are the date, so cover lasts to 23:59:59 of today;
        // switching off leaves the last such date in place.
        if (on) state.put("FECHA_PROTEGIDO_HASTA", now.substring(0, 10) + "T23:59:59");
        return ok(c, "ESTADO", state.get("ESTADO"), "FECHA_PROTEGIDO_HASTA", state.get("FECHA_PROTEGIDO_HASTA"),
                "FECHA_ULTIMA_ACTIVACION", state.get("FECHA_ULTIMA_ACTIVACION"), "FECHA_ULTIMA_DESACTIVACION", state.get("FECHA_ULTIMA_DESACTIVACION"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> operations(Map<String, Object> policy) {
        return (Map<String, Object>) policy.computeIfAbsent("OPERATIVA", k -> new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onOffSettings(Map<String, Object> policy) {
        return (Map<String, Object>) policy.computeIfAbsent("DATOS_ON_OFF", k -> new LinkedHashMap<String, Object>());
    }

    /** The on/off offer of that insurance type (TIPO), from the position's offers. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> onOffOffer(String type) {
        // The offers come from segurosPosicion; a null TIPO finds none.
        for (Object o : (List<Object>) store.map("segurosPosicion").getOrDefault("OFRECER_SEGUROS_ON_OFF", new ArrayList<>())) {
            if (type != null && type.equals(str(((Map<String, Object>) o).get("TIPO")))) return (Map<String, Object>) o;
        }
        return null;
    }

    /** The on/off offers, each price also in cents (IMPORTE_CENTIMOS), which the banners show. */
    @SuppressWarnings("unchecked")
    private List<Object> onOffOffers() {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) store.map("segurosPosicion").getOrDefault("OFRECER_SEGUROS_ON_OFF", new ArrayList<>())) {
            Map<String, Object> offer = new LinkedHashMap<>((Map<String, Object>) o);
            // Each offer is copied and its IMPORTE normalised to an amount block; a missing price
            // becomes 0.
            offer.put("IMPORTE", importe(nz(amountOf(offer.get("IMPORTE")))));
            out.add(offer);
        }
        return out;
    }

    /** The flat rates, each hiding the adding of policies (OCULTAR_ADESION) while no policy of the customer can join it. */
    @SuppressWarnings("unchecked")
    private List<Object> flatRates() {
        boolean joinable = false;
        // A policy can join when both OPERATIVA flags are "S"; operations creates an empty
        // OPERATIVA map on each policy it reads.
        for (Map<String, Object> p : store.list("seguros")) joinable |= "S".equals(operations(p).get("ADHERIR_TARIFA_PLANA")) && "S".equals(operations(p).get("EN_VENTANA"));
        List<Object> rates = copyAll(store.list("tarifasPlanas"));
        // Every flat rate gets the same OCULTAR_ADESION, from whether any policy can join.
        for (Object r : rates) ((Map<String, Object>) r).put("OCULTAR_ADESION", joinable ? "N" : "S");
        return rates;
    }

    /** Texts of the hiring's first steps for the offered type: the insurance's and, when offered, the flat rate's. */
    private Map<String, Object> onOffHireStart(Call c) {
        Map<String, Object> offer = onOffOffer(c.s("TIPO"));
        if (offer == null) return ko(c, KO_INPUT, "Seguro no disponible", "No hay oferta on/off de tipo " + c.s("TIPO"));
        Map<String, Object> insurance = new LinkedHashMap<>();
        insurance.put("TITULO", offer.get("TITULO"));
        insurance.put("SUBTITULO", offer.get("SUBTITULO"));
        insurance.put("TEXTO_BOTON", "Continuar");
        insurance.put("BENEFICIOS", offer.getOrDefault("BENEFICIOS", new ArrayList<>()));
        insurance.put("TEXTO_SABER_MAS", offer.get("TEXTO_SABER_MAS"));
        insurance.put("URL_SABER_MAS", offer.get("URL_SABER_MAS"));
        Map<String, Object> flatRate = new LinkedHashMap<>();
        // The flat rate part is filled only when segurosPosicion offers it; otherwise TARIFA_PLANA
        // is an empty map.
        if ("S".equals(str(store.map("segurosPosicion").get("OFRECER_TARIFA_PLANA")))) {
            flatRate.put("SUBTITULO", "Incluyelo en tu tarifa plana");
            flatRate.put("TEXTO_BOTON", "Continuar");
            // the flat rate's benefits and "saber más" (its MAS_VENTAJAS), as the position's texts for a customer without one give them
            Map<String, Object> texts = castMap(store.map("segurosPosicion").getOrDefault("TEXTOS_NO_TP", new LinkedHashMap<>()));
            flatRate.put("BENEFICIOS", texts.getOrDefault("BENEFICIOS", new ArrayList<>()));
            Map<String, Object> more = castMap(texts.getOrDefault("MAS_VENTAJAS", new LinkedHashMap<>()));
            flatRate.put("TEXTO_SABER_MAS", more.get("TEXTO"));
            flatRate.put("URL_SABER_MAS", more.get("URL"));
        }
        return ok(c, "SEGUROS", insurance, "TARIFA_PLANA", flatRate);
    }

    /** Prices the offer for the paying account (IBAN); the answer carries the documents to accept. */
    private Map<String, Object> onOffHireSimulation(Call c) {
        String iban = c.s("IBAN");
        // The paying account must be one of the customer's.
        if (iban == null || !ownIban(iban)) return ko(c, KO_INPUT, "Cuenta desconocida", "Indique una cuenta del cliente");
        String id = "SIM" + store.nextSequence();
        Map<String, Object> sim = new LinkedHashMap<>();
        sim.put("IBAN", iban);
        sim.put("NUC_TARIFA_PLANA", c.s("NUC_TARIFA_PLANA"));
        // Stored before the documents are made, because document writes each title into this
        // pending entry.
        store.pendingValidations.put(id, sim);
        List<Object> documents = new ArrayList<>();
        documents.add(document("CONDICIONES", "Condiciones del seguro", id));
        List<Object> flatRateDocuments = new ArrayList<>();
        // The annex is listed only when a flat rate is named.
        if (c.s("NUC_TARIFA_PLANA") != null) flatRateDocuments.add(document("ANEXO", "Anexo de la tarifa plana", id));
        return ok(c, "ID_SIMULACION", id, "DOCUMENTOS_SEGURO", documents, "DOCUMENTOS_TARIFA_PLANA", flatRateDocuments);
    }

    /** A hiring's document, served at this stand-in's address while the simulation (id), which keeps its title, waits. */
    private Map<String, Object> document(String type, String title, String id) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("TIPO", type);
        d.put("TITULO", title);
        d.put("URL", store.map("servidor").get("URL") + "/documentos/" + id + "/" + type.toLowerCase(Locale.ROOT) + ".pdf");
        // The title is kept as DOCUMENTO_TYPE on the pending simulation, which loanDocument looks
        // up; the id must already be pending.
        store.pendingValidations.get(id).put("DOCUMENTO_" + type, title);
        return d;
    }

    private boolean ownIban(String iban) {
        for (Map<String, Object> a : store.list("cuentas")) {
            if (Store.sameAccount(iban, a.get("NUMEROCUENTA"))) return true;
        }
        return false;
    }

    /** Accepting the simulation hires the insurance: it joins the customer's policies, switched off. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> onOffHireAccept(Call c) {
        // Removed as it is read, so a simulation is accepted once.
        Map<String, Object> sim = c.s("ID_SIMULACION") == null ? null : store.pendingValidations.remove(c.s("ID_SIMULACION"));
        // Needs the IBAN a hiring simulation records.
        if (sim == null || sim.get("IBAN") == null) return ko(c, KO_INPUT, "Simulacion desconocida", "Simule antes la contratacion");
        String nuc = "ONOFF" + store.nextSequence();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("NUC", nuc);
        p.put("API_ID", nuc);
        p.put("TITULO", "Seguro on/off");
        p.put("ES_ON_OFF", "S");
        p.put("ESTADO", "ACTIVO");
        p.put("IBAN_CUENTA_ASOCIADA", sim.get("IBAN"));
        p.put("TIPO_PRODUCTO", "AUTOS");
        // The new policy starts with a zero premium, outside the flat rate window, switched off,
        // with a daily cost of 100 cents.
        policyData(p).put("PRIMA", importe(0));
        operations(p).put("EN_VENTANA", "N");
        Map<String, Object> settings = onOffSettings(p);
        settings.put("ESTADO", "INACTIVO");
        settings.put("COSTE_DIARIO", importe(100));
        settings.put("CAPITAL_ASEGURADO", importe(0));
        settings.put("IMPORTE_ULTIMO_MES", importe(0));
        store.list("seguros").add(p);
        return ok(c, "RESULTADO", "OK", "ESTADO", "INACTIVO", "NUC_SEGURO_ONOFF", nuc);
    }

    /** The customer's policy with that NUC, or null. */
    private Map<String, Object> policyByNuc(Object nuc) {
        for (Map<String, Object> p : store.list("seguros")) {
            if (str(p.get("NUC")).equals(str(nuc))) return p;
        }
        return null;
    }

    /** Monthly fee of a flat rate holding these policies: their premiums spread over 12 months, 5% off per policy after the first (15% at most); a change that adds none of them is refused. */
    private Map<String, Object> flatRateSimulation(Call c) {
        List<?> nucs = (List<?>) c.req.get("LISTA_NUCS_SEGUROS");
        if (nucs == null || nucs.isEmpty()) return missingField(c, "LISTA_NUCS_SEGUROS");
        long yearly = 0;
        List<Object> insurances = new ArrayList<>();
        String nextFee = nextMonth();
        // Every named policy's premium adds to the yearly total, but those already in the named
        // flat rate are not listed again.
        for (Object nuc : nucs) {
            Map<String, Object> p = policyByNuc(nuc);
            // One unknown NUC refuses the whole simulation.
            if (p == null) return ko(c, KO_INPUT, "Poliza desconocida", "La poliza " + nuc + " no es del cliente");
            long premium = nz(amountOf(policyData(p).get("PRIMA")));
            yearly += premium;
            // a change of the customer's flat rate lists the policies that join it (from the next fee)
            if (c.s("NUC_TARIFA_PLANA") != null && c.s("NUC_TARIFA_PLANA").equals(p.get("NUC_TARIFA_PLANA"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("FECHA_ACTIVACION", nextFee + "T00:00:00");
            row.put("NUC", p.get("NUC"));
            row.put("TITULO", p.get("TITULO"));
            row.put("SUBTITULO", p.get("SUBTITULO"));
            row.put("CODIGO_CATEGORIA_PRODUCTO", p.get("TIPO_PRODUCTO"));
            row.put("PRIMA_ANUAL", importe(premium));
            insurances.add(row);
        }
        // When every named policy is already in the flat rate there is nothing to add.
        if (insurances.isEmpty()) return ko(c, KO_BUSINESS, "Sin seguros que anadir", "Los seguros marcados ya estan en su tarifa plana");
        // 5% per policy after the first, capped at 15%: 1 policy gives 0, 2 give 5, 3 give 10, 4
        // or more 15.
        int discount = Math.min(15, 5 * (nucs.size() - 1));
        // E.g. premiums of 60000 a year over three policies at 10% off give 60000 × 90 / 1200 =
        // 4500 a month.
        long monthly = Math.round(yearly * (100 - discount) / 1200.0);
        String id = "SIM" + store.nextSequence();
        Map<String, Object> sim = new LinkedHashMap<>();
        sim.put("NUCS", new ArrayList<>(nucs));
        sim.put("CUOTA_MENSUAL", importe(monthly));
        sim.put("PORCENTAJE_BONIFICACION", String.valueOf(discount));
        sim.put("NUC_TARIFA_PLANA", c.s("NUC_TARIFA_PLANA"));
        // Kept under its SIM id for the documents and the acceptance.
        store.pendingValidations.put(id, sim);
        return ok(c, "ID_SIMULACION", id, "CUOTA_MENSUAL", importe(monthly), "POCENTAJE_BONIFICACION", String.valueOf(discount),
                "FECHA_PROXIMA_CUOTA", nextFee, "SEGUROS", insurances);
    }

    /** The conditions and the contract to sign for the paying account (IBAN) of a flat rate simulation. */
    private Map<String, Object> flatRateDocuments(Call c) {
        Map<String, Object> sim = c.s("ID_SIMULACION") == null ? null : store.pendingValidations.get(c.s("ID_SIMULACION"));
        if (sim == null) return ko(c, KO_INPUT, "Simulacion desconocida", "Simule antes la tarifa plana");
        if (c.s("IBAN") == null || !ownIban(c.s("IBAN"))) return ko(c, KO_INPUT, "Cuenta desconocida", "Indique una cuenta del cliente");
        // The IBAN is stored on the simulation; flatRateAccept gives it to a new flat rate and the
        // documents print it.
        sim.put("IBAN", c.s("IBAN"));
        List<Object> documents = new ArrayList<>();
        documents.add(document("CONDICIONES", "Condiciones de la tarifa plana", c.s("ID_SIMULACION")));
        documents.add(document("CONTRATO", "Contrato de la tarifa plana", c.s("ID_SIMULACION")));
        return ok(c, "DOCUMENTOS", documents);
    }

    /** Accepting the simulation makes it the customer's flat rate (a new one, or the one named by NUC_TARIFA_PLANA). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> flatRateAccept(Call c) {
        // Removed as it is read, so a simulation is accepted once.
        Map<String, Object> sim = c.s("ID_SIMULACION") == null ? null : store.pendingValidations.remove(c.s("ID_SIMULACION"));
        if (sim == null) return ko(c, KO_INPUT, "Simulacion desconocida", "Simule antes la tarifa plana");
        List<Map<String, Object>> rates = store.list("tarifasPlanas");
        // The customer's first flat rate is the one changed; without any, a new one is made with
        // the simulation's IBAN.
        Map<String, Object> rate = rates.isEmpty() ? null : rates.get(0);
        if (rate == null) {
            rate = new LinkedHashMap<>();
            rate.put("NUC", "TP" + store.nextSequence());
            rate.put("IBAN_CUENTA_ASOCIADA", sim.get("IBAN"));
            rates.add(rate);
        }
        // The rate's current rows by NUC, so a policy that stays keeps its row as it was.
        Map<Object, Object> held = new HashMap<>();
        for (Map<String, Object> r : (List<Map<String, Object>>) rate.getOrDefault("SEGUROS", new ArrayList<>())) held.put(r.get("NUC"), r);
        List<Object> insurances = new ArrayList<>();
        for (Object nuc : (List<Object>) sim.get("NUCS")) {
            // Each policy was checked to exist when simulated.
            Map<String, Object> p = policyByNuc(nuc);
            p.put("NUC_TARIFA_PLANA", rate.get("NUC"));
            operations(p).put("ADHERIR_TARIFA_PLANA", "N");
            operations(p).put("EN_VENTANA", "N");
            // A policy already in the rate keeps its old row, dates included.
            if (held.containsKey(nuc)) {
                insurances.add(held.get(nuc));
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("FECHA_ADHESION", isoNow());
            row.put("FECHA_ACTIVACION", nextMonth() + "T00:00:00");
            row.put("NUC", nuc);
            row.put("TITULO", p.get("TITULO"));
            row.put("SUBTITULO", p.get("SUBTITULO"));
            row.put("CODIGO_CATEGORIA_PRODUCTO", p.get("TIPO_PRODUCTO"));
            row.put("PRIMA_ANUAL", policyData(p).get("PRIMA"));
            row.put("ACTIVO", "S");
            row.put("ES_TOMADOR_SEGURO", "S");
            row.put("PARTICIPA_EN_PROXIMA_CUOTA", "S");
            row.put("ES_APORTACION", "N");
            row.put("ES_ON_OFF", "N");
            insurances.add(row);
        }
        // Policies in the old rate but not in the simulation leave it and may join again.
        for (Object nuc : held.keySet()) { // the ones left out leave the flat rate
            Map<String, Object> p = policyByNuc(nuc);
            if (p == null || ((List<Object>) sim.get("NUCS")).contains(nuc)) continue;
            p.remove("NUC_TARIFA_PLANA");
            operations(p).put("ADHERIR_TARIFA_PLANA", "S");
            operations(p).put("EN_VENTANA", "S");
        }
        rate.put("SEGUROS", insurances);
        rate.put("ESTADO", "ACTIVA");
        // The simulated fee becomes both this month's and next month's fee.
        rate.put("PRIMA_MENSUAL_ACTUAL", sim.get("CUOTA_MENSUAL"));
        rate.put("PRIMA_MENSUAL_MES_SIGUIENTE", sim.get("CUOTA_MENSUAL"));
        rate.put("PORCENTAJE_BONIFICACION", sim.get("PORCENTAJE_BONIFICACION"));
        rate.put("MAX_PORCENTAJE_BONIFICACION", "15");
        return ok(c, "ESTADO", "ACTIVA", "NUC_TARIFA_PLANA", rate.get("NUC"));
    }

    /** Takes one policy (NUC_SEGURO) out of the customer's flat rate (NUC_TARIFA_PLANA); with none named, keeps the customer's request for help. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> flatRateRemove(Call c) {
        for (Map<String, Object> rate : store.list("tarifasPlanas")) {
            // Only the rate named by NUC_TARIFA_PLANA is acted on.
            if (!str(rate.get("NUC")).equals(c.s("NUC_TARIFA_PLANA"))) continue;
            if (c.s("NUC_SEGURO") == null || c.s("NUC_SEGURO").isEmpty()) { // no policy named: the customer asks the bank for help
                Map<String, Object> request = new LinkedHashMap<>();
                request.put("NUC_TARIFA_PLANA", rate.get("NUC"));
                request.put("FECHA", isoNow());
                store.list("ayudasBajaTarifaPlana").add(request);
                return ok(c, "POPUP_TITULO", "Solicitud recibida", "POPUP_TEXTO", "Te ayudaremos a quitar seguros de tu tarifa plana");
            }
            // Removed from the rate's rows by NUC compared as text; a NUC not there is refused.
            boolean removed = ((List<Map<String, Object>>) rate.getOrDefault("SEGUROS", new ArrayList<>())).removeIf(s -> str(s.get("NUC")).equals(c.s("NUC_SEGURO")));
            if (!removed) return ko(c, KO_INPUT, "Poliza desconocida", "La poliza " + c.s("NUC_SEGURO") + " no esta en la tarifa plana");
            Map<String, Object> p = policyByNuc(c.s("NUC_SEGURO"));
            // The policy itself, if still stored, is marked free to join again.
            if (p != null) {
                p.remove("NUC_TARIFA_PLANA");
                operations(p).put("ADHERIR_TARIFA_PLANA", "S");
                operations(p).put("EN_VENTANA", "S");
            }
            return ok(c, "POPUP_TITULO", "Seguro eliminado", "POPUP_TEXTO", "La poliza ya no forma parte de la tarifa plana");
        }
        return ko(c, KO_INPUT, "Tarifa plana desconocida", "Indique la tarifa plana del cliente");
    }

    /** Now in Madrid, as the insurance answers write their dates (yyyy-MM-dd'T'HH:mm:ss). */
    static String isoNow() {
        // Madrid local time in yyyy-MM-dd'T'HH:mm:ss, without an offset.
        return java.time.LocalDateTime.now(java.time.ZoneId.of("Europe/Madrid")).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /** The first day of next month (yyyy-MM-dd), when a flat rate's next fee falls. */
    private static String nextMonth() {
        // Any day of a month gives the first of the following month, December giving January of
        // the next year.
        return java.time.LocalDate.now(java.time.ZoneId.of("Europe/Madrid")).withDayOfMonth(1).plusMonths(1).toString();
    }

    private static long nz(Long v) {
        return v == null ? 0 : v;
    }

    private Map<String, Object> planContribution(Call c) {
        String f = missing(c, "IMPORTE");
        if (f != null) return missingField(c, f);
        // The paying account is taken from CUENTA, else CUENTAORIGEN, else ORIGEN.
        Map<String, Object> origin = store.account(c.s("CUENTA") != null ? c.s("CUENTA") : c.s("CUENTAORIGEN") != null ? c.s("CUENTAORIGEN") : c.s("ORIGEN"));
        if (origin == null) return ko(c, KO_INPUT, "Cuenta desconocida", "Indique una cuenta del cliente");
        Map<String, Object> plan = null;
        for (Map<String, Object> p : store.list("planes")) {
            // Every plan needs DAT_PLAN here; if several match, the last one wins.
            if (p.get("DAT_PLAN").equals(c.s("DAT_PLAN"))) plan = p;
        }
        if (plan == null) return ko(c, KO_INPUT, "Plan desconocido", "El plan " + c.s("DAT_PLAN") + " no es del cliente");
        Long amount = amount(c);
        if (amount == null) return ko(c, KO_INPUT, "Importe no valido", "El importe no es valido");
        // the plan's bounds on a contribution
        Long min = amountCents(plan.get("MIN_APORTA")), max = amountCents(plan.get("LIMITE_APORTA"));
        // Either bound may be missing; a missing one does not limit.
        if ((min != null && amount < min) || (max != null && amount > max)) return ko(c, KO_BUSINESS, "Importe fuera de limites", "La aportacion debe estar entre " + format(min) + " y " + format(max) + " EUR");
        // A contribution has no fee.
        Map<String, Object> ko = chargeFrom(c, origin, amount, 0, "APORTACION PLAN " + plan.get("DAT_PLAN"), "APORTACION");
        if (ko != null) return ko;
        // The plan's balance grows by the amount; the plan must hold SALDO_CENTIMOS.
        plan.put("SALDO_CENTIMOS", String.valueOf(Store.cents(plan.get("SALDO_CENTIMOS")) + amount));
        Map<String, Object> mv = new LinkedHashMap<>();
        mv.put("FECHA_OPERACION", java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        mv.put("CONCEPTO", "APORTACION");
        mv.put("IMPORTE", format(amount));
        mv.put("MONEDA", str(plan.get("MONEDA")));
        // The newest movement goes first in the plan's list.
        Store.movements(plan).add(0, mv);
        return ok(c, "PANTALLA", screen("Aportacion realizada", "Plan", str(plan.get("NOMBRE")), "Importe", format(amount) + " EUR",
                "Saldo del plan", format(Store.cents(plan.get("SALDO_CENTIMOS"))) + " EUR"));
    }

    private Map<String, Object> newOtee(Call c) {
        String f = missing(c, "ORIGEN", "DESTINO", "IMPORTE");
        if (f != null) return missingField(c, f);
        Long amount = amount(c);
        if (amount == null) return ko(c, KO_INPUT, "Importe no valido", "El importe no es valido");
        Long min = amountCents(store.map("parametros").get("MINIMO_OTEE"));
        Long max = amountCents(store.map("parametros").get("MAXIMO_OTEE"));
        // Bounds come from MINIMO_OTEE and MAXIMO_OTEE; a missing one does not limit.
        if ((min != null && amount < min) || (max != null && amount > max)) return ko(c, KO_BUSINESS, "Importe fuera de limites", "El importe debe estar entre " + format(min) + " y " + format(max));
        Map<String, Object> o = new LinkedHashMap<>();
        // Only these fields are kept, and only when present.
        for (String k : new String[]{"ORIGEN", "DESTINO", "IMPORTE", "CONCEPTO", "FECHA_EJECUCION", "FECHA_INICIO", "FECHA_FIN", "PERIODICIDAD"}) if (c.s(k) != null) o.put(k, c.s(k));
        // Two sequence numbers are taken, one for the reference and one for SECUENCIA_ID.
        o.put("REFERENCIA", "OT" + store.nextSequence());
        o.put("SECUENCIA_ID", String.valueOf(store.nextSequence()));
        // "S", "SI" or "true" in any case makes the order periodic.
        boolean periodic = "S".equalsIgnoreCase(c.s("PERIODICA")) || "SI".equalsIgnoreCase(c.s("PERIODICA")) || "true".equalsIgnoreCase(c.s("PERIODICA"));
        store.list(periodic ? "oteePeriodicas" : "oteePuntuales").add(o);
        return ok(c, "PANTALLA", screen("Orden registrada", "Referencia", str(o.get("REFERENCIA")), "Importe", format(amount) + " EUR"));
    }

    // ---- cards ---------------------------------------------------------------------------------

    private Map<String, Object> cardOf(Call c, String field) {
        String number = c.s(field);
        return number == null ? null : store.card(number);
    }

    private Map<String, Object> blockCard(Call c) {
        String f = missing(c, "TARJETA", "MOTIVO");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> card = cardOf(c, "TARJETA");
        if (card == null) return ko(c, KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        // Blocking twice is refused as a business error.
        if (Boolean.TRUE.equals(card.get("BLOQUEADA"))) return ko(c, KO_BUSINESS, "Tarjeta ya bloqueada", "La tarjeta ya estaba bloqueada");
        // The reason must be in the bank's MOTIVOS_BLOQ_TARJETAS list.
        if (!((List<?>) store.map("parametros").get("MOTIVOS_BLOQ_TARJETAS")).contains(c.s("MOTIVO"))) return ko(c, KO_INPUT, "Motivo no valido", "El motivo " + c.s("MOTIVO") + " no es uno de los del banco");
        card.put("BLOQUEADA", true);
        // The reason is kept under an underscore key, so publicCopy keeps it out of answers.
        card.put("_MOTIVO_BLOQUEO", c.s("MOTIVO"));
        // A duplicate card only changes the screen text; nothing is recorded for it.
        boolean duplicate = "SI".equalsIgnoreCase(c.s("DUPLICADO"));
        return ok(c, "PANTALLA", screen("Tarjeta bloqueada", "Tarjeta", str(card.get("NUMEROTARJETA_OFUSCADO")), "Motivo", c.s("MOTIVO"),
                "Duplicado", duplicate ? "Recibira una nueva tarjeta en su domicilio" : "No solicitado"));
    }

    private Map<String, Object> activateCard(Call c) {
        String f = missing(c, "TARJETA", "CVV2");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> card = cardOf(c, "TARJETA");
        if (card == null) return ko(c, KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        // The CVV is checked before whether the card is already active.
        if (!c.s("CVV2").equals(str(card.get("CVV2")))) return ko(c, KO_INPUT, "CVV incorrecto", "El codigo CVV2 no es correcto");
        if (Boolean.TRUE.equals(card.get("ACTIVADA"))) return ko(c, KO_BUSINESS, "Tarjeta ya activada", "La tarjeta ya estaba activada");
        card.put("ACTIVADA", true);
        return ok(c, "PANTALLA", screen("Tarjeta activada", "Tarjeta", str(card.get("NUMEROTARJETA_OFUSCADO")), "Resultado", "Ya puede usar su tarjeta"));
    }

    private Map<String, Object> toggleCard(Call c, boolean on) {
        String f = missing(c, "TARJETA");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> card = cardOf(c, "TARJETA");
        if (card == null) return ko(c, KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        // A card marked "N" cannot be switched; it then stores "E" for on and "A" for off.
        if ("N".equalsIgnoreCase(str(card.get("OPERACION_ON_OFF")))) return ko(c, KO_BUSINESS, "Operacion no disponible", "Esta tarjeta no se puede encender ni apagar");
        card.put("OPERACION_ON_OFF", on ? "E" : "A");
        return ok(c, "OPERACION_ON_OFF", on ? "E" : "A", "PANTALLA", screen(on ? "Tarjeta encendida" : "Tarjeta apagada", "Tarjeta", str(card.get("NUMEROTARJETA_OFUSCADO"))));
    }

    private Map<String, Object> cardLimits(Call c) {
        String f = missing(c, "TARJETA");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> card = cardOf(c, "TARJETA");
        if (card == null) return ko(c, KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        String[][] pairs = {{"LIMITE_DIA_CAJERO", "LIMITE_MAX_CAJERO_DIA"}, {"LIMITE_DIA_COMPRAS", "LIMITE_MAX_COMPRAS_DIA"}, {"LIMITE_DIA_INTERNET", "LIMITE_MAX_INTERNET_DIA"}};
        // Every limit is validated before any is stored, so one bad limit changes none; an empty
        // one is left as it is.
        for (String[] p : pairs) {
            if (c.s(p[0]) == null || c.s(p[0]).isEmpty()) continue; // a limit left empty stays as it is
            Long v = amountCents(c.s(p[0]));
            Long max = amountCents(card.get(p[1]));
            if (v == null || v < 0) return ko(c, KO_INPUT, "Limite no valido", "El limite " + c.s(p[0]) + " no es valido");
            // A limit above the card's maximum for that kind is refused; no maximum means any
            // amount passes.
            if (max != null && v > max) return ko(c, KO_BUSINESS, "Limite no permitido", "El limite maximo es " + card.get(p[1]));
        }
        for (String[] p : pairs) if (c.s(p[0]) != null && !c.s(p[0]).isEmpty()) card.put(p[0], c.s(p[0]));
        return ok(c, "PANTALLA", screen("Limites modificados", "Cajero", str(card.get("LIMITE_DIA_CAJERO")), "Compras", str(card.get("LIMITE_DIA_COMPRAS")), "Internet", str(card.get("LIMITE_DIA_INTERNET"))));
    }

    private Map<String, Object> paymentMode(Call c) {
        String f = missing(c, "TARJETA", "MODALIDAD");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> card = cardOf(c, "TARJETA");
        if (card == null) return ko(c, KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        if (!"CREDITO".equalsIgnoreCase(str(card.get("TIPO")))) return ko(c, KO_BUSINESS, "Operacion no disponible", "Solo las tarjetas de credito tienen modalidad de pago");
        // The mode is looked up by code in the card's MODALIDADES map.
        Map<String, Object> mode = card.get("MODALIDADES") instanceof Map ? (Map<String, Object>) ((Map<String, Object>) card.get("MODALIDADES")).get(c.s("MODALIDAD")) : null;
        if (mode == null) return ko(c, KO_INPUT, "Modalidad no valida", "La tarjeta no admite la modalidad " + c.s("MODALIDAD"));
        // A mode whose VALOR is "NO" takes no value; otherwise a "%" value must be at most 10000
        // (100% in hundredths), and an amount at most the credit limit.
        if (!"NO".equals(mode.get("VALOR"))) {
            Long v = amountCents(c.s("VALOR"));
            Long max = "%".equals(mode.get("UNIDAD")) ? Long.valueOf(10000) : amountCents(card.get("LIMITECREDITO"));
            if (v == null || v <= 0 || (max != null && v > max)) return ko(c, KO_BUSINESS, "Valor no valido", "El valor " + c.s("VALOR") + " " + mode.get("UNIDAD") + " no es valido para " + mode.get("DESCRIPCION"));
        }
        card.put("MODALIDADPAGO", c.s("MODALIDAD"));
        // The value is stored only when sent.
        if (c.s("VALOR") != null) card.put("VALOR_MODALIDAD", c.s("VALOR"));
        return ok(c, "PANTALLA", screen("Modalidad de pago cambiada", "Tarjeta", str(card.get("NUMEROTARJETA_OFUSCADO")), "Modalidad", str(mode.get("DESCRIPCION")), "Valor", c.s("VALOR")));
    }

    private Map<String, Object> cardPinRequest(Call c) {
        String f = missing(c, "TARJETA");
        if (f != null) return missingField(c, f);
        Map<String, Object> bad = checkSigningPin(c);
        if (bad != null) return bad;
        Map<String, Object> card = cardOf(c, "TARJETA");
        if (card == null) return ko(c, KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        // CVV2 is optional, but checked when sent.
        if (c.s("CVV2") != null && !c.s("CVV2").equals(str(card.get("CVV2")))) return ko(c, KO_INPUT, "CVV incorrecto", "El codigo CVV2 no es correcto");
        return ok(c, "PANTALLA", screen("PIN de la tarjeta", "Tarjeta", str(card.get("NUMEROTARJETA_OFUSCADO")), "PIN", str(card.get("PIN"))));
    }

    private Map<String, Object> virtualCardNew(Call c) {
        String f = missing(c, "TARJETA", "LIMITE");
        if (f != null) return missingField(c, f);
        Map<String, Object> card = cardOf(c, "TARJETA");
        if (card == null) return ko(c, KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s("TARJETA") + " no es del cliente");
        Long limit = amountCents(c.s("LIMITE"));
        if (limit == null || limit <= 0) return ko(c, KO_INPUT, "Limite no valido", "El limite no es valido");
        // Only a credit card's available balance must cover the new limit.
        if (Store.balance(card) < limit && "CREDITO".equals(card.get("TIPO"))) return notEnough(c, card, limit);
        // the expiry is one of the bank's options, its ID a number of months from today
        boolean offered = false;
        // The expiry must be one of the IDs in TJVIRTUALES_CADUCIDADES, compared with equals
        // against the request's text.
        for (Object o : (List<?>) store.map("parametros").get("TJVIRTUALES_CADUCIDADES")) offered |= ((Map<?, ?>) o).get("ID").equals(c.s("CADUCIDAD"));
        if (!offered) return ko(c, KO_INPUT, "Caducidad no valida", "La caducidad " + c.s("CADUCIDAD") + " no es una de las del banco");
        // That ID is read as the number of months from today.
        java.time.LocalDate today = java.time.LocalDate.now(), end = today.plusMonths(Integer.parseInt(c.s("CADUCIDAD")));
        Map<String, Object> v = new LinkedHashMap<>();
        // The number is "4" followed by fifteen zero-padded digits from the store's sequence.
        String num = "4" + String.format("%015d", store.nextSequence() * 104729L);
        v.put("TJ_VIRTUAL", num);
        v.put("TARJETA", c.s("TARJETA"));
        v.put("ALIAS", str(c.req.getOrDefault("ALIAS", "Virtual")));
        v.put("LIMITE", format(limit));
        // The card's expiry is written MMyy.
        v.put("CADUCIDAD", end.format(java.time.format.DateTimeFormatter.ofPattern("MMyy")));
        v.put("FECHA_ALTA", today.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        v.put("FECHA_FIN", end.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        v.put("MONEDA", str(c.req.getOrDefault("CODIGO_MONEDA", "EUR")));
        v.put("ESTADO", "ACTIVA");
        store.list("tarjetasVirtuales").add(v);
        return ok(c, "PANTALLA", screen("Tarjeta virtual creada", "Numero", num, "Limite", format(limit) + " EUR"));
    }

    private Map<String, Object> virtualCardChange(Call c, String newLimit) {
        String f = missing(c, "TJ_VIRTUAL");
        if (f != null) return missingField(c, f);
        for (Map<String, Object> v : store.list("tarjetasVirtuales")) {
            if (c.s("TJ_VIRTUAL").equals(v.get("TJ_VIRTUAL"))) {
                if (newLimit == null) {
                    // A cancelled card stays listed with its new state.
                    v.put("ESTADO", "CANCELADA");
                    return ok(c, "PANTALLA", screen("Tarjeta virtual cancelada", "Numero", c.s("TJ_VIRTUAL")));
                }
                Long nl = amountCents(newLimit), old = amountCents(v.get("LIMITE"));
                // The new limit must be positive and not above the old one; an equal limit passes.
                if (nl == null || nl <= 0 || (old != null && nl > old)) return ko(c, KO_INPUT, "Limite no valido", "El nuevo limite debe ser menor que " + v.get("LIMITE"));
                v.put("LIMITE", format(nl));
                return ok(c, "PANTALLA", screen("Limite reducido", "Numero", c.s("TJ_VIRTUAL"), "Limite", format(nl) + " EUR"));
            }
        }
        return ko(c, KO_INPUT, "Tarjeta desconocida", "La tarjeta virtual " + c.s("TJ_VIRTUAL") + " no existe");
    }

    // ---- favourites ----------------------------------------------------------------------------

    private Map<String, Object> saveFavourite(Call c) {
        String f = missing(c, "FAVORITO_NOMBRE");
        if (f != null) return missingField(c, f);
        Map<String, Object> fav = null;
        // With FAVORITO_ID the named favourite is updated; without it a new one gets the next
        // sequence number as id.
        if (c.s("FAVORITO_ID") != null) {
            for (Map<String, Object> x : store.list("favoritos")) if (c.s("FAVORITO_ID").equals(x.get("FAVORITO_ID"))) fav = x;
            if (fav == null) return ko(c, KO_INPUT, "Favorito desconocido", "El favorito " + c.s("FAVORITO_ID") + " no existe");
        } else {
            fav = new LinkedHashMap<>();
            fav.put("FAVORITO_ID", String.valueOf(store.nextSequence()));
            store.list("favoritos").add(fav);
        }
        fav.put("FAVORITO_NOMBRE", c.s("FAVORITO_NOMBRE"));
        fav.put("FAVORITO_DESC", str(c.req.getOrDefault("FAVORITO_DESC", "")));
        // FAVORITO_DATOS is replaced only when sent.
        if (c.req.get("FAVORITO_DATOS") != null) fav.put("FAVORITO_DATOS", c.req.get("FAVORITO_DATOS"));
        return ok(c, "FAVORITO_ID", fav.get("FAVORITO_ID"), "PANTALLA", screen("Favorito guardado", "Nombre", c.s("FAVORITO_NOMBRE")));
    }

    private Map<String, Object> trustedBeneficiaries(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : store.list("beneficiarios")) {
            out.add(beneficiaryValue(b));
        }
        return ok(c, "BENEFICIARIOS", out);
    }

    /** The stored beneficiary (NOMBRE, IBAN, optional BIC and API_ID) as the app reads it. */
    private Map<String, Object> beneficiaryValue(Map<String, Object> b) {
        // A stored beneficiary without API_ID is given one here, so listing changes the store and
        // the id stays stable afterwards.
        b.putIfAbsent("API_ID", "BEN" + store.nextSequence());
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("BIC", b.get("BIC") != null ? str(b.get("BIC")) : "");
        account.put("NUMERO", str(b.get("IBAN")));
        account.put("TIPO", b.get("TIPO") != null ? str(b.get("TIPO")) : "IBAN");
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("API_ID", str(b.get("API_ID")));
        value.put("CUENTA", account);
        value.put("DESCRIPCION", str(b.get("NOMBRE")));
        return value;
    }

    private Map<String, Object> trustedBeneficiaryNew(Call c) {
        String f = missing(c, "CUENTA", "DESCRIPCION");
        if (f != null) return missingField(c, f);
        // the app sends the account as its number alone (BeneficiaryRequestValueDTO) or as NUMERO/BIC/TIPO
        Map<?, ?> account = c.req.get("CUENTA") instanceof Map ? (Map<?, ?>) c.req.get("CUENTA") : Map.of("NUMERO", c.s("CUENTA"));
        if (account.get("NUMERO") == null) return missingField(c, "CUENTA.NUMERO");
        // Spaces are removed and letters upper-cased before the IBAN shape check.
        String iban = str(account.get("NUMERO")).replace(" ", "").toUpperCase(Locale.ROOT);
        if (!iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{8,30}")) return ko(c, KO_INPUT, "IBAN no valido", "La cuenta " + account.get("NUMERO") + " no es un IBAN valido");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("NOMBRE", c.s("DESCRIPCION"));
        b.put("IBAN", iban);
        if (account.get("BIC") != null) b.put("BIC", str(account.get("BIC")));
        if (account.get("TIPO") != null) b.put("TIPO", str(account.get("TIPO")));
        store.list("beneficiarios").add(b);
        Map<String, Object> m = ok(c);
        // The answer carries the new beneficiary in the same shape as the list.
        m.putAll(beneficiaryValue(b));
        return m;
    }

    private Map<String, Object> frequentOperationNew(Call c) {
        String f = missing(c, "CUENTA", "IMPORTE_CENTIMOS");
        if (f != null) return missingField(c, f);
        long cents;
        // An unreadable amount counts as 0, which the check below refuses.
        try {
            cents = Long.parseLong(c.s("IMPORTE_CENTIMOS").trim());
        } catch (NumberFormatException e) {
            cents = 0;
        }
        // the app sends the account as its IBAN alone (MelsaLinRequestValueDTO) or as NUMERO/BIC/TIPO
        Map<?, ?> account = c.req.get("CUENTA") instanceof Map ? (Map<?, ?>) c.req.get("CUENTA") : Map.of("NUMERO", c.s("CUENTA"), "TIPO", "IBAN");
        // Refused when the amount is not positive or the account has no number.
        if (cents <= 0 || account.get("NUMERO") == null) return ko(c, KO_INPUT, "Datos no validos", "La cuenta o el importe no son validos");
        Map<String, Object> amount = new LinkedHashMap<>();
        amount.put("IMPORTE", format(cents));
        amount.put("IMPORTE_CENTIMOS", String.valueOf(cents));
        amount.put("MONEDA", "EUR");
        amount.put("CODIGO_MONEDA", "978");
        Map<String, Object> op = new LinkedHashMap<>();
        op.put("API_ID", "OF" + store.nextSequence());
        // The account map is copied into the operation.
        op.put("CUENTA", new LinkedHashMap<>((Map<String, Object>) account));
        op.put("IMPORTE", amount);
        store.list("operacionesFrecuentes").add(op);
        Map<String, Object> m = ok(c);
        m.putAll(op);
        return m;
    }

    private Map<String, Object> trustedBeneficiaryDelete(Call c) {
        String f = missing(c, "API_ID");
        if (f != null) return missingField(c, f);
        // Every beneficiary with that API_ID is removed, compared as text.
        boolean removed = store.list("beneficiarios").removeIf(x -> c.s("API_ID").equals(str(x.get("API_ID"))));
        if (!removed) return ko(c, KO_INPUT, "Beneficiario desconocido", "El beneficiario " + c.s("API_ID") + " no existe");
        return ok(c, "API_ID", c.s("API_ID"));
    }

    private Map<String, Object> deleteFavourite(Call c) {
        String f = missing(c, "FAVORITO_ID");
        if (f != null) return missingField(c, f);
        // Every favourite with that id is removed, compared as text.
        boolean removed = store.list("favoritos").removeIf(x -> c.s("FAVORITO_ID").equals(str(x.get("FAVORITO_ID"))));
        if (!removed) return ko(c, KO_INPUT, "Favorito desconocido", "El favorito " + c.s("FAVORITO_ID") + " no existe");
        return ok(c, "PANTALLA", screen("Favorito borrado", "Favorito", c.s("FAVORITO_ID")));
    }

    // ---- investments, receipts -----------------------------------------------------------------

    private Map<String, Object> totalOf(Call c, String key, String list) {
        long total = 0;
        // A balance that cannot be read adds nothing to the total.
        for (Map<String, Object> x : store.list(list)) {
            Long v = Store.cents(x.get("SALDO_CENTIMOS"));
            if (v != null) total += v;
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : store.list(list)) {
            Map<String, Object> m = publicCopy(x);
            Long v = Store.cents(x.get("SALDO_CENTIMOS"));
            // Each entry with a balance gets SALDO in euros beside its cents.
            if (v != null) m.put("SALDO", format(v));
            out.add(m);
        }
        return ok(c, key, out, "TOTAL", format(total));
    }

    /** Detail of one of the customer's loans, from its entry in the store. */
    /**
     * A loan's detail (NUMEROPRESTAMO among "prestamos"), or with TIPO CREDITO a credit account's
     * (its CREDITO terms, its balance (the amount drawn), IBAN and limit, granted). A loan's
     * outstanding capital is its balance; pending receipts and unpaid amounts none unless stored.
     * Each amount kept in cents is answered in euros too, under its name without _CENTIMOS.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> loanDetail(Call c) {
        String f = missing(c, "NUMEROPRESTAMO");
        if (f != null) return missingField(c, f);
        Map<String, Object> m = null;
        // With TIPO CREDITO the number names a credit account, matched with Store.sameAccount;
        // otherwise it must equal a loan's NUMEROPRESTAMO exactly.
        if ("CREDITO".equals(c.s("TIPO"))) {
            for (Map<String, Object> a : store.list("cuentas")) {
                if (!"S".equals(str(a.get("ES_CUENTA_CREDITO"))) || !Store.sameAccount(c.s("NUMEROPRESTAMO"), a.get("NUMEROCUENTA"))) continue;
                m = ok(c);
                // The stored CREDITO terms go first, and the balance, limit, IBAN and currency
                // from the account are written over them.
                if (a.get("CREDITO") instanceof Map) m.putAll((Map<String, Object>) a.get("CREDITO"));
                m.put("SALDO_CENTIMOS", str(a.get("SALDO_CENTIMOS")));
                m.put("IMPORTE_LIMITE_CENTIMOS", str(a.get("LIMITE_CENTIMOS")));
                m.put("IMPORTE_CONCEDIDO_CENTIMOS", str(a.get("LIMITE_CENTIMOS")));
                m.put("CUENTA_CARGO", str(a.get("IBAN")));
                m.put("MONEDA", str(a.get("MONEDA")));
                m.put("MONEDA_HOST", str(a.get("MONEDA")));
            }
        } else {
            for (Map<String, Object> p : store.list("prestamos")) {
                if (!c.s("NUMEROPRESTAMO").equals(p.get("NUMEROPRESTAMO"))) continue;
                m = ok(c);
                m.putAll(publicCopy(p));
                Long balance = Store.cents(p.get("SALDO_CENTIMOS"));
                // SALDO_REAL is the balance without its sign, unless stored.
                if (balance != null) m.putIfAbsent("SALDO_REAL_CENTIMOS", String.valueOf(Math.abs(balance)));
                // Arrears, claims and pending receipts default to zero when not stored.
                for (String k : new String[]{"IMPORTE_MORA_CENTIMOS", "IMPORTE_RECLAMADO_CENTIMOS", "IMPORTE_TOTAL_RECIBOS_PENDIENTES_CENTIMOS"}) m.putIfAbsent(k, "0");
                m.putIfAbsent("NUMERO_RECIBOS_PENDIENTES", "0");
            }
        }
        if (m == null) return ko(c, KO_INPUT, "Prestamo desconocido", "El prestamo " + c.s("NUMEROPRESTAMO") + " no es del cliente");
        // Loops over a copy of the keys, since putting into the map while iterating its own key
        // set would fail.
        for (String k : new ArrayList<>(m.keySet())) {
            Long v = k.endsWith("_CENTIMOS") ? Store.cents(m.get(k)) : null;
            // Each _CENTIMOS value gets a twin without the suffix, two decimals with a point, e.g.
            // SALDO_CENTIMOS "123456" gives SALDO "1234.56"; an existing twin is kept.
            if (v != null) m.putIfAbsent(k.substring(0, k.length() - "_CENTIMOS".length()), String.format(Locale.ROOT, "%.2f", v / 100.0));
        }
        return m;
    }

    /**
     * A shop's payment with the customer's first card that asks the card holder to confirm it
     * ({@code importe}, {@code comercio}): the operation waits in the store for five
     * minutes, and the answer is the link the bank sends to the holder's device (the one provisioned
     * last), its data ciphered with the device's shared key as the app's SecureTokenController deciphers it.
     */
    private Map<String, Object> securePayment(Map<String, String> q) {
        Long cents = amountCents(q.get("importe"));
        List<Map<String, Object>> devices = store.list("dispositivos");
        List<Map<String, Object>> cards = store.list("tarjetas");
        Map<String, Object> m = new LinkedHashMap<>();
        // The checks run in order: a bad amount, then no card, then no provisioned device; the
        // first that fails is reported in ERROR.
        if (cents == null || cents <= 0 || cards.isEmpty() || devices.isEmpty()) {
            m.put("RESULTADO", KO_INPUT);
            m.put("ERROR", cents == null || cents <= 0 ? "importe no valido" : cards.isEmpty() ? "ninguna tarjeta" : "ningun dispositivo");
            return m;
        }
        // The customer's first card pays.
        Map<String, Object> card = cards.get(0);
        java.text.SimpleDateFormat at = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Map<String, Object> op = new LinkedHashMap<>();
        op.put("ID_OPERACION", "PS" + store.nextSequence());
        op.put("COMERCIO", q.getOrDefault("comercio", ""));
        op.put("TARJETA", str(card.get("NUMEROTARJETA_OFUSCADO")));
        op.put("IMPORTE", format(cents));
        op.put("ESTADO", "PENDIENTE");
        // Expires five minutes on, in milliseconds.
        op.put("CADUCA", System.currentTimeMillis() + 5 * 60_000L);
        store.list("pagosSeguros").add(op);
        JsonObject data = new JsonObject();
        data.addProperty("id_operacion", str(op.get("ID_OPERACION")));
        // The challenge is Store.randomHex(4) upper-cased.
        data.addProperty("desafio", Store.randomHex(4).toUpperCase());
        data.addProperty("comercio", str(op.get("COMERCIO")));
        data.addProperty("tarjeta", str(op.get("TARJETA")));
        data.addProperty("operacion", "Compra en internet");
        JsonObject amount = new JsonObject();
        amount.addProperty("importe", str(op.get("IMPORTE")));
        amount.addProperty("moneda", "EUR");
        amount.addProperty("codigo_moneda", "EUR");
        data.add("importe", amount);
        data.addProperty("fecha_operacion", at.format(new java.util.Date()));
        // Both dates carry a numeric time zone offset.
        data.addProperty("fecha_expiracion", at.format(new java.util.Date((Long) op.get("CADUCA"))));
        try {
            // The key is the first 16 characters of the last provisioned device's SHARED, as UTF-8
            // bytes.
            byte[] key = str(devices.get(devices.size() - 1).get("SHARED")).substring(0, 16).getBytes(StandardCharsets.UTF_8);
            byte[] iv = activa.model.CipherUtils.createIv(key);
            byte[] ciphered = activa.model.CipherUtils.encrypt(key, iv, data.toString().getBytes(StandardCharsets.UTF_8));
            // The message is the IV followed by the ciphertext; it is Base64-encoded and then
            // URL-encoded into the link.
            byte[] message = new byte[iv.length + ciphered.length];
            System.arraycopy(iv, 0, message, 0, iv.length);
            System.arraycopy(ciphered, 0, message, iv.length, ciphered.length);
            m.put("RESULTADO", OK);
            m.put("ID_OPERACION", op.get("ID_OPERACION"));
            m.put("ENLACE", "braroto://pago_seguro?data=" + java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(message), StandardCharsets.UTF_8));
            return m;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Records the customer's answer (confirm or reject) to a secure-payment authorisation. */
    private Map<String, Object> securePaymentAnswer(Call c) {
        String f = missing(c, "ID_OPERACION", "FIRMA");
        if (f != null) return missingField(c, f);
        Map<String, Object> op = null;
        // If several operations share the id, the last wins.
        for (Map<String, Object> p : store.list("pagosSeguros")) if (c.s("ID_OPERACION").equals(p.get("ID_OPERACION"))) op = p;
        // Only a pending operation not yet past its five minutes can be answered.
        if (op == null || !"PENDIENTE".equals(op.get("ESTADO")) || (Long) op.get("CADUCA") < System.currentTimeMillis()) {
            return ko(c, KO_BUSINESS, "Operacion no disponible", "La operacion " + c.s("ID_OPERACION") + " no espera confirmacion");
        }
        // CONFIRMAR is read as a boolean's text, so only "true" in any case confirms; anything
        // else rejects.
        op.put("ESTADO", Boolean.parseBoolean(String.valueOf(c.req.get("CONFIRMAR"))) ? "CONFIRMADA" : "RECHAZADA");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ID_OPERACION", c.s("ID_OPERACION"));
        answer.put("CONFIRMAR", String.valueOf(c.req.get("CONFIRMAR")));
        answer.put("FIRMA", c.s("FIRMA"));
        store.list("autorizacionesPagoSeguro").add(answer);
        return ok(c, "ID_OPERACION", c.s("ID_OPERACION"));
    }

    private Map<String, Object> receipts(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : store.list("recibos")) {
            // With CUENTA, receipts are kept when their CUENTA is the same text or the same
            // account.
            if (c.s("CUENTA") != null && !c.s("CUENTA").equals(r.get("CUENTA")) && !Store.sameAccount(c.s("CUENTA"), r.get("CUENTA"))) continue;
            Map<String, Object> m = publicCopy(r);
            Long v = Store.cents(r.get("IMPORTE_CENTIMOS"));
            if (v != null) m.put("IMPORTE", format(v));
            out.add(m);
        }
        // The remittance and debit number fields are answered empty.
        return ok(c, "RECIBOS", out, "NUM_TABLE_ADEU", String.valueOf(out.size()), "NUM_ADEUDO_ADEU", "", "NUM_REMESA_ADEU", "");
    }

    /**
     * The customer's answer to a third-party app's login: kept with the scopes it asked for; the
     * answer's URL takes the app back (its return address with a code, or the refusal).
     */
    private Map<String, Object> confirmApp2App(Call c) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("APP_NAME", c.s("APP_NAME"));
        answer.put("ACEPTAR", c.s("ACEPTAR"));
        answer.put("APP_SCOPES", c.req.get("APP_SCOPES"));
        store.list("app2appConfirmaciones").add(answer);
        // The return address comes from the request, else the store's app2app URL_RETORNO, else
        // "".
        String back = str(c.req.getOrDefault("APP2APP_AUTH_URL", store.map("app2app").getOrDefault("URL_RETORNO", "")));
        if (back.isEmpty()) return ok(c, "URL", "");
        // Acceptance appends a code built from the sequence, refusal an access_denied error;
        // without a return address the URL is empty.
        return ok(c, "URL", back + ("S".equals(c.s("ACEPTAR")) ? "?code=A2A" + store.nextSequence() : "?error=access_denied"));
    }

    /** A direct debit receipt (by its remittance and debit numbers) gets a new state (D returned, R rejected, L settled, as the receipts list reads them); none can be acted on twice. */
    private Map<String, Object> actOnReceipt(Call c, String state, String description, String title) {
        for (Map<String, Object> r : store.list("recibos")) {
            // A receipt must match both its debit number and its remittance number, compared as
            // text; the first match is changed.
            if (!str(r.get("NUM_ADEUDO_ADEU")).equals(c.s("NUM_ADEUDO_ADEU")) || !str(r.get("NUM_REMESA_ADEU")).equals(c.s("NUM_REMESA_ADEU"))) continue;
            r.put("ESTADO_ADEUDO", state);
            r.put("DESCRIP_ESTADO_ADEUDO", description);
            // All three action flags become "NO"; the new state is set without reading them first.
            for (String k : new String[]{"ALLOW_RECHAZAR", "ALLOW_DEVOLVER", "ALLOW_COBRAR"}) r.put(k, "NO");
            return ok(c, "PANTALLA", screen(title, "Importe", str(r.get("IMPORTE_EDITADO")), "Fecha de adeudo", str(r.get("FECHA_ADEUDO"))));
        }
        return ko(c, KO_INPUT, "Recibo desconocido", "El recibo " + c.s("NUM_ADEUDO_ADEU") + " no es del cliente");
    }

    private Map<String, Object> removeFrom(Call c, String list, String key, String value, String title) {
        // A missing value is reported under the key name.
        if (value == null) return missingField(c, key);
        // Every entry whose field equals the value is removed.
        boolean removed = store.list(list).removeIf(x -> value.equals(str(x.get(key))));
        if (!removed) return ko(c, KO_INPUT, "Dato desconocido", value + " no existe");
        return ok(c, "PANTALLA", screen(title, key, value));
    }

    // ---- mailbox -------------------------------------------------------------------------------

    private Map<String, Object> inbox(Call c) {
        String text = c.s("TEXTO");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : store.list("buzon")) {
            // With TEXTO, only messages whose title contains it, ignoring case.
            if (text != null && !text.isEmpty() && !str(m.get("TITULO")).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) continue;
            // the search's dates come as the messages' FECHA is written (yyyy-MM-dd'T'HH:mm:ss'Z'), so they compare as text
            if (c.s("FECHA_INICIO") != null && str(m.get("FECHA")).compareTo(c.s("FECHA_INICIO")) < 0) continue;
            if (c.s("FECHA_FIN") != null && str(m.get("FECHA")).compareTo(c.s("FECHA_FIN")) > 0) continue;
            Map<String, Object> x = publicCopy(m);
            // The PDF and metadata stay out of the list; the PDF is fetched from its URL and the
            // metadata by its own command.
            x.remove("PDF");
            x.remove("METADATOS");
            // the mailbox screen reads each message's id as API_ID, and downloads its PDF from URL_DOCUMENTO
            x.put("API_ID", m.get("ID"));
            if (m.get("PDF") != null) x.put("URL_DOCUMENTO", store.map("servidor").get("URL") + "/documentos/buzon/" + m.get("ID") + ".pdf");
            found.add(x);
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("00_TITULO", "Buzon");
        // Each list is its own copy of the matches.
        p.put("MENSAJES", new ArrayList<Object>(found));
        p.put("MSG_NO_LEIDOS", String.valueOf(unread()));
        // one page holds every message: ITEMS, page 1, no more pages
        return ok(c, "PANTALLA", p, "MENSAJES", new ArrayList<Object>(found), "MSG_NO_LEIDOS", String.valueOf(unread()),
                "ITEMS", new ArrayList<Object>(found), "PAGINA", "1", "HAY_MAS", "N");
    }

    private Map<String, Object> message(String id) {
        // A null id finds nothing.
        for (Map<String, Object> m : store.list("buzon")) if (id != null && id.equals(m.get("ID"))) return m;
        return null;
    }

    private Map<String, Object> markRead(Call c, boolean read) {
        String f = missing(c, "API_ID");
        if (f != null) return missingField(c, f);
        Map<String, Object> m = message(c.s("API_ID"));
        if (m == null) return ko(c, KO_INPUT, "Mensaje desconocido", "El mensaje " + c.s("API_ID") + " no existe");
        m.put("LEIDO", read ? "S" : "N");
        Map<String, Object> p = screen("Buzon");
        // The screen carries the unread count recounted after the change.
        p.put("MSG_NO_LEIDOS", String.valueOf(unread()));
        return ok(c, "MSG_NO_LEIDOS", String.valueOf(unread()), "PANTALLA", p);
    }

    private Map<String, Object> markAllRead(Call c) {
        for (Map<String, Object> m : store.list("buzon")) m.put("LEIDO", "S");
        Map<String, Object> p = screen("Buzon");
        p.put("MSG_NO_LEIDOS", "0");
        return ok(c, "MSG_NO_LEIDOS", "0", "PANTALLA", p);
    }

    private Map<String, Object> inboxMetadata(Call c) {
        String f = missing(c, "COMUNICACION_ID");
        if (f != null) return missingField(c, f);
        Map<String, Object> m = message(c.s("COMUNICACION_ID"));
        if (m == null) return ko(c, KO_INPUT, "Mensaje desconocido", "El mensaje " + c.s("COMUNICACION_ID") + " no existe");
        // The message's screen is its public copy without the PDF, titled with its TITULO.
        Map<String, Object> p = publicCopy(m);
        p.remove("PDF");
        p.put("00_TITULO", str(m.get("TITULO")));
        // the message's metadata block (type URN, title, text, link), when it has one
        return ok(c, "PANTALLA", p, "METADATOS", m.get("METADATOS"));
    }

    /** The documents of the file (expediente) named by NUC_EXP, without their PDFs. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> fileDocuments(Call c) {
        String f = missing(c, "NUC_EXP");
        if (f != null) return missingField(c, f);
        for (Map<String, Object> file : store.list("expedientes")) {
            // Files are matched by NUC_EXP exactly.
            if (!c.s("NUC_EXP").equals(file.get("NUC_EXP"))) continue;
            List<Object> docs = new ArrayList<>();
            for (Object d : (List<Object>) file.getOrDefault("DOCUMENTOS", new ArrayList<>())) {
                Map<String, Object> doc = publicCopy((Map<String, Object>) d);
                // Each document is listed without its PDF, which is fetched with RecuperarPdf by
                // OBJ_ID.
                doc.remove("PDF");
                docs.add(doc);
            }
            return ok(c, "DOCUMENTOS", docs);
        }
        return ko(c, KO_INPUT, "Expediente desconocido", "El expediente " + c.s("NUC_EXP") + " no existe");
    }

    /** A file's document by its OBJ_ID, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> fileDocument(String objId) {
        for (Map<String, Object> file : store.list("expedientes")) {
            for (Object d : (List<Object>) file.getOrDefault("DOCUMENTOS", new ArrayList<>())) {
                // The id is checked against each document's OBJ_ID across all files.
                if (objId.equals(((Map<String, Object>) d).get("OBJ_ID"))) return (Map<String, Object>) d;
            }
        }
        return null;
    }

    private Map<String, Object> pdf(Call c) {
        // The document id is taken from OBJ_ID, else REFERENCIA_OPERACION, else NUM.
        String id = c.s("OBJ_ID") != null ? c.s("OBJ_ID") : c.s("REFERENCIA_OPERACION") != null ? c.s("REFERENCIA_OPERACION") : c.s("NUM");
        if (id == null) return missingField(c, "OBJ_ID");
        // the PDF goes as bytes (the app reads a byte array); the store keeps it in base64
        if (fileDocument(id) != null) return ok(c, "PDF", Base64.getDecoder().decode(str(fileDocument(id).get("PDF"))));
        Map<String, Object> m = message(id);
        if (m == null || m.get("PDF") == null) return ko(c, KO_INPUT, "Documento desconocido", "El documento " + id + " no existe");
        // Opening a mailbox message's PDF marks it read.
        m.put("LEIDO", "S");
        return ok(c, "PDF", Base64.getDecoder().decode(str(m.get("PDF"))));
    }

    // ---- profile -------------------------------------------------------------------------------

    /** The customer's profile as the profile screens read it (app.contact.Customer): name, phone,
     *  e-mail and address tables with their validation flags and the code each change asks for. */
    private Map<String, Object> customerProfile(Call c) {
        Map<String, Object> cl = store.customer();
        Map<String, Object> otp = new LinkedHashMap<>();
        // The code's length and whether it is all digits follow the store's current OTP value.
        otp.put("LONGITUD_CODIGO", String.valueOf(str(store.otp()).length()));
        otp.put("CODIGO_NUMERICO", str(store.otp()).matches("\\d+") ? "S" : "N");
        Map<String, Object> phone = new LinkedHashMap<>();
        // The region code comes from the numeric PREFIJO through libphonenumber, e.g. "34" gives
        // "ES"; PREFIJO must parse as an integer.
        phone.put("CODIGO_PAIS", com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(str(cl.get("PREFIJO")))));
        phone.put("PREFIJO", str(cl.get("PREFIJO")));
        phone.put("NUMERO", str(cl.get("TELEFONO")));
        phone.put("VALIDADO", "S");
        phone.put("CONFIGURACION_OTP", otp);
        Map<String, Object> email = new LinkedHashMap<>();
        email.put("DIRECCION", str(cl.get("EMAIL")));
        email.put("VALIDADO", "S");
        email.put("CONFIGURACION_OPT", otp);
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("CALLE", str(cl.get("DOMICILIO")));
        address.put("CODIGO_POSTAL", str(cl.get("CODIGO_POSTAL")));
        address.put("LOCALIDAD", str(cl.get("POBLACION")));
        address.put("CODIGO_PAIS", "ES");
        address.put("LINEAS", str(cl.get("DOMICILIO")) + ", " + str(cl.get("CODIGO_POSTAL")) + " " + str(cl.get("POBLACION")));
        return ok(c, "NOMBRE", str(cl.get("NOMBRE_CLIENTE")), "NOMBRE_CLIENTE", str(cl.get("NOMBRE_CLIENTE")),
                "TELEFONO", phone, "EMAIL", email, "DIRECCION", address, "PANTALLA", customerScreen());
    }

    private Map<String, Object> customerScreen() {
        Map<String, Object> cl = store.customer();
        return screen("Datos personales", "Nombre", str(cl.get("NOMBRE_CLIENTE")), "Documento", str(cl.get("DOCUMENTO")),
                "Email", str(cl.get("EMAIL")), "Telefono", str(cl.get("TELEFONO")), "Domicilio", str(cl.get("DOMICILIO")),
                "Codigo postal", str(cl.get("CODIGO_POSTAL")), "Poblacion", str(cl.get("POBLACION")), "Provincia", str(cl.get("PROVINCIA")));
    }

    private Map<String, Object> startValidation(Call c, String field, String value) {
        String id = Store.randomHex(6);
        Map<String, Object> v = new LinkedHashMap<>();
        // The pending change holds the new value and the code the customer must send back.
        v.put(field, value);
        v.put("CODIGO", store.otp());
        store.pendingValidations.put(id, v);
        // The same map is stored under the random id and under "FIELD:value"; e-mail confirmation
        // looks it up by the second key, phone confirmation by the first, and each removes only
        // the key it used.
        store.pendingValidations.put(field + ":" + value, v);
        return ok(c, "IDENTIFICADOR_VALIDACION", id, "POPUP_TITULO", "Codigo enviado", "POPUP_TEXTO", "Le hemos enviado un codigo de validacion a " + value);
    }

    private Map<String, Object> emailChangeRequest(Call c) {
        String f = missing(c, "EMAIL");
        if (f != null) return missingField(c, f);
        // A rough shape check: one "@" with text on both sides and a dot after it.
        if (!c.s("EMAIL").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ko(c, KO_INPUT, "Email no valido", c.s("EMAIL") + " no es un email valido");
        return startValidation(c, "EMAIL", c.s("EMAIL"));
    }

    private Map<String, Object> emailChangeConfirm(Call c) {
        String f = missing(c, "EMAIL", "CODIGO_VALIDACION");
        if (f != null) return missingField(c, f);
        Map<String, Object> v = store.pendingValidations.get("EMAIL:" + c.s("EMAIL"));
        if (v == null) return ko(c, KO_INPUT, "Solicitud desconocida", "No hay un cambio de email pendiente para " + c.s("EMAIL"));
        if (!c.s("CODIGO_VALIDACION").equals(v.get("CODIGO"))) return ko(c, KO_INPUT, "Codigo incorrecto", "El codigo de validacion no es correcto");
        store.customer().put("EMAIL", c.s("EMAIL"));
        store.pendingValidations.remove("EMAIL:" + c.s("EMAIL"));
        return ok(c, "POPUP_TITULO", "Email cambiado", "POPUP_TEXTO", "Su nuevo email es " + c.s("EMAIL"), "PANTALLA", customerScreen());
    }

    private Map<String, Object> mobileChangeRequest(Call c) {
        String f = missing(c, "TELEFONO");
        if (f != null) return missingField(c, f);
        // 9 to 12 digits once spaces are removed; the number is stored without them.
        if (!c.s("TELEFONO").replace(" ", "").matches("\\d{9,12}")) return ko(c, KO_INPUT, "Telefono no valido", c.s("TELEFONO") + " no es un telefono valido");
        Map<String, Object> answer = startValidation(c, "TELEFONO", c.s("TELEFONO").replace(" ", ""));
        // PREFIJO is added to the shared pending map, so both of its keys see it.
        if (c.s("PREFIJO") != null) store.pendingValidations.get(str(answer.get("IDENTIFICADOR_VALIDACION"))).put("PREFIJO", c.s("PREFIJO"));
        return answer;
    }

    private Map<String, Object> mobileChangeConfirm(Call c) {
        String f = missing(c, "IDENTIFICADOR_VALIDACION", "CODIGO_VALIDACION");
        if (f != null) return missingField(c, f);
        Map<String, Object> v = store.pendingValidations.get(c.s("IDENTIFICADOR_VALIDACION"));
        // The id must name a pending phone change, not an e-mail one.
        if (v == null || v.get("TELEFONO") == null) return ko(c, KO_INPUT, "Solicitud desconocida", "No hay un cambio de telefono pendiente");
        if (!c.s("CODIGO_VALIDACION").equals(v.get("CODIGO"))) return ko(c, KO_INPUT, "Codigo incorrecto", "El codigo de validacion no es correcto");
        store.customer().put("TELEFONO", str(v.get("TELEFONO")));
        // The prefix changes only when the request gave one.
        if (v.get("PREFIJO") != null) store.customer().put("PREFIJO", str(v.get("PREFIJO")));
        store.pendingValidations.remove(c.s("IDENTIFICADOR_VALIDACION"));
        return ok(c, "POPUP_TITULO", "Telefono cambiado", "POPUP_TEXTO", "Su nuevo telefono es " + v.get("TELEFONO"), "PANTALLA", customerScreen());
    }

    static Map<String, Object> listScreen(String title, List<Map<String, Object>> items, String labelKey, String valueKey) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("00_TITULO", title);
        int n = 1;
        // One row per item, numbered from 1: the label from labelKey, the value from valueKey or
        // "".
        for (Map<String, Object> x : items) p.put(String.format("%02d_LIN_PAN_%s", n++, str(x.get(labelKey))), str(x.getOrDefault(valueKey, "")));
        return p;
    }

    // ---- everything else -----------------------------------------------------------------------

    /** Data collections matched by words in the command name. */
    private static final String[][] TOPICS = {
            {"Seguro", "seguros", "SEGUROS"}, {"Cobertura", "seguros", "SEGUROS"},
            {"OTEEPuntual", "oteePuntuales", "SOLICITUDES"}, {"OTEEPeriodic", "oteePeriodicas", "SOLICITUDES"},
            {"Alerta", "alertas", "ALERTAS"}, {"Buzon", "buzon", "MENSAJES"}, {"Documenta", "documentos", "DOCUMENTOS"},
            {"Firma", "documentos", "DOCUMENTOS"}, {"Oficina", "oficinas", "OFICINAS"}, {"Fondo", "fondos", "FONDOS"},
            {"Plan", "planes", "PLANES"}, {"Prestamo", "prestamos", "PRESTAMOS"}, {"Preautorizado", "prestamos", "PRESTAMOS"},
            {"ZalbeTec", "prestamos", "PRESTAMOS"}, {"Fenretec", "tarjetas", "TARJETAS"}, {"ComprasEspeciales", "tarjetas", "TARJETAS"},
            {"Tarjeta", "tarjetas", "TARJETAS"}, {"Domicilia", "domiciliaciones", "DOMICILIACIONES"}, {"Recibo", "recibos", "RECIBOS"},
            {"Favorito", "favoritos", "FAVORITOS"}, {"Cuenta", "cuentas", "CUENTAS"}, {"Gestor", "gestor", "GESTOR"},
            {"Chat", "gestor", "GESTOR"}, {"CallMeBack", "gestor", "GESTOR"},
    };

    /**
     * A command without its own handler: it lists the customer's collection its name refers to,
     * narrowed by the request's product fields; commands whose name says they change something
     * (Alta, Baja, Cambio, Contrat..., Aceptar...) are recorded with their fields and echoed back.
     */
    // ---- credit limit increase (AmpliarLimiteTarjeta*) -------------------------------------------

    private static Map<String, Object> money(long cents) {
        // The same amount block as importe.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("IMPORTE", format(cents));
        m.put("IMPORTE_CENTIMOS", String.valueOf(cents));
        m.put("MONEDA", "EUR");
        m.put("CODIGO_MONEDA", "978");
        return m;
    }

    /** A credit card of the customer's, or null. */
    private Map<String, Object> creditCard(Call c) {
        Map<String, Object> card = c.s("TARJETA") == null ? null : store.card(c.s("TARJETA"));
        // Only a card of the customer's with TIPO CREDITO qualifies.
        return card != null && "CREDITO".equals(card.get("TIPO")) ? card : null;
    }

    /** The highest limit the bank grants a card: LIMITE_MAXIMO on the card, else twice its limit. */
    private static long maxLimit(Map<String, Object> card) {
        Long max = amountCents(card.get("LIMITE_MAXIMO"));
        // Without LIMITE_MAXIMO the highest limit is twice LIMITECREDITO, e.g. 300000 cents allows
        // 600000.
        return max != null ? max : 2 * amountCents(card.get("LIMITECREDITO"));
    }

    /** The card's limits and the bank's offer kept on the card (_AMPLIAR_LIMITE: OFRECER_SEGURO, DATOS_SEGURO, URL_MAS_INFO_TDC). */
    private Map<String, Object> limitInit(Call c) {
        Map<String, Object> card = creditCard(c);
        if (card == null) return ko(c, KO_BUSINESS, "Operacion no disponible", "Solo las tarjetas de credito del cliente pueden ampliar su limite");
        // The offer data sits under an underscore key on the card; a card without it offers no
        // insurance.
        Map<?, ?> offer = card.get("_AMPLIAR_LIMITE") instanceof Map ? (Map<?, ?>) card.get("_AMPLIAR_LIMITE") : Map.of();
        boolean insurance = "S".equals(offer.get("OFRECER_SEGURO"));
        return ok(c, "OFRECER_SEGURO", insurance ? "S" : "N", "INCREMENTO", "100", "URL_MAS_INFO_TDC", str(offer.get("URL_MAS_INFO_TDC")),
                "DATOS_SEGURO", insurance ? offer.get("DATOS_SEGURO") : null,
                "LIMITE_ACTUAL", money(amountCents(card.get("LIMITECREDITO"))), "LIMITE_MAXIMO", money(maxLimit(card)));
    }

    /** LIMITE in cents, above the current limit and within the maximum; the quota is 3% of it. */
    private Map<String, Object> limitSimulation(Call c) {
        Map<String, Object> card = creditCard(c);
        if (card == null) return ko(c, KO_BUSINESS, "Operacion no disponible", "Solo las tarjetas de credito del cliente pueden ampliar su limite");
        long current = amountCents(card.get("LIMITECREDITO"));
        // Every non-digit is removed and the rest read as cents, so "3.500,00" gives 350000 and an
        // empty result gives 0.
        Long limit = c.s("LIMITE") == null ? null : Long.valueOf(c.s("LIMITE").replaceAll("\\D", "").isEmpty() ? "0" : c.s("LIMITE").replaceAll("\\D", ""));
        // The new limit must be strictly above the current one and at most the maximum.
        if (limit == null || limit <= current || limit > maxLimit(card)) {
            return ko(c, KO_BUSINESS, "Limite no permitido", "El nuevo limite debe estar entre " + format(current) + " y " + format(maxLimit(card)) + " EUR");
        }
        String id = "SL" + store.nextSequence();
        Map<String, Object> sim = new LinkedHashMap<>();
        sim.put("ID_SIMULACION", id);
        sim.put("TARJETA", card.get("NUMEROTARJETA"));
        sim.put("LIMITE_CENTIMOS", String.valueOf(limit));
        // Kept in simulacionesLimite until it is hired.
        store.list("simulacionesLimite").add(sim);
        // The quotas are 3% of the limit, rounded down: 300000 gives 9000.
        return ok(c, "ID_SIMULACION", id, "LIMITE_ACTUAL", money(current), "LIMITE_FINAL", money(limit),
                "CUOTA_ACTUAL", money(current * 3 / 100), "CUOTA_FINAL", money(limit * 3 / 100),
                "LIMITE_CAJEROS", money(amountCents(card.get("LIMITE_DIA_CAJERO"))),
                "LIMITE_INTERNET", money(amountCents(card.get("LIMITE_DIA_INTERNET"))),
                "LIMITE_COMERCIOS", money(amountCents(card.get("LIMITE_DIA_COMPRAS"))),
                "TEXTO_CAJA_DOCUMENTOS", "", "DOCUMENTOS", new ArrayList<>());
    }

    private Map<String, Object> limitContract(Call c) {
        Map<String, Object> card = creditCard(c);
        Map<String, Object> sim = null;
        for (Map<String, Object> s : store.list("simulacionesLimite")) {
            // The simulation must match the id and the card named now.
            if (s.get("ID_SIMULACION").equals(c.s("ID_SIMULACION")) && card != null && s.get("TARJETA").equals(card.get("NUMEROTARJETA"))) sim = s;
        }
        if (sim == null) return ko(c, KO_INPUT, "Simulacion desconocida", "No hay una simulacion " + c.s("ID_SIMULACION") + " de esta tarjeta");
        long limit = Long.parseLong(str(sim.get("LIMITE_CENTIMOS")));
        // The available amount rises by the raise, e.g. 300000 to 450000 adds 150000.
        long raise = limit - amountCents(card.get("LIMITECREDITO"));
        card.put("LIMITECREDITO", format(limit));
        card.put("DISPONIBLE_CENTIMOS", String.valueOf(Long.parseLong(str(card.get("DISPONIBLE_CENTIMOS"))) + raise));
        // Consumed, so one simulation raises the limit once.
        store.list("simulacionesLimite").remove(sim);
        return ok(c, "VENTA_CRUZADA", new ArrayList<>());
    }

    /** Asking for more than the maximum: recorded for the bank to study. */
    private Map<String, Object> limitAskMore(Call c) {
        Map<String, Object> card = creditCard(c);
        if (card == null) return ko(c, KO_BUSINESS, "Operacion no disponible", "Solo las tarjetas de credito del cliente pueden ampliar su limite");
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("TARJETA", card.get("NUMEROTARJETA"));
        req.put("LIMITE", c.s("LIMITE"));
        store.list("solicitudesLimite").add(req);
        return ok(c);
    }

    // ---- card hiring from the customer's preauthorization (PreautorizadosTarjetas*) --------------

    /** The customer's card preauthorization when the request names it, or null. */
    private Map<String, Object> cardPreauth(Call c) {
        Map<String, Object> p = store.map("preautorizadoTarjeta");
        // Only when the request names the stored preauthorization's ID_PREAUTORIZADO.
        return p.get("ID_PREAUTORIZADO") != null && p.get("ID_PREAUTORIZADO").equals(c.s("ID_PREAUTORIZADO")) ? p : null;
    }

    private Map<String, Object> cardPreauthDetail(Call c) {
        Map<String, Object> p = cardPreauth(c);
        if (p == null) return ko(c, KO_INPUT, "Preautorizado desconocido", "El cliente no tiene el preautorizado " + c.s("ID_PREAUTORIZADO"));
        Map<String, Object> m = ok(c);
        // The answer carries the whole stored preauthorization, without publicCopy.
        m.putAll(p);
        return m;
    }

    /**
     * The credit limit must lie within the preauthorization; a transfer within its transfer limits
     * and the credit. The transfer is repaid in monthly quotas at the nominal rate.
     */
    private Map<String, Object> cardPreauthSimulation(Call c) {
        Map<String, Object> p = cardPreauth(c);
        if (p == null) return ko(c, KO_INPUT, "Preautorizado desconocido", "El cliente no tiene el preautorizado " + c.s("ID_PREAUTORIZADO"));
        Long limit = amountCents(c.s("LIMITE_CREDITO"));
        long min = amountCents(p.get("LIMITE_CREDITO_MINIMO")), max = amountCents(p.get("LIMITE_CREDITO_MAXIMO"));
        // The credit limit must lie between the preauthorization's minimum and maximum.
        if (limit == null || limit < min || limit > max) {
            return ko(c, KO_BUSINESS, "Limite no permitido", "El limite debe estar entre " + format(min) + " y " + format(max) + " EUR");
        }
        long transfer = 0, quota = 0;
        int months = 0;
        if ("SI".equals(c.s("HAY_TRASPASO"))) {
            Long t = amountCents(c.s("IMPORTE_TRASPASO"));
            Long q = amountCents(c.s("CUOTA_DEVOLUCION_TRASPASO"));
            // The transfer must be at least the minimum and at most the smaller of the credit and
            // the transfer maximum.
            if (t == null || t < amountCents(p.get("LIMITE_TRASPASO_MINIMO")) || t > Math.min(limit, amountCents(p.get("LIMITE_TRASPASO_MAXIMO")))) {
                return ko(c, KO_BUSINESS, "Traspaso no permitido", "El traspaso supera lo permitido");
            }
            transfer = t;
            // Without a positive quota the minimum monthly quota applies.
            quota = q == null || q <= 0 ? amountCents(p.get("CUOTA_MINIMA_MENSUAL")) : q;
            // Months round up, e.g. a transfer of 100000 at 30000 a month gives 4.
            months = (int) ((transfer + quota - 1) / quota);
        }
        String id = "SIMT" + store.nextSequence();
        Map<String, Object> sim = new LinkedHashMap<>();
        sim.put("ID_SIMULACION_DE_PRESTAMO", id);
        sim.put("LIMITE_CENTIMOS", String.valueOf(limit));
        // An absent IBAN is stored as "", so the contract's Map.of below gets no null.
        sim.put("IBAN", java.util.Objects.toString(c.s("IBAN"), ""));
        store.list("simulacionesTarjeta").add(sim);
        // The last quota is what remains after the others: 100000 − 3 × 30000 = 10000.
        long last = months == 0 ? 0 : transfer - quota * (months - 1);
        return ok(c, "ID_SIMULACION_DE_PRESTAMO", id, "ID_PREAUTORIZADO", p.get("ID_PREAUTORIZADO"),
                "IMPORTE_TRASPASO", format(transfer), "DIVISA_IMPORTE_TRASPASO", "EUR", "PLAZO_DEVOLUCION", String.valueOf(months),
                "IMPORTE_PRIMERA_CUOTA", format(quota), "DIVISA_IMPORTE_PRIMERA_CUOTA", "EUR",
                "IMPORTE_PENULTIMA_CUOTA", format(quota), "DIVISA_IMPORTE_PENULTIMA_CUOTA", "EUR",
                "IMPORTE_ULTIMA_CUOTA", format(last), "DIVISA_IMPORTE_ULTIMA_CUOTA", "EUR",
                "IMPORTE_TOTAL_TRASPASO", format(transfer), "DIVISA_IMPORTE_TOTAL_TRASPASO", "EUR",
                "TASA_ANUAL_EQUIVALENTE", "12,68", "TIPO_INTERES_NOMINAL", p.get("TIPO_INTERES_NOMINAL"), "TIPO_INTERESES_DEMORA", "2,00",
                "IBAN", c.s("IBAN"), "MODALIDAD_PAGO", c.s("MODALIDAD_PAGO"), "DOCUMENTOS", new ArrayList<>(),
                // the card's conditions, from the preauthorization's terms
                "CONDICION_1", "Limite de credito de <b>" + format(limit) + " EUR</b>, sin cuota de emision",
                "CONDICION_2", "Pago a fin de mes al " + p.get("MOD_PAGO_FIN_MES_TIPO_INTERES") + "% de interes",
                "CONDICION_3", "Pago aplazado al " + p.get("TIPO_INTERES_NOMINAL") + "% nominal anual",
                "CONDICION_4", "Cuota fija desde " + p.get("CUOTA_MINIMA_MENSUAL") + " EUR al mes",
                "CONDICION_5", "Entre el " + p.get("PCTGE_CUOTA_MINIMA_AL_CREDITO") + "% y el " + p.get("PCTGE_CUOTA_MAXIMA_AL_CREDITO") + "% del credito al mes",
                "CONDICION_6", "SI".equals(p.get("ES_ASEGURABLE")) ? "Con seguro de proteccion de pagos" : "Sin seguro de proteccion de pagos");
    }

    private Map<String, Object> cardPreauthContract(Call c) {
        Map<String, Object> sim = null;
        for (Map<String, Object> s : store.list("simulacionesTarjeta")) {
            if (s.get("ID_SIMULACION_DE_PRESTAMO").equals(c.s("ID_SIMULACION_DE_PRESTAMO"))) sim = s;
        }
        // The simulation moves from simulacionesTarjeta to tarjetasContratadas, so it is hired
        // once.
        if (sim == null) return ko(c, KO_INPUT, "Simulacion desconocida", "No hay una simulacion " + c.s("ID_SIMULACION_DE_PRESTAMO"));
        store.list("simulacionesTarjeta").remove(sim);
        store.list("tarjetasContratadas").add(sim);
        // the new credit card, awaiting its activation; the preauthorization is used
        long limit = Long.parseLong(str(sim.get("LIMITE_CENTIMOS")));
        // A sixteen-character number: "554050" and ten digits from the store's sequence.
        String num = "554050" + String.format("%010d", store.nextSequence() * 7907L % 10_000_000_000L);
        // Split over two Map.of calls because Map.of takes at most ten pairs; it also rejects null
        // values.
        Map<String, Object> card = new LinkedHashMap<>(Map.of("NUMEROTARJETA", num, "NUMEROTARJETA_OFUSCADO", num.substring(0, 4) + " " + num.substring(4, 6) + "** **** " + num.substring(12),
                "ALIAS", "Mastercard Credito", "TIPO", "CREDITO", "ICONO", "MASTERCARD", "MONEDA", "EUR", "ACTIVADA", false, "CUENTA_ASOCIADA", sim.get("IBAN"),
                "LIMITECREDITO", format(limit), "DISPONIBLE_CENTIMOS", String.valueOf(limit)));
        // The CVV2 is the number's last three digits, and the card starts switched on with no
        // movements.
        card.putAll(Map.of("IMPORTEDISPUESTO", "0,00", "IMPORTEVENCIDO", "0,00", "MODALIDADPAGO", str(store.map("preautorizadoTarjeta").get("CODIGO_MODALIDAD_POR_DEFECTO")),
                "CVV2", num.substring(13), "LIMITE_DIA_CAJERO", "300", "OPERACION_ON_OFF", "E", "MOVIMIENTOS", new ArrayList<>()));
        store.list("tarjetas").add(card);
        // Marked hired, so position stops offering the preauthorization.
        store.map("preautorizadoTarjeta").put("CONTRATADO", "S");
        return ok(c, "PANTALLA", screen("Tarjeta contratada", "Limite", format(Long.parseLong(str(sim.get("LIMITE_CENTIMOS")))) + " EUR"));
    }

    // ---- preauthorized loans (Preautorizados*) ---------------------------------------------------

    /** The customer's loan preauthorization when the request names it (by either id key), or null. */
    private Map<String, Object> loanPreauth(Call c) {
        Map<String, Object> p = store.map("preautorizadoCuenta");
        Object id = p.get("ID_PREAUTORIZADO");
        // Matched by either ID_PREAUTORIZADO or ID_PRODUCTO_DE_PRESTAMO.
        return id != null && (id.equals(c.s("ID_PREAUTORIZADO")) || id.equals(c.s("ID_PRODUCTO_DE_PRESTAMO"))) ? p : null;
    }

    private Map<String, Object> loanProduct(Call c) {
        Map<String, Object> p = loanPreauth(c);
        if (p == null) return ko(c, KO_INPUT, "Preautorizado desconocido", "El cliente no tiene el preautorizado " + c.s("ID_PREAUTORIZADO"));
        // The product's bounds, rate and insurance flags as stored.
        return ok(c, "ID_PRODUCTO_DE_PRESTAMO", p.get("ID_PREAUTORIZADO"), "IMPORTE_MIN", p.get("IMPORTE_MIN"), "IMPORTE_MAX", p.get("IMPORTE_MAX"),
                "NUMERO_MESES_MINIMO", p.get("NUMERO_MESES_MINIMO"), "NUMERO_MESES_MAXIMO", p.get("NUMERO_MESES_MAXIMO"),
                "TIPO_INTERES", p.get("TIPO_INTERES"), "TIENE_SEGURO", p.get("TIENE_SEGURO"), "SEGURO_POR_DEFECTO", p.get("SEGURO_POR_DEFECTO"));
    }

    /** The amount and months must lie within the product; the quota is the French one at its rate. */
    private Map<String, Object> loanSimulation(Call c) {
        Map<String, Object> p = loanPreauth(c);
        if (p == null) return ko(c, KO_INPUT, "Preautorizado desconocido", "El cliente no tiene el preautorizado " + c.s("ID_PRODUCTO_DE_PRESTAMO"));
        Map<String, Object> account = store.account(c.s("CUENTA_AMORTIZACION"));
        if (account == null) return ko(c, KO_INPUT, "Cuenta desconocida", "La cuenta de amortizacion no es del cliente");
        Long amount = amountCents(c.s("IMPORTE"));
        // at most the product's maximum and what remains of the preauthorized limit once the loans taken from it are consumed
        long min = amountCents(p.get("IMPORTE_MIN")), max = Math.min(amountCents(p.get("IMPORTE_MAX")),
                amountCents(p.get("LIMITE_MAXIMO_PREAUTORIZADO")) - amountCents(p.getOrDefault("LIMITE_CONSUMIDO", "0,00")));
        if (amount == null || amount < min || amount > max) {
            return ko(c, KO_BUSINESS, "Importe no permitido", "El importe debe estar entre " + format(min) + " y " + format(max) + " EUR");
        }
        int months;
        try {
            months = Integer.parseInt(c.s("NUM_MESES"));
        } catch (RuntimeException e) {
            // An unreadable NUM_MESES counts as 0 months.
            months = 0;
        }
        if (months < Integer.parseInt(str(p.get("NUMERO_MESES_MINIMO"))) || months > Integer.parseInt(str(p.get("NUMERO_MESES_MAXIMO")))) {
            return ko(c, KO_BUSINESS, "Plazo no permitido", "El plazo debe estar entre " + p.get("NUMERO_MESES_MINIMO") + " y " + p.get("NUMERO_MESES_MAXIMO") + " meses");
        }
        // The rate read through amountCents gives hundredths of a percent, divided into a monthly
        // fraction: a value read as 600 (6.00%) gives 0.005.
        double rate = amountCents(p.get("TIPO_INTERES")) / 100.0 / 1200;
        // The French annuity; e.g. 1200000 over 12 months at 0.005 gives about 103279, while a
        // zero rate gives NaN, which Math.round turns into 0.
        long quota = Math.round(amount * rate / (1 - Math.pow(1 + rate, -months)));
        String id = "SIMP" + store.nextSequence();
        Map<String, Object> sim = new LinkedHashMap<>();
        sim.put("ID_SIMULACION_DE_PRESTAMO", id);
        sim.put("IMPORTE_CENTIMOS", String.valueOf(amount));
        sim.put("CUENTA", account.get("NUMEROCUENTA"));
        // the annual rate of the quotas against the amount less the opening commission (its VALOR, a % of the amount)
        long opening = 0;
        for (Object o : p.get("COMISIONES") instanceof List ? (List<?>) p.get("COMISIONES") : List.of()) {
            Map<?, ?> fee = (Map<?, ?>) o;
            // The opening fee's VALOR is read in hundredths of a percent of the amount.
            if ("APERTURA".equals(fee.get("CODIGO"))) opening = Math.round(amount * amountCents(fee.get("VALOR")) / 10000.0);
        }
        // Bisects the monthly rate at which the quotas are worth the amount less the opening fee,
        // as annualRate does.
        double low = 0, high = 1;
        for (int i = 0; i < 100; i++) {
            double r = (low + high) / 2, owed = 0;
            for (int k = 1; k <= months; k++) owed += quota / Math.pow(1 + r, k);
            if (owed > amount - opening) low = r; else high = r;
        }
        // The monthly rate compounded over twelve months, with a comma as decimal mark.
        String tae = String.format(Locale.ROOT, "%.2f", (Math.pow(1 + low, 12) - 1) * 100).replace('.', ',');
        sim.put("COMISION_APERTURA_CENTIMOS", String.valueOf(opening));
        // Kept in simulacionesPrestamo until hired.
        store.list("simulacionesPrestamo").add(sim);
        return ok(c, "ID_SIMULACION_DE_PRESTAMO", id, "IBAN", account.get("IBAN"), "IMPORTE", money(amount), "TIPO_INTERES", p.get("TIPO_INTERES"),
                "TASA_ANUAL_EQUIVALENTE", tae, "PERIODO_AMORTIZACION", String.valueOf(months), "IMPORTE_CUOTA_UNO", money(quota),
                "IMPORTE_RESTO_CUOTAS", money(quota), "FECHA_CUOTA_UNO", new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000L)),
                "RECARGO_MORA", p.get("RECARGO_MORA"), "COMISIONES", p.getOrDefault("COMISIONES", new ArrayList<>()), "DOCUMENTOS", loanDocuments(p, id));
    }

    /** The preauthorization's DOCUMENTOS, each with the URL this stand-in serves it at for the simulation. */
    private List<Object> loanDocuments(Map<String, Object> p, String simulation) {
        List<Object> out = new ArrayList<>();
        for (Object o : p.get("DOCUMENTOS") instanceof List ? (List<?>) p.get("DOCUMENTOS") : List.of()) {
            Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) o);
            // Numbered from 1 by position, which loanDocument reads back.
            d.put("URL", store.map("servidor").get("URL") + "/documentos/" + simulation + "/" + (out.size() + 1) + ".pdf");
            out.add(d);
        }
        return out;
    }

    /** "SIMULATION/N.pdf": the N-th document of a loan simulation, a one-page PDF with its terms; "SIMULATION/TYPE.pdf": a hiring's document; "buzon/ID.pdf": a mailbox message's PDF. */
    private Object loanDocument(String name) {
        // The path loses ".pdf" and is split at "/", e.g. "SIM12/condiciones.pdf" gives ["SIM12",
        // "condiciones"].
        String[] part = name.replace(".pdf", "").split("/");
        // Tried in order: a mailbox message's stored PDF, a hiring's document, a loan simulation's
        // document.
        Map<String, Object> m = part.length == 2 && part[0].equals("buzon") ? message(part[1]) : null;
        if (m != null && m.get("PDF") != null) return Base64.getDecoder().decode(str(m.get("PDF")));
        Map<String, Object> hiring = part.length == 2 ? store.pendingValidations.get(part[0]) : null;
        Object title = hiring == null ? null : hiring.get("DOCUMENTO_" + part[1].toUpperCase(Locale.ROOT));
        // A hiring's document is generated from its title while the simulation waits; once
        // accepted it is gone.
        if (title != null) return pdf(str(title), "Simulacion " + part[0], "Cuenta: " + hiring.get("IBAN"));
        for (Map<String, Object> sim : store.list("simulacionesPrestamo")) {
            if (part.length == 2 && sim.get("ID_SIMULACION_DE_PRESTAMO").equals(part[0]) && part[1].matches("\\d+")) {
                List<?> docs = (List<?>) store.map("preautorizadoCuenta").getOrDefault("DOCUMENTOS", List.of());
                int n = Integer.parseInt(part[1]);
                // An out-of-range number leaves the loop and reaches the KO below.
                if (n < 1 || n > docs.size()) break;
                return pdf(str(((Map<?, ?>) docs.get(n - 1)).get("TITULO")), "Simulacion " + part[0],
                        "Importe: " + format(Long.parseLong(str(sim.get("IMPORTE_CENTIMOS")))) + " EUR", "Cuenta: " + sim.get("CUENTA"));
            }
        }
        // The KO map is answered as JSON with status 200, since BankServer only sends byte arrays
        // as files.
        return ko(null, KO_INPUT, "Documento desconocido", "No hay un documento " + name);
    }

    /** A one-page PDF holding the lines. */
    static byte[] pdf(String... lines) {
        // The content: 12-point Helvetica from near the top of the page, one line per string, 16
        // points apart.
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        // Backslashes and parentheses are escaped, as PDF string literals need.
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        // Catalog, page tree, the one page, the content stream and the font, numbered 1 to 5 in
        // that order.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // Each object's offset is the builder's length; since ISO-8859-1 writes one byte per
            // character, lengths equal byte offsets.
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        // The cross-reference table: the free entry 0, then one ten-digit offset per object.
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        // ISO-8859-1 keeps one byte per character, so the offsets and the stream length stay
        // right.
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Hiring a simulated loan pays its amount into the amortization account. */
    private Map<String, Object> loanContract(Call c) {
        Map<String, Object> sim = null;
        for (Map<String, Object> s : store.list("simulacionesPrestamo")) {
            if (s.get("ID_SIMULACION_DE_PRESTAMO").equals(c.s("ID_SIMULACION_DE_PRESTAMO"))) sim = s;
        }
        if (sim == null) return ko(c, KO_INPUT, "Simulacion desconocida", "No hay una simulacion " + c.s("ID_SIMULACION_DE_PRESTAMO"));
        // Consumed, so one simulation is hired once.
        store.list("simulacionesPrestamo").remove(sim);
        long amount = Long.parseLong(str(sim.get("IMPORTE_CENTIMOS")));
        Map<String, Object> p = store.map("preautorizadoCuenta");
        // The amount is added to the preauthorization's consumed limit, lowering what later
        // simulations may ask for.
        p.put("LIMITE_CONSUMIDO", format(amountCents(p.getOrDefault("LIMITE_CONSUMIDO", "0,00")) + amount)); // taken from the offer
        Map<String, Object> account = store.account(str(sim.get("CUENTA")));
        store.post(account, amount, "PRESTAMO PREAUTORIZADO", "PRESTAMO");
        long opening = Long.parseLong(str(sim.getOrDefault("COMISION_APERTURA_CENTIMOS", "0")));
        // The opening fee is debited after the loan is credited.
        if (opening > 0) store.post(account, -opening, "COMISION APERTURA PRESTAMO", "COMISION");
        return ok(c, "PANTALLA", screen("Prestamo contratado", "Importe", format(amount) + " EUR", "Comision de apertura", format(opening) + " EUR",
                "Saldo disponible", format(Store.balance(account)) + " EUR"));
    }

    private Map<String, Object> generic(Call c) {
        String name = c.name;
        String[] topic = null;
        // The first topic whose word the name contains is used, so order matters:
        // "PreautorizadosTarjetas..." hits "Preautorizado" and lists prestamos before "Tarjeta" is
        // tried.
        for (String[] t : TOPICS) {
            if (name.contains(t[0])) {
                topic = t;
                break;
            }
        }
        Map<String, Object> fields = new LinkedHashMap<>(c.req);
        // Technical fields are dropped before the request is recorded or echoed.
        for (String k : new String[]{"NOMBRECOMANDO", "IDCOMANDO", "NLICENCIA", "NACTIVA", "VERSION", "PIN", "TALRATIA_PINPOINT_EVENT_ID", "TALRATIA_PINPOINT_EVENT_SEND"}) fields.remove(k);
        // A command that sends a PIN must send the right one.
        if (c.req.containsKey("PIN")) {
            Map<String, Object> bad = checkSigningPin(c);
            if (bad != null) return bad;
        }
        // a product named in the request must be the customer's
        for (String k : new String[]{"TARJETA", "NUMEROTARJETA"}) {
            if (c.s(k) != null && store.card(c.s(k)) == null) return ko(c, KO_INPUT, "Tarjeta desconocida", "La tarjeta " + c.s(k) + " no es del cliente");
        }
        for (String k : new String[]{"CUENTA", "CUENTAORIGEN", "CUENTA_CARGO"}) {
            if (c.s(k) != null && store.account(c.s(k)) == null) return ko(c, KO_INPUT, "Cuenta desconocida", "La cuenta " + c.s(k) + " no es del cliente");
        }
        // A name counts as a change when any of these words appears anywhere in it; e.g.
        // "ConsultaSaldo" lists, "AltaAlerta" records.
        boolean change = name.matches(".*(Alta|Baja|Cambio|Cambiar|Contrat|Aceptar|Firmar|Asociar|Actualizar|Amortizar|Borrado|Posponer|NoMas|NoAhora|Resultado|Gestion|Solicitar|Devolver|Rechazar|Pagar|Cita|Desactivar|Activar|Enviar|Registrar).*");
        Map<String, Object> answer = ok(c);
        // Camel case is split into words for the title: "ConsultaSaldoCuenta" gives "Consulta
        // Saldo Cuenta".
        String title = name.replaceAll("([a-z])([A-Z])", "$1 $2");
        if (change) {
            String ref = "OP" + store.nextSequence();
            Map<String, Object> rec = new LinkedHashMap<>(fields);
            rec.put("COMANDO", name);
            rec.put("REFERENCIA", ref);
            rec.put("FECHA", Store.now());
            store.list("operaciones").add(rec);
            answer.put("REFERENCIA", ref);
            answer.put("CODIGO_OPERACION", ref);
            answer.put("API_ID", ref);
            // The screen lists the reference and each text field; other values appear only in the
            // record.
            List<String> rows = new ArrayList<>(List.of("Referencia", ref));
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                if (e.getValue() instanceof String) {
                    rows.add(e.getKey());
                    rows.add((String) e.getValue());
                }
            }
            answer.put("PANTALLA", screen(title, rows.toArray(new String[0])));
            answer.put("POPUP_TITULO", title);
            answer.put("POPUP_TEXTO", "Operacion registrada con referencia " + ref);
        } else {
            Map<String, Object> p = screen(title);
            if (topic != null) {
                // The collection is read from the store directly.
                Object data = store.data.get(topic[1]);
                Object view;
                if (data instanceof List) {
                    @SuppressWarnings("unchecked") List<Map<String, Object>> l = (List<Map<String, Object>>) data;
                    // TARJETA narrows the list before CUENTA.
                    String narrow = c.s("TARJETA") != null ? c.s("TARJETA") : c.s("CUENTA");
                    List<Object> items = new ArrayList<>();
                    for (Map<String, Object> x : l) {
                        // An item stays when any value equals or is the same account as the
                        // product named, or when it has none of the four product keys.
                        if (narrow == null || x.containsValue(narrow) || x.values().stream().anyMatch(v -> Store.sameAccount(v, narrow)) || !(x.containsKey("NUMEROTARJETA") || x.containsKey("NUMEROCUENTA") || x.containsKey("CUENTA") || x.containsKey("TARJETA"))) items.add(publicCopy(x));
                    }
                    view = items;
                    p.put("TOTAL", String.valueOf(items.size()));
                } else {
                    // A map is sent as its public copy; other values as stored.
                    view = data instanceof Map ? publicCopy(castMap(data)) : data;
                }
                if (view != null) {
                    answer.put(topic[2], view);
                    p.put(topic[2], view);
                }
            }
            answer.put("PANTALLA", p);
            answer.put("POPUP_TITULO", title);
            answer.put("POPUP_TEXTO", "");
            // The two order lists say there are no more pages.
            if ("OTEEPuntuales".equals(name) || "OTEEPeriodicas".equals(name)) answer.put("MAS", "NO");
            if (name.contains("Gestor")) answer.put("TIENE_GESTOR", str(store.customer().getOrDefault("TIENE_GESTOR", "N")));
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    // ---- plain HTTP (help, onboarding, offices, files, error reports) --------------------------

    Object plain(String path, String method, Map<String, String> query, String jsessionid, byte[] body) {
        // The same lock as handle, so plain requests and commands never run at once.
        synchronized (store) {
            if (path.startsWith("/api/help/")) return help(path.substring("/api/help/".length()), query, body);
            if (path.startsWith("/api/onboarding/environment_selection")) { // .../PLATFORM/VERSION: that platform's route
                String[] segments = path.split("/");
                // The platform is the fifth segment:
                // "/api/onboarding/environment_selection/android/..." gives "android"; the default
                // route is "web" and the last matching entry wins.
                String platform = segments.length > 4 ? segments[4] : "";
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("entorno", "web");
                for (Map<String, Object> e : store.list("entornos")) if (platform.equalsIgnoreCase(str(e.get("plataforma")))) m.put("entorno", e.get("entorno"));
                return m;
            }
            if (path.startsWith("/documentos/")) return loanDocument(path.substring("/documentos/".length()));
            // Without formato=json the answer is the SQLite file's bytes, which BankServer sends
            // as a file.
            if (path.startsWith("/oficinas") && !"json".equals(query.get("formato"))) return officesDatabase(query.get("cp"));
            if (path.startsWith("/oficinas")) {
                Map<String, Object> m = new LinkedHashMap<>();
                String cp = query.get("cp");
                List<Object> offices = new ArrayList<>();
                for (Map<String, Object> o : store.list("oficinas")) if (cp == null || cp.equals(o.get("CODIGO_POSTAL"))) offices.add(o);
                m.put("oficinas", offices);
                return m;
            }
            // Uploads keep only their path, size and session, not their bytes.
            if (path.startsWith("/api/v2/files") || path.startsWith("/api/v2/upload")) {
                Map<String, Object> rec = new LinkedHashMap<>();
                rec.put("path", path);
                rec.put("size", body.length);
                rec.put("jsessionid", jsessionid);
                rec.put("id", "F" + store.nextSequence());
                store.list("ficheros").add(rec);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("RESULTADO", OK);
                m.put("ID", rec.get("id"));
                m.put("SIZE", body.length);
                return m;
            }
            if (path.startsWith("/api/v2/error")) {
                Map<String, Object> rec = new LinkedHashMap<>();
                rec.put("report", new String(body, StandardCharsets.UTF_8));
                rec.put("fecha", Store.now());
                // Each report is kept in the store's log with the time it arrived.
                store.log.add(rec);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("RESULTADO", OK);
                m.put("RECIBIDOS", store.log.size());
                return m;
            }
            // Without importe the stored secure payments are listed; with it a new one is made.
            if (path.startsWith("/api/v2/pagoseguro")) return query.get("importe") == null ? store.list("pagosSeguros") : securePayment(query);
            if (path.startsWith("/api/v2/marcarleido")) {
                JsonObject j = BankServer.json(body);
                String id = query.get("id");
                // Without id in the query the JSON body is searched for "id", "ID" and "API_ID", a
                // later key winning.
                if (id == null && j != null) for (String k : new String[]{"id", "ID", "API_ID"}) if (j.has(k)) id = j.get(k).getAsString();
                Map<String, Object> msg = message(id);
                Map<String, Object> m = new LinkedHashMap<>();
                if (msg == null) {
                    m.put("RESULTADO", KO_INPUT);
                    m.put("ERROR", "mensaje desconocido: " + id);
                } else {
                    msg.put("LEIDO", "S");
                    m.put("RESULTADO", OK);
                    m.put("MSG_NO_LEIDOS", unread());
                }
                return m;
            }
            // An unknown path gives null, which BankServer answers with 404.
            return null;
        }
    }

    /**
     * The offices file the app downloads and opens as its offices database: tables Centro (one row
     * per office of the store, optionally those of one postcode), Hours (each opening type's hours
     * text per language) and Url (the offices campaign per language), as the app's queries read them.
     */
    private byte[] officesDatabase(String cp) {
        File file = null;
        try {
            // The temporary file is deleted at once so the database is created fresh at that path.
            file = File.createTempFile("oficinas", ".sqlite");
            file.delete();
            // Uses Android's SQLite API.
            android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
            try {
                db.execSQL("CREATE TABLE Centro (codigo TEXT, lon TEXT, lat TEXT, address TEXT, name TEXT, opening TEXT, phone TEXT,"
                        + " postcode TEXT, tipo TEXT, localidad TEXT, provincia TEXT, pais TEXT)");
                db.execSQL("CREATE TABLE Hours (type TEXT, lang TEXT, text TEXT)");
                db.execSQL("CREATE TABLE Url (lang TEXT, url TEXT, campaign TEXT)");
                for (Map<String, Object> o : store.list("oficinas")) {
                    if (cp != null && !cp.equals(o.get("CODIGO_POSTAL"))) continue;
                    // Values are bound as arguments, so quotes in the store's text need no
                    // escaping.
                    db.execSQL("INSERT INTO Centro VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{str(o.get("CODIGO")),
                            str(o.get("LONGITUD")), str(o.get("LATITUD")), str(o.get("DIRECCION")), str(o.get("NOMBRE")),
                            str(o.get("APERTURA")), str(o.get("TELEFONO")), str(o.get("CODIGO_POSTAL")), str(o.get("TIPO")),
                            str(o.get("POBLACION")), str(o.get("PROVINCIA")), str(o.get("PAIS"))});
                }
                for (Map<String, Object> h : store.list("horarios_oficinas")) {
                    db.execSQL("INSERT INTO Hours VALUES (?,?,?)", new Object[]{str(h.get("APERTURA")), str(h.get("IDIOMA")), str(h.get("TEXTO"))});
                }
                for (Map<String, Object> u : store.list("campanas_oficinas")) {
                    db.execSQL("INSERT INTO Url VALUES (?,?,?)", new Object[]{str(u.get("IDIOMA")), str(u.get("URL")), str(u.get("CAMPANA"))});
                }
            } finally {
                // Closed before the bytes are read, so the file is complete.
                db.close();
            }
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // The temporary file is deleted in every case.
            if (file != null) file.delete();
        }
    }

    /** A help answer under the field names the app's FAQ screens read. */
    private static Map<String, Object> faqItem(Map<String, Object> f) {
        Map<String, Object> m = new LinkedHashMap<>();
        // The id goes under both keys the FAQ screens read; the body under "Resposta".
        m.put("id", str(f.get("id")));
        m.put("inbenta-id", str(f.get("id")));
        m.put("title", f.get("title"));
        m.put("Resposta", f.get("body"));
        m.put("views", f.get("views"));
        m.put("rating", f.get("rating"));
        return m;
    }

    private Object help(String op, Map<String, String> query, byte[] body) {
        List<Map<String, Object>> faq = store.list("faq");
        JsonObject j = BankServer.json(body);
        // The search text comes from the query's text, else q, else the JSON body's text, else "".
        String text = query.getOrDefault("text", query.getOrDefault("q", j != null && j.has("text") ? j.get("text").getAsString() : ""));
        List<Object> out = new ArrayList<>();
        switch (op) {
            case "popular": {
                List<Map<String, Object>> sorted = new ArrayList<>(faq);
                // Sorted by views, most first; views must be a Number, missing counting as 0.
                sorted.sort((a, b) -> Integer.compare(((Number) b.getOrDefault("views", 0)).intValue(), ((Number) a.getOrDefault("views", 0)).intValue()));
                // max limits the count; without it every answer is listed.
                int max = query.containsKey("max") ? Integer.parseInt(query.get("max")) : sorted.size();
                for (Map<String, Object> f : sorted.subList(0, Math.min(max, sorted.size()))) out.add(faqItem(f));
                return out;
            }
            case "search":
            case "titleSearch": {
                String t = text.toLowerCase(Locale.ROOT);
                for (Map<String, Object> f : faq) {
                    // search looks in title and body, titleSearch in the title only; an empty text
                    // matches every answer.
                    String hay = (str(f.get("title")) + ("search".equals(op) ? " " + f.get("body") : "")).toLowerCase(Locale.ROOT);
                    if (t.isEmpty() || hay.contains(t)) out.add(faqItem(f));
                }
                return out;
            }
            case "rating":
            case "click": {
                // the app names the answer by "idata" when rating it and by "inbenta-id" when opening it
                String id = query.getOrDefault("id", query.getOrDefault("idata", query.getOrDefault("inbenta-id",
                        j != null && j.has("id") ? j.get("id").getAsString() : null)));
                for (Map<String, Object> f : faq) {
                    if (id != null && id.equals(str(f.get("id")))) {
                        // Opening an answer counts a view.
                        if ("click".equals(op)) f.put("views", ((Number) f.getOrDefault("views", 0)).intValue() + 1);
                        else {
                            String r = query.getOrDefault("rating", j != null && j.has("rating") ? j.get("rating").getAsString() : "0");
                            // The rating replaces the stored one; it must parse as an integer.
                            f.put("rating", Integer.parseInt(r));
                            if (query.get("comment") != null) f.put("comment", query.get("comment"));
                        }
                        return faqItem(f);
                    }
                }
                // An unknown id answers an error map, sent with status 200 since it is not null.
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("error", "unknown faq " + id);
                return m;
            }
            default:
                // An unknown operation gives null, which BankServer answers with 404.
                return null;
        }
    }
}
