package es.allatro.bancamovil;

/**
 * The app's version and the channel it reaches the bank's front through ("M", the mobile app).
 */
public class AppConfig {

    private final String appVersion;

    public AppConfig(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return "M";
    }
}
