/*
 * Connects the chat presenter layer to the Smack-based SmackClient. Outgoing actions (login, join,
 * send, leave, disconnect, typing and read state) are wrapped in Runnables and queued on the
 * DataManagerExecutor. Callbacks from SmackClient are passed on to the action listener, keyed by
 * the room JID's local part. activeChatRooms is filled only in onClientJoined and is the lookup
 * that every room-scoped action relies on. File transfers run as AsyncTasks tracked by message id
 * in attachmentAsyncTaskMap so stopStreaming can cancel them. onCreated creates the client, the
 * room map and the executor, so it has to run before the other calls.
 */
package com.selvenor.systems.android.chat.repository;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.selvenor.systems.android.chat.ChatContainer;
import com.selvenor.systems.android.chat.core.presenter.ChatError;
import com.selvenor.systems.android.chat.smack.SmackCallbacks;
import com.selvenor.systems.android.chat.smack.SmackClient;
import com.selvenor.systems.android.chat.smack.managers.FileDownloaderManager;
import com.selvenor.systems.android.chat.smack.managers.FileUploaderManager;
import com.selvenor.systems.android.chat.smack.model.MultiUserChatRoom;
import com.selvenor.systems.android.chat.smack.model.RoomMessageHistory;
import com.selvenor.systems.android.chat.smack.model.SmackError;
import com.selvenor.systems.android.chat.utilities.ChatProperties;
import com.selvenor.systems.android.chat.utilities.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jxmpp.jid.parts.Resourcepart;

/**
 * Implementation of {@link XMPPDataSource}. This class delegates the operations
 * required to support core messaging to the {@link SmackClient}. The {@link
 * SmackClient} communicates with XMPP infrastructure via Smack API.
 */
public final class SmackXMPPDataManager extends XMPPDataManager<MultiUserChatRoom> implements SmackCallbacks {
    private static final Logger LOG = Logger.getLogger(SmackXMPPDataManager.class);
    /**
     * Progress value that marks an upload as finished; reaching it sends the upload-complete
     * message to the room.
     */
    private static final int COMPLETE_PERCENTAGE = 100;
    /**
     * Running download and upload tasks keyed by message id. The map is touched from the calling
     * thread, from executor Runnables and from transfer callbacks, so it is a concurrent map.
     */
    private final Map<Long, AsyncTask> attachmentAsyncTaskMap = new ConcurrentHashMap<>();
    private SmackClient client;
    private Context context;

    @Override
    public void onCreated(final ChatContainer container) {
        // Properties come from the container here; the three-argument login overload may replace
        // them later.
        chatProperties = container.get(ChatProperties.class);
        // Base context, used only to resolve the app-specific Downloads directory for downloads
        // and for history attachments.
        context = container.getActivity().getBaseContext();
        // The client gets this instance as its SmackCallbacks, so its events come back through the
        // on... methods below.
        initialization(new SmackClient(this), new HashMap<String, MultiUserChatRoom>(), DataManagerExecutor.getInstance());
    }

    /**
     * Sets up all collaborators in one place; the room map starts empty.
     */
    private void initialization(SmackClient client, HashMap<String, MultiUserChatRoom> activeChatRooms, DataManagerExecutor dataManagerExecutor) {
        this.client = client;
        this.activeChatRooms = activeChatRooms;
        this.dataManagerExecutor = dataManagerExecutor;
    }

