/*
 * Asks the server for the items of a query in the muc#rooms namespace and picks the one whose
 * owner matches a given JID. getRooster sends an IQ get with an empty query element and registers
 * this object as a listener filtered on that IQ's stanza id. processStanza receives the single
 * reply, removes the listener and passes the matched item's JID, or null, to the callback. The
 * static block registers RoosterIQProvider, so the reply arrives already parsed into a
 * jid-to-owner map. Request state lives in instance fields, so each instance tracks one
 * outstanding request; a second call overwrites it.
 */
package com.selvenor.systems.android.chat.smack.managers;

import com.selvenor.systems.android.chat.utilities.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jxmpp.stringprep.XmppStringprepException;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

import org.jxmpp.jid.Jid;

import org.jxmpp.jid.impl.JidCreate;

public class GetRoosterManager implements StanzaListener {
    private static final Logger LOG = Logger.getLogger(GetRoosterManager.class);

    private static final String REQUEST_CHILD_ELEMENT = "query";
    private static final String REQUEST_CHILD_ELEMENT_NAME_SPACE = "http://jabber.org/protocol/muc#rooms";

    private AbstractXMPPConnection connection;
    private String id;
    private OnRoosterListener listener;
    private Jid owner;

    public GetRoosterManager(AbstractXMPPConnection connection) {
        this.connection = connection;
    }

    // Register new Provider
    static {
        // Runs once when the class loads and is global to ProviderManager, so every incoming query
        // in this namespace is parsed into RoosterIQ.
        ProviderManager.addIQProvider(REQUEST_CHILD_ELEMENT, REQUEST_CHILD_ELEMENT_NAME_SPACE, new RoosterIQProvider());
    }

    public void getRooster(Jid owner, OnRoosterListener listener)
            throws SmackException.NotConnectedException, InterruptedException {
        this.listener = listener;
        this.owner = owner;
        // Create crafted IQ
        IQ iq = new IQ(REQUEST_CHILD_ELEMENT, REQUEST_CHILD_ELEMENT_NAME_SPACE) {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder builder) {
                // Closes the opening tag with no attributes or children, giving an empty query
                // element.
                builder.rightAngleBracket();
                return builder;
            }
        };
        iq.setType(IQ.Type.get);
        iq.setFrom(connection.getUser());
        // Set packet id to identify the response
        id = iq.getStanzaId();

        LOG.debug("Sending IQ to get Rooster--> " + iq.toXML(""));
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
            // Removed on send failure so the listener does not stay registered waiting for a reply
            // that will not come.
            connection.removeAsyncStanzaListener(this);
            throw e;
        }
    }

    @Override
    public void processStanza(Stanza stanza) {
        // Listener can be deleted
        connection.removeAsyncStanzaListener(this);
        // Response received
        if (!(stanza instanceof RoosterIQ)) {
            listener.onRooster(null);
            return;
        }
        RoosterIQ roosterIQ = ((RoosterIQ) stanza);
        Jid roosterJid = null;
        for (Map.Entry<String, String> roosterElement :
                roosterIQ.getRoosterWithOwners().entrySet()) {
            try {
                // Matches when the given owner is a parent of the item's owner JID by jxmpp's
                // isParentOf; if several items match, the last one in HashMap iteration order
                // wins, and that order is unspecified.
                if (owner.isParentOf(JidCreate.from(roosterElement.getValue()))) {
                    roosterJid = JidCreate.from(roosterElement.getKey());
                }
            } catch (XmppStringprepException e) {
                // An unparseable JID is logged and skipped; the remaining entries are still
                // checked.
                LOG.error("Error parsing JID ", e);
            }
        }
        listener.onRooster(roosterJid);
    }


    public interface OnRoosterListener {
        void onRooster(Jid roosterJid);
    }

    // IQ class to get extension of Rooster of a Owner
    public static class RoosterIQ extends IQ {
        private static final String TAG_ITEM = "item";
        private static final String ATTRIBUTE_JID = "jid";
        private static final String ATTRIBUTE_OWNER = "owner";
        private Map<String, String> roosterOwnerMap;

        public RoosterIQ() {
            super(REQUEST_CHILD_ELEMENT, REQUEST_CHILD_ELEMENT_NAME_SPACE);
            roosterOwnerMap = new HashMap<>();
        }

        public void addJidWithOwner(String roosterJid, String ownerJid) {
            // Keyed by item JID, so a repeated JID keeps the owner of its last item.
            roosterOwnerMap.put(roosterJid, ownerJid);
        }

        public Map<String, String> getRoosterWithOwners() {
            return roosterOwnerMap;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            return null;
        }
    }

    // Creates a class to parse response
    public static class RoosterIQProvider extends IQProvider<RoosterIQ> {
        @Override
        public RoosterIQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
            // Reads events until the closing query tag; a missing attribute gives a null value in
            // the map.
            boolean done = false;
            RoosterIQ roosterIQ = new RoosterIQ();
            while (!done) {
                XmlPullParser.Event eventType = parser.next();
                switch (eventType) {
                    case START_ELEMENT:
                        String elementName = parser.getName();
                        String roosterJid = parser.getAttributeValue("", RoosterIQ.ATTRIBUTE_JID);
                        String ownerJid = parser.getAttributeValue("", RoosterIQ.ATTRIBUTE_OWNER);
                        // Attributes are read for every start element, but only item elements are
                        // stored.
                        if (RoosterIQ.TAG_ITEM.equals(elementName)) {
                            roosterIQ.addJidWithOwner(roosterJid, ownerJid);
                        }
                        break;
                    case END_ELEMENT:
                        String endTagName = parser.getName();
                        done = REQUEST_CHILD_ELEMENT.equals(endTagName);
                        break;
                }
            }
            return roosterIQ;
        }
    }
}
