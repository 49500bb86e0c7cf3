/*
 * Holds two names for one chat room: an id name and a local name. Both are set by the constructor
 * and can be replaced through setters, so every holder of the same instance sees each change.
 */
package com.selvenor.systems.android.chat.core.presenter;

public class ChatRoom {

    private String chatRoomIdName;
    private String chatRoomLocalName;

    public ChatRoom(final String chatRoomIdName, final String chatRoomLocalName) {
        this.chatRoomIdName = chatRoomIdName;
        this.chatRoomLocalName = chatRoomLocalName;
    }

    public String getChatRoomIdName() {
        return chatRoomIdName;
    }

    public void setChatRoomIdName(String chatRoomIdName) {
        this.chatRoomIdName = chatRoomIdName;
    }

    public String getChatRoomLocalName() {
        return chatRoomLocalName;
    }

    public void setChatRoomLocalName(String chatRoomLocalName) {
        this.chatRoomLocalName = chatRoomLocalName;
    }
}
