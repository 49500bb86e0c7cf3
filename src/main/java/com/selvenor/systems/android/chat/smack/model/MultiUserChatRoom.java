/*
 * Pairs a Smack multi-user chat with the address of whoever invited the user to it, plus a mutable
 * joined flag. The chat and inviter are fixed at construction, while isJoined starts false until
 * setJoined changes it.
 */
package com.selvenor.systems.android.chat.smack.model;

import org.jivesoftware.smackx.muc.MultiUserChat;

import org.jxmpp.jid.Jid;

public class MultiUserChatRoom {
    private final MultiUserChat chatRoom;
    private boolean isJoined;
    private final Jid inviter;

    public MultiUserChatRoom(final MultiUserChat chatRoom, final Jid inviter) {
        this.chatRoom = chatRoom;
        this.inviter = inviter;
    }

    public MultiUserChat getChatRoom() {
        return chatRoom;
    }

    public Jid getInviter() {
        return inviter;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }
}
