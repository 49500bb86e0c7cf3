package secureapp;

/**
 * State of the secure-app flow (another app asking this one to validate the customer): whether the
 * flow is on, whether it hands back to the calling app, and the PIN failures counted in it.
 */
public class SecureAppSettings {

    private static final SecureAppSettings INSTANCE = new SecureAppSettings();

    private boolean enabled;
    private boolean app2App;
    private int errorCount;

    public static SecureAppSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isApp2App() {
        return app2App;
    }

    public void incrementErrorCount() {
        errorCount++;
    }

    public int getErrorCount() {
        return errorCount;
    }
}
