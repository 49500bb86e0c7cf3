/*
 * Builds the child element of a join-queue IQ. It writes a queue-notifications element and a user
 * element carrying the contact JID, then a metadata block from the user parameters and a contact
 * block from the contact metadata. The constructor is private, so requests come from the Builder,
 * which fills one request and returns it from build.
 */
package com.selvenor.systems.android.chat.smack.requests;

import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.Jid;

/**
 * Joins a workgroup queue (XEP-0142 join-queue) with the user's queue parameters and contact
 * metadata, each written as name/value pairs.
 */
public class JoinQueueRequest extends IQ {

    public static final String ELEMENT = "join-queue";
    public static final String NAMESPACE = "http://jabber.org/protocol/workgroup";

    private Jid contactJid;
    private Map<String, String> userParameters;
    private Map<String, String> contactMetadata;

    private JoinQueueRequest() {
        super(ELEMENT, NAMESPACE);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Ends the join-queue start tag so that the child elements below can follow it.
        xml.rightAngleBracket();
        xml.emptyElement("queue-notifications");
        xml.halfOpenElement("user").attribute("jid", contactJid).closeEmptyElement();
        appendValues(xml, "metadata", userParameters);
        appendValues(xml, "contact", contactMetadata);
        return xml;
    }

    /**
     * Writes the named element with one value child per map entry, named by the key and holding
     * the escaped value. A null map still writes the empty element, and a null value becomes empty
     * text. Example: a map holding lang to es gives a metadata element with one value named lang
     * whose text is es.
     */
    private static void appendValues(IQChildElementXmlStringBuilder xml, String element, Map<String, String> values) {
        xml.openElement(element);
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                xml.halfOpenElement("value").attribute("name", entry.getKey()).rightAngleBracket();
                xml.escape(entry.getValue() == null ? "" : entry.getValue());
                xml.closeElement("value");
            }
        }
        xml.closeElement(element);
    }

    public static final class Builder {
        /**
         * The builder holds the request itself, so build returns the same instance each time, and
         * later setter calls still change it.
         */
        private final JoinQueueRequest request = new JoinQueueRequest();

        public Builder setContactJid(Jid contactJid) {
            request.contactJid = contactJid;
            return this;
        }

        public Builder setUserParameters(Map<String, String> userParameters) {
            request.userParameters = userParameters;
            return this;
        }

        public Builder setContactMetadata(Map<String, String> contactMetadata) {
            request.contactMetadata = contactMetadata;
            return this;
        }

        public JoinQueueRequest build() {
            return request;
        }
    }
}
