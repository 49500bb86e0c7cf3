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

import java.util.Map;

import app.documents.ChatItem;

import es.allatro.bancamovil.home.AlternativeHomeActivity;
import testsupport.AppSession;
import testsupport.Mailbox;
import xmppserver.BoshXmppServer;

/**
 * The manager chat as a signed-in customer opens it: the home asks the bank for the chat's state,
 * the manager's chat row in the mailbox (opened from the home) closes the mailbox and opens the
 * queue's room on the home once it is back, logged in to the chat server with the account the bank
 * gave, and a message typed there reaches the room.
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
    }

    @After
    public void close() {
        ChatHelper.getDefaultInstance().destroyInstance();
        chatServer.stop();
        session.close();
    }

    @Test
    public void theMailboxsChatRowOpensTheManagersRoomOnTheHome() throws Exception {
        ActivityController<AlternativeHomeActivity> home = Robolectric.buildActivity(AlternativeHomeActivity.class, session.home).setup();
        session.waitFor(() -> ChatHelper.getDefaultInstance().countPendingMessages() == 1);
        while (shadowOf(home.get()).getNextStartedActivity() != null) ;

        session.waitFor(() -> home.get().<android.view.View>findViewById(es.caixagalicia.activamovil.R.id.btnNotificaciones)).performClick();
        Intent opened = session.waitFor(() -> shadowOf(home.get()).getNextStartedActivity());
        home.pause().stop();
        ECorrespondenciaActivity mailbox = Robolectric.buildActivity(ECorrespondenciaActivity.class, opened).setup().get();
        Mailbox.row(mailbox, item -> item instanceof ChatItem).actionButton.performClick();
        session.waitFor(mailbox::isFinishing);
        home.restart().resume();

        session.waitFor(() -> ChatHelper.getDefaultInstance().chatController instanceof ChatController
                && ((ChatController) ChatHelper.getDefaultInstance().chatController).isOpened("gestor"));
        ChatFragment room = session.waitFor(() -> (ChatFragment) home.get().getSupportFragmentManager().findFragmentByTag("gestor"));
        assertEquals("Tu gestor", ((TextView) room.requireView().findViewById(R.id.noma_chat_room_title)).getText().toString());

        ((EditText) room.requireView().findViewById(R.id.noma_chat_room_input)).setText("Quiero revisar mi hipoteca");
        session.waitFor(() -> room.requireView().findViewById(R.id.noma_chat_room_send).isEnabled());
        room.requireView().findViewById(R.id.noma_chat_room_send).performClick();
        session.waitFor(() -> chatServer.history(chatServer.roomOf("gestor")).stream().anyMatch(m -> "Quiero revisar mi hipoteca".equals(m.body)));
    }
}
