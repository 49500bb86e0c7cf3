/*
 * Parses an rbody extension back into an AttachedMessageElement by reading its text as JSON with
 * the getUrl and filename keys that AttachedMessageElement.toXML writes.
 */
package com.selvenor.systems.android.chat.smack.model;

import java.io.IOException;

import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class AttachedMessageProvider extends ExtensionElementProvider<AttachedMessageElement> {

    @Override
    public AttachedMessageElement parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        AttachedMessageElement element = new AttachedMessageElement();
        boolean done = false;
        while (!done) {
            XmlPullParser.Event eventType = parser.next();

            switch (eventType) {
                // The first closing tag ends parsing, which fits the element's text-only content.
                case END_ELEMENT:
                    done = true;
                    break;
                case TEXT_CHARACTERS:
                    // Each text event is parsed as one complete JSON object. A missing key is read
                    // back as null.
                    try {
                        JSONObject json = new JSONObject(parser.getText());
                        element.setUrlLocation(json.optString(AttachedMessageElement.GET_URL_PROPERTY, null));
                        element.setFileName(json.optString(AttachedMessageElement.FILE_NAME_PROPERTY, null));
                    } catch (JSONException e) {
                        // Text that is not valid JSON fails parsing of the enclosing stanza with a
                        // SmackParsingException.
                        throw new SmackParsingException(e.getMessage());
                    }
                    break;
            }
        }
        // If no text event occurred, both fields stay null.
        return element;
    }
}
