/*
 * Connects screen events to the XMPP data manager and routes the connection's callbacks back to
 * the view, keeping per-room state in maps keyed by room id. A chat opens along a fixed path:
 * initiateChat saves pendingWorkGroup and logs in at most once, onClientLoggedIn joins that group,
 * onClientJoined records the room as false and asks for a fragment, and onFragmentCreated flips it
 * to true and replays any history that arrived in between. Each connection callback posts its work
 * to the main looper before it touches these maps or the view. Leaving the last room, or
 * closeChat, ends the connection and clears the joined rooms.
 */
package com.selvenor.systems.android.chat.core.presenter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.core.Contact;
import com.selvenor.systems.android.chat.core.ContactAttributes;
import com.selvenor.systems.android.chat.core.WorkGroup;
import com.selvenor.systems.android.chat.core.view.DateTag;
import com.selvenor.systems.android.chat.core.view.Message;
import com.selvenor.systems.android.chat.repository.HistoryMessage;
import com.selvenor.systems.android.chat.repository.MessageData;
import com.selvenor.systems.android.chat.repository.XMPPDataManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Drives the chat: logs the contact in, joins the work group's room, and turns what the XMPP data
 * manager reports into what the chat screen shows. A room is named by its id (ldapId), the local
 * part of the work group's JID, which is also the tag of its fragment.
 */
public class ChatPresenter implements ChatContract.Presenter, ChatContract.Presenter.OnActionListener {

    private final ChatContract.View view;
    private final XMPPDataManager dataManager;
    /** Work groups by room id, in the contact's order. */
    private final Map<String, WorkGroup> workGroups = new LinkedHashMap<>();
    /** Rooms joined, with whether their fragment has been created. */
    private final Map<String, Boolean> rooms = new HashMap<>();
    /** A joined room's history that came before its fragment was created. */
    private final Map<String, List<HistoryMessage>> pendingHistory = new HashMap<>();
    /**
     * Rooms whose last typing report was "composing", so a notification goes out only when that
     * state changes.
     */
    private final Set<String> composing = new HashSet<>();
    /**
     * Unread count per room. received raises it and onShowFragment resets it to zero.
     */
    private final Map<String, Integer> unread = new HashMap<>();
    /**
     * Last day string for which a date tag was added in each room. leave drops it, so a room
     * opened again starts with a new tag.
     */
    private final Map<String, String> lastDateTag = new HashMap<>();
    /** The connection reports on its own threads; the screen is only touched on the main one. */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * Shared by sent, received and history messages, so every bubble this presenter creates gets a
     * distinct id. Seeded with N, the first id handed out is N+1.
     */
    private final AtomicLong messageIds = new AtomicLong(System.currentTimeMillis());
    /**
     * Time of day shown on each bubble, hours and minutes.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Day string compared by addDateTagIfNew; a change in it adds a date tag.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * Set by initiateChat and reused when the chat button is clicked and for the sender name on
     * outgoing messages.
     */
    private Contact contact;
    /**
     * loggingIn keeps a second initiateChat from starting another login while one is under way.
     * Both flags are reset on disconnect and on closeChat; the generic error case resets only
     * loggingIn.
     */
    private boolean loggedIn;
    private boolean loggingIn;
    /**
     * The only group waiting for login or join. A later initiateChat replaces it, and it is
     * cleared on join, out-of-schedule or a connection error.
     */
    private WorkGroup pendingWorkGroup;

    /**
     * Registers itself as listener before any login, so the login and join callbacks reach this
     * presenter.
     */
    public ChatPresenter(ChatContract.View view, XMPPDataManager dataManager, List<WorkGroup> workGroupList) {
        this.view = view;
        this.dataManager = dataManager;
        // Groups sharing a room id overwrite each other, and the entry keeps the position of the
        // first one.
        for (WorkGroup workGroup : workGroupList) {
            workGroups.put(roomIdOf(workGroup), workGroup);
        }
        dataManager.addOnActionListener(this);
        view.initChatFab(workGroupList);
    }

    /**
     * The part of the JID before the first '@', e.g. "abc@xyz" gives "abc". A JID without '@' is
     * returned whole.
     */
    private static String roomIdOf(WorkGroup workGroup) {
        String jid = workGroup.getWorkGroupJid();
        int at = jid.indexOf('@');
        return at >= 0 ? jid.substring(0, at) : jid;
    }

