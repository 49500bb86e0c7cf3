package app.chat;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import activa.model.ModelAction;
import app.chat2.ChatEstadoModelAction;
import app.connection.ChatClient;
import app.connection.ChatQueue;
import app.connection.ChatStatus;
import app.connection.ConnectionData;
import app.session.SessionCache;

import com.elroro.listeners.ResultWithTitleAndObjectModelActionListener;
import com.selvenor.systems.android.chat.core.ChatControllerFacade;
import com.selvenor.systems.android.chat.core.ConnectionSettings;
import com.selvenor.systems.android.chat.core.Contact;
import com.selvenor.systems.android.chat.core.ContactAttributes;
import com.selvenor.systems.android.chat.core.WorkGroup;
import com.selvenor.systems.android.chat.core.view.ChatController;
import com.selvenor.systems.android.chat.utilities.ChatProperties;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The app's hold on the manager chat: the customer's chat queues with their unread messages, the
 * chat controller of the screen that shows the chat, the chat a deep link asks for, and the home
 * screen's callbacks (message count changed, chat finished).
 */
public class ChatHelper {

    /** Gives the number of chat messages not read yet, shown with the mailbox count. */
    public interface ChatHelperInfoInterface {
        int getPendingChatMessages();
    }

    public interface FinishCallback {
        void onChatFinished(boolean enabled);
    }

    public interface UpdateMessageCountCallback {
        void onMessageCountUpdated();
    }

    private static ChatHelper instance;

    public ChatControllerFacade chatController;
    private Context context;
    private final List<ChatQueue> activeWorkgroups = new ArrayList<>();
    private ChatClient chatClient;
    private boolean startedFromDeepLink;
    private String pendingJid;
    private FinishCallback finishCallback;
    private UpdateMessageCountCallback updateMessageCountCallback;

    public static synchronized ChatHelper getDefaultInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public static ChatHelper getInstance() {
        return getDefaultInstance();
    }

    public static ChatHelper getInstance(Context context) {
        ChatHelper helper = getDefaultInstance();
        helper.context = context;
        return helper;
    }

    public void destroyInstance() {
        if (chatController != null) {
            chatController.close();
        }
        synchronized (ChatHelper.class) {
            instance = null;
        }
    }

    public List<ChatQueue> getActiveWorkgroups() {
        return activeWorkgroups;
    }

    /** Replaces the customer's queues (as the chat state answer lists them) and updates the count. */
    public void setActiveWorkgroups(List<ChatQueue> queues) {
        activeWorkgroups.clear();
        if (queues != null) {
            activeWorkgroups.addAll(queues);
        }
        checkNotifBanner();
    }

    public int countPendingMessages() {
        int count = 0;
        for (ChatQueue queue : activeWorkgroups) {
            count += queue.getMensajesSinLeer();
        }
        return count;
    }

    public void initChatController(ChatClient client) {
        this.chatClient = client;
    }

    public ChatClient getChatClient() {
        return chatClient;
    }

    public boolean isChatActive() {
        return chatController != null;
    }

    /** True when the chat of this queue is the one on screen. */
    public boolean isChatVisible(String jid) {
        return chatController != null && chatController.getVisibleWorkgroup() != null
                && jid != null && jid.equals(chatController.getVisibleWorkgroup().getWorkGroupJid());
    }

    /** The queue's chat ended: it has no active chat nor unread messages any more. Returns its name. */
    public String closeChatAndUpdateState(String jid) {
        String name = "";
        for (ChatQueue queue : activeWorkgroups) {
            if (queue.getJid().equals(jid)) {
                queue.setTieneChatActivo(false);
                queue.setMensajesSinLeer(0);
                name = queue.getNombre();
            }
        }
        checkNotifBanner();
        if (finishCallback != null) {
            finishCallback.onChatFinished(false);
        }
        return name;
    }

