/*
 * Requests a room's stored message history over an XMPP connection and passes the parsed result to
 * a callback. getRoomHistoryMessages builds a get IQ for the room, remembers its stanza id,
 * registers this object as an async listener filtered on that id, and sends the request.
 * processStanza then unregisters the listener and hands either an error type or the parsed list,
 * with the logged-in user's bare address, to the stored RoomHistoryListener. The static block
 * registers GetRoomMessageHistoryProvider for the query element in the messages namespace, so
 * replies arrive already parsed into GetRoomMessageHistoryResponseIQ. Both entry points are
 * synchronized, so a reply is not handled while a new request is replacing id and the listener.
 */
package com.selvenor.systems.android.chat.smack.managers;

import com.selvenor.systems.android.chat.smack.model.AttachedMessageElement;
import com.selvenor.systems.android.chat.smack.model.RoomMessageHistory;
import com.selvenor.systems.android.chat.smack.model.SmackError;
import com.selvenor.systems.android.chat.smack.requests.GetRoomMessageHistoryRequest;
import com.selvenor.systems.android.chat.utilities.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

import org.jxmpp.jid.BareJid;

public class RoomMessageHistoryManager implements StanzaListener {
    private static final Logger LOG = Logger.getLogger(RoomMessageHistoryManager.class);

    /**
     * Stanza id of the request sent last. The filter and processStanza accept only a reply
     * carrying this id, and each new request overwrites it, so only one request is tracked at a
     * time.
     */
    private String id;

    /**
     * Callback for the request sent last; each call to getRoomHistoryMessages replaces it.
     */
    private RoomHistoryListener roomHistoryListener;

    AbstractXMPPConnection connection;

    /**
     * On an error reply OnError gets the generic ERROR type; otherwise onSuccess gets the parsed
     * messages and the bare address of the logged-in user.
     */
    public interface RoomHistoryListener {
        void OnError(SmackError.SmackErrorType smackErrorType);

        void onSuccess(List<RoomMessageHistory> roomMessageHistories,String userBareAddress);
    }

    public RoomMessageHistoryManager(AbstractXMPPConnection connection) {
        this.connection = connection;
    }

