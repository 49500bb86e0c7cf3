/*
 * Holds the data for one message: its text, a numeric id, an optional local file and a remote file
 * location. It is built through Builder, whose setters fill a single instance that build returns.
 * The setters here are private, so callers only read the values.
 */
package com.selvenor.systems.android.chat.repository;

import java.io.File;

public class MessageData {
    private String textContent;
    /**
     * Defaults to 0 when the builder never sets it.
     */
    private long id;
    private File file;
    /**
     * A remote location, kept separate from the local file, so either one may be set without the
     * other.
     */
    private String urlFileLocation;

    private MessageData() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getTextContent() {
        return textContent;
    }

    public long getId() {
        return id;
    }

    public File getFile() {
        return file;
    }

    public String getUrlFileLocation() {
        return urlFileLocation;
    }

    private void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    private void setId(long id) {
        this.id = id;
    }

    private void setFile(File file) {
        this.file = file;
    }

    private void setUrlFileLocation(String urlFileLocation) {
        this.urlFileLocation = urlFileLocation;
    }

    public static final class Builder {
        /**
         * Every build call returns this same instance, so setters called after build still alter
         * the built object.
         */
        private final MessageData messageData;

        private Builder() {
            messageData = new MessageData();
        }

        public Builder setTextContent(String textContent) {
            messageData.setTextContent(textContent);
            return this;
        }

        public Builder setId(long id) {
            messageData.setId(id);
            return this;
        }

        public Builder setFile(File file) {
            messageData.setFile(file);
            return this;
        }

        public Builder setUrlFileLocation(String urlFileLocation) {
            messageData.setUrlFileLocation(urlFileLocation);
            return this;
        }

        /**
         * No validation is done; unset references stay null.
         */
        public MessageData build() {
            return messageData;
        }
    }
}
