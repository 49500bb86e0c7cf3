package com.selvenor.systems.android.chat.smack.model;

import org.jivesoftware.smackx.muc.MultiUserChat;

import ps.Contact2;

/**
 * Pairs a chat room with the contact who sent the invitation. The joined flag starts false and is
 * the only value that changes after construction.
 */
public class MultiUserChatRoom {
    private final MultiUserChat chatRoom;
    private boolean isJoined;
    private final Contact2 inviter;

    public MultiUserChatRoom(final MultiUserChat chatRoom, final Contact2 inviter) {
        this.chatRoom = chatRoom;
        this.inviter = inviter;
    }

    public MultiUserChat getChatRoom() {
        return chatRoom;
    }

    public Contact2 getInviter() {
        return inviter;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }
}