    /**
     * A null id gives null without a lookup.
     */
    public WorkGroup getWorkGroupFrom(String ldapId) {
        return ldapId != null ? workGroups.get(ldapId) : null;
    }

    /**
     * Replaces any group already stored under the same room id and returns whatever the view
     * reports.
     */
    public boolean addOrChangeWorkgroup(WorkGroup workGroup) {
        workGroups.put(roomIdOf(workGroup), workGroup);
        return view.addOrChangeWorkgroupInFab(workGroup);
    }

    /** Opens the work group's chat: shows it if its room is joined, else logs in (once) and joins. */
    public void initiateChat(Contact contact, WorkGroup workGroup, int[] pointXy) {
        this.contact = contact;
        String ldapId = roomIdOf(workGroup);
        // TRUE means joined with its fragment created, so the room is only shown. FALSE (joined,
        // fragment pending) and absent both go on to loading and a join.
        if (Boolean.TRUE.equals(rooms.get(ldapId))) {
            view.showChatFragment(ldapId);
            return;
        }
        pendingWorkGroup = workGroup;
        view.hideChatFab();
        view.showLoadingFragment(workGroup, pointXy);
        // When already logged in the join happens now. Otherwise onClientLoggedIn later joins
        // whatever pendingWorkGroup is at that moment.
        if (loggedIn) {
            join(workGroup);
        } else if (!loggingIn) {
            loggingIn = true;
            dataManager.login(contact.getUserName(), contact.getPassword());
        }
    }

    private void join(WorkGroup workGroup) {
        // A contact without attributes joins with two empty maps.
        ContactAttributes attributes = contact.getContactAttributes();
        dataManager.joinMultiUserChat(workGroup.getWorkGroupJid(),
                attributes != null ? attributes.getAttributes() : new HashMap<String, String>(),
                attributes != null ? attributes.getContactMetadata() : new HashMap<String, String>());
    }

    /** Leaves every room and ends the connection. */
    public void closeChat() {
        // disconnect is called only while a connection exists or is being made. The flags and
        // joined rooms are reset either way.
        if (loggedIn || loggingIn) {
            dataManager.disconnect();
        }
        loggedIn = false;
        loggingIn = false;
        rooms.clear();
    }

