// Part of the stand-in for the bank's servers: the one customer's data, held in memory while the
// stand-in runs. Seeded from customer.json; operations change it.
package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The customer: identity, PIN, provisioned devices, accounts (balances in cents, movements),
 * cards (state, limits, PINs), favourites, investments, loans, insurance, mailbox, alerts,
 * offices... Product maps use the wire field names the app reads; a few keys are private to the
 * stand-in and never sent (PIN, CVV2, MOVIMIENTOS, keys starting with "_").
 */
public final class Store {

    static final Set<String> PRIVATE_KEYS = Set.of("PIN", "CVV2", "MOVIMIENTOS");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** An open session: the jsessionid the URLs carry and the key the commands are ciphered with. */
    public static final class Session {
        public final String id;
        public final byte[] key;
        public final String licence;
        public final long opened = System.currentTimeMillis();

        Session(String id, byte[] key, String licence) {
            this.id = id;
            this.key = key;
            this.licence = licence;
        }
    }

    final Map<String, Object> data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    int failedPinAttempts;
    /** Pending second factors: activation / alias -> code. */
    final Map<String, String> pendingOtp = new ConcurrentHashMap<>();
    /** Pending validations (mobile/email change, PIN reset): id -> fields. */
    final Map<String, Map<String, Object>> pendingValidations = new ConcurrentHashMap<>();
    /** Requests kept as they came (error reports, uploads, generic operations). */
    final List<Map<String, Object>> log = new ArrayList<>();
    private long sequence = 1000;

    private Store(Map<String, Object> data) {
        this.data = data;
        // a card movement seeded HACE_DIAS days ago is dated from today (FECHA, OP_TIME_STAMP at noon, Madrid)
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneId.of("Europe/Madrid"));
        for (Map<String, Object> card : list("tarjetas")) {
            for (Map<String, Object> m : movements(card)) {
                Object days = m.remove("HACE_DIAS");
                if (days == null) continue;
                java.time.LocalDate day = today.minusDays(((Number) days).longValue());
                m.put("FECHA", day.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                m.put("OP_TIME_STAMP", String.valueOf(day.atTime(12, 0).atZone(java.time.ZoneId.of("Europe/Madrid")).toEpochSecond()));
            }
        }
    }

    public static Store loadDefault() throws IOException {
        Path local = Path.of("stubs", "bankserver", "customer.json");
        if (Files.exists(local)) return load(local);
        try (InputStream in = Store.class.getResourceAsStream("customer.json")) {
            if (in == null) throw new IOException("customer.json not found (stubs/bankserver/customer.json or class path)");
            return load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public static Store load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return load(r);
        }
    }

    @SuppressWarnings("unchecked")
    public static Store load(Reader reader) {
        return new Store((Map<String, Object>) fromJson(JsonParser.parseReader(reader)));
    }

