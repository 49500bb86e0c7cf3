/*
 * Adds no behaviour to Smack's XMPPBOSHConnection; the constructor hands the BOSH configuration
 * straight to the superclass.
 */
package com.selvenor.systems.android.chat.smack.connection;

import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;

/**
 * The chat's XMPP connection over BOSH (XEP-0124/0206).
 */
public class CustomBoshConnection extends XMPPBOSHConnection {

    public CustomBoshConnection(BOSHConfiguration configuration) {
        super(configuration);
    }
}
