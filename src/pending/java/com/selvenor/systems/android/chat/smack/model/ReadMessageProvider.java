package com.selvenor.systems.android.chat.smack.model;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class ReadMessageProvider extends ExtensionElementProvider<ReadMessageElement> {
    @Override
    public ReadMessageElement parse(XmlPullParser parser, int initialDepth) {
        return new ReadMessageElement();
    }
}
