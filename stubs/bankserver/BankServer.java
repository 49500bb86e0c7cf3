// Stand-in for the bank's servers. The app's jobs run against this small program instead of the
// real bank, which cannot be had here. It keeps one customer's data in memory (seeded from
// stubs/bankserver/customer.json), listens on the loopback address only, and answers every
// request from that data and from the request's own fields. It never calls any other host.
package bankserver;

import activa.model.CipherUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import uk.co.developnet.kserializable.SerializableHashtable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Locale;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side of the stand-in.
 *
 * <p>The front ({@code /api/v2/input...}, {@code /api/v2/reg/...}, {@code /api/v2/rstpin/...}) takes a
 * POST whose body is a {@link SerializableHashtable} command, AES-ciphered as
 * {@link CipherUtils} does, with its IV Base64-encoded in the {@code x-braroto-iv} header. The key
 * is the session key: before a session exists the app uses the bytes of an empty user name
 * (Credentials default) or, for provisioning and PIN reset, sixteen zero bytes
 * (ModelAction.defaultKey). The stand-in tries the key of the session named by the URL's
 * {@code ;jsessionid=}, then those two, and answers with the key that opened the request, a
 * fresh IV in {@code x-braroto-iv} and a Content-Length (the app reads the body only then).
 *
 * <p>Plain HTTP/JSON: {@code /api/help/...}, {@code /api/onboarding/environment_selection},
 * {@code /api/v2/files...}, {@code /api/v2/upload...}, {@code /api/v2/error...},
 * {@code /api/v2/pagoseguro} (a shop's payment to confirm: its link; without {@code importe}, the
 * payments and their state), {@code /api/v2/marcarleido} and {@code /oficinas} (the offices file: the SQLite database the
 * offices screens query, built from the store's offices; {@code ?formato=json} lists them as JSON).
 *
 * <p>HTTP/1.1 is served by a small loopback-only server of its own (one request per
 * connection) rather than com.sun.net.httpserver, because that one rewrites response header names
 * to "X-braroto-iv" and the app looks the header up as "x-braroto-iv" in a map that is
 * case-sensitive on the JVM.
 *
 * <p>Point the app at it with {@code ApiUrlManager.updateURL(server.baseUrl())}.
 */
public final class BankServer {

    static final byte[] EMPTY_KEY = new byte[0];
    static final byte[] DEFAULT_KEY = new byte[16];

    private final ServerSocket socket;
    private final ExecutorService executor;
    private volatile boolean running = true;
    private final Store store;
    private final Commands commands;

    private BankServer(ServerSocket socket, ExecutorService executor, Store store) {
        this.socket = socket;
        this.executor = executor;
        this.store = store;
        this.commands = new Commands(store);
    }

    /** Starts on 127.0.0.1 with the default seed data; port 0 picks a free port. */
    public static BankServer start(int port) throws IOException {
        return start(port, Store.loadDefault());
    }

    /** Starts on 127.0.0.1 with the given store. */
    public static BankServer start(int port, Store store) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bankserver");
            t.setDaemon(true);
            return t;
        });
        BankServer server = new BankServer(socket, executor, store);
        store.map("servidor").put("URL", server.baseUrl()); // where the documents it lists are served
        executor.execute(server::acceptLoop);
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The base URL to hand to ApiUrlManager.updateURL, e.g. http://127.0.0.1:8089 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Store store = args.length > 1 ? Store.load(Path.of(args[1])) : Store.loadDefault();
        BankServer server = start(port, store);
        System.out.println("Bank stand-in listening on " + server.baseUrl());
        System.out.println("Point the app at it: ApiUrlManager.updateURL(\"" + server.baseUrl() + "\")");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------

    private void handle(Exchange ex) throws IOException {
        try {
            String rawPath = ex.rawPath;
            String path = rawPath;
            String jsessionid = "";
            int semi = rawPath.indexOf(";jsessionid=");
            if (semi >= 0) {
                path = rawPath.substring(0, semi);
                jsessionid = URLDecoder.decode(rawPath.substring(semi + ";jsessionid=".length()), StandardCharsets.UTF_8);
            }
            byte[] body = ex.body;
            Map<String, String> query = parseQuery(ex.rawQuery);

            if (path.startsWith("/api/v2/input") || path.startsWith("/api/v2/reg") || path.startsWith("/api/v2/rstpin")) {
                front(ex, path, jsessionid, body);
            } else if (path.startsWith("/api/")) {
                String method = ex.method;
                Object answer = commands.plain(path, method, query, jsessionid, body);
                if (answer == null) {
                    send(ex, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    send(ex, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8), null);
                }
            } else if (path.startsWith("/oficinas") || path.startsWith("/documentos/")) {
                Object answer = commands.plain(path, ex.method, query, jsessionid, body);
                if (answer instanceof byte[]) {
                    send(ex, 200, path.startsWith("/documentos/") ? "application/pdf" : "application/x-sqlite3", (byte[]) answer, null);
                } else {
                    send(ex, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8), null);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private void front(Exchange ex, String path, String jsessionid, byte[] body) throws IOException {
        String ivHeader = ex.headers.get("x-braroto-iv");
        byte[] iv = CipherUtils.decode(ivHeader);
        Map<String, Object> request = null;
        byte[] usedKey = null;
        for (byte[] key : candidateKeys(jsessionid)) {
            try {
                byte[] plain = CipherUtils.decrypt(key, iv, body);
                SerializableHashtable table = new SerializableHashtable();
                table.a(new DataInputStream(new ByteArrayInputStream(plain)));
                request = Wire.toJava(table);
                usedKey = key;
                break;
            } catch (Exception ignored) {
                // not this key
            }
        }
        if (request == null) {
            // Neither the session's key nor a pre-session key opens it: the app reports a
            // session/crypto error for any non-200 answer.
            send(ex, 403, "text/plain", "cannot decipher command".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String endpoint = path.startsWith("/api/v2/reg") ? "reg" : path.startsWith("/api/v2/rstpin") ? "rstpin" : "input";
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        Commands.Call call = new Commands.Call(endpoint, jsessionid, request, segments, usedKey);
        Map<String, Object> answer = commands.handle(call);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Wire.toSerializable(answer).a(new DataOutputStream(bos));
        byte[] key = call.answerKey != null ? call.answerKey : usedKey;
        try {
            byte[] outIv = CipherUtils.createIv(key);
            byte[] ciphered = CipherUtils.encrypt(key, outIv, bos.toByteArray());
            send(ex, 200, "application/octet-stream", ciphered, CipherUtils.encode(outIv));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private List<byte[]> candidateKeys(String jsessionid) {
        List<byte[]> keys = new ArrayList<>();
        Store.Session s = store.session(jsessionid);
        if (s != null) keys.add(s.key);
        keys.add(EMPTY_KEY);
        keys.add(DEFAULT_KEY);
        for (Store.Session other : store.sessions()) {
            if (other != s) keys.add(other.key);
        }
        return keys;
    }

    private static void send(Exchange ex, int status, String type, byte[] body, String iv) throws IOException {
        ex.status = status;
        ex.type = type;
        ex.iv = iv;
        ex.response = body;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static JsonObject json(byte[] body) {
        try {
            return new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- a minimal HTTP/1.1 server on the loopback address -----------------------------------

    /** One request and the answer to it. */
    static final class Exchange {
        String method;
        String rawPath;
        String rawQuery;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        int status = 500;
        String type = "text/plain";
        String iv;
        byte[] response = new byte[0];
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                if (!s.getInetAddress().isLoopbackAddress()) {
                    s.close();
                    continue;
                }
                executor.execute(() -> serve(s));
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(60000);
            InputStream in = new java.io.BufferedInputStream(sock.getInputStream());
            Exchange ex = new Exchange();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] parts = line.split(" ");
            if (parts.length < 2) return;
            ex.method = parts[0];
            String target = parts[1];
            int q = target.indexOf('?');
            ex.rawPath = q >= 0 ? target.substring(0, q) : target;
            ex.rawQuery = q >= 0 ? target.substring(q + 1) : null;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) ex.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            if ("chunked".equalsIgnoreCase(ex.headers.get("transfer-encoding"))) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                     size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    bos.write(in.readNBytes(size));
                    readLine(in);
                }
                for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                    // trailers ignored
                }
                ex.body = bos.toByteArray();
            } else if (ex.headers.get("content-length") != null) {
                ex.body = in.readNBytes(Integer.parseInt(ex.headers.get("content-length")));
            }
            handle(ex);
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(ex.status).append(ex.status == 200 ? " OK" : " Error").append("\r\n");
            head.append("Content-Type: ").append(ex.type).append("\r\n");
            // The header name is written exactly so: the app looks it up case-sensitively.
            if (ex.iv != null) head.append("x-braroto-iv: ").append(ex.iv).append("\r\n");
            head.append("Content-Length: ").append(ex.response.length).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            OutputStream out = sock.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(ex.method)) out.write(ex.response);
            out.flush();
        } catch (Exception e) {
            if (running) e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.ISO_8859_1);
    }
}
