package com.selvenor.systems.android.chat.smack.model;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads back the JSON text that AttachedMessageElement.toXML writes, recovering the url and file
 * name.
 */
public class AttachedMessageProvider extends ExtensionElementProvider<AttachedMessageElement> {

    @Override
    public AttachedMessageElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, JSONException {
        AttachedMessageElement element = new AttachedMessageElement();
        boolean done = false;
        // Stops at the first end tag. Because this element has no child elements, that is its own
        // closing tag.
        while (!done) {
            int eventType = parser.next();

            switch (eventType) {
                case XmlPullParser.END_TAG:
                    done = true;
                    break;
                case XmlPullParser.TEXT:
                    // Each text event is parsed as one complete JSON object. If either key is
                    // missing, get throws JSONException.
                    JSONObject obj = new JSONObject(parser.getText());
                    element.setUrlLocation(obj.get(AttachedMessageElement.GET_URL_PROPERTY).toString());
                    element.setFileName(obj.get(AttachedMessageElement.FILE_NAME_PROPERTY).toString());
                    break;
            }
        }
        return element;
    }
}