    /**
     * The result is not returned here: it arrives later on the connection's listener thread
     * through processStanza. Calling again before a reply arrives replaces the tracked id and
     * listener, so the id check drops the earlier reply.
     */
    public synchronized void getRoomHistoryMessages(BareJid roomInfo, RoomHistoryListener roomHistoryListener)
            throws SmackException.NotConnectedException, InterruptedException {
        this.roomHistoryListener = roomHistoryListener;

        GetRoomMessageHistoryRequest getRoomMessageHistoryRequest = new GetRoomMessageHistoryRequest(roomInfo.toString());
        getRoomMessageHistoryRequest.setType(IQ.Type.get);
        // The id is read after the request is built so that the filter below can match the reply,
        // since an IQ result carries the id of its request.
        id = getRoomMessageHistoryRequest.getStanzaId();

        LOG.debug("GET ROOM MESSAGE HISTORY XML -> " + getRoomMessageHistoryRequest.toXML(""));

        // The filter reads the field id when each stanza is delivered, not a copy taken now, so
        // after a newer request it rejects the older reply.
        connection.addAsyncStanzaListener(this, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return id != null && id.equals(stanza.getStanzaId());
            }
        });
        try {
            connection.sendStanza(getRoomMessageHistoryRequest);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            // If sending fails, no reply can come, so the listener is removed before the exception
            // is rethrown rather than left registered on the connection.
            connection.removeAsyncStanzaListener(this);
            throw e;
        }
    }

    @Override
    public synchronized void processStanza(Stanza stanza) {
        // A reply to an earlier request is ignored, as a later request has replaced it.
        if (id == null || !id.equals(stanza.getStanzaId())) {
            return;
        }
        // The listener is removed before the reply is handled, so this one-shot listener gets no
        // further stanzas for the request.
        connection.removeAsyncStanzaListener(this);
        // An error reply goes to OnError with the generic ERROR type, and nothing is parsed.
        if (IQ.Type.error.equals(((IQ) stanza).getType())) {
            if (roomHistoryListener != null) {
                roomHistoryListener.OnError(SmackError.SmackErrorType.ERROR);
                return;
            }
        }
        LOG.debug("MESSAGE HISTORY RECEIVED --> " + stanza.toXML(""));
        // A non-error reply is expected to have been built by GetRoomMessageHistoryProvider, which
        // the static block registers, so the cast yields the parsed list.
        RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ roomMessageHistoryResponseIQ = (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ) stanza;
        // connection.getUser() is the logged-in full address; asBareJid drops its resource before
        // it is passed on as a string.
        roomHistoryListener.onSuccess(roomMessageHistoryResponseIQ.getRoomMessageHistories(),connection.getUser().asBareJid().toString());
    }


    /**
     * Reply IQ for a history request, holding the messages in the order their item elements
     * appeared.
     */
    public static class GetRoomMessageHistoryResponseIQ extends org.jivesoftware.smack.packet.IQ {

        /**
         * Child element names read by the provider; each one selects which builder field a text
         * value goes to.
         */
        private static final String
                TAG_ITEM = "item",
                TAG_FROM = "from",
                TAG_BODY = "body",
                TAG_ATTACHMENT = "attachment",
                TAG_IS_READ = "isRead",
                TAG_TIME = "time",
                TAG_METADATA = "metadata",
                TAG_ATTENTION = "attention";

        /**
         * The provider fills this list while parsing, and the getter returns this same list.
         */
        private List<RoomMessageHistory> roomMessageHistories = new ArrayList<>();

        public GetRoomMessageHistoryResponseIQ() {
            // The element name and namespace match the provider registration below, which is how
            // Smack routes such replies to GetRoomMessageHistoryProvider.
            super("query", "http://jabber.org/protocol/messages");
        }

        public List<RoomMessageHistory> getRoomMessageHistories() {
            return roomMessageHistories;
        }

        public void addRoomMessageHistory(RoomMessageHistory roomMessageHistory) {
            this.roomMessageHistories.add(roomMessageHistory);
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            return null;
        }
    }

    static {
        // Runs once when the class is loaded, so the provider is registered before any request is
        // sent through this class.
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/messages", new RoomMessageHistoryManager.GetRoomMessageHistoryProvider());
    }

    /**
     * Turns a query reply into a GetRoomMessageHistoryResponseIQ, making one RoomMessageHistory
     * per item element.
     */
    public static class GetRoomMessageHistoryProvider extends IQProvider<RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ> {

        @Override
        public RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
            RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ code = new RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ();

            boolean done = false;
            // Text is routed by the name of the tag opened last, which is cleared when a tag closes.
            String currentElement = null;
            // Builder for the item currently open. A new one is made at each item start tag, and
            // its message is added at the matching end tag.
            RoomMessageHistory.Builder builder = null;

            eventLoop:
            while (!done) {
                XmlPullParser.Event eventType = parser.next();

                switch (eventType) {
                    case START_ELEMENT:
                        currentElement = parser.getName();
                        if (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ.TAG_ITEM.equals(currentElement)) {
                            builder = RoomMessageHistory.builder();
                        }
                        break;
                    case END_ELEMENT:
                        // Cleared so that whitespace text after a closing tag is not assigned to
                        // the field that just closed.
                        currentElement = null;
                        if (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ.TAG_ITEM.equals(parser.getName())) {
                            // Each completed item is appended, so the list keeps document order.
                            code.addRoomMessageHistory(builder.build());
                        }
                        // Returning to the depth the parser started at means the query element
                        // itself has closed, which ends parsing.
                        if (parser.getDepth() == initialDepth) {
                            done = true;
                            break eventLoop;
                        }
                        break;
                    case TEXT_CHARACTERS:
                        // Empty text is skipped; continue moves straight on to the next parser
                        // event.
                        if (parser.getText() == null || parser.getText().isEmpty()) {
                            continue;
                        }

                        // Each field's text goes straight to the builder, and the break leaves the
                        // switch after the first matching tag.
                        if (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ.TAG_FROM.equals(currentElement)) {
                            builder.setFrom(parser.getText());
                            break;
                        }

                        if (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ.TAG_BODY.equals(currentElement)) {
                            builder.setTextContent(parser.getText());
                            break;
                        }

                        if (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ.TAG_ATTACHMENT.equals(currentElement)) {
                            builder.setAttachment(parser.getText());
                            break;
                        }

                        if (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ.TAG_IS_READ.equals(currentElement)) {
                            // Boolean.valueOf gives true only for the text true, in any letter
                            // case, so for example 1 or yes are read as false.
                            builder.setRead(Boolean.valueOf(parser.getText()));
                            break;
                        }

                        if (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ.TAG_TIME.equals(currentElement)) {
                            builder.setDate(parser.getText());
                            break;
                        }

                        // Metadata is a JSON object using the AttachedMessageElement keys, for
                        // example {"getUrl":"u","filename":"a.png"}. If either key is missing, that
                        // field is left null.
                        if (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ.TAG_METADATA.equals(currentElement)) {
                            if (parser.getText() != null && !parser.getText().isEmpty()) {
                                try {
                                    JSONObject nb = new JSONObject(parser.getText());
                                    builder.setFileUrlLocation(nb.optString(AttachedMessageElement.GET_URL_PROPERTY, null));
                                    builder.setFileUrlName(nb.optString(AttachedMessageElement.FILE_NAME_PROPERTY, null));
                                } catch (JSONException e) {
                                    // Malformed metadata JSON fails parsing of the whole reply,
                                    // not just this item.
                                    throw new SmackParsingException(e.getMessage());
                                }
                                break;
                            }
                        }

                        // Attention text is stored as given, without conversion.
                        if (RoomMessageHistoryManager.GetRoomMessageHistoryResponseIQ.TAG_ATTENTION.equals(currentElement)) {
                            builder.setAttention(parser.getText());
                            break;
                        }
                }
            }
            return code;
        }
    }
}