    static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : ((JsonObject) e).entrySet()) m.put(x.getKey(), fromJson(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : (JsonArray) e) l.add(fromJson(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            BigDecimal d = p.getAsBigDecimal();
            try {
                long l = d.longValueExact();
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return (int) l;
                return l;
            } catch (ArithmeticException notIntegral) {
                return d.doubleValue();
            }
        }
        return p.getAsString();
    }

    // ---- generic access ------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> map(String key) {
        Object o = data.get(key);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<String, Object>();
            data.put(key, o);
        }
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> list(String key) {
        Object o = data.get(key);
        if (!(o instanceof List)) {
            o = new ArrayList<Map<String, Object>>();
            data.put(key, o);
        }
        return (List<Map<String, Object>>) o;
    }

    public Map<String, Object> customer() {
        return map("cliente");
    }

    public synchronized String pin() {
        return String.valueOf(data.get("pin"));
    }

    synchronized void setPin(String pin) {
        data.put("pin", pin);
        failedPinAttempts = 0;
    }

    synchronized int maxPinAttempts() {
        Object o = data.get("maxIntentosPin");
        return o instanceof Number ? ((Number) o).intValue() : 3;
    }

    synchronized String otp() {
        Object o = data.get("otpSms");
        return o == null ? null : String.valueOf(o);
    }

    synchronized long nextSequence() {
        return ++sequence;
    }

    // ---- devices and sessions ------------------------------------------------------------------

    /** A device provisioned with this licence (the first ten characters count) or activation. */
    synchronized Map<String, Object> device(String licence, String activation) {
        for (Map<String, Object> d : list("dispositivos")) {
            String lic = str(d.get("NLICENCIA"));
            boolean licOk = licence != null && lic != null && licence.length() >= 10 && lic.equals(licence.substring(0, 10));
            boolean actOk = activation != null && activation.equals(str(d.get("NACTIVA")));
            if (licence != null && activation != null ? licOk && actOk : licOk || actOk) return d;
        }
        return null;
    }

    synchronized Map<String, Object> registerDevice(String activation, Map<String, Object> request) {
        list("dispositivos").removeIf(d -> activation.equals(str(d.get("NACTIVA"))));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("NACTIVA", activation);
        d.put("NLICENCIA", String.format("L%09d", nextSequence() * 7919 % 1_000_000_000L));
        d.put("SHARED", randomHex(8));
        for (String k : new String[]{"ALIAS", "TERMINAL_ID", "PLATFORM", "DEVNAME", "VENDOR", "VARIANTE", "SW_VERSION"}) {
            if (request.get(k) != null) d.put(k, str(request.get(k)));
        }
        d.put("ALTA", now());
        list("dispositivos").add(d);
        return d;
    }

    synchronized boolean removeDevice(String licence, String terminalId) {
        return list("dispositivos").removeIf(d ->
                (licence != null && licence.length() >= 10 && licence.substring(0, 10).equals(str(d.get("NLICENCIA"))))
                        || (terminalId != null && terminalId.equals(str(d.get("TERMINAL_ID")))));
    }

    Session openSession(String licence) {
        String id = randomHex(16).toUpperCase();
        Session s = new Session(id, randomHex(16).getBytes(StandardCharsets.US_ASCII), licence);
        sessions.put(id, s);
        return s;
    }

    public Session session(String id) {
        return id == null || id.isEmpty() ? null : sessions.get(id);
    }

    public Collection<Session> sessions() {
        return sessions.values();
    }

    void closeSession(String id) {
        if (id != null) sessions.remove(id);
    }

    void closeAllSessions() {
        sessions.clear();
    }

    // ---- products ------------------------------------------------------------------------------

    synchronized Map<String, Object> account(String number) {
        if (number == null) return null;
        String n = number.replace(" ", "");
        for (Map<String, Object> a : list("cuentas")) {
            if (sameAccount(n, a.get("NUMEROCUENTA")) || n.equalsIgnoreCase(str(a.get("IBAN")))) return a;
        }
        return null;
    }

    synchronized Map<String, Object> card(String number) {
        if (number == null) return null;
        String n = number.replace(" ", "");
        for (Map<String, Object> c : list("tarjetas")) {
            if (n.equals(str(c.get("NUMEROTARJETA")))) return c;
        }
        return null;
    }

    /** Balance of an account (SALDO_CENTIMOS) or the available amount of a card (DISPONIBLE_CENTIMOS). */
    static long balance(Map<String, Object> product) {
        String key = product.containsKey("NUMEROTARJETA") ? "DISPONIBLE_CENTIMOS" : "SALDO_CENTIMOS";
        Long v = cents(product.get(key));
        return v == null ? 0 : v;
    }

    static void setBalance(Map<String, Object> product, long cents) {
        String key = product.containsKey("NUMEROTARJETA") ? "DISPONIBLE_CENTIMOS" : "SALDO_CENTIMOS";
        product.put(key, String.valueOf(cents));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> movements(Map<String, Object> product) {
        Object o = product.get("MOVIMIENTOS");
        if (!(o instanceof List)) {
            o = new ArrayList<Map<String, Object>>();
            product.put("MOVIMIENTOS", o);
        }
        return (List<Map<String, Object>>) o;
    }

    /** Adds amount (negative for a charge) to the product and records the movement. */
    synchronized Map<String, Object> post(Map<String, Object> product, long amountCents, String concept, String type) {
        long after = balance(product) + amountCents;
        setBalance(product, after);
        List<Map<String, Object>> movs = movements(product);
        Map<String, Object> m = new LinkedHashMap<>();
        long nowMillis = System.currentTimeMillis();
        m.put("NUM", String.valueOf(movs.size() + 1));
        String day = new SimpleDateFormat("dd/MM/yyyy").format(new Date(nowMillis));
        m.put("FCONTABLE", day);
        m.put("FVALOR", day);
        m.put("FECHA", day);
        m.put("CONCEPTO", concept);
        m.put("IMPORTE_CENTIMOS", String.valueOf(amountCents));
        m.put("MONEDA", str(product.getOrDefault("MONEDA", "EUR")));
        m.put("TIPO", type);
        m.put("OP_TIME_STAMP", String.valueOf(nowMillis / 1000));
        m.put("_SALDO_DESPUES", String.valueOf(after));
        if (product.containsKey("NUMEROTARJETA")) {
            // a card movement's kind: money the card pays out to an account (a traspaso: Dinero Express, pay later) "7",
            // the kind the app defers on the withdrawal terms; a payment by card (a top-up, a receipt) a purchase, "5";
            // money into the card "2"; a fee the kind of the charge it comes with
            String kind = amountCents > 0 ? "2" : "TRASPASO".equals(type) ? "7"
                    : "COMISION".equals(type) && !movs.isEmpty() ? str(movs.get(movs.size() - 1).get("TIPO_FAC")) : "5";
            m.put("TIPO_FAC", kind);
            m.put("TIPO_FAC_DESC", "2".equals(kind) ? "ABONO" : "7".equals(kind) ? "TRASPASO" : "COMPRA");
            m.put("COMERCIO", concept);
            m.put("POBLACION", "");
        }
        movs.add(m);
        return m;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Whether two account numbers (plain or hyphenated CCC, or IBAN) name the same account: digits compared. */
    static boolean sameAccount(Object a, Object b) {
        String x = a == null ? "" : String.valueOf(a).replaceAll("\\D", ""), y = b == null ? "" : String.valueOf(b).replaceAll("\\D", "");
        return x.length() >= 20 && y.length() >= 20 && (x.endsWith(y) || y.endsWith(x));
    }

    static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    /** Parses an amount as the app sends it ("1.234,56", "1234,56", "121.000", "1234.56", 12) into cents. */
    static Long amountCents(Object o) {
        if (o == null) return null;
        if (o instanceof Number) return Math.round(((Number) o).doubleValue() * 100);
        String s = String.valueOf(o).trim().replace("€", "").replace("EUR", "").replace(" ", "");
        if (s.isEmpty()) return null;
        if (s.contains(",")) {
            s = s.replace(".", "").replace(',', '.');
        } else if (s.indexOf('.') != s.lastIndexOf('.') || s.matches("-?\\d{1,3}\\.\\d{3}")) {
            // "1.234.567" and "121.000": Spanish thousands without decimals
            s = s.replace(".", "");
        }
        try {
            return new BigDecimal(s).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
        } catch (Exception e) {
            return null;
        }
    }

    static Long cents(Object o) {
        if (o == null) return null;
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 123456 -> "1.234,56"; -6543 -> "-65,43". */
    static String format(long cents) {
        boolean neg = cents < 0;
        long abs = Math.abs(cents);
        String units = String.valueOf(abs / 100);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < units.length(); i++) {
            if (i > 0 && (units.length() - i) % 3 == 0) sb.append('.');
            sb.append(units.charAt(i));
        }
        return (neg ? "-" : "") + sb + "," + String.format("%02d", abs % 100);
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
        return f.format(new Date());
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