    private long nextMessageId() {
        return messageIds.incrementAndGet();
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    /**
     * A room's first message, or the first on a new day, adds a tag. A null date counts as now, so
     * two messages on the same day add one tag.
     */
    private void addDateTagIfNew(String ldapId, Date date) {
        String day = dayFormat.format(date != null ? date : new Date());
        if (!day.equals(lastDateTag.get(ldapId))) {
            lastDateTag.put(ldapId, day);
            view.addDateTag(ldapId, new DateTag(day));
        }
    }

    // ---------------------------------------------------------------- the screen's events

    @Override
    public void onFragmentCreated(String ldapId) {
        WorkGroup workGroup = getWorkGroupFrom(ldapId);
        // Marked true before the history replay below, so onHistoryMessageStackReceived builds the
        // layouts instead of parking the list again.
        rooms.put(ldapId, true);
        if (workGroup != null) {
            view.updateChatTitle(ldapId, workGroup.getName());
            view.updateChatIcon(ldapId, workGroup.getIcon());
            view.setStatusText(ldapId, statusOf(workGroup));
            if (workGroup.getBanners() != null && !workGroup.getBanners().isEmpty()) {
                view.addBanners(ldapId, workGroup.getBanners());
            }
        }
        view.showChatFragment(ldapId);
        // The parked history is taken out of the map and replayed. The replay is posted, so it
        // runs after this method returns.
        List<HistoryMessage> history = pendingHistory.remove(ldapId);
        if (history != null) {
            onHistoryMessageStackReceived(ldapId, history, false);
        }
    }

    private String statusOf(WorkGroup workGroup) {
        // A group with its status hidden shows an empty status.
        if (!workGroup.isStatusVisible()) {
            return "";
        }
        return view.getString(workGroup.isOnline() ? R.string.noma_chat_online : R.string.noma_chat_offline);
    }

    @Override
    public void onShowFragment(String ldapId) {
        WorkGroup workGroup = getWorkGroupFrom(ldapId);
        // Showing a room clears its unread badge. A read receipt goes out only for a room that has
        // been joined.
        unread.put(ldapId, 0);
        if (workGroup != null) {
            workGroup.setUnreadNotifications(0);
            view.onChatOpened(workGroup);
            view.onTotalNotifications(workGroup, 0);
        }
        if (rooms.containsKey(ldapId)) {
            dataManager.notifyMessageRead(ldapId);
        }
    }

    @Override
    public void onComposingMessage(boolean composingMessage, String ldapId) {
        // Acts only on a change and only in a joined room. A run of keystrokes that each report
        // true sends one notification, and emptying the input sends one false.
        if (composingMessage != composing.contains(ldapId) && rooms.containsKey(ldapId)) {
            if (composingMessage) {
                composing.add(ldapId);
            } else {
                composing.remove(ldapId);
            }
            dataManager.notifyMessageComposing(composingMessage, ldapId);
        }
    }

    @Override
    public void onFabConversationClicked(WorkGroup workgroup, int[] pointXy) {
        initiateChat(contact, workgroup, pointXy);
    }

    @Override
    public void onSendButtonClicked(String ldapId, String text) {
        // Null, empty or whitespace-only text sends nothing.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        // The same id goes to the bubble and to MessageData, so onMessageSent,
        // onMessageReceivedByWorkGroup and onChatError for that id update this bubble.
        long id = nextMessageId();
        addDateTagIfNew(ldapId, null);
        view.createMessageLayout(ldapId, Message.builder().setId(id).setTextContent(text).setSender(contact.getUserName())
                .setCreatedAt(now()).setState(Message.State.USER_UPLOADING_SENDING).build());
        view.emptyEditableText(ldapId);
        onComposingMessage(false, ldapId);
        dataManager.sendMessage(MessageData.builder().setId(id).setTextContent(text).build(), ldapId);
    }

    @Override
    public void onStopClick(Message message, String ldapId) {
        dataManager.stopStreaming(message.getId(), ldapId);
    }

    /** A received file is opened once downloaded, else downloaded. */
    @Override
    public void onItemClick(Message message, String ldapId) {
        // Taps on text messages are ignored.
        if (!message.isFileAttachment()) {
            return;
        }
        Message.FileAttachment attachment = message.getFileAttachment();
        // A local file that exists is opened. Otherwise a download starts if there is a URL and
        // none is already running, so a second tap while DOWNLOADING does nothing.
        if (attachment.getFile() != null && attachment.getFile().exists()) {
            view.openFile(ldapId, attachment.getFile());
        } else if (attachment.getGetUrl() != null && attachment.getAction() != Message.FileAttachment.Action.DOWNLOADING) {
            download(ldapId, message.getId(), attachment);
        }
    }

    private void download(String ldapId, long id, Message.FileAttachment attachment) {
        // The layout switches to DOWNLOADING before the request. onFileDownloaded,
        // onDownloadStopped or a DOWNLOAD_FILE_ERROR switches it back.
        view.changeMessageFileAttachmentLayout(ldapId, id, Message.FileAttachment.Action.DOWNLOADING, null);
        // The file name travels as the text content, next to the URL to fetch.
        dataManager.downloadFile(MessageData.builder().setId(id).setTextContent(attachment.getFileName())
                .setUrlFileLocation(attachment.getGetUrl()).build(), ldapId);
    }

    @Override
    public void onTryAgainDialogButtonClicked(String ldapId, Message message) {
        // The failed bubble is removed and the message is sent again under a new id: as a file
        // when it holds a local file, else as text.
        view.removeMessageLayout(ldapId, message.getId());
        if (message.isFileAttachment() && message.getFileAttachment().getFile() != null) {
            onSendFileClicked(ldapId, message.getTextContent(), message.getFileAttachment().getFile(), null);
        } else {
            onSendButtonClicked(ldapId, message.getTextContent());
        }
    }

    @Override
    public void onCloseChatDialogButtonClicked(String ldapId) {
        WorkGroup workGroup = getWorkGroupFrom(ldapId);
        // The satisfaction dialog is shown only for a joined room whose group asks for it. Grading
        // it ends in leave through onSatisfactionDialogGraded.
        if (workGroup != null && workGroup.isWithSatisfactionDialog() && rooms.containsKey(ldapId)) {
            view.showSatisfactionDialog(ldapId);
        } else {
            leave(ldapId);
        }
    }

    private void leave(String ldapId) {
        // leaveChatRoom is called only for a room still tracked; remove returns null otherwise.
        // Leaving the last room also ends the connection through closeChat.
        if (rooms.remove(ldapId) != null) {
            dataManager.leaveChatRoom(ldapId);
        }
        lastDateTag.remove(ldapId);
        view.hideKeyBoard();
        view.closeFragment(ldapId);
        if (rooms.isEmpty()) {
            closeChat();
        }
        view.showChatFab(false);
    }

    @Override
    public void onCloseButtonClicked(String ldapId) {
        view.showCloseDialog(ldapId);
    }

    @Override
    public void onAttachmentFileSelected(String ldapId, String path, boolean doNotCloseDrawer, String fileName) {
        view.showAttachmentDialog(ldapId, fileName, new File(path));
    }

    @Override
    public void onMinimizeButtonClicked(String ldapId) {
        // Minimizing only hides the room. It stays joined and keeps receiving messages.
        view.hideKeyBoard();
        view.hideChat(ldapId);
        view.showChatFab(false);
    }

    @Override
    public void onSendFileClicked(String ldapId, String path, File file, Bitmap bitmap) {
        // The bubble starts with an UPLOAD attachment and the given path as its text. The same id
        // is passed to sendFile so progress and results find the bubble.
        long id = nextMessageId();
        Message.FileAttachment attachment = new Message.FileAttachment(Message.FileAttachment.Action.UPLOAD);
        attachment.setFile(file);
        attachment.setFileName(file.getName());
        attachment.setThumbnailFromAttachment(bitmap);
        addDateTagIfNew(ldapId, null);
        view.createMessageLayout(ldapId, Message.builder().setId(id).setTextContent(path).setSender(contact.getUserName())
                .setCreatedAt(now()).setFileAttachment(attachment).setState(Message.State.USER_UPLOADING_SENDING).build());
        dataManager.sendFile(MessageData.builder().setId(id).setTextContent(path).setFile(file).build(), ldapId);
    }

    @Override
    public void onErrorClick(Message message, String ldapId) {
        view.showTryAgainDialog(ldapId, message);
    }

    @Override
    public void onSatisfactionDialogGraded(String ldapId, Integer grade) {
        // A null grade sends nothing, and the room is left in both cases.
        if (grade != null && rooms.containsKey(ldapId)) {
            dataManager.sendSatisfactionGrade(grade, ldapId);
        }
        leave(ldapId);
    }

    @Override
    public void onPermissionsGranted(String ldapId) {
        view.showAttachmentBottomSheet(ldapId);
    }

    @Override
    public void onAttachButtonClicked(String ldapId) {
        // With permissions granted the picker opens at once; otherwise the view asks for them and
        // onPermissionsGranted opens it.
        if (view.permissionsAreGranted()) {
            view.showAttachmentBottomSheet(ldapId);
        } else {
            view.managePermissions(ldapId);
        }
    }

    // ---------------------------------------------------------------- the connection's events

    @Override
    public void onClientLoggedIn() {
        // Runs on the main thread. It joins the pending group if there is one; otherwise it only
        // updates the flags.
        ui.post(new Runnable() {
            @Override
            public void run() {
                loggedIn = true;
                loggingIn = false;
                if (pendingWorkGroup != null) {
                    join(pendingWorkGroup);
                }
            }
        });
    }

    @Override
    public void onClientJoined(final String ldapId) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // Any successful join clears the pending group and the loading screen.
                pendingWorkGroup = null;
                view.hideLoadingFragment();
                // A room already tracked is a rejoin after a reconnection, so its reconnect panel
                // is hidden. A new room is recorded as false until onFragmentCreated sets it to
                // true.
                if (rooms.containsKey(ldapId)) {
                    view.connectionLostReconnectPanelVisibility(ldapId, false, "");
                    view.showChatFragment(ldapId);
                } else {
                    rooms.put(ldapId, false);
                    view.initChatFragment(ldapId);
                }
            }
        });
    }

    @Override
    public void onMessageReceived(final String ldapId, final String sender, final String messageXML) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // The raw message string becomes the bubble text as it is.
                addDateTagIfNew(ldapId, null);
                Message message = Message.builder().setId(nextMessageId()).setTextContent(messageXML).setSender(sender)
                        .setCreatedAt(now()).setState(Message.State.SENDER_RECEIVED).build();
                view.createMessageLayout(ldapId, message);
                received(ldapId, message);
            }
        });
    }

    /** A message read on screen is acknowledged; else it counts as unread on the chat button. */
    private void received(String ldapId, Message message) {
        // A displayed room acknowledges at once. Otherwise the count goes up, e.g. two messages
        // while hidden give 1 and then 2. A hidden room of an unknown group is neither
        // acknowledged nor counted.
        WorkGroup workGroup = getWorkGroupFrom(ldapId);
        if (view.isChatRoomDisplayed(ldapId)) {
            dataManager.notifyMessageRead(ldapId);
        } else if (workGroup != null) {
            // The containsKey check avoids unboxing a missing count.
            int count = (unread.containsKey(ldapId) ? unread.get(ldapId) : 0) + 1;
            unread.put(ldapId, count);
            workGroup.setUnreadNotifications(count);
            view.addNotificationMessageToFab(workGroup, count, view.getAllReceivedMessages(ldapId).size());
            view.onTotalNotifications(workGroup, count);
            view.notifyLastMessageFrom(ldapId, workGroup);
            view.showChatNotificationMessage(ldapId, message);
        }
    }

    @Override
    public void onOutOfSchedule(final String message) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // The pending group keeps the out-of-schedule text, the loading screen closes and
                // the error is reported with JOINED_CHAT_FAIL's ordinal.
                WorkGroup workGroup = pendingWorkGroup;
                pendingWorkGroup = null;
                view.hideLoadingFragment();
                if (workGroup != null) {
                    workGroup.setOutOfScheduleMessage(message);
                }
                view.showChatFab(false);
                view.notifyConnectionError(ChatError.ChatErrorType.JOINED_CHAT_FAIL.ordinal(), message);
            }
        });
    }

    @Override
    public void onStatusUpdated(final String ldapId, final String statusText, final boolean animate) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                WorkGroup workGroup = getWorkGroupFrom(ldapId);
                if (workGroup != null) {
                    // The animate flag is what sets the group's online state.
                    workGroup.setOnline(animate);
                    view.setStatusText(ldapId, statusOf(workGroup));
                    view.addOrChangeWorkgroupInFab(workGroup);
                }
            }
        });
    }

    @Override
    public void onMessageRead(final String ldapId) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                view.changeMessagesToRead(ldapId);
            }
        });
    }

    @Override
    public void onHistoryMessageStackReceived(final String ldapId, final List<HistoryMessage> historyList, final boolean historyDownloadMore) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // FALSE means joined with the fragment not yet created. The list is parked and
                // replaces any earlier one for that room. A room not tracked at all still gets its
                // layouts built.
                if (Boolean.FALSE.equals(rooms.get(ldapId))) { // its fragment is still being added
                    pendingHistory.put(ldapId, historyList);
                    return;
                }
                for (HistoryMessage history : historyList) {
                    // Tags follow each history message's own date, so a list spanning three days
                    // in order adds three tags.
                    addDateTagIfNew(ldapId, history.getDate());
                    Message.Builder builder = Message.builder().setId(nextMessageId()).setTextContent(history.getTextContent())
                            .setSender(history.getFrom())
                            .setCreatedAt(history.getDate() != null ? timeFormat.format(history.getDate()) : now());
                    // A local file makes the attachment DOWNLOADED; a URL alone leaves it at
                    // DOWNLOAD.
                    if (history.getGetUrl() != null || history.getFileAttached() != null) {
                        Message.FileAttachment attachment = new Message.FileAttachment(history.getFileAttached() != null
                                ? Message.FileAttachment.Action.DOWNLOADED : Message.FileAttachment.Action.DOWNLOAD);
                        attachment.setGetUrl(history.getGetUrl());
                        attachment.setFileName(history.getFileName());
                        attachment.setFile(history.getFileAttached());
                        builder.setFileAttachment(attachment);
                    }
                    // The user's own messages show as read or received. Everyone else's show as
                    // received.
                    if (history.isUserSender()) {
                        builder.setState(history.isRead() ? Message.State.USER_SENT_READ : Message.State.USER_SENT_RECEIVED);
                    } else {
                        builder.setState(Message.State.SENDER_RECEIVED);
                    }
                    view.createMessageLayout(ldapId, builder.build());
                }
            }
        });
    }

    @Override
    public void onUploadStopped(final String ldapId, final long messageId) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                view.removeMessageLayout(ldapId, messageId);
            }
        });
    }

    @Override
    public void onDownloadStopped(final String ldapId, final long messageId) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // A stopped download returns to DOWNLOAD, so a tap starts it again.
                view.changeMessageFileAttachmentLayout(ldapId, messageId, Message.FileAttachment.Action.DOWNLOAD, null);
            }
        });
    }

    @Override
    public void onFileDownloaded(final String ldapId, final long messageId, final File file) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                view.changeMessageFileAttachmentLayout(ldapId, messageId, Message.FileAttachment.Action.DOWNLOADED, file);
            }
        });
    }

    @Override
    public void onChatError(final ChatError chatError) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                String ldapId = chatError.getChatRoomId();
                // Message-level errors mark the bubble as not sent. A download error resets the
                // attachment. Removal from the chat disables the room's inputs. Any other type is
                // treated as a connection failure.
                switch (chatError.getChatErrorType()) {
                    case MESSAGE_NOT_SENT:
                    case FILE_TOO_LARGE:
                    case UPLOAD_DOMAIN_MALFORMED:
                        if (ldapId != null) {
                            view.changeMessageLayout(ldapId, chatError.getMessageId(), Message.State.USER_ERROR_NOT_SENT);
                        }
                        break;
                    case DOWNLOAD_FILE_ERROR:
                        if (ldapId != null) {
                            view.changeMessageFileAttachmentLayout(ldapId, chatError.getMessageId(), Message.FileAttachment.Action.DOWNLOAD, null);
                        }
                        break;
                    case REMOVED_FROM_CHAT:
                        if (ldapId != null) {
                            view.disableAllInputs(ldapId, view.getString(R.string.noma_chat_error_conexion));
                        }
                        break;
                    default:
                        // loggedIn is left as it was. Only the login guard and a pending join are
                        // cancelled, and every tracked room shows the broken-connection panel.
                        loggingIn = false;
                        if (pendingWorkGroup != null) {
                            pendingWorkGroup = null;
                            view.hideLoadingFragment();
                            view.showChatFab(true);
                        }
                        for (String room : rooms.keySet()) {
                            view.connectionBrokenPanel(room, true, view.getString(R.string.noma_chat_error_conexion));
                        }
                        view.notifyConnectionError(chatError.getChatErrorType().ordinal(), ldapId);
                        break;
                }
            }
        });
    }

    @Override
    public void onAttachmentReceived(final String ldapId, final String sender, final String url, final String name, final String mime) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                WorkGroup workGroup = getWorkGroupFrom(ldapId);
                Message.FileAttachment attachment = new Message.FileAttachment(Message.FileAttachment.Action.DOWNLOAD);
                attachment.setGetUrl(url);
                attachment.setFileName(name);
                long id = nextMessageId();
                addDateTagIfNew(ldapId, null);
                Message message = Message.builder().setId(id).setTextContent(name).setSender(sender).setCreatedAt(now())
                        .setFileAttachment(attachment).setState(Message.State.SENDER_RECEIVED).build();
                view.createMessageLayout(ldapId, message);
                // Groups set to download attachments directly start the download at once, and the
                // bubble switches to DOWNLOADING.
                if (workGroup != null && workGroup.isDownloadAttachmentsDirectly()) {
                    download(ldapId, id, attachment);
                }
                received(ldapId, message);
            }
        });
    }

    @Override
    public void onStreamingPercentage(final String ldapId, final long messageId, final int percentage) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                view.changeMessageLayoutAndAddStreamPercentage(ldapId, messageId, percentage);
            }
        });
    }

    @Override
    public void onMessageReceivedByWorkGroup(final String ldapId, final long messageId) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                view.changeMessageLayout(ldapId, messageId, Message.State.USER_SENT_RECEIVED);
            }
        });
    }

    @Override
    public void onClientDisconnected() {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // Clearing both flags makes the next initiateChat log in again. Rooms stay tracked
                // so each one shows the reconnect panel, and onClientJoined hides it on rejoin.
                loggedIn = false;
                loggingIn = false;
                for (String room : rooms.keySet()) {
                    view.connectionLostReconnectPanelVisibility(room, true, view.getString(R.string.noma_chat_reconectando));
                }
            }
        });
    }

    @Override
    public void onMessageSent(final String ldapId, final long messageId) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                view.changeMessageLayout(ldapId, messageId, Message.State.USER_UPLOADED_SENT);
            }
        });
    }

    @Override
    public void onChatStateReceived(final String ldapId, final String state, final boolean active) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                WorkGroup workGroup = getWorkGroupFrom(ldapId);
                // While the other side is typing the status shows the typing text. When it stops,
                // the group's normal status comes back.
                if (active) {
                    view.setStatusText(ldapId, view.getString(R.string.noma_chat_escribiendo));
                } else if (workGroup != null) {
                    view.setStatusText(ldapId, statusOf(workGroup));
                }
            }
        });
    }
}
