package com.selvenor.systems.android.chat.repository;

import com.selvenor.systems.android.chat.utilities.ChatProperties;

import java.util.Map;

/**
 * Chat operations over XMPP. Every method returns void, so results and errors are not returned to
 * the caller. In SmackXMPPDataManager, most calls are queued on an executor and their outcome
 * arrives later through the action listener. Rooms are addressed by the id string used when they
 * were joined. A stopStreaming id is the message id under which the transfer was started.
 */
public interface XMPPDataSource {

    /**
     * Start the xmpp connection with the provided username and password.
     *
     * @param userName the username.
     * @param password the password
     */
    void login(String userName, String password);

    /**
     * Start the xmpp connection with the provided username, password and chat properties.
     *
     * @param userName   the username.
     * @param password   the password
     * @param chatProperties chat properties
     */
    void login(String userName, String password, ChatProperties chatProperties);

    /**
     * Join xmpp multiUserSessionChat with the given attributes and metadata.
     *
     * @param multiUserSessionChat   the multiUserSessionChat.
     * @param attributes the attributes.
     * @param metadata   the metadata.
     */
    void joinMultiUserChat(String multiUserSessionChat, Map<String, String> attributes, Map<String, String> metadata);

    /**
     * Disconnect.
     */
    void disconnect();

    /**
     * Leave a xmpp multiUserSessionChat.
     *
     * @param multiUserSessionChat the multiUserSessionChat.
     */
    void leaveChatRoom(String multiUserSessionChat);

    /**
     * Send {@link MessageData}.
     *
     * @param message         the {@link MessageData}.
     * @param multiUserSessionChat the multiUserSessionChat.
     */
    void sendMessage(MessageData message, String multiUserSessionChat);

    /**
     * Send satisfaction grade.
     *
     * @param grade      the user selection (grade).
     * @param multiUserSessionChat the multiUserSessionChat.
     */
    void sendSatisfactionGrade(int grade, String multiUserSessionChat);

    /**
     * Send the file.
     *
     * @param file         the {@link MessageData}.
     * @param multiUserSessionChat the multiUserSessionChat.
     */
    void sendFile(MessageData file, String multiUserSessionChat);

    /**
     * Stop the streaming for download or upload.
     *
     * @param id           the file id.
     * @param multiUserSessionChat the multiUserSessionChat.
     */
    void stopStreaming(long id, String multiUserSessionChat);

    /**
     * Send chat state.
     *
     * @param isComposing  true if client is composing message.
     * @param multiUserSessionChat the multiUserSessionChat.
     */
    void notifyMessageComposing(boolean isComposing, String multiUserSessionChat);

    /**
     * Notify state message read.
     *
     * @param multiUserSessionChat the multiUserSessionChat.
     */
    void notifyMessageRead(String multiUserSessionChat);

    /**
     * Download attachment from {@link MessageData}
     *
     * @param messageData              the {@link MessageData}.
     * @param multiUserSessionChat the multiUserSessionChat.
     */
    void downloadFile(MessageData messageData, String multiUserSessionChat);
}