    @Override
    public void login(final String userName, final String password) {
        // Login is queued on the executor, and the client reports its outcome through the
        // callbacks below.
        dataManagerExecutor.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                client.login(userName, password, chatProperties);
            }
        });
    }

    @Override
    public void login(final String userName, final String password, ChatProperties chatProperties) {
        // Properties are stored before delegating, so the queued login and later upload-domain
        // lookups in sendFile see them.
        this.chatProperties = chatProperties;
        this.login(userName, password);
    }

    @Override
    public void joinMultiUserChat(final String multiUserSessionChat, final Map<String, String> contactAttributes, final
    Map<String, String> contactMetadata) {
        // Joining does not add the room to activeChatRooms here; it appears there only once the
        // client calls onClientJoined.
        dataManagerExecutor.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                client.joinMultiUserChat(multiUserSessionChat, contactAttributes, contactMetadata);
            }
        });
    }

    @Override
    public void disconnect() {
        dataManagerExecutor.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Each joined room is left temporarily before the connection is closed; the rooms
                // are not removed from activeChatRooms.
                for (MultiUserChatRoom multiUserChatRoom : activeChatRooms.values()) {
                    client.leaveChatRoomTemporarily(multiUserChatRoom.getChatRoom().getRoom());
                }
                client.disconnect();
            }
        });
    }

    @Override
    public void leaveChatRoom(final String multiUserSessionChat) {
        dataManagerExecutor.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Assumes the room id is in activeChatRooms, that is, the room was joined and not
                // yet left.
                client.leaveChatRoom(activeChatRooms.get(multiUserSessionChat).getChatRoom().getRoom());
                // Removing the room after leaving it means isLastActiveChatRoom and later lookups
                // no longer see it.
                activeChatRooms.remove(multiUserSessionChat);
            }
        });
    }

    @Override
    public void sendMessage(final MessageData message, final String multiUserSessionChat) {
        dataManagerExecutor.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // The message id travels with the text and the room; onMessageSent and
                // onMessageReceivedByChatRoom later carry a message id back.
                client.send(message.getTextContent(), activeChatRooms.get(multiUserSessionChat), message.getId());
            }
        });
    }

    @Override
    public void sendSatisfactionGrade(final int grade, final String workGroup) {
        dataManagerExecutor.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // workGroup is used as the activeChatRooms key, the same local-part id used by the
                // other room actions.
                client.sendSatisfactionSurvey(grade, activeChatRooms.get(workGroup));
            }
        });
    }

    @Override
    public void sendFile(final MessageData file, final String multiUserSessionChat) {
        dataManagerExecutor.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for an upload slot. The upload itself continues in onSlotGranted, which
                    // receives the file, the text and the id back together with the put and get
                    // URLs.
                    client.requestSlot(file.getTextContent(), file.getFile(),
                            chatProperties.getUploadDomain(),
                            activeChatRooms.get(multiUserSessionChat),
                            file.getId());
                } catch (IOException e) {
                    LOG.debug("Uploading domain is not set properly");
                    // A failed slot request is reported as a room configuration error tagged with
                    // the room and message id, so the error can be tied to that message.
                    getOnActionListener().onChatError(
                            ChatError.builder().setChatErrorType(ChatError.ChatErrorType.ROOM_CONFIGURATION_ERROR)
                                    .setMultiUserChatRoom(multiUserSessionChat)
                                    .setMessageId(file.getId())
                                    .build());
                }
            }
        });
    }

    @Override
    public void stopStreaming(long actionId, String multiUserSessionChat) {
        // Removing before cancelling keeps no stale entry; unknown ids, or ids already removed
        // when their transfer completed, do nothing.
        AsyncTask task = attachmentAsyncTaskMap.remove(actionId);
        if (task != null) {
            // cancel(true) allows the running transfer thread to be interrupted.
            task.cancel(true);
        }
    }

    @Override
    public void notifyMessageComposing(final boolean isComposing, final String multiUserSessionChat) {
        dataManagerExecutor.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                client.inputStateMessage(isComposing, activeChatRooms.get(multiUserSessionChat).getChatRoom());
            }
        });
    }

    @Override
    public void notifyMessageRead(final String multiUserSessionChat) {
        dataManagerExecutor.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                client.sendReadStateMessage(activeChatRooms.get(multiUserSessionChat).getChatRoom());
            }
        });
    }

    @Override
    public void downloadFile(final MessageData messageData, final String multiUserSessionChat) {

        // Downloads are written under the app-specific Downloads directory on external storage.
        FileDownloaderManager fileDownloaderManager =
                new FileDownloaderManager(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString(),
                        new FileDownloaderManager.OnFileDownloadListener() {
                            @Override
                            public void onFileDownloading(int progress) {
                                // Progress is forwarded with the room and message id so the
                                // listener can update that message.
                                getOnActionListener().onStreamingPercentage(multiUserSessionChat, messageData.getId(), progress);
                            }

                            @Override
                            public void onFileDownloaded(File file) {
                                getOnActionListener().onFileDownloaded(multiUserSessionChat, messageData.getId(), file);
                                // A finished download is dropped from tracking, so a later
                                // stopStreaming with this id does nothing.
                                attachmentAsyncTaskMap.remove(messageData.getId());
                            }

                            @Override
                            public void onErrorDownloading() {
                                getOnActionListener().onChatError(
                                        ChatError.builder().setChatErrorType(
                                                ChatError.ChatErrorType.DOWNLOAD_FILE_ERROR)
                                                .setMultiUserChatRoom(multiUserSessionChat)
                                                .setMessageId(messageData.getId()).build());
                            }

                            @Override
                            public void onCancelled() {
                                getOnActionListener().onDownloadStopped(multiUserSessionChat, messageData.getId());
                            }
                        });

        // Registered before execute, so stopStreaming can find the task as soon as it starts.
        attachmentAsyncTaskMap.put(messageData.getId(), fileDownloaderManager);
        // The task's two parameters are the message's file URL and its text content.
        fileDownloaderManager.execute(messageData.getUrlFileLocation(), messageData.getTextContent());
    }

    @Override
    public void onClientLoggedIn() {
        getOnActionListener().onClientLoggedIn();
    }

    @Override
    public void onClientDisconnected() {
        getOnActionListener().onClientDisconnected();
    }

    @Override
    public void onSmackXMPPError(SmackError smackError) {
        // Smack errors are converted by ChatErrorMapper before they reach the listener.
        getOnActionListener().onChatError(ChatErrorMapper.toChatError(smackError));
    }

    @Override
    public void onMessageReceived(MultiUserChatRoom multiUserChatRoom, Resourcepart sender, String message) {
        // The room id is the JID local part; the sender is the occupant's resource part as a
        // string.
        getOnActionListener().onMessageReceived(getChatRoomId(multiUserChatRoom), sender.toString(), message);
    }

    @Override
    public void onHistoryMessageStackReceived(MultiUserChatRoom multiUserChatRoom, List<RoomMessageHistory> historyStack,
                                              String workGroup, boolean isLastPage) {
        // History is converted entry by entry.
        List<HistoryMessage> messages = new ArrayList<>();
        for (RoomMessageHistory roomMessageHistory : historyStack) {
            HistoryMessage historyMessage = HistoryMessageMapper.toHistoryMessage(roomMessageHistory, workGroup,
                    context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            // Entries the mapper turns into null are dropped, so messages can be shorter than
            // historyStack.
            if (historyMessage != null)
                messages.add(historyMessage);
        }

        // isLastPage is passed on unchanged so the listener can tell whether more history remains.
        getOnActionListener().onHistoryMessageStackReceived(getChatRoomId(multiUserChatRoom), messages, isLastPage);
    }

    @Override
    public void onAttachmentReceived(MultiUserChatRoom multiUserChatRoom, Resourcepart sender, String presignedURL, String name, String type) {
        getOnActionListener().onAttachmentReceived(getChatRoomId(multiUserChatRoom), sender.toString(), presignedURL, name, type);
    }

    @Override
    public void onChatStateReceived(MultiUserChatRoom multiUserChatRoom, Resourcepart sender, boolean isComposing) {
        getOnActionListener().onChatStateReceived(getChatRoomId(multiUserChatRoom), sender.toString(), isComposing);
    }

    @Override
    public void onStatusUpdated(MultiUserChatRoom multiUserChatRoom, Resourcepart sender, boolean isAvailable) {
        getOnActionListener().onStatusUpdated(getChatRoomId(multiUserChatRoom), sender.toString(), isAvailable);
    }

    @Override
    public void onClientJoined(MultiUserChatRoom multiUserChatRoom) {
        // This local-part id becomes the key that send, leave, notify and survey calls later look
        // up.
        String workGroup = getChatRoomId(multiUserChatRoom);
        // Joining the same room again replaces the stored entry under the same key.
        activeChatRooms.put(workGroup, multiUserChatRoom);
        getOnActionListener().onClientJoined(workGroup);
    }

    @Override
    public void onOutOfSchedule(String message) {
        getOnActionListener().onOutOfSchedule(message);
    }

    @Override
    public void onMessageSent(MultiUserChatRoom workgroup, long messageId) {
        getOnActionListener().onMessageSent(getChatRoomId(workgroup), messageId);
    }

    @Override
    public void onMessageReceivedByChatRoom(MultiUserChatRoom multiUserChatRoom, long messageId) {
        getOnActionListener().onMessageReceivedByWorkGroup(getChatRoomId(multiUserChatRoom), messageId);
    }

    @Override
    public void onMessageRead(MultiUserChatRoom workGroup) {
        getOnActionListener().onMessageRead(getChatRoomId(workGroup));
    }

    @Override
    public void onSlotGranted(final MultiUserChatRoom multiUserChatRoom, String putUrl, String getUrl,
                              final File file, final String message, final long pointerToMessage) {

        // The upload task reports progress, errors and cancellation against the room and the
        // message id that the slot request carried.
        FileUploaderManager fileUploaderManager = new FileUploaderManager(file, new FileUploaderManager.OnFileUpdateListener() {
            @Override
            public void onFileUploading(int progress, final String getUrl) {
                getOnActionListener().onStreamingPercentage(getChatRoomId(multiUserChatRoom), pointerToMessage, progress);
                // Only the completing value triggers the follow-up; for example, progress 99 just
                // updates the percentage, while 100 also queues the completion message.
                if (progress == COMPLETE_PERCENTAGE) {
                    dataManagerExecutor.runOnExecutor(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the getUrl passed to the progress callback, not the
                            // onSlotGranted parameter of the same name.
                            client.sendFileUploadedMessage(message, file.getName(), getUrl,
                                    multiUserChatRoom, pointerToMessage);
                            // Removed only after the completion message is sent, so until then
                            // stopStreaming can still cancel this task.
                            attachmentAsyncTaskMap.remove(pointerToMessage);
                        }

                    });
                }
            }

            @Override
            public void onErrorUploading() {
                // Upload failures are reported as MESSAGE_NOT_SENT for the pending message id.
                getOnActionListener().onChatError(
                        ChatError.builder().setChatErrorType(ChatError.ChatErrorType.MESSAGE_NOT_SENT)
                                .setMultiUserChatRoom(getChatRoomId(multiUserChatRoom))
                                .setMessageId(pointerToMessage).build());
            }

            @Override
            public void onCancelled() {
                getOnActionListener().onUploadStopped(getChatRoomId(multiUserChatRoom), pointerToMessage);
            }
        });

        // Tracked under the message id so stopStreaming with that id cancels this upload.
        attachmentAsyncTaskMap.put(pointerToMessage, fileUploaderManager);
        // putUrl is the upload target; getUrl is handed to the task and comes back in
        // onFileUploading.
        fileUploaderManager.execute(putUrl, getUrl);
    }

    private String getChatRoomId(MultiUserChatRoom multiUserChatRoom) {
        // For a room JID room@service the id is "room"; a null room gives a null id.
        return multiUserChatRoom != null ? multiUserChatRoom.getChatRoom().getRoom().getLocalpart().toString() : null;
    }
}
