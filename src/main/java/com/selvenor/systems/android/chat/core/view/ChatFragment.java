/*
 * Shows one chat room and relays what the user does to the controller, always passing the
 * fragment's tag as the room id. onViewCreated finds the views, wires the buttons and the input
 * watcher, and then reports onFragmentCreated so the presenter can fill in the header and any
 * parked history. The controller then calls the package-private methods, which add items to the
 * adapter or find a message by id and refresh it. The opened flag, set by expand and by hide/show
 * changes, together with actual visibility, decides whether the room counts as open.
 */
package com.selvenor.systems.android.chat.core.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.core.view.dialog.AttachmentDialog;
import com.selvenor.systems.android.chat.core.view.dialog.CloseDialog;
import com.selvenor.systems.android.chat.core.view.dialog.NotificationDialog;
import com.selvenor.systems.android.chat.core.view.dialog.TryAgainDialog;

import java.io.File;
import java.util.List;

/**
 * One chat room on screen, added by ChatController under the room's id as its tag: the header
 * (icon, title, status), the connection panels, the message list and the input. What the user does
 * goes back to the controller with this fragment's tag; what the presenter decides comes in
 * through the controller's calls below.
 */
public class ChatFragment extends Fragment implements OnItemClickedListener {

    /**
     * Request code that onActivityResult checks to recognise the file picker's result.
     */
    private static final int PICK_ATTACHMENT = 11;

    private final ChatController controller;
    /**
     * Holds banners, date tags and messages in the order they are added. This fragment receives
     * its item clicks.
     */
    private final RecyclerViewItemAdapter adapter = new RecyclerViewItemAdapter();
    /**
     * Starts false and is set by expand and onHiddenChanged.
     */
    private boolean opened;

    private ImageView iconView;
    private TextView titleView;
    private TextView statusView;
    private TextView warningPanel;
    private TextView alertPanel;
    private RecyclerView messagesView;
    private EditText input;
    private Button sendButton;
    private Button attachButton;

    /**
     * The system makes a room again through this constructor when it re-creates the screen that
     * held it (a turn of the phone, a restored process). No controller drives that room, so it
     * leaves as soon as its view is made; the chat opens again from its entries.
     */
    public ChatFragment() {
        this(null);
    }

