package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.core.view.ChatController;
import com.selvenor.systems.android.chat.core.view.ChatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import bankserver.BankSession;
import es.allatro.bancamovil.moduleintegration.BuzonIntegratorImplementation;
import xmppserver.BoshXmppServer;

/**
 * The manager chat opened as the app opens it: the home asks the bank for the chat's state
 * (ChatHelper.resumeChatCheck), and tapping the manager's chat in the mailbox opens its room on the
 * home screen, logged in to the chat server with the account the bank gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenManagerChatTest {

    private BankSession bank;
    private BoshXmppServer chatServer;

    @Before
    public void open() throws Exception {
        bank = new BankSession();
        chatServer = BoshXmppServer.start(0, "selvenor.test");
        chatServer.addUser("mgarcia", "secreto");
        @SuppressWarnings("unchecked")
        Map<String, Object> connection = (Map<String, Object>) bank.server.store().map("chat").get("DATOS_CONEXION");
        connection.put("URL_BIND", chatServer.url() + "/http-bind/");
    }

    @After
    public void close() {
        ChatHelper.getDefaultInstance().destroyInstance();
        chatServer.stop();
        bank.close();
    }

    @Test
    public void theMailboxOpensTheManagersChatOnTheHome() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChatHelper.getInstance(home).resumeChatCheck();
        BankSession.until(() -> ChatHelper.getDefaultInstance().countPendingMessages() == 1);

        new BuzonIntegratorImplementation().abrirChat("gestor");
        BankSession.until(() -> ChatHelper.getDefaultInstance().chatController instanceof ChatController
                && ((ChatController) ChatHelper.getDefaultInstance().chatController).isOpened("gestor"));
        ChatFragment room = (ChatFragment) home.getSupportFragmentManager().findFragmentByTag("gestor");
        assertEquals("Tu gestor", ((TextView) room.requireView().findViewById(R.id.noma_chat_room_title)).getText().toString());
        assertTrue(ChatHelper.getDefaultInstance().isChatVisible("gestor"));
    }
}
