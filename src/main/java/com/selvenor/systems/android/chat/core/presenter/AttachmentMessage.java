/*
 * Holds one chat-room attachment, keyed by id and room id, in one of two shapes: a remote form
 * with message text, URL and file name, or a local File. Only the File can change later, through
 * setFile.
 */
package com.selvenor.systems.android.chat.core.presenter;

import java.io.File;

public class AttachmentMessage {

    private final long id;
    private final String chatRoomId;
    private String message;
    private String url;
    private String fileName;
    private File file;

    /**
     * Builds the URL form. The file stays null until setFile is called.
     */
    public AttachmentMessage(final long id, final String chatRoomId, final String message, final String url, final String fileName) {
        this.id = id;
        this.chatRoomId = chatRoomId;
        this.message = message;
        this.url = url;
        this.fileName = fileName;
    }

    /**
     * Builds the local-file form. Message, url and fileName have no setters, so they stay null for
     * the life of the object.
     */
    public AttachmentMessage(final long id, final String chatRoomId, final File file) {
        this.id = id;
        this.chatRoomId = chatRoomId;
        this.file = file;
    }

    public long getId() {
        return id;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(final File file) {
        this.file = file;
    }
}
