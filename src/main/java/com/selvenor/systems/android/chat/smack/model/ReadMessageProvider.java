/*
 * Parses a read extension into a new ReadMessageElement without reading from the parser, since the
 * element carries no content.
 */
package com.selvenor.systems.android.chat.smack.model;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.xml.XmlPullParser;

public class ReadMessageProvider extends ExtensionElementProvider<ReadMessageElement> {
    @Override
    public ReadMessageElement parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) {
        return new ReadMessageElement();
    }
}
