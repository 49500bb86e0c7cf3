package secureapp;

import applinks.AppLinkState;

/**
 * State of the secure-app flow (another app asking this one to validate the customer): on while an
 * app link (or app URL deep link) waits in AppLinkState, handing back to the calling app, and the
 * PIN failures counted in it.
 */
public class SecureAppSettings {

    private static final SecureAppSettings INSTANCE = new SecureAppSettings();

    private int errorCount;

    public static SecureAppSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AppLinkState.getInstance().isFromLink();
    }

    public boolean isApp2App() {
        return AppLinkState.getInstance().isFromLink();
    }

    public void incrementErrorCount() {
        errorCount++;
    }

    public int getErrorCount() {
        return errorCount;
    }
}
