/*
 * Holds one message from a room's history, as parsed from an item of a history reply. Because the
 * constructor and setters are private, instances come only from Builder, whose setters write
 * straight into the single instance that build returns. isFileAttachment reports whether both the
 * file URL and the file name were set, and the history parser sets these from the item's metadata
 * JSON.
 */
package com.selvenor.systems.android.chat.smack.model;

public class RoomMessageHistory {
    private String from;
    private String textContent;
    private String attachment;
    /**
     * Stays false when the item has no isRead element.
     */
    private boolean read;
    private String date;
    private String fileUrlLocation;
    private String fileUrlName;
    private String attention;

    private RoomMessageHistory() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getFrom() {
        return from;
    }

    private void setFrom(String from) {
        this.from = from;
    }

    public String getTextContent() {
        return textContent;
    }

    private void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getAttachment() {
        return attachment;
    }

    private void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public boolean isRead() {
        return read;
    }

    private void setRead(boolean read) {
        this.read = read;
    }

    public String getDate() {
        return date;
    }

    private void setDate(String date) {
        this.date = date;
    }

    public String getFileUrlLocation() {
        return fileUrlLocation;
    }

    private void setFileUrlLocation(String fileUrlLocation) {
        this.fileUrlLocation = fileUrlLocation;
    }

    public String getFileUrlName() {
        return fileUrlName;
    }

    private void setFileUrlName(String fileUrlName) {
        this.fileUrlName = fileUrlName;
    }

    /**
     * True only when both values are non-null; for example, metadata with getUrl but no filename
     * gives false.
     */
    public boolean isFileAttachment(){
        return this.fileUrlLocation != null  && this.fileUrlName != null ;
    }

    public String getAttention() {
        return attention;
    }

    private void setAttention(String attention) {
        this.attention = attention;
    }

    public static final class Builder {
        /**
         * Created once, in the private constructor; every setter call writes into this same
         * instance.
         */
        private RoomMessageHistory roomMessageHistory;

        private Builder() {
            roomMessageHistory = new RoomMessageHistory();
        }

        public RoomMessageHistory.Builder setFrom(String from) {
            this.roomMessageHistory.setFrom(from);
            return this;
        }

        public RoomMessageHistory.Builder setTextContent(String textContent) {
            this.roomMessageHistory.setTextContent(textContent);
            return this;
        }

        public RoomMessageHistory.Builder setAttachment(String attachment) {
            this.roomMessageHistory.setAttachment(attachment);
            return this;
        }

        public RoomMessageHistory.Builder setRead(boolean read) {
            this.roomMessageHistory.setRead(read);
            return this;
        }

        public RoomMessageHistory.Builder setDate(String date) {
            this.roomMessageHistory.setDate(date);
            return this;
        }

        public RoomMessageHistory.Builder setFileUrlLocation(String fileUrlLocation) {
            this.roomMessageHistory.setFileUrlLocation(fileUrlLocation);
            return this;
        }

        public RoomMessageHistory.Builder setFileUrlName(String fileUrlName) {
            this.roomMessageHistory.setFileUrlName(fileUrlName);
            return this;
        }

        public RoomMessageHistory.Builder setAttention(String attention) {
            this.roomMessageHistory.setAttention(attention);
            return this;
        }

        /**
         * Hands out the instance being filled rather than a copy. Setters called after build still
         * change the returned object, and repeated build calls return the same object.
         */
        public RoomMessageHistory build() {
            return this.roomMessageHistory;
        }
    }
}
