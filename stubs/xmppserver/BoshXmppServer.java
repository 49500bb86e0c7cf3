// Stand-in for the chat's XMPP server (no served package speaks XMPP over BOSH here). It listens on
// the loopback address only and speaks the part of XMPP over BOSH (XEP-0124/0206) that the chat
// client uses: session creation, SASL PLAIN, restart and resource bind, the workgroup's room lookup
// (muc#rooms query), join-queue (room created, user invited), room join by presence (the joiner gets
// the presence of each occupant, the workgroup's agent present included, addAgent), groupchat
// messages with receipts, chat states and read marks, and the room's history (with the messages
// a workgroup's agent left, addMessage). IQ results come from the address asked. Everything is kept
// in memory. Stanzas it sends carry no jabber:client namespace, so their children sit in the
// httpbind namespace of the BOSH body, as the chat client reads them.
package xmppserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class BoshXmppServer {

    private static final String HTTPBIND = "http://jabber.org/protocol/httpbind";
    private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String MUC_USER = "http://jabber.org/protocol/muc#user";
    private static final long HOLD_MILLIS = 3000;

    private final String domain;
    private final String conference;
    private final HttpServer http;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();

    /** One stored room message: sender's bare jid, text, time. */
    public static final class StoredMessage {
        public final String from;
        public final String body;
        public final Date time;

        StoredMessage(String from, String body, Date time) {
            this.from = from;
            this.body = body;
            this.time = time;
        }
    }

    private static final class Room {
        final String jid;
        final String workgroup;
        final List<String> members = new ArrayList<>();
        final Map<String, Session> occupants = new LinkedHashMap<>(); // nick -> session
        final Map<String, String> agents = new LinkedHashMap<>(); // nick -> jid of the workgroup's agents present
        final List<StoredMessage> history = new ArrayList<>();

        Room(String jid, String workgroup) {
            this.jid = jid;
            this.workgroup = workgroup;
        }
    }

    private final class Session {
        final String sid = UUID.randomUUID().toString();
        final List<String> out = new ArrayList<>();
        String user;
        String fullJid;
        boolean terminated;
        int generation;
        long nextRid;
    }

    private BoshXmppServer(int port, String domain) throws IOException {
        this.domain = domain;
        this.conference = "conference." + domain;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public static BoshXmppServer start(int port, String domain) throws IOException {
        BoshXmppServer server = new BoshXmppServer(port, domain);
        server.http.start();
        return server;
    }

    public void addUser(String user, String password) {
        passwords.put(user, password);
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String domain() {
        return domain;
    }

    /** Room jid of a workgroup's chat (its localpart is the workgroup's). */
    public String roomOf(String workgroup) {
        return workgroup + "@" + conference;
    }

    /** A message the workgroup's agent left in the workgroup's room (created if new), kept in its history. */
    public synchronized void addMessage(String workgroup, String body) {
        String jid = workgroup + "@" + domain;
        rooms.computeIfAbsent(roomOf(workgroup), j -> new Room(j, jid)).history.add(new StoredMessage(jid, body, new Date()));
    }

    /** The workgroup's agent present in the workgroup's room (created if new), an occupant whose presence each joining user gets. */
    public synchronized void addAgent(String workgroup) {
        String jid = workgroup + "@" + domain;
        rooms.computeIfAbsent(roomOf(workgroup), j -> new Room(j, jid)).agents.put(workgroup, jid);
    }

    public synchronized List<StoredMessage> history(String roomJid) {
        Room room = rooms.get(roomJid);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.history);
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    // ---- HTTP / BOSH ----

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            byte[] request = exchange.getRequestBody().readAllBytes();
            answer = bosh(request);
        } catch (Exception e) {
            answer = "<body type='terminate' condition='bad-request' xmlns='" + HTTPBIND + "'/>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String bosh(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
        String sid = body.getAttribute("sid");
        if (sid.isEmpty()) {
            Session session = new Session();
            session.nextRid = Long.parseLong(body.getAttribute("rid")) + 1;
            sessions.put(session.sid, session);
            return "<body xmlns='" + HTTPBIND + "' xmlns:xmpp='urn:xmpp:xbosh' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " sid='" + session.sid + "' authid='" + session.sid + "' wait='10' requests='2' hold='1'"
                    + " inactivity='60' polling='1' ver='1.6' from='" + domain + "' xmpp:version='1.0'>"
                    + "<stream:features><mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms></stream:features></body>";
        }
        Session session = sessions.get(sid);
        if (session == null) {
            return "<body type='terminate' condition='item-not-found' xmlns='" + HTTPBIND + "'/>";
        }
        int generation;
        long rid = Long.parseLong(body.getAttribute("rid"));
        synchronized (this) {
            // A new request releases the one being held, as BOSH asks (hold=1).
            generation = ++session.generation;
            notifyAll();
            // Requests are handled in the order of their rid, as BOSH asks, whatever order they arrive in.
            while (rid > session.nextRid && !session.terminated) {
                wait(100);
            }
            session.nextRid = Math.max(session.nextRid, rid + 1);
            notifyAll();
        }
        if ("terminate".equals(body.getAttribute("type"))) {
            synchronized (this) {
                leaveAll(session);
                session.terminated = true;
                sessions.remove(sid);
                notifyAll();
            }
            return "<body type='terminate' xmlns='" + HTTPBIND + "'/>";
        }
        boolean payload = false;
        if ("true".equals(body.getAttributeNS("urn:xmpp:xbosh", "restart"))) {
            payload = true;
            synchronized (this) {
                session.out.add("<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></stream:features>");
            }
        }
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                payload = true;
                synchronized (this) {
                    stanza(session, (Element) n);
                }
            }
        }
        StringBuilder answer = new StringBuilder("<body xmlns='" + HTTPBIND + "' xmlns:stream='http://etherx.jabber.org/streams'>");
        synchronized (this) {
            long until = System.currentTimeMillis() + HOLD_MILLIS;
            while (!payload && session.out.isEmpty() && !session.terminated && session.generation == generation
                    && System.currentTimeMillis() < until) {
                wait(Math.max(1, until - System.currentTimeMillis()));
            }
            for (String s : session.out) {
                answer.append(s);
            }
            session.out.clear();
        }
        return answer.append("</body>").toString();
    }

    // ---- XMPP ----

    private void stanza(Session session, Element e) throws Exception {
        switch (e.getLocalName()) {
            case "auth":
                String[] plain = new String(Base64.getDecoder().decode(e.getTextContent().trim()), StandardCharsets.UTF_8).split("\u0000");
                String user = plain.length > 1 ? plain[1] : "";
                String password = plain.length > 2 ? plain[2] : "";
                if (password.equals(passwords.get(user))) {
                    session.user = user;
                    session.out.add("<success xmlns='" + SASL + "'/>");
                } else {
                    session.out.add("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
                }
                break;
            case "iq":
                iq(session, e);
                break;
            case "presence":
                presence(session, e);
                break;
            case "message":
                message(session, e);
                break;
            default:
                break;
        }
    }

    private void iq(Session session, Element iq) throws Exception {
        String id = iq.getAttribute("id");
        String type = iq.getAttribute("type");
        Element child = firstElement(iq);
        String ns = child == null ? "" : child.getNamespaceURI();
        // The answer comes from the address asked; one to the account (no to) from the user's bare jid.
        String from = iq.getAttribute("to").isEmpty() && session.fullJid != null ? bare(session.fullJid) : iq.getAttribute("to");
        String head = "<iq type='result' id='" + esc(id) + "'" + (from.isEmpty() ? "" : " from='" + esc(from) + "'")
                + (session.fullJid != null ? " to='" + session.fullJid + "'" : "");
        if (!"get".equals(type) && !"set".equals(type)) {
            return;
        }
        if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
            Element resource = firstElement(child);
            String res = resource != null && !resource.getTextContent().isEmpty() ? resource.getTextContent() : "chat";
            session.fullJid = session.user + "@" + domain + "/" + res;
            session.out.add("<iq type='result' id='" + esc(id) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                    + esc(session.fullJid) + "</jid></bind></iq>");
        } else if ("http://jabber.org/protocol/muc#rooms".equals(ns)) {
            StringBuilder items = new StringBuilder();
            for (Room room : rooms.values()) {
                if (room.members.contains(session.user)) {
                    items.append("<item jid='").append(room.jid).append("' owner='").append(room.workgroup).append("/").append(session.user).append("'/>");
                }
            }
            session.out.add(head + "><query xmlns='" + ns + "'>" + items + "</query></iq>");
        } else if ("http://jabber.org/protocol/workgroup".equals(ns)) {
            // Joining the workgroup's queue: the user gets a room of the workgroup and an invitation.
            String workgroup = bare(iq.getAttribute("to"));
            String roomJid = roomOf(workgroup.substring(0, workgroup.indexOf('@')));
            Room room = rooms.computeIfAbsent(roomJid, j -> new Room(j, workgroup));
            if (!room.members.contains(session.user)) {
                room.members.add(session.user);
            }
            session.out.add(head + "/>");
            session.out.add("<message from='" + roomJid + "' to='" + session.fullJid + "'><x xmlns='" + MUC_USER + "'><invite from='"
                    + workgroup + "'><reason>queue</reason></invite></x></message>");
        } else if ("http://jabber.org/protocol/messages".equals(ns)) {
            Room room = rooms.get(bare(child.getAttribute("room")));
            StringBuilder items = new StringBuilder();
            if (room != null) {
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                for (StoredMessage m : room.history) {
                    items.append("<item><from>").append(esc(m.from)).append("</from><body>").append(esc(m.body))
                            .append("</body><isRead>true</isRead><time>").append(iso.format(m.time)).append("</time></item>");
                }
            }
            session.out.add(head + "><query xmlns='" + ns + "'>" + items + "</query></iq>");
        } else if ("jabber:iq:roster".equals(ns)) {
            session.out.add(head + "><query xmlns='jabber:iq:roster'/></iq>");
        } else {
            // Satisfaction grade, room admin and the rest: acknowledged.
            session.out.add(head + "/>");
        }
    }

    private void presence(Session session, Element presence) {
        String to = presence.getAttribute("to");
        Room room = to.isEmpty() ? null : rooms.get(bare(to));
        if (room == null) {
            return;
        }
        String nick = to.contains("/") ? to.substring(to.indexOf('/') + 1) : session.user;
        if ("unavailable".equals(presence.getAttribute("type"))) {
            leave(room, session);
            return;
        }
        if (!room.members.contains(session.user)) {
            room.members.add(session.user);
        }
        for (Map.Entry<String, String> agent : room.agents.entrySet()) {
            session.out.add(occupantPresence(room, agent.getKey(), agent.getValue(), session, null, false));
        }
        for (Map.Entry<String, Session> occupant : room.occupants.entrySet()) {
            session.out.add(occupantPresence(room, occupant.getKey(), occupant.getValue().fullJid, session, null, false));
            occupant.getValue().out.add(occupantPresence(room, nick, session.fullJid, occupant.getValue(), null, false));
        }
        room.occupants.put(nick, session);
        session.out.add(occupantPresence(room, nick, session.fullJid, session, null, true));
        notifyAll();
    }

    private String occupantPresence(Room room, String nick, String jid, Session to, String type, boolean self) {
        return "<presence from='" + room.jid + "/" + esc(nick) + "' to='" + to.fullJid + "'" + (type != null ? " type='" + type + "'" : "")
                + "><x xmlns='" + MUC_USER + "'><item affiliation='member' role='participant' jid='" + jid + "'/>"
                + (self ? "<status code='110'/>" : "") + "</x></presence>";
    }

    private void leave(Room room, Session session) {
        String nick = null;
        for (Map.Entry<String, Session> occupant : room.occupants.entrySet()) {
            if (occupant.getValue() == session) {
                nick = occupant.getKey();
            }
        }
        if (nick == null) {
            return;
        }
        room.occupants.remove(nick);
        for (Session other : room.occupants.values()) {
            other.out.add(occupantPresence(room, nick, session.fullJid, other, "unavailable", false));
        }
        notifyAll();
    }

    private void leaveAll(Session session) {
        for (Room room : rooms.values()) {
            leave(room, session);
        }
    }

    private void message(Session session, Element message) throws Exception {
        Room room = rooms.get(bare(message.getAttribute("to")));
        if (room == null || !"groupchat".equals(message.getAttribute("type"))) {
            return;
        }
        String nick = null;
        for (Map.Entry<String, Session> occupant : room.occupants.entrySet()) {
            if (occupant.getValue() == session) {
                nick = occupant.getKey();
            }
        }
        if (nick == null) {
            session.out.add("<message from='" + room.jid + "' type='error'" + idAttr(message.getAttribute("id"))
                    + "><error type='auth'><forbidden xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></message>");
            return;
        }
        String body = null;
        boolean receipts = false;
        StringBuilder children = new StringBuilder();
        for (Node n = message.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element child = (Element) n;
            String ns = child.getNamespaceURI();
            if ("body".equals(child.getLocalName()) && (ns == null || "jabber:client".equals(ns) || HTTPBIND.equals(ns))) {
                body = child.getTextContent();
                children.append("<body>").append(esc(body)).append("</body>");
            } else if ("receipts".equals(child.getLocalName())) {
                receipts = true;
            } else {
                children.append(serialize(child));
            }
        }
        String id = message.getAttribute("id");
        if (body != null && !body.isEmpty()) {
            room.history.add(new StoredMessage(session.user + "@" + domain, body, new Date()));
        }
        for (Session other : room.occupants.values()) {
            if (other != session) {
                other.out.add("<message from='" + room.jid + "/" + esc(nick) + "' to='" + other.fullJid + "' type='groupchat'"
                        + idAttr(id) + ">" + children + "</message>");
            }
        }
        if (receipts) {
            session.out.add("<message from='" + room.jid + "/" + esc(nick) + "' to='" + session.fullJid + "' type='groupchat'"
                    + idAttr(id) + "><received xmlns='http://domain.com/jabber'/></message>");
        }
        notifyAll();
    }

    // ---- helpers ----

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String bare(String jid) {
        return jid.contains("/") ? jid.substring(0, jid.indexOf('/')) : jid;
    }

    private static String serialize(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }

    private static String idAttr(String id) {
        return id == null || id.isEmpty() ? "" : " id='" + esc(id) + "'";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }
}
