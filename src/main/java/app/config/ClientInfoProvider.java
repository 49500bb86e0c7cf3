/*
 * Keeps one process-wide `ClientInfo` in a static field; `getInstance` returns null until
 * `setInstance` runs.
 */
package app.config;

public class ClientInfoProvider {

    private static ClientInfo instance;

    public static void setInstance(ClientInfo clientInfo) {
        instance = clientInfo;
    }

    public static ClientInfo getInstance() {
        return instance;
    }
}
