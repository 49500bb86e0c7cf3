/*
 * Converts a SmackError into a ChatError by copying the error type by enum name. When the error
 * belongs to a multi-user room, it also copies the room id and uses the action id as the message
 * id.
 */
package com.selvenor.systems.android.chat.repository;

import com.selvenor.systems.android.chat.core.presenter.ChatError;
import com.selvenor.systems.android.chat.smack.model.MultiUserChatRoom;
import com.selvenor.systems.android.chat.smack.model.SmackError;

public class ChatErrorMapper {

    public static final ChatError toChatError(SmackError smackError) {
        ChatError.Builder builder = ChatError.builder()
                .setChatErrorType(ChatError.ChatErrorType.valueOf(smackError.getSmackErrorType().name()));
        if (smackError.getMultiUserChatRoom() != null) {
            builder.setMultiUserChatRoom(getChatRoomId(smackError.getMultiUserChatRoom()))
                    .setMessageId(smackError.getActionId());
        }
        return builder.build();
    }

    private static String getChatRoomId(MultiUserChatRoom multiUserChatRoom) {
        if (multiUserChatRoom != null) {
            // The id is the local part of the room's XMPP address, the part before the '@'.
            return multiUserChatRoom.getChatRoom().getRoom().getLocalpart().toString();
        }
        return null;
    }

}
