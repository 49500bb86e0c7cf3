/*
 * Drives the chat screen in Robolectric against a local BOSH XMPP server that is started for each
 * test and stopped after it. setUp points the process-wide ChatProperties at that server before
 * any room is opened. openRoom asks ChatController to open the work group's room, then polls
 * through until for the fragment tagged with the work group's JID. until runs the main looper
 * between checks, so posted UI work and network replies can land. The tests cover four cases: a
 * send and a reply posted by a second XMPP client, the close dialog's two answers, recreating the
 * activity, and a reused banner row in the adapter.
 */
package com.selvenor.systems.android.chat.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.core.ConnectionSettings;
import com.selvenor.systems.android.chat.core.Contact;
import com.selvenor.systems.android.chat.core.ContactAttributes;
import com.selvenor.systems.android.chat.core.WorkGroup;
import com.selvenor.systems.android.chat.utilities.ChatProperties;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import testsupport.Operations;
import xmppserver.BoshXmppServer;

/**
 * The chat with the manager through the chat screen (ChatController, ChatPresenter, ChatFragment)
 * against the chat server stand-in: the room opens, the customer's message reaches the room and
 * the manager's answer shows in the list; the room's close button asks whether to close it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatScreenTest {

    /**
     * One domain is shared by the server, the app's connection settings and the manager's
     * connection, so the JIDs they build belong to the same server.
     */
    private static final String DOMAIN = "selvenor.test";
    /**
     * A new server is made in setUp and stopped in tearDown, so no room history carries from one
     * test to the next.
     */
    private BoshXmppServer server;
    /**
     * Only the first test creates this second client; in every other test it stays null, which is
     * why tearDown checks it.
     */
    private XMPPBOSHConnection manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed instead of a fixed number; later code reads the real address back
        // through url() and port() rather than assuming one.
        server = BoshXmppServer.start(0, DOMAIN);
        // The first account is the one the Contact in openRoom signs in with; the second is used
        // only by the manager's connection built in the first test.
        server.addUser("mgarcia", "secreto");
        server.addUser("ana", "gestora");
        // ChatProperties is a singleton shared by the whole process, so each test overwrites it
        // with this server's URL; the "/http-bind/" path must match the one the manager's BOSH
        // connection uses.
        ChatProperties.getInstance().setConnectionSettings(ConnectionSettings.builder()
                .setFromURL(new URL(server.url())).setDomainFull(DOMAIN).setFile("/http-bind/").build());
    }

    @After
    public void tearDown() {
        // The client disconnects first, while the server is still up to take its leave.
        if (manager != null) manager.disconnect();
        server.stop();
    }

    @Test
    public void theCustomerWritesToTheManagerAndReadsTheAnswer() throws Exception {
        final ChatFragment room = openRoom(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // The title comes from the WorkGroup name given in openRoom.
        assertEquals("Tu gestor", ((TextView) room.requireView().findViewById(R.id.noma_chat_room_title)).getText().toString());

        ((EditText) room.requireView().findViewById(R.id.noma_chat_room_input)).setText("Quiero revisar mi seguro");
        room.requireView().findViewById(R.id.noma_chat_room_send).performClick();
        // Asks the server which room it holds for the work group JID "gestor" that openRoom used.
        final String roomJid = server.roomOf("gestor");
        // until stops on any non-null value, so this check returns true or null and never false; a
        // false would end the wait at once. It waits both for the server to hold one message and
        // for the fragment's last message to leave the sending state.
        until(new Callable<Boolean>() {
            @Override public Boolean call() {
                return server.history(roomJid).size() == 1 && room.getLastMessage().getState()
                        != com.selvenor.systems.android.chat.core.view.Message.State.USER_UPLOADING_SENDING ? true : null;
            }
        });
        assertEquals("Quiero revisar mi seguro", server.history(roomJid).get(0).body);

        // Plain HTTP, security disabled and the same BOSH path as the app's settings, so this
        // client reaches the same local server.
        manager = new XMPPBOSHConnection(BOSHConfiguration.builder()
                .setXmppDomain(DOMAIN).setHost("localhost").setPort(server.port()).setUseHttps(false)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setFile("/http-bind/").setUsernameAndPassword("ana", "gestora").build());
        manager.connect().login();
        // Presence sent to room/nickname joins the multi-user chat room, which the room requires
        // before it accepts the groupchat message below.
        manager.sendStanza(StanzaBuilder.buildPresence().to(JidCreate.from(roomJid + "/Ana")).build());
        // A groupchat message addressed to the bare room JID is relayed by the room to its
        // occupants, the app's user among them.
        manager.sendStanza(StanzaBuilder.buildMessage().to(JidCreate.from(roomJid)).ofType(Message.Type.groupchat)
                .setBody("Buenos días, dígame").build());

        // Polls until the fragment has recorded at least one incoming message; null keeps until
        // looping.
        until(new Callable<Boolean>() {
            @Override public Boolean call() {
                return room.getAllReceivedMessages().isEmpty() ? null : true;
            }
        });
        assertEquals("Buenos días, dígame", room.getAllReceivedMessages().get(0).getTextContent());
        RecyclerView list = room.requireView().findViewById(R.id.noma_chat_room_messages);
        // The check is at least two, not exactly two: the sent and the received message must both
        // be rows, and other rows may exist.
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void theCloseDialogKeepsTheRoomOpenOrClosesIt() throws Exception {
        // The activity is kept so its fragment manager can be searched after the room closes.
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final ChatFragment room = openRoom(activity);

        room.requireView().findViewById(R.id.noma_chat_room_close).performClick();
        // getLatestDialog gives the most recently shown dialog, which is the one the close button
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The texts must appear in this order: the question, then the option that keeps the chat,
        // then the option that closes it.
        assertEquals(Arrays.asList("¿Quieres cerrar la conversación?", "No, seguir en el chat", "Sí, cerrar el chat"),
                Operations.texts(dialog.getWindow().getDecorView()));
        Operations.tapText(dialog.getWindow().getDecorView(), "No, seguir en el chat");
        // Choosing to stay dismisses the dialog and leaves the room open.
        assertFalse(dialog.isShowing());
        assertTrue(room.isOpened());

        // A second click shows a new dialog, so the latest dialog is fetched again rather than
        // reusing the dismissed one.
        room.requireView().findViewById(R.id.noma_chat_room_close).performClick();
        Operations.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sí, cerrar el chat");
        // Runs queued main-thread work so the fragment removal finishes before the lookup.
        ShadowLooper.idleMainLooper();
        // The fragment's tag is the work group JID, so null means the room fragment was removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("gestor"));
    }

    /** The screen with the open room made again, as a turn of the phone does: it opens without the room, and no crash. */
    @Test
    public void theScreenMadeAgainWithTheRoomOpenLeavesTheRoom() throws Exception {
        // The controller is kept because recreate() is called on it.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        openRoom(screen.get());
        // recreate() destroys the activity and builds it again, as a configuration change does.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // After recreation no fragment answers to the room's tag, so the room is not restored.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("gestor"));
    }

    /** A banner row the list reuses for another banner shows that banner alone. */
    @Test
    public void aReusedBannerRowShowsOnlyItsNewBanner() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The adapter is built without any chat, so only the row binding is exercised.
        RecyclerViewItemAdapter adapter = new RecyclerViewItemAdapter();
        // The second banner's view is kept so the test can check that the very same instance ends
        // up in the row.
        View second = new View(activity);
        adapter.addRecyclerViewItem(new Banner(new View(activity)));
        adapter.addRecyclerViewItem(new Banner(second));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // One view holder is created and then bound to position 0 and position 1, the way a list
        // reuses a scrolled-off row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        LinearLayout banners = row.itemView.findViewById(R.id.banner_linear_layout);
        // One child means binding position 1 replaced the first banner's view instead of adding to
        // it.
        assertEquals(1, banners.getChildCount());
        assertSame(second, banners.getChildAt(0));
    }

    /** Opens the manager's room through the chat controller, as the app's chat entries do, and waits for it on screen. */
    private static ChatFragment openRoom(final AppCompatActivity activity) throws Exception {
        // The JID "gestor" is also the fragment tag that the lookups below search for.
        WorkGroup gestor = WorkGroup.builder().setName("Tu gestor").setWorkGroupJid("gestor")
                .setWithSatisfactionDialog(false).build();
        // The Contact signs in with the account that setUp created on the server.
        ChatController.getInstance(activity, new Contact("mgarcia", "secreto", ContactAttributes.builder().build(),
                Collections.singletonList(gestor))).openChat(gestor);
        // Returns the fragment only once it exists and reports itself opened; until keeps polling
        // while this is null.
        return until(new Callable<ChatFragment>() {
            @Override public ChatFragment call() {
                ChatFragment f = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag("gestor");
                return f != null && f.isOpened() ? f : null;
            }
        });
    }

    /** Runs the main looper until the condition gives a value (20 s at most). */
    private static <T> T until(Callable<T> condition) throws Exception {
        // Deadline of 20000 ms from the first call, measured on the wall clock.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets work posted to the main thread run, including UI
            // updates from background replies.
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            if (value != null) return value;
            // The pause gives background threads, such as the BOSH connection, time to make
            // progress between checks.
            Thread.sleep(50);
        }
        // Thrown as an AssertionError so a wait that never ends fails the test with "timed out"
        // instead of hanging.
        throw new AssertionError("timed out");
    }
}
