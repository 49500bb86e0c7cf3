package app.license;

/**
 * The device's stored identity the app presents before a session exists: licence number, shared
 * value and activation number, as kept in the preferences (NLICENCIA, SHARED, NACTIVA).
 */
public class ToxoSession {

    private final String licence;
    private final String shared;
    private final String activation;
    private final String user;
    private final String password;

    public ToxoSession(String licence, String shared, String activation) {
        this(licence, shared, activation, null, null);
    }

    public ToxoSession(String licence, String shared, String activation, String user, String password) {
        this.licence = licence;
        this.shared = shared;
        this.activation = activation;
        this.user = user;
        this.password = password;
    }

    public String getLicence() {
        return licence;
    }

    public String getLicenseNumber() {
        return licence;
    }

    public String getShared() {
        return shared;
    }

    public String getActivation() {
        return activation;
    }

    public String getActivationNumber() {
        return activation;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
