/*
 * Requests an HTTP upload slot in the urn:xmpp:http:upload:0 namespace from a given JID and hands
 * the granted PUT and GET URLs to a listener. requestSlot sends an IQ get whose request element
 * carries the file name and size, and registers this object as a listener filtered on that IQ's
 * stanza id. The static block registers SlotIQProvider for the slot reply element, so
 * processStanza receives a SlotIQ with both URLs filled in. Error replies are mapped to
 * FILE_TOO_LARGE or MESSAGE_NOT_SENT. The listener and id live in fields, so each instance tracks
 * one outstanding request.
 */
package com.selvenor.systems.android.chat.smack.managers;

import com.selvenor.systems.android.chat.smack.model.SmackError;

import java.io.IOException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

import org.jxmpp.jid.Jid;

public class RequestSlotManager implements StanzaListener {

    /**
     * The outgoing request element and the incoming slot element share one namespace; the provider
     * is keyed on the slot name.
     */
    private static final String SLOT_ELEMENT_NAME = "slot";
    private static final String SLOT_NAME_SPACE = "urn:xmpp:http:upload:0";
    private static final String REQUEST_CHILD_ELEMENT = "request";
    private static final String REQUEST_CHILD_ELEMENT_NAME_SPACE = "urn:xmpp:http:upload:0";
    private static final String FILENAME_ATTRIBUTE = "filename";
    private static final String SIZE_ATTRIBUTE = "size";

    private AbstractXMPPConnection connection;
    private String id;
    private SlotGrantedListener listener;

    // Register new Provider passing the name of SlotIQ for the slot name
    static {
        // Runs once when the class loads; the registration is global to ProviderManager.
        ProviderManager.addIQProvider(SLOT_ELEMENT_NAME, SLOT_NAME_SPACE, new SlotIQProvider());
    }

    public RequestSlotManager(AbstractXMPPConnection connection) {
        this.connection = connection;
    }

    public void requestSlot(Jid recipientBareJid, String fileName, long fileSize, SlotGrantedListener listener)
            throws SmackException.NotConnectedException, InterruptedException {
        this.listener = listener;
        // Create crafted IQ
        IQ iq = new IQ(REQUEST_CHILD_ELEMENT, REQUEST_CHILD_ELEMENT_NAME_SPACE) {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                // For fileName "a.png" and fileSize 2048 this writes filename="a.png" size="2048"
                // on the request element and then closes its opening tag.
                xml.attribute(FILENAME_ATTRIBUTE, fileName);
                xml.attribute(SIZE_ATTRIBUTE, String.valueOf(fileSize));
                xml.rightAngleBracket();
                return xml;
            }
        };
        iq.setType(IQ.Type.get);
        iq.setFrom(connection.getUser());
        iq.setTo(recipientBareJid);

        // Set packet id to identify the response
        id = iq.getStanzaId();

        // Create filter to listen response
        connection.addAsyncStanzaListener(this, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return id != null && id.equals(stanza.getStanzaId());
            }
        });
        // Send request
        try {
            connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            // Removed on send failure so the listener is not left waiting for a reply that will
            // not come.
            connection.removeAsyncStanzaListener(this);
            throw e;
        }
    }

    @Override
    public void processStanza(Stanza stanza) {
        // Listener can now be deleted
        connection.removeAsyncStanzaListener(this);
        if (IQ.Type.error.equals(((IQ) stanza).getType())) {
            StanzaError error = (stanza).getError();
            // not_acceptable is reported as FILE_TOO_LARGE; every other error condition is
            // reported as MESSAGE_NOT_SENT.
            if (StanzaError.Condition.not_acceptable.equals(error.getCondition())) {
                listener.slotDenied(SmackError.SmackErrorType.FILE_TOO_LARGE);
            } else {
                listener.slotDenied(SmackError.SmackErrorType.MESSAGE_NOT_SENT);
            }
        } else {
            // Response received
            SlotIQ slotIQ = ((SlotIQ) stanza);
            // Either URL is null if the reply lacked that element or its url attribute.
            listener.slotGranted(slotIQ.getPut(), slotIQ.getGet());
        }

    }

    // IQ class to get extension of a slot
    public static class SlotIQ extends IQ {
        private static final String TAG_PUT = "put";
        private static final String TAG_GET = "get";
        private static final String ATTRIBUTE_URL = "url";

        private String put;
        private String get;

        public SlotIQ() {
            super(REQUEST_CHILD_ELEMENT, REQUEST_CHILD_ELEMENT_NAME_SPACE);
        }

        public String getPut() {
            return put;
        }

        public void setPut(String put) {
            this.put = put;
        }

        public String getGet() {
            return get;
        }

        public void setGet(String get) {
            this.get = get;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            return null;
        }
    }

    // Creates a class to parse response
    public static class SlotIQProvider extends IQProvider<SlotIQ> {

        @Override
        public SlotIQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
            // Reads events until the closing slot tag; the url attribute of put goes to put, that
            // of get goes to get, and other elements are ignored.
            boolean done = false;
            SlotIQ slotIQ = new SlotIQ();
            while (!done) {
                XmlPullParser.Event eventType = parser.next();
                switch (eventType) {
                    case START_ELEMENT:
                        String elementName = parser.getName();
                        String urlValue = parser.getAttributeValue("", SlotIQ.ATTRIBUTE_URL);

                        if (SlotIQ.TAG_PUT.equals(elementName)) {
                            slotIQ.setPut(urlValue);
                        } else if (SlotIQ.TAG_GET.equals(elementName)) {
                            slotIQ.setGet(urlValue);
                        }
                        break;

                    case END_ELEMENT:
                        String endTagName = parser.getName();
                        done = SLOT_ELEMENT_NAME.equals(endTagName);
                        break;
                }
            }

            return slotIQ;
        }
    }

    /**
     * slotGranted receives the PUT URL first and the GET URL second; both callbacks run on the
     * connection's async listener thread, not the main thread.
     */
    public interface SlotGrantedListener {
        void slotGranted(String put, String get);
        void slotDenied(SmackError.SmackErrorType error);
    }
}