    /**
     * Opens the chat of a queue in the screen the helper was last given (the home), with the chat
     * settings the bank gave the session; without them the chat waits (pendingJid) for the next check,
     * and while the home is covered, until it is back.
     */
    public void openChat(String jid) {
        pendingJid = jid;
        ChatStatus status = SessionCache.getInstance().getSettings();
        if (jid == null || status == null || !(context instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity home = (AppCompatActivity) context;
        if (home.getSupportFragmentManager().isStateSaved()) {
            // the home is covered (by the mailbox that asks, which is closing): the chat opens once it is back
            home.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (event != Lifecycle.Event.ON_RESUME) {
                        return;
                    }
                    owner.getLifecycle().removeObserver(this);
                    if (pendingJid != null) {
                        openChat(pendingJid);
                    }
                }
            });
            return;
        }
        ConnectionData data = status.getConnectionData();
        try {
            URL bind = new URL(data.getUrlBind());
            ChatProperties.getInstance().setConnectionSettings(ConnectionSettings.builder()
                    .setFromURL(new URL(bind.getProtocol(), bind.getHost(), bind.getPort(), ""))
                    .setFile(bind.getPath()).setDomainFullFromJid(data.getContactJid()).build());
        } catch (MalformedURLException e) {
            return;
        }
        List<WorkGroup> workGroups = new ArrayList<>();
        WorkGroup chosen = null;
        for (ChatQueue queue : activeWorkgroups) {
            WorkGroup workGroup = WorkGroup.builder().setName(queue.getNombre()).setWorkGroupJid(queue.getJid())
                    .setWithSatisfactionDialog(queue.getSolicitarValoracion()).build();
            workGroups.add(workGroup);
            if (jid.equals(queue.getJid())) {
                chosen = workGroup;
            }
        }
        if (chosen == null) {
            return;
        }
        pendingJid = null;
        String user = data.getContactJid().split("@")[0];
        chatController = ChatController.getInstance((AppCompatActivity) context, new Contact(user, data.getToken(),
                ContactAttributes.builder().setContactName(data.getContactName()).build(), workGroups));
        chatController.openChat(chosen);
    }

    public String getPendingJid() {
        return pendingJid;
    }

    public void openDeepLinkNewChat(String jid) {
        startedFromDeepLink = true;
        openChat(jid);
    }

    public void openDeepLinkChat() {
        startedFromDeepLink = true;
        openChat(chatClient != null ? chatClient.getJidCola() : null);
    }

    public void openDeepLinkActiveChat() {
        startedFromDeepLink = true;
        for (ChatQueue queue : activeWorkgroups) {
            if (queue.getTieneChatActivo()) {
                openChat(queue.getJid());
                return;
            }
        }
    }

    public boolean getStartedFromDeepLink() {
        return startedFromDeepLink;
    }

    public void setStartedFromDeepLink(boolean startedFromDeepLink) {
        this.startedFromDeepLink = startedFromDeepLink;
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void setUpdateMessageCountCallback(UpdateMessageCountCallback callback) {
        this.updateMessageCountCallback = callback;
    }

    /**
     * Back on the home screen: asks the bank for the chat's state (for the deep-linked chat, if
     * any), keeps it for the session, shows the message count again and opens a chat waiting to open.
     */
    public void resumeChatCheck() {
        new ChatEstadoModelAction(chatClient, new ResultWithTitleAndObjectModelActionListener() {
            @Override
            public void onResponse(Object response) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    SessionCache.getInstance().setSettings((ChatStatus) response);
                    setActiveWorkgroups(((ChatStatus) response).getQueues());
                    if (pendingJid != null) {
                        openChat(pendingJid);
                    }
                });
            }

            @Override
            public void send(String title, String message, Hashtable<String, Object> screen, ModelAction.ScreenAction action) {
                new Handler(Looper.getMainLooper()).post(() -> checkNotifBanner());
            }
        }).onStart();
    }

    /** Tells the home screen that the count of unread chat messages may have changed. */
    public void checkNotifBanner() {
        if (updateMessageCountCallback != null) {
            updateMessageCountCallback.onMessageCountUpdated();
        }
    }
}
