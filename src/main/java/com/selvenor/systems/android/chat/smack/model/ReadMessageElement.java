/*
 * Defines an empty read extension element that carries no data, so its presence on a stanza is the
 * whole signal. ReadMessageProvider parses it back, and it shares its namespace with the other
 * extensions in this package.
 */
package com.selvenor.systems.android.chat.smack.model;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ReadMessageElement implements ExtensionElement {
    public static final String NAME_SPACE = "http://jabber.org/protocol/httpbind";
    public static final String ELEMENT_NAME = "read";

    @Override
    public CharSequence toXML(XmlEnvironment enclosingNamespace) {
        // This writes an opening and closing tag with nothing between them.
        XmlStringBuilder sb=new XmlStringBuilder(this);
        sb.rightAngleBracket();
        sb.closeElement(ELEMENT_NAME);
        return sb;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }
}
