/*
 * Holds one chat history entry: its sender, its text, an optional attachment given as a local
 * file, URL and name, a read flag and a date. Instances are made only through Builder, whose
 * setters all write into one HistoryMessage that build returns. The setters here are private, so
 * outside code can only read the fields.
 */
package com.selvenor.systems.android.chat.repository;

import java.io.File;
import java.util.Date;

public class HistoryMessage {
    /**
     * HistoryMessageMapper sets this to true when the message's sender equals the local user's id.
     */
    private boolean userSender;
    private String from;
    private String textContent;
    /**
     * The cached local copy of the attachment; it stays null when no cached file was found, even
     * if getUrl and fileName are set.
     */
    private File fileAttached;
    private boolean read;
    private Date date;
    /**
     * The attachment's remote location, which is kept even when a local copy exists.
     */
    private String getUrl;
    private String fileName;

    private HistoryMessage() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isUserSender() {
        return userSender;
    }

    private void setUserSender(boolean userSender) {
        this.userSender = userSender;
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

    public File getFileAttached() {
        return fileAttached;
    }

    private void setFileAttached(File fileAttached) {
        this.fileAttached = fileAttached;
    }

    public boolean isRead() {
        return read;
    }

    private void setRead(boolean read) {
        this.read = read;
    }

    public Date getDate() {
        return date;
    }

    private void setDate(Date date) {
        this.date = date;
    }

    public String getGetUrl() {
        return getUrl;
    }

    private void setGetUrl(String getUrl) {
        this.getUrl = getUrl;
    }

    public String getFileName() {
        return fileName;
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public static final class Builder {
        /**
         * A single instance is shared by every setter call and returned by build. Calling build
         * twice yields the same object, and setters used after build still change it.
         */
        private HistoryMessage historyMessage;

        private Builder() {
            historyMessage = new HistoryMessage();
        }

        public Builder setUserSender(boolean userSender) {
            historyMessage.setUserSender(userSender);
            return this;
        }

        public Builder setFrom(String from) {
            historyMessage.setFrom(from);
            return this;
        }

        public Builder setTextContent(String textContent) {
            historyMessage.setTextContent(textContent);
            return this;
        }

        public Builder setFileAttached(File fileAttached) {
            historyMessage.setFileAttached(fileAttached);
            return this;
        }

        public Builder setRead(boolean read) {
            historyMessage.setRead(read);
            return this;
        }

        public Builder setDate(Date date) {
            historyMessage.setDate(date);
            return this;
        }

        public Builder setGetUrl(String getUrl) {
            historyMessage.setGetUrl(getUrl);
            return this;
        }

        public Builder setFileName(String name) {
            historyMessage.setFileName(name);
            return this;
        }

        /**
         * No fields are checked; unset references stay null and the flags stay false.
         */
        public HistoryMessage build() {
            return historyMessage;
        }
    }
}
