/*
 * Holds the ordered list of chat rows (messages, banners and date tags) behind a RecyclerView and
 * turns each row into one of six view holders. Rows are appended with addRecyclerViewItem; the
 * RecyclerView then asks getItemViewType for a row's type code, passes that code to
 * onCreateViewHolder to inflate a layout, and calls onBindViewHolder, which casts holder and row
 * by the same code. The click listener is copied into each holder when it is created, so it should
 * be set before the list is first laid out. The remaining public methods only scan the same list
 * to find messages by id, state or position.
 */
package com.selvenor.systems.android.chat.core.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewItemAdapter extends RecyclerView.Adapter {
    private static final Logger LOG = Logger.getLogger(RecyclerViewItemAdapter.class);

    /**
     * These codes link three switches: getItemViewType returns one, onCreateViewHolder builds a
     * holder for it, and onBindViewHolder casts by it, so each value must stay distinct and be
     * handled in all three.
     */
    private static final int VIEW_TYPE_USER_MESSAGE                 = 0;
    private static final int VIEW_TYPE_SENDER_MESSAGE               = 1;
    private static final int VIEW_TYPE_NOTIFICATION_MESSAGE         = 2;
    private static final int VIEW_TYPE_USER_ERROR_MESSAGE           = 3;
    private static final int VIEW_TYPE_BANNER                       = 4;
    private static final int VIEW_TYPE_DATE_TAG                     = 5;

    /**
     * List order is display order, and an index here is the adapter position the RecyclerView
     * uses.
     */
    private List<RecyclerViewItem> recyclerViewItems = new ArrayList<>();

    /**
     * Handed to each message holder at creation; holders built before a later call keep the
     * listener they were given.
     */
    private OnItemClickedListener onItemClickedListener;

    RecyclerViewItemAdapter() {
        // No functionality
    }

    void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * The new row is always last, so its position is the new size minus one: after a fourth item
     * is added to three, size is 4 and position 3 is reported.
     */
    void addRecyclerViewItem(RecyclerViewItem item) {
        recyclerViewItems.add(item);
        notifyItemInserted(recyclerViewItems.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // User and user-error rows inflate the same layout; the error holder reads a different
        // state icon id from it.
        switch (viewType) {
            case VIEW_TYPE_USER_MESSAGE:
                View userMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.noma_chat_user_message, parent, false);
                return new UserMessageViewHolder(userMessageView, onItemClickedListener);
            case VIEW_TYPE_SENDER_MESSAGE:
                View senderMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.noma_chat_received_message, parent, false);
                return new SenderMessageViewHolder(senderMessageView, onItemClickedListener);
            case VIEW_TYPE_NOTIFICATION_MESSAGE:
                View notificationMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.noma_chat_notification_message, parent, false);
                return new NotificationMessageViewHolder(notificationMessageView);
            case VIEW_TYPE_USER_ERROR_MESSAGE:
                View userErrorMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.noma_chat_user_message, parent, false);
                return new UserErrorMessageViewHolder(userErrorMessageView, onItemClickedListener);
            case VIEW_TYPE_BANNER:
                View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.noma_chat_banner, parent, false);
                return new BannerViewHolder(bannerView);
            case VIEW_TYPE_DATE_TAG:
                View dateTagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.noma_chat_date_tag, parent, false);
                return new DateTagViewHolder(dateTagView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast below relies on the row's class matching its type code; message codes come only
        // from MESSAGE rows, the banner code only from BANNER rows.
        RecyclerViewItem item = recyclerViewItems.get(position);
        // Uses the holder's own type code rather than recomputing it, so holder and row must have
        // been matched by getItemViewType for this same position.
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_USER_MESSAGE:
                ((UserMessageViewHolder)viewHolder).bind((Message)item);
                break;
            case VIEW_TYPE_SENDER_MESSAGE:
                ((SenderMessageViewHolder)viewHolder).bind((Message)item);
                break;
            case VIEW_TYPE_NOTIFICATION_MESSAGE:
                ((NotificationMessageViewHolder)viewHolder).bind((Message)item);
                break;
            case VIEW_TYPE_USER_ERROR_MESSAGE:
                ((UserErrorMessageViewHolder)viewHolder).bind((Message)item);
                break;
            case VIEW_TYPE_BANNER:
                ((BannerViewHolder)viewHolder).bind((Banner)item);
                break;
            case VIEW_TYPE_DATE_TAG:
                ((DateTagViewHolder)viewHolder).bind((DateTag) item);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int index) {

        // A message's state chooses its look: the four outgoing states share the user bubble, an
        // unsent one gets the error bubble, an incoming one the sender bubble, and
        // ERROR_OR_NOTIFICATION a plain notification line.
        if (RecyclerViewItem.Type.MESSAGE.equals(recyclerViewItems.get(index).getType())) {
            Message message = (Message) recyclerViewItems.get(index);
            switch (message.getState()) {
                case USER_UPLOADING_SENDING:
                case USER_UPLOADED_SENT:
                case USER_SENT_RECEIVED:
                case USER_SENT_READ:
                    return VIEW_TYPE_USER_MESSAGE;
                case SENDER_RECEIVED:
                    return VIEW_TYPE_SENDER_MESSAGE;
                case ERROR_OR_NOTIFICATION:
                    return VIEW_TYPE_NOTIFICATION_MESSAGE;
                case USER_ERROR_NOT_SENT:
                    return VIEW_TYPE_USER_ERROR_MESSAGE;
                default:
                    break;
            }
        }

        // Rows that are neither a matched message nor a banner are drawn as date tags.
        if (RecyclerViewItem.Type.BANNER.equals(recyclerViewItems.get(index).getType())) {
            return VIEW_TYPE_BANNER;
        }

        return VIEW_TYPE_DATE_TAG;
    }


    /**
     * Scans from the newest row back, so if two messages share an id the later one is returned;
     * banners and date tags are skipped, and null means no match.
     */
    public Message getItemById(long id) {
        for (int i = recyclerViewItems.size() - 1; i >= 0; i--) {
            if (RecyclerViewItem.Type.MESSAGE.equals(recyclerViewItems.get(i).getType())) {
                Message message = (Message) recyclerViewItems.get(i);
                if (message.getId() == id) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Walks back from the newest row, collecting USER_SENT_RECEIVED messages and stopping at the
     * first USER_SENT_READ one. For states oldest to newest [read A, received B, received C], the
     * result is [C, B], newest first; with no read message it collects back to the start.
     */
    public List<Message> getLastUserSenReceiveMessages() {
        List<Message> messages = new ArrayList<>();
        for (int i = recyclerViewItems.size() - 1; i >= 0; i--) {
            if (RecyclerViewItem.Type.MESSAGE.equals(recyclerViewItems.get(i).getType())) {
                Message message = (Message) recyclerViewItems.get(i);
                if (message.getState().equals(Message.State.USER_SENT_RECEIVED)) {
                    messages.add(message);
                } else if (message.getState().equals(Message.State.USER_SENT_READ)) {
                    return messages;
                }
            }
        }
        return messages;
    }

    /**
     * Returns the newest row that is a message, ignoring any banners or date tags after it, or
     * null if the list holds no message.
     */
    public Message getLastMessage() {
        for (int i = recyclerViewItems.size() - 1; i >= 0; i--) {
            if (RecyclerViewItem.Type.MESSAGE.equals(recyclerViewItems.get(i).getType())) {
                return (Message) recyclerViewItems.get(i);
            }
        }
        return null;
    }

    /**
     * Unlike the newest-first helpers, this walks forward, so the incoming messages come back in
     * display order, oldest first.
     */
    public List<Message> getAllReceivedMessages() {
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < recyclerViewItems.size(); i++) {
            if (RecyclerViewItem.Type.MESSAGE.equals(recyclerViewItems.get(i).getType())) {
                if (Message.State.SENDER_RECEIVED.equals(((Message) recyclerViewItems.get(i)).getState())) {
                    messages.add((Message) recyclerViewItems.get(i));
                }
            }
        }
        return messages;
    }

    /**
     * Matches by equals on the row itself, not by id, and returns -1 when the message is not in
     * the list.
     */
    public int getPosition(Message message) {
        for (int i = recyclerViewItems.size() - 1; i >= 0; i--) {
            if (recyclerViewItems.get(i).equals(message)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Walking backwards keeps the indices still to be visited valid after a removal, so every
     * message with this id is removed, not just the first.
     */
    public void removeItemById(long id) {
        for (int i = recyclerViewItems.size() - 1; i >= 0; i--) {
            if (RecyclerViewItem.Type.MESSAGE.equals(recyclerViewItems.get(i).getType())) {
                Message message = (Message) recyclerViewItems.get(i);
                if (message.getId() == id) {
                    recyclerViewItems.remove(i);
                }
            }
        }
    }

    /**
     * Draws the user's own message with its state icon and, for a file attachment, a thumbnail or
     * progress overlay chosen by the attachment action.
     */
    public static class UserMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView messageContent;
        private TextView messageCreatedAt;
        private ImageView imageState;

        private ImageView thumbnail;
        private RelativeLayout thumbnailLayout;
        private RelativeLayout thumbnailProgressBarLayout;
        private ProgressBar thumbnailProgressBar;

        private OnItemClickedListener onItemClickedListener;

        UserMessageViewHolder(View view, OnItemClickedListener onItemClickedListener) {
            super(view);

            this.onItemClickedListener = onItemClickedListener;

            messageContent = view.findViewById(R.id.message_text_view);
            messageCreatedAt = view.findViewById(R.id.message_time_text_view);

            imageState = view.findViewById(R.id.image_state);

            thumbnail = view.findViewById(R.id.thumb_nail_image_view);
            thumbnailLayout = view.findViewById(R.id.thumb_nail_layout);
            thumbnailProgressBarLayout = view.findViewById(R.id.thumb_nail_progress_bar_layout);
            thumbnailProgressBar = view.findViewById(R.id.thumb_nail_progress_bar);
        }

        /**
         * Holders are reused for other rows, so every view that can change is set or reset on each
         * bind.
         */
        void bind(final Message message) {
            messageContent.setText(message.getTextContent());
            // Shows only the first five characters of the creation text; a value shorter than five
            // characters makes substring throw.
            messageCreatedAt.setText(message.getCreatedAt().substring(0, 5));
            imageState.setImageResource(message.getState().getDrawable());

            // Both attachment views start hidden so a recycled holder does not keep the thumbnail
            // or progress of its previous message.
            thumbnail.setVisibility(View.GONE);
            thumbnailProgressBarLayout.setVisibility(View.GONE);

            if (message.isFileAttachment()) {

                switch (message.getFileAttachment().getAction()) {
                    // An upload or a finished download both show the attachment's own thumbnail;
                    // tapping it reports onItemClick.
                    case UPLOAD:
                    case DOWNLOADED:

                        thumbnail.setImageBitmap(message.getFileAttachment().getThumbnailFromAttachment());
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnailLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickedListener.onItemClick(message);
                            }
                        });

                        // The progress overlay is drawn over the thumbnail only while the message
                        // is still uploading, and tapping it reports onStopClick.
                        if (Message.State.USER_UPLOADING_SENDING.equals(message.getState())) {
                            thumbnailProgressBarLayout.setVisibility(View.VISIBLE);
                            thumbnailProgressBar.setProgress(message.getFileAttachment().getStreamingProgress());
                            thumbnailProgressBarLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClickedListener.onStopClick(message);
                                }
                            });
                        }
                        break;
                    // Not yet fetched: a download icon is shown instead of a thumbnail, and
                    // tapping it reports onItemClick.
                    case DOWNLOAD:
                        thumbnail.setImageResource(message.getFileAttachment().getDownloadIcon());
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnailLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickedListener.onItemClick(message);
                            }
                        });
                        break;
                    // While downloading, only the progress overlay is shown, with no thumbnail,
                    // and tapping it reports onStopClick.
                    case DOWNLOADING:
                        thumbnailProgressBarLayout.setVisibility(View.VISIBLE);
                        thumbnailProgressBar.setProgress(message.getFileAttachment().getStreamingProgress());
                        thumbnailProgressBarLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickedListener.onStopClick(message);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Draws an incoming message; it shows no state icon and has no upload case, so only the three
     * download actions show an attachment view.
     */
    public static class SenderMessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        TextView messageContent;
        TextView messageCreatedAt;

        ImageView thumbnail;
        private RelativeLayout thumbnailLayout;
        private RelativeLayout thumbnailProgressBarLayout;
        private ProgressBar thumbnailProgressBar;

        private OnItemClickedListener onItemClickedListener;

        SenderMessageViewHolder(View view, OnItemClickedListener onItemClickedListener) {
            super(view);

            this.onItemClickedListener = onItemClickedListener;

            mainLayout = view.findViewById(R.id.main_layout);
            messageContent = view.findViewById(R.id.message_text_view);
            messageCreatedAt = view.findViewById(R.id.message_time_text_view);

            thumbnail = view.findViewById(R.id.thumb_nail_image_view);
            thumbnailLayout = view.findViewById(R.id.thumb_nail_layout);
            thumbnailProgressBarLayout = view.findViewById(R.id.thumb_nail_progress_bar_layout);
            thumbnailProgressBar = view.findViewById(R.id.thumb_nail_progress_bar);
        }

        /**
         * Resets the attachment views first, as the user holder does, because holders are
         * recycled; actions other than the three below leave both hidden.
         */
        void bind(final Message message) {
            messageContent.setText(message.getTextContent());
            messageCreatedAt.setText(message.getCreatedAt().substring(0, 5));

            thumbnail.setVisibility(View.GONE);
            thumbnailProgressBarLayout.setVisibility(View.GONE);

            if (message.isFileAttachment() && message.isFileAttachment()) {
                switch (message.getFileAttachment().getAction()) {
                    case DOWNLOADED:
                        thumbnail.setImageBitmap(message.getFileAttachment().getThumbnailFromAttachment());
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnailLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickedListener.onItemClick(message);
                            }
                        });
                        break;
                    case DOWNLOAD:
                        thumbnail.setImageResource(message.getFileAttachment().getDownloadIcon());
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnailLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickedListener.onItemClick(message);
                            }
                        });
                        break;
                    case DOWNLOADING:
                        thumbnailProgressBarLayout.setVisibility(View.VISIBLE);
                        thumbnailProgressBar.setProgress(message.getFileAttachment().getStreamingProgress());
                        thumbnailProgressBarLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickedListener.onStopClick(message);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Draws a user message that failed to send, with a tappable error icon in place of the normal
     * state icon.
     */
    public static class UserErrorMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView messageContent;
        private TextView messageCreatedAt;
        private ImageView imageErrorState;

        private ImageView thumbnail;
        private RelativeLayout thumbnailLayout;
        private RelativeLayout thumbnailProgressBarLayout;

        private OnItemClickedListener onItemClickedListener;

        UserErrorMessageViewHolder(View view, OnItemClickedListener onItemClickedListener) {
            super(view);

            this.onItemClickedListener = onItemClickedListener;

            messageContent = view.findViewById(R.id.message_text_view);
            messageCreatedAt = view.findViewById(R.id.message_time_text_view);

            thumbnail = view.findViewById(R.id.thumb_nail_image_view);
            thumbnailLayout = view.findViewById(R.id.thumb_nail_layout);
            thumbnailProgressBarLayout = view.findViewById(R.id.thumb_nail_progress_bar_layout);

            imageErrorState = view.findViewById(R.id.image_state_error);
        }

        void bind(final Message message) {
            messageContent.setText(message.getTextContent());
            messageCreatedAt.setText(message.getCreatedAt().substring(0, 5));

            // Tapping the error icon reports onErrorClick with this message.
            imageErrorState.setImageResource(message.getState().getDrawable());
            imageErrorState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickedListener.onErrorClick(message);
                }
            });

            thumbnail.setVisibility(View.GONE);
            thumbnailProgressBarLayout.setVisibility(View.GONE);

            // Any attachment shows its thumbnail whatever its action, with no progress overlay,
            // and tapping it reports onItemClick.
            if (message.isFileAttachment()) {
                thumbnail.setImageBitmap(message.getFileAttachment().getThumbnailFromAttachment());
                thumbnail.setVisibility(View.VISIBLE);
                thumbnailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickedListener.onItemClick(message);
                    }
                });
            }
        }
    }

    /**
     * Used for ERROR_OR_NOTIFICATION messages; it shows text only, with no time, attachment or
     * click handling.
     */
    public static class NotificationMessageViewHolder extends RecyclerView.ViewHolder {
        TextView notification;

        NotificationMessageViewHolder(View view) {
            super(view);

            notification = view.findViewById(R.id.message_text_view);
        }

        void bind(Message message) {
            notification.setText(message.getTextContent());
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;

        BannerViewHolder(View view) {
            super(view);

            linearLayout = view.findViewById(R.id.banner_linear_layout);
        }

        /**
         * The banner's own view is added into this holder's layout, so the same view moves to
         * whichever holder binds it last. A reused holder drops the banner it showed before.
         */
        void bind(Banner banner) {
            View view = banner.getView();
            linearLayout.removeAllViews();

            // A view can only have one parent, so detach it from its current one first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            linearLayout.addView(banner.getView());
        }
    }

    /**
     * Shows one date separator row.
     */
    public static class DateTagViewHolder extends RecyclerView.ViewHolder {
        TextView dateTagTextView;

        DateTagViewHolder(View view) {
            super(view);

            dateTagTextView = view.findViewById(R.id.date_tag_text_view);
        }

        /**
         * The date text is shown exactly as the tag supplies it, with no formatting here.
         */
        void bind(DateTag dateTag) {
            dateTagTextView.setText(dateTag.getDate());
        }
    }
}
