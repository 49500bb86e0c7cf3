/*
 * Holds one chat message as a list item: id, text, sender, creation time, optional file
 * attachment, and a delivery state that picks a status icon. Messages are made only through
 * Builder, whose setters write straight into one Message that build returns. After building, only
 * the state and the attachment's own fields can still change.
 */
package com.selvenor.systems.android.chat.core.view;

import android.graphics.Bitmap;

import com.selvenor.systems.android.chat.R;

import java.io.File;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Message extends RecyclerViewItem {

    // Each state carries the resource id of the icon or background drawn for it; read it with
    // getDrawable.
    public enum State {
        USER_UPLOADING_SENDING(R.mipmap.sending),
        USER_UPLOADED_SENT(R.mipmap.check_sent),
        USER_SENT_RECEIVED(R.mipmap.doblecheck_sent_received),
        USER_SENT_READ(R.mipmap.doblecheck), USER_ERROR_NOT_SENT(R.mipmap.error_icon),
        SENDER_RECEIVED(R.mipmap.download),
        ERROR_OR_NOTIFICATION(R.drawable.noma_chat_rounded_notification);

        private int drawableRes;

        State(int drawable) {
            this.drawableRes = drawable;
        }

        public int getDrawable() {
            return this.drawableRes;
        }
    }

    // Always MESSAGE, which sets these items apart from the other RecyclerViewItem types.
    @Override
    public Type getType() {
        return Type.MESSAGE;
    }

    private long id;

    private String textContent;

    private String sender;

    private String createdAt;

    private FileAttachment fileAttachment;

    private State state;

    // Private, so instances come only from Builder.
    private Message() {
        // Use the Builder
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getId() {
        return id;
    }

    public String getTextContent() {
        return textContent;
    }

    String getSender() {
        return sender;
    }

    String getCreatedAt() {
        return createdAt;
    }

    // Any non-null attachment counts, whatever its action or file.
    public boolean isFileAttachment() {
        return fileAttachment != null;
    }

    public FileAttachment getFileAttachment() {
        return fileAttachment;
    }

    public State getState() {
        return state;
    }

    private void setId(final long id) {
        this.id = id;
    }

    private void setTextContent(final String textContent) {
        this.textContent = textContent;
    }

    private void setSender(final String sender) {
        this.sender = sender;
    }

    private void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    private void setFileAttachment(final FileAttachment fileAttachment) {
        this.fileAttachment = fileAttachment;
    }

    // Package-private, unlike the other setters, so code in this package can update the state
    // after build.
    void setState(final State state) {
        this.state = state;
    }

    // Holds a single Message from construction; each setter changes it at once and returns the
    // builder for chaining.
    public static final class Builder {
        private final Message message;

        private Builder() {
            message = new Message();
        }

        public Builder setId(final long id) {
            message.setId(id);
            return this;
        }

        public Builder setTextContent(final String textContent) {
            message.setTextContent(textContent);
            return this;
        }

        public Builder setSender(final String sender) {
            message.setSender(sender);
            return this;
        }

        public Builder setCreatedAt(final String createdAt) {
            message.setCreatedAt(createdAt);
            return this;
        }

        public Builder setFileAttachment(final FileAttachment fileAttachment) {
            message.setFileAttachment(fileAttachment);
            return this;
        }

        public Builder setState(final State state) {
            message.setState(state);
            return this;
        }

        /**
         * Returns the same instance every time, so setter calls made after build also change a
         * message already handed out.
         */
        public Message build() {
            return message;
        }
    }

    // A mutable attachment record. Only the action is set at construction; the name, URL, file and
    // thumbnail stay null until their setters run.
    public static final class FileAttachment {

        public enum Action {
            UPLOAD, DOWNLOAD, DOWNLOADING, DOWNLOADED
        }

        /**
         * The same resource as the SENDER_RECEIVED state icon, returned whatever the action.
         */
        private static final int DOWNLOAD_ICON = R.mipmap.download;

        private String fileName;

        private Action action;

        /**
         * Starts at 0; only code in this package can set it.
         */
        private int streamingProgress;

        private String getUrl;

        private File file;

        private Bitmap thumbnailFromAttachment;

        public FileAttachment(final Action action) {
            this.action = action;
        }

        public Action getAction() {
            return action;
        }

        public void setAction(final Action action) {
            this.action = action;
        }

        public int getStreamingProgress() {
            return streamingProgress;
        }

        public int getDownloadIcon() {
            return DOWNLOAD_ICON;
        }

        void setStreamingProgress(final int progress) {
            this.streamingProgress = progress;
        }

        public String getGetUrl() {
            return getUrl;
        }

        public void setGetUrl(final String getUrl) {
            this.getUrl = getUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(final String fileName) {
            this.fileName = fileName;
        }

        public File getFile() {
            return file;
        }

        public void setFile(final File file) {
            this.file = file;
        }

        public Bitmap getThumbnailFromAttachment() {
            return thumbnailFromAttachment;
        }

        public void setThumbnailFromAttachment(final Bitmap thumbnailFromAttachment) {
            this.thumbnailFromAttachment = thumbnailFromAttachment;
        }
    }
}
