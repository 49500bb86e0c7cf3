/*
 * Declares how a chat screen and its presenter talk to each other. View lists what the presenter
 * may do to the screen, Presenter receives the screen's user actions, and the nested
 * OnActionListener receives events from the chat connection. Most calls on View and Presenter name
 * their room by an ldapId string, so one screen can hold several rooms and each call must say
 * which one it targets. Message layouts are addressed by long ids, while incoming connection
 * messages carry String ids.
 */
package com.selvenor.systems.android.chat.core.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;

import com.selvenor.systems.android.chat.core.WorkGroup;
import com.selvenor.systems.android.chat.core.view.DateTag;
import com.selvenor.systems.android.chat.core.view.Message;
import com.selvenor.systems.android.chat.repository.HistoryMessage;

import java.io.File;
import java.util.List;

public interface ChatContract {

    interface View {

        boolean isOpened(final String ldapId);

        /**
         * Takes the whole WorkGroup rather than an ldapId, so one call can add a new entry or
         * replace an existing one. The contract does not fix what the boolean result means.
         */
        boolean addOrChangeWorkGroup(final WorkGroup workGroup);

        /**
         * Takes the same WorkGroup and pointXy pair as showLoadingFragment and
         * Presenter.onFabConversationClicked.
         */
        void openChat(final WorkGroup workGroup, final int[] pointXy);

        boolean isChatRoomDisplayed(final String ldapId);

        void changeMessagesToRead(final String ldapId);

        /**
         * The error is a plain int, not a ChatErrorType, so callers must map between the two.
         */
        void notifyConnectionError(final int error, final String ldapId);

        void onChatOpened(final WorkGroup workGroup);

        void disableAllInputs(final String ldapId, final String message);

        boolean permissionsAreGranted();

        void updateChatTitle(final String ldapId, final String title);

        void updateChatIcon(final String ldapId, final Drawable drawable);

        void setStatusText(final String ldapId, final String text);

        void onTotalNotifications(final WorkGroup workGroup, final int totalNewMessages);

        void showTryAgainDialog(final String ldapId, final Message message);

        void initChatFragment(final String ldapId);

        /**
         * This and connectionBrokenPanel each pair a visibility flag with the text to show, so
         * hiding a panel still needs a message argument.
         */
        void connectionLostReconnectPanelVisibility(final String ldapId, boolean visibility, final String message);

        void connectionBrokenPanel(final String ldapId, boolean isVisible, final String message);

        void createMessageLayout(final String ldapId, final Message message);

        void hideKeyBoard();

        void emptyEditableText(final String ldapId);

        void openFile(final String fileName, final File openFile);

        /**
         * This and the other message-layout calls below find an existing layout by its long id
         * within one room, so ids must be unique per room for a call to hit a single layout.
         */
        void changeMessageLayout(final String ldapId, final long messageId, final Message.State state);

        void changeMessageFileAttachmentLayout(final String ldapId, final long messageId, final Message.FileAttachment.Action state, final File file);

        void removeMessageLayout(final String ldapId, final long messageId);

        void showSatisfactionDialog(final String ldapId);

        boolean shouldAdviceForPermissions();

        void hideLoadingFragment();

        void showLoadingFragment(final WorkGroup workGroup, final int[] pointXy);

        ConnectivityManager getConnectivityManager();

        void showNotificationDialog(final String ldapId, String title, String message);

        void showChatFragment(final String ldapId);

        void closeFragment(final String ldapId);

        void changeMessageLayoutAndAddStreamPercentage(final String ldapId, final long messageId, final int percentage);

        void managePermissions(final String ldapId);

        void showCloseDialog(String ldapId);

        void showAttachmentBottomSheet(final String ldapId);

        void showAttachmentDialog(final String ldapId, final String title, final File file);

        void hideChatFab();

        void showChatFab(final boolean onError);

        void hideChat(final String ldapId);

        void initChatFab(List<WorkGroup> workGroupList);

        void addDateTag(String ldapId, DateTag dateTag);

