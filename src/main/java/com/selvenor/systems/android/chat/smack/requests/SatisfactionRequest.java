/*
 * Writes an empty satisfaction element whose jid and grade attributes come from the Builder. The
 * constructor is private, so requests are made through Builder, and build returns the single
 * instance that the builder filled.
 */
package com.selvenor.systems.android.chat.smack.requests;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.Jid;

/**
 * Sends the user's satisfaction grade for a chat room to the workgroup.
 */
public class SatisfactionRequest extends IQ {

    public static final String ELEMENT = "satisfaction";
    public static final String NAMESPACE = "http://jabber.org/protocol/workgroup#satisfaction";

    private Jid jid;
    /**
     * Stays 0 unless setGrade is called; any int is written as given, with no range check.
     */
    private int grade;

    private SatisfactionRequest() {
        super(ELEMENT, NAMESPACE);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("jid", jid);
        xml.attribute("grade", grade);
        xml.setEmptyElement();
        return xml;
    }

    public static final class Builder {
        private final SatisfactionRequest request = new SatisfactionRequest();

        public Builder setJid(Jid jid) {
            request.jid = jid;
            return this;
        }

        public Builder setGrade(int grade) {
            request.grade = grade;
            return this;
        }

        public SatisfactionRequest build() {
            return request;
        }
    }
}
