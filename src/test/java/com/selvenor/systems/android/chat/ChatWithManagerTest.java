/*
 * Starts a local BOSH XMPP server with two users and points the chat's connection settings at it.
 * It then drives the chat data manager from the customer's side, while a second Smack connection
 * plays the manager in the same room. Every listener callback becomes a short text event in a
 * blocking queue. await consumes these events until the one it expects appears, so the assertions
 * depend on the event text and not on the order of arrival.
 */
package com.selvenor.systems.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selvenor.systems.android.chat.core.ConnectionSettings;
import com.selvenor.systems.android.chat.core.presenter.ChatContract;
import com.selvenor.systems.android.chat.core.presenter.ChatError;
import com.selvenor.systems.android.chat.repository.HistoryMessage;
import com.selvenor.systems.android.chat.repository.MessageData;
import com.selvenor.systems.android.chat.repository.XMPPDataManager;
import com.selvenor.systems.android.chat.utilities.ChatProperties;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import xmppserver.BoshXmppServer;

/** The chat: log in over BOSH, join the manager's room, talk both ways, typing state, history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatWithManagerTest {

    private static final String DOMAIN = "selvenor.test";
    private BoshXmppServer server;
    private XMPPBOSHConnection manager;
    /**
     * The listener callbacks write to it and await reads from it. A blocking queue lets await wait
     * for the next event with a timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Holds events already taken off the queue but not yet matched by an await.
     */
    private final List<String> seen = new java.util.ArrayList<>();
    /**
     * Set by the latest history callback and read only after await has seen the history event with
     * the expected size.
     */
    private List<HistoryMessage> history;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port; url() and port() report the one it took.
        server = BoshXmppServer.start(0, DOMAIN);
        server.addUser("mgarcia", "secreto");
        server.addUser("ana", "gestora");
        // The chat settings are set before any data manager logs in, so every login goes to this
        // server's BOSH path.
        ChatProperties.getInstance().setConnectionSettings(ConnectionSettings.builder()
                .setFromURL(new URL(server.url())).setDomainFull(DOMAIN).setFile("/http-bind/").build());
    }

    @After
    public void tearDown() {
        // manager is assigned only in the first test, so in the other test it is still null here.
        if (manager != null) manager.disconnect();
        server.stop();
    }

    @Test
    public void customerTalksWithManagerAndSeesTheHistoryOnReturn() throws Exception {
        XMPPDataManager chat = openChat();
        chat.joinMultiUserChat("gestor", new HashMap<String, String>(), new HashMap<String, String>());
        await("joined gestor");
        // Joining a room with no messages yet reports a history of zero entries.
        await("history gestor 0");

        // Message id 7 comes back in the sent and receipt events, in the place where the
        // listener's timestamp argument goes.
        chat.sendMessage(MessageData.builder().setId(7).setTextContent("Quiero revisar mi seguro").build(), "gestor");
        await("sent gestor 7");
        await("receipt gestor 7");

        // The manager's presence in the room is reported to the customer as a status event for the
        // nickname, with animate true.
        manager = managerJoins();
        await("status gestor Ana true");
        managerSays("Buenos días, dígame");
        await("typing gestor Ana true");
        await("message gestor Ana Buenos días, dígame");

        chat.disconnect();
        await("disconnected");

        // A second login and join through the container. The expected history holds the customer's
        // message first, then the manager's, sent from the manager's bare JID.
        XMPPDataManager again = openChat();
        again.joinMultiUserChat("gestor", new HashMap<String, String>(), new HashMap<String, String>());
        await("history gestor 2");
        assertEquals("Quiero revisar mi seguro", history.get(0).getTextContent());
        assertTrue(history.get(0).isUserSender());
        assertEquals("Buenos días, dígame", history.get(1).getTextContent());
        assertEquals("ana@" + DOMAIN, history.get(1).getFrom());
    }

    @Test
    public void aWrongPasswordIsReportedAsALoginError() throws Exception {
        // There is no wait for "logged in" here, because the bad password is reported as a chat
        // error event of type LOG_IN_CONNECTION_ERROR.
        XMPPDataManager chat = dataManager();
        chat.login("mgarcia", "otra");
        await("error LOG_IN_CONNECTION_ERROR");
    }

    private XMPPDataManager openChat() throws InterruptedException {
        XMPPDataManager chat = dataManager();
        chat.login("mgarcia", "secreto");
        await("logged in");
        return chat;
    }

    /**
     * Builds an activity, asks the chat container for the XMPPDataManager and registers the shared
     * listener, so every instance feeds the one events queue.
     */
    private XMPPDataManager dataManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XMPPDataManager chat = ChatContainer.getInstace(activity).get(XMPPDataManager.class);
        chat.addOnActionListener(listener);
        return chat;
    }

    /** The manager, a second client, enters the room. */
    private XMPPBOSHConnection managerJoins() throws Exception {
        // Plain HTTP to localhost with security disabled, on the test server's port and the same
        // BOSH path as the app's connection settings.
        XMPPBOSHConnection connection = new XMPPBOSHConnection(BOSHConfiguration.builder()
                .setXmppDomain(DOMAIN).setHost("localhost").setPort(server.port()).setUseHttps(false)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setFile("/http-bind/").setUsernameAndPassword("ana", "gestora").build());
        connection.connect().login();
        String room = server.roomOf("gestor");
        // In XMPP multi-user chat, presence sent to room/nickname joins the room under that
        // nickname.
        connection.sendStanza(StanzaBuilder.buildPresence().to(JidCreate.from(room + "/Ana")).build());
        return connection;
    }

    /** The manager types and writes. */
    private void managerSays(String text) throws Exception {
        String room = server.roomOf("gestor");
        // Two groupchat messages go out: the first carries only the composing chat state, the
        // second carries the body. The customer therefore gets a typing event and then the
        // message.
        manager.sendStanza(StanzaBuilder.buildMessage().to(JidCreate.from(room)).ofType(Message.Type.groupchat)
                .addExtension(new ChatStateExtension(ChatState.composing)).build());
        manager.sendStanza(StanzaBuilder.buildMessage().to(JidCreate.from(room)).ofType(Message.Type.groupchat)
                .setBody(text).build());
    }

    /** Waits for the event; events may arrive in any order, none is lost. */
    private void await(String expected) throws InterruptedException {
        // A single 20-second deadline covers the whole wait, not each poll.
        long until = System.currentTimeMillis() + 20000;
        String event;
        // remove succeeds if the expected event had already arrived and was parked earlier, for
        // example a receipt that came before its sent event. Otherwise the loop polls a new event
        // and parks it in seen.
        while (!seen.remove(expected)) {
            // Math.max keeps the timeout at 1 ms or more once the deadline has passed, so one last
            // short poll runs before the wait fails.
            event = events.poll(Math.max(1, until - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            // On a timeout the failure lists every parked event, showing what did arrive.
            if (event == null) throw new AssertionError("no event " + expected + " among " + seen);
            seen.add(event);
        }
    }

    /**
     * Each event is written as space-separated text: its kind, then the room or sender, ids or
     * text, and flags. Callbacks that queue nothing are not awaited by either test.
     */
    private final ChatContract.Presenter.OnActionListener listener = new ChatContract.Presenter.OnActionListener() {
        @Override public void onMessageReceived(String ldapId, String messageId, String messageXML) { events.add("message " + ldapId + " " + messageId + " " + messageXML); }
        @Override public void onOutOfSchedule(String ldapId) { events.add("out of schedule"); }
        @Override public void onStatusUpdated(String ldapId, String statusText, boolean animate) { events.add("status " + ldapId + " " + statusText + " " + animate); }
        @Override public void onMessageRead(String ldapId) { events.add("read " + ldapId); }
        @Override public void onClientLoggedIn() { events.add("logged in"); }
        @Override public void onClientJoined(String ldapId) { events.add("joined " + ldapId); }
        // The list is stored before the event is queued, so history is already set when await
        // matches the event.
        @Override public void onHistoryMessageStackReceived(String ldapId, List<HistoryMessage> historyList, boolean more) {
            history = historyList;
            events.add("history " + ldapId + " " + historyList.size());
        }
        @Override public void onUploadStopped(String ldapId, long messageId) { }
        @Override public void onDownloadStopped(String ldapId, long messageId) { }
        @Override public void onFileDownloaded(String ldapId, long messageId, File file) { }
        @Override public void onChatError(ChatError chatError) { events.add("error " + chatError.getChatErrorType()); }
        @Override public void onAttachmentReceived(String sender, String messageId, String url, String name, String mime) { }
        @Override public void onStreamingPercentage(String ldapId, long messageId, int percentage) { }
        @Override public void onMessageReceivedByWorkGroup(String sender, long timestamp) { events.add("receipt " + sender + " " + timestamp); }
        @Override public void onClientDisconnected() { events.add("disconnected"); }
        @Override public void onMessageSent(String sender, long timestamp) { events.add("sent " + sender + " " + timestamp); }
        @Override public void onChatStateReceived(String sender, String state, boolean active) { events.add("typing " + sender + " " + state + " " + active); }
    };
}
