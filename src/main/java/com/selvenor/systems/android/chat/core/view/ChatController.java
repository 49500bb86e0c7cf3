/*
 * Keeps one chat controller per activity in a static map and sits between the ChatPresenter and
 * the activity's fragment manager. The presenter drives the screen through the ChatContract.View
 * methods, each naming a chat by the fragment tag it was added under. Fragment events come back
 * through the package-private methods, which forward to the presenter and then fire the optional
 * host listeners. The floating menu field stays null until initChatFab runs, so the FAB methods
 * called before that throw NullPointerException.
 */
package com.selvenor.systems.android.chat.core.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.selvenor.systems.android.chat.ChatContainer;
import com.selvenor.systems.android.chat.core.ChatControllerFacade;
import com.selvenor.systems.android.chat.core.Contact;
import com.selvenor.systems.android.chat.core.WorkGroup;
import com.selvenor.systems.android.chat.core.presenter.ChatContract;
import com.selvenor.systems.android.chat.core.presenter.ChatPresenter;
import com.selvenor.systems.android.chat.core.view.dialog.SatisfactionDialog;
import com.selvenor.systems.android.chat.repository.XMPPDataManager;
import com.selvenor.systems.android.chat.utilities.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatController implements ChatControllerFacade, ChatContract.View, FabMenuController.OnFabMenuActionCallBack {
    private static final Logger LOG = Logger.getLogger(ChatController.class);
    /**
     * Keyed by the activity instance and holds strong references to it; entries are dropped only
     * inside getInstance, once that activity's lifecycle has reached DESTROYED.
     */
    private static final HashMap<AppCompatActivity, ChatControllerFacade> chatControllers = new HashMap<>();
    private ConnectivityManager connectivityManager;

    private ChatPresenter chatPresenter;

    /**
     * Request code handed to ActivityCompat.requestPermissions when no permissions listener is
     * registered; the array below asks for all three permissions in that one request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private final ChatContainer chatContainer;
    private final AppCompatActivity activity;
    private final Contact contact;
    /**
     * Only the most recently shown loading fragment is kept, so hideLoadingFragment can remove
     * just that one.
     */
    private LoadingFragment loadingFragment;
    private FabMenuController fabMenuController;

    /**
     * Every listener is optional and holds one slot; registering again replaces the previous one,
     * and each call site checks for null before notifying.
     */
    private OnConnectionErrorListener onConnectionErrorListener;
    private OnManagePermissionsListener onManagePermissionsListener;
    private OnWorkGroupChatOpenedListener onWorkGroupChatOpenedListener;
    private OnNotificationListener onNotificationListener;
    private OnUserActionListener onUserActionListener;

    /**
     * Prunes destroyed activities first, then creates a controller only if none exists for this
     * activity. The contact is used only on creation, so a second call with another contact
     * returns the existing controller bound to the first contact.
     */
    public static ChatControllerFacade getInstance(AppCompatActivity activity, Contact contact) {
        Iterator<AppCompatActivity> iterator = chatControllers.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                iterator.remove();
            }
        }
        if(chatControllers.get(activity) == null) {
            chatControllers.put(activity, new ChatController(activity, contact));
        }
        return chatControllers.get(activity);
    }

    /**
     * Unlike getInstance, this neither creates nor prunes, so it fails fast when nothing is
     * registered for the activity.
     */
    public static ChatControllerFacade getInstanceFor(AppCompatActivity activity){
        if(chatControllers.get(activity) == null) {
            throw new NullPointerException("There is no ChatController registered with this activity, please use getInstance instead...");
        }
        return chatControllers.get(activity);
    }

    private ChatController(AppCompatActivity activity, Contact contact) {
        this.activity = activity;
        this.chatContainer = ChatContainer.getInstace(activity);
        this.contact = contact;
        // init runs last, after the activity, container and contact fields it reads have been
        // assigned.
        init();
    }

    private void init() {
        XMPPDataManager dataManager = chatContainer.get(XMPPDataManager.class);
        this.connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Resizes the window when the soft keyboard opens, so the chat input stays above it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The presenter receives this controller as its view and the contact's work groups, the
        // same list the FAB menu is later built from.
        this.chatPresenter = new ChatPresenter(this, dataManager, contact.getWorkGroups());
    }

    @Override
    public void showChatFab(boolean hidePlusButton) {
        // Depends on initChatFab having created the FAB controller; the same holds for the next
        // two methods and for the notification and work-group FAB calls further down.
        this.fabMenuController.show(hidePlusButton);
    }

    @Override
    public void hideChatFab() {
        fabMenuController.hide();
    }

    @Override
    public void openChatFabMenu() {
        fabMenuController.openMenu();
    }

    @Override
    public boolean addOrChangeWorkGroup(WorkGroup workGroup) {
        return this.chatPresenter.addOrChangeWorkgroup(workGroup);
    }

    @Override
    public void openChat(WorkGroup workGroup) {
        // A null roster array is passed on unchanged to the presenter.
        openChat(workGroup, null);
    }

    @Override
    public void openChat(WorkGroup workGroup, int rosterIds[]) {
        chatPresenter.initiateChat(contact, workGroup, rosterIds);
    }

    @Override
    public void registerOnConnectionErrorListener(OnConnectionErrorListener onConnectionErrorListener) {
        this.onConnectionErrorListener = onConnectionErrorListener;
    }

    @Override
    public void registerOnManagePermissionsListener(OnManagePermissionsListener onManagePermissionsListener) {
        this.onManagePermissionsListener = onManagePermissionsListener;
    }

    @Override
    public void registerOnWorkGroupChatOpenedListener(OnWorkGroupChatOpenedListener onWorkGroupChatOpenedListener) {
        this.onWorkGroupChatOpenedListener = onWorkGroupChatOpenedListener;
    }

    @Override
    public void registerOnNotificationListener(OnNotificationListener onNotificationListener) {
        this.onNotificationListener = onNotificationListener;
    }

    @Override
    public void registerOnUserActionListener(OnUserActionListener onUserActionListener) {
        this.onUserActionListener = onUserActionListener;
    }

    @Override
    public WorkGroup getVisibleWorkgroup() {
        // Stops at the first visible ChatFragment in the manager's list order and asks the
        // presenter which work group its tag belongs to; returns null when no chat is visible.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isVisible() && fragment instanceof ChatFragment) {
                return this.chatPresenter.getWorkGroupFrom(fragment.getTag());
            }
        }
        return null;
    }

    @Override
    public boolean hideVisibleChat() {
        // Minimizes only the first visible ChatFragment, through the presenter and without firing
        // CHAT_MINIMIZED_ACTION, and reports whether one was found.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isVisible() && fragment instanceof ChatFragment) {
                this.chatPresenter.onMinimizeButtonClicked(fragment.getTag());
                return true;
            }
        }
        return false;
    }

    @Override
    public void close(){
        // Minimizes any visible chat before the presenter closes the chat.
        hideVisibleChat();
        chatPresenter.closeChat();
    }

    @Override
    public void initChatFragment(String tag) {
        LOG.debug("TAG!!!" + tag);
        LOG.debug("new");
        ChatFragment chatFragment = new ChatFragment(this);
        addFragment(chatFragment, tag);
    }



    @Override
    public void initChatFab(List<WorkGroup> workGroups) {
        // The menu is built from the contact's work groups, not from the list passed in.
        this.fabMenuController = new FabMenuController(activity, this, contact.getWorkGroups());
    }

    @Override
    public void showChatFragment(String tag) {
        // The fragment is looked up by tag; showFragment shows and expands it, then the presenter
        // is told, and the listener hears ACTIVE_CHAT_OPENED_ACTION last.
        Fragment chatFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        showFragment(chatFragment);
        this.chatPresenter.onShowFragment(tag);
        if(this.onUserActionListener != null) {
            this.onUserActionListener.onUserAction(OnUserActionListener.ACTIVE_CHAT_OPENED_ACTION);
        }
    }

    private void addFragment(Fragment chatFragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Added into the activity's root content view, so the chat is laid over the whole screen.
        // commit is asynchronous, so a lookup by this tag can find nothing until the transaction
        // runs, and the per-chat methods then do nothing.
        transaction.add(android.R.id.content, chatFragment, tag);
        transaction.commit();
    }

    private void showFragment(Fragment chatFragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.show(chatFragment);
        transaction.commit();

        // Only ChatFragment instances are expanded; other fragment types are just shown.
        if (chatFragment instanceof ChatFragment) {
            ((ChatFragment) chatFragment).expand();
        }
    }

    /**
     * Reports to the presenter that the fragment for this tag has been created.
     */
    void onFragmentCreated(String tag) {
        chatPresenter.onFragmentCreated(tag);
    }

    @Override
    public void closeFragment(String tag) {
        // Removing the fragment discards it; a missing tag is ignored.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void hideChat(String tag) {
        // Hiding keeps the fragment and its messages in the manager, so showChatFragment can bring
        // it back under the same tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    @Override
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // When nothing has focus, a new View that is not attached to any window is used, so there
        // is still a view to pass a window token from.
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        // If the input method service is unavailable, nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void showLoadingFragment(WorkGroup workGroup, int rosterIds[]) {
        // The NEW_CHAT_ACTION event fires before the loading fragment is added.
        if(this.onUserActionListener != null) {
            this.onUserActionListener.onUserAction(OnUserActionListener.NEW_CHAT_ACTION);
        }
        // Each call overwrites the field, so an earlier loading fragment that was still showing
        // can no longer be removed through hideLoadingFragment.
        this.loadingFragment = new LoadingFragment(workGroup, rosterIds);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Added without a tag, so none of the tag lookups in this class can find it.
        transaction.add(android.R.id.content, this.loadingFragment);
        transaction.commit();
    }

    @Override
    public void hideLoadingFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Expects showLoadingFragment to have set the field first.
        transaction.remove(this.loadingFragment);
        transaction.commit();
    }

    @Override
    public boolean isChatRoomDisplayed(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // False both when no fragment has this tag and when it exists but is hidden.
        return fragment != null && fragment.isVisible();
    }

    @Override
    public void addNotificationMessageToFab(WorkGroup id, int status, int messageCount) {
        fabMenuController.addNotificationMessageToFab(id, status, messageCount);
    }

    //##############////////////////////Fragment///////////////////##############//
    public void onSendFileClicked(String path, String subject, File file, Bitmap preview) {
        // Passes the chosen file, its subject and its preview bitmap to the presenter with the
        // chat's tag.
        chatPresenter.onSendFileClicked(path, subject, file, preview);
    }

    void onCloseButtonClicked(String path) {
        chatPresenter.onCloseButtonClicked(path);
    }

    void onCloseChatDialogButtonClicked(String path) {
        // The presenter handles the close first; CHAT_CLOSED_ACTION is reported to the host only
        // after that.
        chatPresenter.onCloseChatDialogButtonClicked(path);
        if(this.onUserActionListener != null) {
            this.onUserActionListener.onUserAction(OnUserActionListener.CHAT_CLOSED_ACTION);
        }
    }

    /**
     * Retries the given message through the presenter.
     */
    void onTryAgainDialogButtonClicked(String path, Message message) {
        chatPresenter.onTryAgainDialogButtonClicked(path, message);
    }

    void onSendButtonClicked(String path, String content) {
        chatPresenter.onSendButtonClicked(path, content);
    }

    void onAttachButtonClicked(String path) {
        chatPresenter.onAttachButtonClicked(path);
    }

    /**
     * The refresh flag and the tag are passed on unchanged, so the presenter decides what
     * composing state to report.
     */
    void onComposingMessage(boolean isRefreshed, String path) {
        chatPresenter.onComposingMessage(isRefreshed, path);
    }

    @Override
    public void notifyConnectionError(int error, String message) {
        // Error codes reach the host unchanged; without a listener the error is dropped.
        if (this.onConnectionErrorListener != null) {
            this.onConnectionErrorListener.onConnectionError(error, message);
        }
    }

    @Override
    public void addBanners(String tagId, List<View> viewsToAdd) {
        // Pattern shared by the per-chat methods below: look up the fragment by tag, cast it to
        // ChatFragment, and do nothing if the tag is not found. The cast assumes the tag belongs
        // to a ChatFragment.
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.addBanners(viewsToAdd);
        }
    }

    @Override
    public void createMessageLayout(String tagId, Message message) {
        // Adds the message's layout to the chat under this tag.
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.createMessageLayout(message);
        }
    }

    @Override
    public void addDateTag(String tagId, DateTag dateTag) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.addDateTag(dateTag);
        }
    }

    @Override
    public void updateChatIcon(String tagId, Drawable icon) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.updateChatIcon(icon);
        }
    }

    @Override
    public void showChatNotificationMessage(String tagId, Message message) {
        // Shows the message in the chat as a notification layout rather than a regular message
        // bubble.
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.createMessageNotificationLayout(message);
        }
    }

    @Override
    public void changeMessageLayout(String tagId, long messageId, Message.State state) {
        // Messages are addressed by their numeric id within the chat found by tag.
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.changeMessageLayout(messageId, state);
        }
    }

    @Override
    public void changeMessageFileAttachmentLayout(String tagId, long messageId, Message.FileAttachment.Action action, File file) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.changeMessageFileAttachmentLayout(messageId, action, file);
        }
    }

    @Override
    public void changeMessageLayoutAndAddStreamPercentage(String path, long messageId, int percentage) {
        // The path parameter serves as the fragment tag here.
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(path);
        if (chatFragment != null) {
            chatFragment.changeMessageLayoutAndAddStreamPercentage(messageId, percentage);
        }
    }

    @Override
    public void changeMessagesToRead(String tagId) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.changeMessagesToRead();
        }
    }

    @Override
    public void removeMessageLayout(String tagId, long messageId) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.removeMessageLayout(messageId);
        }
    }

    @Override
    public void openFile(String tagId, File file) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.openFile(file);
        }
    }

    @Override
    public void connectionLostReconnectPanelVisibility(String tagId, boolean visibility, String reconnectText) {
        // Toggles the reconnecting warning panel; connectionBrokenPanel below drives the separate
        // alert panel.
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.connectionLostWarningPanelVisibility(visibility, reconnectText);
        }
    }

    @Override
    public void connectionBrokenPanel(String tagId, boolean visibility, String errorText) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.connectionLostAlertPanelVisibility(visibility, errorText);
        }
    }

    @Override
    public void disableAllInputs(String tagId, String errorText) {
        // Disables input in the chat for this tag and passes the error text to it.
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.disableAllInputs(errorText);
        }
    }

    @Override
    public void showAttachmentDialog(String tagId, final String subject, final File file) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.showAttachmentDialog(subject, file);
        }
    }

    @Override
    public void showNotificationDialog(String tagId, String title, String message) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.showNotificationDialog(title, message);
        }
    }

    @Override
    public void showCloseDialog(String tagId) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.showCloseDialog();
        }
    }

    @Override
    public void showSatisfactionDialog(final String chatId) {
        // Not tied to a chat fragment; the dialog is owned by the activity, and the grade goes
        // back to the presenter with the given chat id.
        new SatisfactionDialog(activity, new SatisfactionDialog.OnGradeListener() {
            @Override
            public void onSatisfactionGrade(Integer grade) {
                chatPresenter.onSatisfactionDialogGraded(chatId, grade);
            }
        }).show();
        // The event fires as soon as the dialog is shown, before the user has graded anything.
        if(this.onUserActionListener != null) {
            this.onUserActionListener.onUserAction(OnUserActionListener.SATISFACTION_DIALOG_DISPLAYED_ACTION);
        }
    }

    @Override
    public void showTryAgainDialog(String tagId, Message message) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.showTryAgainDialog(message);
        }
    }

    @Override
    public void showAttachmentBottomSheet(String tagId) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.showAttachmentBottomSheet();
        }
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        // Obtained once in init from the activity's system services.
        return connectivityManager;
    }

    @Override
    public boolean permissionsAreGranted() {
        // Checks only the camera and write-storage permissions, even though the request array also
        // asks for read-storage.
        return hasCameraPermissions() && hasWriteExternalStoragePermissions();
    }

    @Override
    public void updateChatTitle(String tagId, String title) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.updateChatTitle(title);
        }
    }

    @Override
    public void setStatusText(String tagId, String statusText) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.setStatusText(statusText);
        }
    }

    @Override
    public void emptyEditableText(String tagId) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            chatFragment.emptyEditableText();
        }
    }

    @Override
    public String getString(int idResource) {
        // Resolved through the activity, so strings follow its resources and locale.
        return activity.getString(idResource);
    }

    @Override
    public String getString(int idResource, Object... objects) {
        return activity.getString(idResource, objects);
    }

    void onMinimizeButtonClick(String tagId) {
        // Presenter first, then CHAT_MINIMIZED_ACTION to the host.
        chatPresenter.onMinimizeButtonClicked(tagId);
        if(this.onUserActionListener != null) {
            this.onUserActionListener.onUserAction(OnUserActionListener.CHAT_MINIMIZED_ACTION);
        }
    }

    void onAttachmentFileSelected(String tagId, String subject, boolean compress, String path) {
        // The compress flag and file path come from the chat for this tag and go to the presenter
        // unchanged.
        chatPresenter.onAttachmentFileSelected(tagId, subject, compress, path);
    }

    void onItemClick(Message message, String tagId) {
        chatPresenter.onItemClick(message, tagId);
    }

    void onErrorClick(Message message, String tagId) {
        chatPresenter.onErrorClick(message, tagId);
    }

    /**
     * Forwards a stop request for this message in the chat with this tag to the presenter.
     */
    public void onStopClick(Message message, String tagId){
        chatPresenter.onStopClick(message, tagId);
    }

    /**
     * FAB menu callback: a conversation picked from the menu goes to the presenter with its work
     * group and roster ids.
     */
    @Override
    public void onItemClicked(WorkGroup workGroup, int[] rosterIds) {
        chatPresenter.onFabConversationClicked(workGroup, rosterIds);
    }

    @Override
    public void onMenuDisplayed() {
        if (this.onUserActionListener != null) {
            this.onUserActionListener.onUserAction(OnUserActionListener.MENU_CHAT_DISPLAYED_ACTION);
        }
    }

    /**
     * True only when the camera permission is currently granted.
     */
    public boolean hasCameraPermissions() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * True only when write-storage is currently granted.
     */
    public boolean hasWriteExternalStoragePermissions() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    @Override
    public void managePermissions(final String tagId) {
        // With a listener, the host handles the permission flow. It receives flags for what is
        // missing, for example camera granted and storage missing gives (false, true), and the
        // presenter is told only when the host invokes the callback.
        if (this.onManagePermissionsListener != null) {
            this.onManagePermissionsListener.managePermissions(!hasCameraPermissions(),
                    !hasWriteExternalStoragePermissions(),
                    new OnManagePermissionsListener.CallBack() {
                        @Override
                        public void allPermissionsGranted() {
                            chatPresenter.onPermissionsGranted(tagId);
                        }
                    });
        } else if (!hasWriteExternalStoragePermissions() || !hasCameraPermissions()) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public boolean shouldAdviceForPermissions() {
        // A registered host listener handles permissions itself, so no advice is shown in that
        // case.
        if (this.onManagePermissionsListener != null) {
            return false;
        }
        // shouldShowRequestPermissionRationale returns false both before the first request and
        // after the user chose not to be asked again, so this is true if either permission is in
        // one of those states.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+

            return !activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                    || !activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // Before runtime permissions existed, advice is always suggested.
            return true;
        }
    }

    @Override
    public void onChatOpened(WorkGroup workGroup) {
        // Relays the opened work group to the host if a listener is registered.
        if (this.onWorkGroupChatOpenedListener != null) {
            this.onWorkGroupChatOpenedListener.chatOpened(workGroup);
        }
    }

    @Override
    public void onTotalNotifications(WorkGroup workGroup, int totalNotifications) {
        // Passes the work group's notification total on unchanged.
        if (this.onNotificationListener != null) {
            this.onNotificationListener.totalNotifications(workGroup, totalNotifications);
        }
    }

    @Override
    public boolean addOrChangeWorkgroupInFab(WorkGroup wg) {
        // Returns the FAB controller's result for adding or updating this work group.
        return fabMenuController.addOrChangeWorkGroup(wg);
    }

    @Override
    public void notifyLastMessageFrom(String tagId, WorkGroup workGroup) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        // Needs both the fragment and a notification listener; a chat with no last message reports
        // nothing.
        if (chatFragment != null && this.onNotificationListener != null) {
            Message lastMessage = chatFragment.getLastMessage();
            if (lastMessage != null) {
                // The message id is read as epoch milliseconds to build the date of the last
                // message.
                this.onNotificationListener.onChatHidden(workGroup, new Date(lastMessage.getId()));
            }
        }
    }

    @Override
    public boolean isOpened(String tagId) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            // A missing fragment counts as not opened.
            return chatFragment.isOpened();
        } else {
            return false;
        }
    }

    @Override
    public List<Message> getAllReceivedMessages(String tagId) {
        ChatFragment chatFragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(tagId);
        if (chatFragment != null) {
            // A missing fragment yields a new empty list rather than null.
            return chatFragment.getAllReceivedMessages();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Lets the host run its own permission UI and call back once everything needed has been
     * granted.
     */
    public interface OnManagePermissionsListener {
        interface CallBack {
            void allPermissionsGranted();
        }

        void managePermissions(boolean missingPermissionForCameraOperation,
                               boolean missingPermissionForMediaOperation, CallBack callBack);
    }

    /**
     * Action ids sent to onUserAction; for example, showLoadingFragment sends 1 and the minimize
     * button sends 2.
     */
    public interface OnUserActionListener {
        int MENU_CHAT_DISPLAYED_ACTION = 0;
        int NEW_CHAT_ACTION = 1;
        int CHAT_MINIMIZED_ACTION = 2;
        int ACTIVE_CHAT_OPENED_ACTION = 3;
        int CHAT_CLOSED_ACTION = 4;
        int SATISFACTION_DIALOG_DISPLAYED_ACTION = 5;

        void onUserAction(int actionId);
    }

    public interface OnNotificationListener {
        /**
         * onChatHidden is fed by notifyLastMessageFrom and totalNotifications by
         * onTotalNotifications.
         */
        void onChatHidden(WorkGroup workGroup, Date lastMessageDate);

        void totalNotifications(WorkGroup workGroup, int totalNotifications);
    }

    public interface OnWorkGroupChatOpenedListener {
        void chatOpened(WorkGroup workGroup);
    }

    /**
     * Codes passed to onConnectionError; their values 0 to 4 match the ordinals of
     * ConnectionErrorType, so CONFIGURATION_ERROR is 3 in both.
     */
    public interface OnConnectionErrorListener {
        int CONNECTION_ERROR = 0;
        int FATAL_CONNECTION_ERROR = 1;
        int ERROR_ON_LOG_IN = 2;
        int CONFIGURATION_ERROR = 3;
        int UPLOAD_DOMAIN_MALFORMED = 4;

        void onConnectionError(int error, String message);
    }

    /**
     * Declaration order sets the ordinals; reordering these constants breaks their match with the
     * integer codes above.
     */
    public enum ConnectionErrorType {
        CONNECTION_ERROR,
        FATAL_CONNECTION_ERROR,
        ERROR_ON_LOG_IN,
        CONFIGURATION_ERROR,
        UPLOAD_DOMAIN_MALFORMED
    }
}
