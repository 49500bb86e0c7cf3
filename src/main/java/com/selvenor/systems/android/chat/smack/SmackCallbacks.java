/*
 * Declares the handlers a listener implements to hear chat client events: login and disconnect,
 * room joins, errors, incoming text and attachments, typing and presence changes, history pages,
 * delivery and read notices, and upload slot grants. Most events name the MultiUserChatRoom they
 * concern, and several identify the sender by Resourcepart.
 */
package com.selvenor.systems.android.chat.smack;

import com.selvenor.systems.android.chat.smack.model.MultiUserChatRoom;
import com.selvenor.systems.android.chat.smack.model.RoomMessageHistory;
import com.selvenor.systems.android.chat.smack.model.SmackError;

import java.io.File;
import java.util.List;

import org.jxmpp.jid.parts.Resourcepart;

public interface SmackCallbacks {

    void onOutOfSchedule(String message);

    void onClientLoggedIn();

    void onClientDisconnected();

    void onClientJoined(MultiUserChatRoom userChatRoom);

    void onSmackXMPPError(SmackError smackError);

    void onMessageReceived(MultiUserChatRoom userChatRoom, Resourcepart sender, String message);

    void onAttachmentReceived(MultiUserChatRoom messageChatRoom, Resourcepart sender, String messageId, String url, String mimeType);

    /**
     * Because typing is a boolean, one callback reports both the start and the end of typing.
     */
    void onChatStateReceived(MultiUserChatRoom userChatRoom, Resourcepart sender, boolean typing);

    /**
     * Passes a whole list of history entries at once, with lastIdentifier and the endReached flag
     * alongside it.
     */
    void onHistoryMessageStackReceived(MultiUserChatRoom routing, List<RoomMessageHistory> messageHistoryStack, String lastIdentifier, boolean endReached);

    void onMessageReceivedByChatRoom(MultiUserChatRoom userChatRoom, long chatMessageId);

    void onMessageSent(MultiUserChatRoom userChatRoom, long id);

    void onMessageRead(MultiUserChatRoom userChatRoom);

    /**
     * Carries a separate put URL and get URL, plus the local File and its content string, in one
     * call.
     */
    void onSlotGranted(MultiUserChatRoom multiUserChatRoom, String putUrl, String getUrl, File attachment, String attachmentContent, long id);

    /**
     * One callback reports both the online and the offline state, chosen by the boolean.
     */
    void onStatusUpdated(MultiUserChatRoom userChatRoom, Resourcepart sender, boolean online);
}
