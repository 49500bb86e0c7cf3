/*
 * Turns the stored credentials, plus the optional path, port and HTTPS flag, into a BOSH
 * configuration and builds a CustomBoshConnection from it. It then hooks the SmackClient up as
 * connection listener and as two filtered stanza listeners, connects, and logs in. The setters
 * take effect only when called before execute, which reads the fields once while building. A
 * logged-in connection goes to onSucceedConnectionAndLogIn; an exception along the way is logged
 * and reported through onFailedLogInConnection, so the client learns of failure by callback rather
 * than by a thrown exception.
 */
package com.selvenor.systems.android.chat.smack.connection;

import com.selvenor.systems.android.chat.smack.SmackClient;
import com.selvenor.systems.android.chat.utilities.Logger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.bosh.BOSHConfiguration;

/**
 * Opens the BOSH connection, logs the user in and registers the client's listeners on it; the
 * result goes back to the SmackClient. Runs on the caller's thread (the chat's data manager
 * executor). execute takes the XMPP domain first and the host second.
 */
public class ConnectionService {

    private static final Logger LOG = Logger.getLogger(ConnectionService.class);

    private final SmackClient client;
    private final String username;
    private final String password;
    /**
     * Boxed so that null means not set; file and port reach the builder only after their setters
     * have run.
     */
    private String file;
    private Integer port;
    private boolean useHttps;

    public ConnectionService(SmackClient client, String username, String password) {
        this.client = client;
        this.username = username;
        this.password = password;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public void execute(String... params) {
        try {
            // HTTPS also sets the security mode to ifpossible, while plain HTTP disables it. Fewer
            // than two params makes the array index throw, which ends in the failure callback.
            BOSHConfiguration.Builder builder = BOSHConfiguration.builder()
                    .setXmppDomain(params[0])
                    .setHost(params[1])
                    .setUsernameAndPassword(username, password)
                    .setUseHttps(useHttps)
                    .setSecurityMode(useHttps ? ConnectionConfiguration.SecurityMode.ifpossible : ConnectionConfiguration.SecurityMode.disabled);
            if (file != null) {
                builder.setFile(file);
            }
            if (port != null) {
                builder.setPort(port);
            }
            CustomBoshConnection connection = new CustomBoshConnection(builder.build());
            connection.addConnectionListener(client);
            connection.addAsyncStanzaListener(client.getPacketListener(), client.getMessageFilter());
            connection.addAsyncStanzaListener(client.getMucUserPresence(), client.getMucUserPresenceFilter());
            connection.connect();
            try {
                connection.login();
            } catch (Exception e) {
                // Disconnect before rethrowing, so that a failed login does not leave the opened
                // connection behind.
                connection.disconnect();
                throw e;
            }
            client.onSucceedConnectionAndLogIn(connection);
        } catch (Exception e) {
            LOG.error("Could not connect and log in", e);
            client.onFailedLogInConnection();
        }
    }
}
