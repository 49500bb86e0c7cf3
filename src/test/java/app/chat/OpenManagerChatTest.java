package app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.core.view.ChatController;
import com.selvenor.systems.android.chat.core.view.ChatFragment;
import com.zenrivan.e_correspondencia.ECorrespondenciaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.documents.ChatItem;

import es.allatro.bancamovil.home.AlternativeHomeActivity;
import testsupport.AppSession;
import testsupport.Mailbox;
import testsupport.Operations;
import xmppserver.BoshXmppServer;

/**
 * The manager chat as a signed-in customer opens it: the home asks the bank for the chat's state,
 * the manager's chat row in the mailbox (opened from the home) closes the mailbox and opens the
 * queue's room on the home once it is back, logged in to the chat server with the account the bank
 * gave, the manager of the active chat present in it shown online; two messages typed there reach
 * the room, and once the chat is closed (its close dialog's close) and opened again from the mailbox
 * the room shows its history: the manager's last message the bank's chat state announces and the two
 * messages.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenManagerChatTest {

    private AppSession session;
    private BoshXmppServer chatServer;

    @Before
    public void open() throws Exception {
        chatServer = BoshXmppServer.start(0, "selvenor.test");
        chatServer.addUser("mgarcia", "secreto");
        session = AppSession.signIn();
        @SuppressWarnings("unchecked")
        Map<String, Object> connection = (Map<String, Object>) session.server.store().map("chat").get("DATOS_CONEXION");
        connection.put("URL_BIND", chatServer.url() + "/http-bind/");
        for (Map<String, Object> queue : session.server.store().list("colasChat")) {
            chatServer.addMessage(String.valueOf(queue.get("JID")), String.valueOf(queue.get("ULTIMO_MENSAJE")));
            if ("S".equals(queue.get("TIENE_CHAT_ACTIVO"))) chatServer.addAgent(String.valueOf(queue.get("JID")));
        }
    }

    @After
    public void close() {
        ChatHelper.getDefaultInstance().destroyInstance();
        chatServer.stop();
        session.close();
    }

    @Test
    public void theMailboxsChatRowOpensTheManagersRoomWithItsHistory() throws Exception {
        ActivityController<AlternativeHomeActivity> home = Robolectric.buildActivity(AlternativeHomeActivity.class, session.home).setup();
        session.waitFor(() -> ChatHelper.getDefaultInstance().countPendingMessages() == 1);
        while (shadowOf(home.get()).getNextStartedActivity() != null) ;

        ChatFragment room = openFromMailbox(home);
        assertEquals("Tu gestor", ((TextView) room.requireView().findViewById(R.id.noma_chat_room_title)).getText().toString());
        assertShows(room, "Buenos dias");
        assertEquals(room.getString(R.string.noma_chat_online), ((TextView) room.requireView().findViewById(R.id.noma_chat_room_status)).getText().toString());
        send(room, "Quiero revisar mi hipoteca");
        send(room, "Y el seguro de hogar");

        room.requireView().findViewById(R.id.noma_chat_room_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        session.waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag("gestor") == null);

        assertShows(openFromMailbox(home), "Buenos dias", "Quiero revisar mi hipoteca", "Y el seguro de hogar");
    }

    /** Waits until the room shows these messages, and no other, in this order. */
    private static void assertShows(ChatFragment room, String... messages) throws Exception {
        List<String> history = Arrays.asList(messages);
        assertEquals(history, Operations.until(() -> {
            List<String> shown = Operations.texts(room.requireView()).stream().filter(history::contains).collect(Collectors.toList());
            return shown.size() == history.size() ? shown : null;
        }));
    }

    /** Taps the manager's chat row of the mailbox opened from the home, and waits for its room on the home. */
    private ChatFragment openFromMailbox(ActivityController<AlternativeHomeActivity> home) throws Exception {
        session.waitFor(() -> home.get().<android.view.View>findViewById(es.caixagalicia.activamovil.R.id.btnNotificaciones)).performClick();
        Intent opened = session.waitFor(() -> shadowOf(home.get()).getNextStartedActivity());
        home.pause().stop();
        ECorrespondenciaActivity mailbox = Robolectric.buildActivity(ECorrespondenciaActivity.class, opened).setup().get();
        Mailbox.row(mailbox, item -> item instanceof ChatItem).actionButton.performClick();
        session.waitFor(mailbox::isFinishing);
        home.restart().resume();

        session.waitFor(() -> ChatHelper.getDefaultInstance().chatController instanceof ChatController
                && ((ChatController) ChatHelper.getDefaultInstance().chatController).isOpened("gestor"));
        return session.waitFor(() -> (ChatFragment) home.get().getSupportFragmentManager().findFragmentByTag("gestor"));
    }

    private void send(ChatFragment room, String text) throws Exception {
        ((EditText) room.requireView().findViewById(R.id.noma_chat_room_input)).setText(text);
        session.waitFor(() -> room.requireView().findViewById(R.id.noma_chat_room_send).isEnabled());
        room.requireView().findViewById(R.id.noma_chat_room_send).performClick();
        session.waitFor(() -> chatServer.history(chatServer.roomOf("gestor")).stream().anyMatch(m -> text.equals(m.body)));
    }
}
