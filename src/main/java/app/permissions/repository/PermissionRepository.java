package app.permissions.repository;

/**
 * The permission and fingerprint state the permission screens read and write; the app backs it
 * with PermisosProviderImpl (bound in app.di2's appModule).
 */
public interface PermissionRepository {

    boolean areNotificationsEnabled();

    void setFingerprintLogin(boolean value);

    String getPin();

    int getPinLength();

    boolean isFingerprintAvailable();

    boolean isFingerprintConfigured();

    void setFingerprintReinforcementLater();

    void setDoNotShowFingerprintReinforcementAgain();

    void setFingerprintCompleted();

    boolean isOnboardingCompleted();

    void setOnboardingCompleted();

    String getDeviceUUID();
}
