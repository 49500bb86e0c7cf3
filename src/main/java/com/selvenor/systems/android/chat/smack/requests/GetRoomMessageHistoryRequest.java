package com.selvenor.systems.android.chat.smack.requests;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the server for a room's stored messages. The reply is the query element of the same
 * namespace that RoomMessageHistoryManager parses.
 */
public class GetRoomMessageHistoryRequest extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "http://jabber.org/protocol/messages";

    private final String room;

    public GetRoomMessageHistoryRequest(String room) {
        super(ELEMENT, NAMESPACE);
        this.room = room;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("room", room);
        xml.setEmptyElement();
        return xml;
    }
}