    /**
     * Package-private, so only code in this package can create a room that has a controller.
     */
    ChatFragment(ChatController controller) {
        this.controller = controller;
        adapter.setOnItemClickedListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.noma_chat_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (controller == null) {
            // A room made without a controller removes itself before any view is wired or the
            // presenter is told.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        iconView = view.findViewById(R.id.noma_chat_room_icon);
        titleView = view.findViewById(R.id.noma_chat_room_title);
        statusView = view.findViewById(R.id.noma_chat_room_status);
        warningPanel = view.findViewById(R.id.noma_chat_room_warning);
        alertPanel = view.findViewById(R.id.noma_chat_room_alert);
        messagesView = view.findViewById(R.id.noma_chat_room_messages);
        input = view.findViewById(R.id.noma_chat_room_input);
        sendButton = view.findViewById(R.id.noma_chat_room_send);
        attachButton = view.findViewById(R.id.noma_chat_room_attach);

        messagesView.setLayoutManager(new LinearLayoutManager(getContext()));
        messagesView.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes as it is; the presenter ignores blank input.
                controller.onSendButtonClicked(getTag(), input.getText().toString());
            }
        });
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onAttachButtonClicked(getTag());
            }
        });
        view.findViewById(R.id.noma_chat_room_minimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onMinimizeButtonClick(getTag());
            }
        });
        view.findViewById(R.id.noma_chat_room_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onCloseButtonClicked(getTag());
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reports whether the input is non-empty. The presenter passes on only
                // the changes.
                controller.onComposingMessage(s.length() > 0, getTag());
            }
        });
        // Called last, so the header views exist when the presenter sets the title, icon and
        // status.
        controller.onFragmentCreated(getTag());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        opened = !hidden;
    }

    void expand() {
        opened = true;
    }

    boolean isOpened() {
        // Needs both flags, e.g. a room that is expanded but not visible is not open.
        return opened && isVisible();
    }

    void addBanners(List<View> banners) {
        for (View banner : banners) {
            // Each banner view is wrapped as a list item.
            adapter.addRecyclerViewItem(new Banner(banner));
        }
    }

    void createMessageLayout(Message message) {
        adapter.addRecyclerViewItem(message);
        // New messages scroll the list to the end. Date tags and banners do not scroll it.
        scrollToEnd();
    }

    void createMessageNotificationLayout(Message message) {
        createMessageLayout(message);
    }

    void addDateTag(DateTag dateTag) {
        adapter.addRecyclerViewItem(dateTag);
    }

    void updateChatIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    void updateChatTitle(String title) {
        titleView.setText(title);
    }

    void setStatusText(String status) {
        statusView.setText(status);
    }

    void changeMessageLayout(long messageId, Message.State state) {
        // An id not in the adapter, e.g. a removed bubble, is ignored.
        Message message = adapter.getItemById(messageId);
        if (message != null) {
            message.setState(state);
            adapter.notifyItemChanged(adapter.getPosition(message));
        }
    }

    void changeMessageFileAttachmentLayout(long messageId, Message.FileAttachment.Action action, File file) {
        Message message = adapter.getItemById(messageId);
        if (message != null && message.isFileAttachment()) {
            message.getFileAttachment().setAction(action);
            // The file is overwritten even when null, so a reset to DOWNLOAD clears it.
            message.getFileAttachment().setFile(file);
            adapter.notifyItemChanged(adapter.getPosition(message));
        }
    }

    void changeMessageLayoutAndAddStreamPercentage(long messageId, int percentage) {
        Message message = adapter.getItemById(messageId);
        if (message != null && message.isFileAttachment()) {
            // Progress is stored only on file messages.
            message.getFileAttachment().setStreamingProgress(percentage);
            adapter.notifyItemChanged(adapter.getPosition(message));
        }
    }

    void changeMessagesToRead() {
        // The messages the adapter returns are marked read, then the whole list is redrawn.
        for (Message message : adapter.getLastUserSenReceiveMessages()) {
            message.setState(Message.State.USER_SENT_READ);
        }
        adapter.notifyDataSetChanged();
    }

    void removeMessageLayout(long messageId) {
        // The whole list is redrawn because the removed item's position is not known here.
        adapter.removeItemById(messageId);
        adapter.notifyDataSetChanged();
    }

    /** Opens a downloaded attachment in the app that views its type. */
    void openFile(File file) {
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Lets the chosen app read the file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, file.getName()));
    }

    /**
     * The text is set even when the panel is hidden.
     */
    void connectionLostWarningPanelVisibility(boolean visible, String text) {
        warningPanel.setText(text);
        warningPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void connectionLostAlertPanelVisibility(boolean visible, String text) {
        alertPanel.setText(text);
        alertPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Input, send and attach are disabled and the alert panel is shown; nothing here enables them
     * again.
     */
    void disableAllInputs(String text) {
        input.setEnabled(false);
        sendButton.setEnabled(false);
        attachButton.setEnabled(false);
        connectionLostAlertPanelVisibility(true, text);
    }

    void showAttachmentDialog(String subject, File file) {
        new AttachmentDialog(requireContext(), subject, file, new AttachmentDialog.OnClickListener() {
            @Override
            public void onSendFileClicked(String textMessage, File attached) {
                // Files sent from this dialog carry no thumbnail.
                controller.onSendFileClicked(getTag(), textMessage, attached, null);
            }
        }).show();
    }

    void showNotificationDialog(String title, String message) {
        new NotificationDialog(requireContext(), title, message).show();
    }

    void showCloseDialog() {
        new CloseDialog(requireContext(), new CloseDialog.OnClickListener() {
            @Override
            public void onCloseButtonClicked() {
                controller.onCloseChatDialogButtonClicked(getTag());
            }
        }).show();
    }

    void showTryAgainDialog(final Message message) {
        new TryAgainDialog(requireContext(), new TryAgainDialog.OnClickListener() {
            @Override
            public void onTryAgainButtonClicked() {
                controller.onTryAgainDialogButtonClicked(getTag(), message);
            }
        }).show();
    }

    /** Lets the user pick the file to attach. */
    void showAttachmentBottomSheet() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any file type can be picked.
        intent.setType("*/*");
        startActivityForResult(intent, PICK_ATTACHMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result of this request that carries a URI.
        if (requestCode == PICK_ATTACHMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The URI string goes as the path and its last segment as the file name.
            controller.onAttachmentFileSelected(getTag(), uri.toString(), false, uri.getLastPathSegment());
        }
    }

    void emptyEditableText() {
        // Emptying the input fires afterTextChanged, which reports composing as false.
        input.setText("");
    }

    Message getLastMessage() {
        return adapter.getLastMessage();
    }

    List<Message> getAllReceivedMessages() {
        return adapter.getAllReceivedMessages();
    }

    @Override
    public void onItemClick(Message message) {
        // Item taps go to the controller with this room's tag.
        controller.onItemClick(message, getTag());
    }

    @Override
    public void onStopClick(Message message) {
        controller.onStopClick(message, getTag());
    }

    @Override
    public void onErrorClick(Message message) {
        controller.onErrorClick(message, getTag());
    }

    private void scrollToEnd() {
        // No-op before the list view exists or while the list is empty. Otherwise it scrolls to
        // the last index, count minus one.
        if (messagesView != null && adapter.getItemCount() > 0) {
            messagesView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