        /**
         * Written as android.view.View because inside ChatContract the bare name View means the
         * nested interface.
         */
        void addBanners(final String ldapId, final List<android.view.View> banners);

        /**
         * Lets the presenter read received messages back from the screen instead of keeping its
         * own list.
         */
        List<Message> getAllReceivedMessages(String ldapId);

        void showChatNotificationMessage(String ldapId, Message message);

        void notifyLastMessageFrom(String ldapId, WorkGroup workGroup);

        void addNotificationMessageToFab(WorkGroup workGroup, int totalNotReadMessages, int totalMessages);

        boolean addOrChangeWorkgroupInFab(WorkGroup workGroup);

        /**
         * Resolves text by resource id. This overload takes format arguments; the one below takes
         * none.
         */
        String getString(int strId, Object... arguments);

        String getString(int strId);

    }

    interface Presenter {

        void onFragmentCreated(final String ldapId);

        void onComposingMessage(final boolean composingMessage, final String ldapId);

        /**
         * Takes a WorkGroup instead of an ldapId, unlike the other Presenter methods.
         */
        void onFabConversationClicked(final WorkGroup workgroup, final int[] pointXy);

        void onShowFragment(final String ldapId);

        void onSendButtonClicked(final String ldapId, String text);

        void onStopClick(final Message message, String ldapId);

        void onItemClick(final Message message, String ldapId);

        void onTryAgainDialogButtonClicked(final String ldapId, final Message message);

        void onCloseChatDialogButtonClicked(final String ldapId);

        void onCloseButtonClicked(final String ldapId);

        /**
         * Gets the selected file as a path and a name, plus a flag that keeps the drawer open.
         */
        void onAttachmentFileSelected(final String ldapId, final String path, boolean doNotCloseDrawer, final String fileName);

        void onMinimizeButtonClicked(String ldapId);

        /**
         * Gets the same file as a path, as a File and as a Bitmap.
         */
        void onSendFileClicked(final String ldapId, final String path, final File file, Bitmap bitmap);

        void onErrorClick(final Message message, String ldapId);

        /**
         * Integer rather than int, so a null grade can be passed.
         */
        void onSatisfactionDialogGraded(final String ldapId, Integer grade);

        void onPermissionsGranted(final String ldapId);

        void onAttachButtonClicked(final String ldapId);

        /**
         * Connection callbacks do not all name a room in the same way: onAttachmentReceived,
         * onMessageReceivedByWorkGroup, onMessageSent and onChatStateReceived use a sender string,
         * onClientLoggedIn and onClientDisconnected name no room, and onChatError carries its room
         * inside ChatError.
         */
        interface OnActionListener {

            /**
             * Delivers the message id as a String and the body as raw XML text, unlike the long
             * ids used for layouts.
             */
            void onMessageReceived(final String ldapId, final String messageId, final String messageXML);

            void onOutOfSchedule(final String ldapId);

            void onStatusUpdated(String ldapId, String statusText, boolean animate);

            void onMessageRead(final String ldapId);

            void onClientLoggedIn();

            void onClientJoined(final String ldapId);

            /**
             * The boolean tells the receiver whether more history can still be fetched after this
             * stack.
             */
            void onHistoryMessageStackReceived(final String ldapId, final List<HistoryMessage> historyList, final boolean historyDownloadMore);

            void onUploadStopped(final String ldapId, final long messageId);

            void onDownloadStopped(final String ldapId, final long messageId);

            void onFileDownloaded(final String ldapId, final long messageId, final File file);

            /**
             * The room id inside ChatError is null and the message id is 0 when the builder was
             * not given them.
             */
            void onChatError(final ChatError chatError);

            void onAttachmentReceived(final String sender, final String messageId, final String url, final String name, final String mime);

            void onStreamingPercentage(final String ldapId, final long messageId, final int percentage);

            void onMessageReceivedByWorkGroup(final String sender, long timestamp);

            void onClientDisconnected();

            void onMessageSent(final String sender, final long timestamp);

            void onChatStateReceived(final String sender, final String state, final boolean active);
        }

    }
}
