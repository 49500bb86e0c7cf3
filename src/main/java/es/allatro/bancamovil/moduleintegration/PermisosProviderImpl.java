/*
 * Supplies permission, fingerprint, PIN and onboarding state to the permissions module. It reads
 * and writes flags through CoreFacade's persistence manager, the session token through
 * SessionController and fingerprint checks through FingerprintUtils. The FINGERPRINT_DIALOG flag
 * is shared state: three setters write it, and shouldShowFingerprintDialog reads it, treating an
 * absent or non-Boolean value as true.
 */
package es.allatro.bancamovil.moduleintegration;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import app.permissions.repository.PermissionRepository;

import com.elroro.CoreFacade;

import es.allatro.bancamovil.App;

import app.di2.DeviceUtils;

import app.controller.SessionController;

import permissions.utils.FingerprintUtils;

public class PermisosProviderImpl implements PermissionRepository {

    private Context ctx;
    private static PermisosProviderImpl _instance;

    /**
     * The first call fixes the Context; later calls return the cached instance and ignore their
     * argument.
     */
    public static PermisosProviderImpl getInstance(Context c) {

       if (_instance == null) {
           _instance = new PermisosProviderImpl(c);
       }
        return _instance;
    }

    public PermisosProviderImpl(Context c) {
        ctx = c;
    }

    @Override
    public boolean areNotificationsEnabled() {
        return  NotificationManagerCompat.from(ctx).areNotificationsEnabled();
    }

    @Override
    public void setFingerprintLogin(boolean value) {
        CoreFacade.getPersistenceManager2().storeObject("FINGERPRINT_LOGIN", value);
    }

    @Override
    public String getPin() {
        return SessionController.getInstance().getToken();
    }

    @Override
    public int getPinLength() {
        // A live session token gives the length directly; otherwise the PIN_LENGTH preference is
        // parsed, and a missing or non-numeric value falls back to 4. Example: no token and
        // PIN_LENGTH "6" gives 6, while "abc" gives 4.
        String token = SessionController.getInstance().getToken();
        if (token != null) {
            return token.length();
        } else {
            String storedLength = App.getPreferences().getForm("PIN_LENGTH");
            if (storedLength != null) {
                try {
                    return Integer.parseInt(storedLength);
                } catch (Exception e) {
                    return 4;
                }
            } else {
                return 4;
            }
        }
    }

    public void setShouldShowFingerprintDialog(boolean value) {
        CoreFacade.getPersistenceManager2().storeObject("FINGERPRINT_DIALOG", value);
    }

    public boolean shouldShowFingerprintDialog() {
        Object value = CoreFacade.getPersistenceManager2().getObject("FINGERPRINT_DIALOG");
        boolean result = true;

        if (value instanceof  Boolean) {
            result = (Boolean) value;
        }

        // The dialog is shown only when all four hold: API level 23 or higher, a device configured
        // for fingerprint, a stored flag that is not false, and an unverified session.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintUtils.INSTANCE.isDeviceConfiguredForFingerprint(ctx) && result && !SessionController.getInstance().getVerified();
    }

    @Override
    public boolean isFingerprintAvailable() {
        return FingerprintUtils.INSTANCE.isDeviceConfiguredForFingerprint(ctx);
    }

    @Override
    public boolean isFingerprintConfigured() {
        return FingerprintUtils.INSTANCE.isDeviceReadyForFingerprintAuth(ctx);
    }

    @Override
    public void setFingerprintReinforcementLater() {
    }

    @Override
    public void setDoNotShowFingerprintReinforcementAgain() {
        // This writes the same key as setShouldShowFingerprintDialog(false), so
        // shouldShowFingerprintDialog returns false afterwards.
        CoreFacade.getPersistenceManager2().storeObject("FINGERPRINT_DIALOG", false);
    }

    @Override
    public void setFingerprintCompleted() {
        setShouldShowFingerprintDialog(false);
    }

    @Override
    public boolean isOnboardingCompleted() {

        // Anything other than a stored Boolean, including no value at all, counts as not
        // completed.
        Object value = CoreFacade.getPersistenceManager2().getObject("ONBOARDING_COMPLETED");
        boolean result = false;

        if (value instanceof  Boolean) {
            result = (Boolean) value;
        }

        return result;
    }

    @Override
    public void setOnboardingCompleted() {
        CoreFacade.getPersistenceManager2().storeObject("ONBOARDING_COMPLETED", true);
    }

    @Override
    public String getDeviceUUID() {
        return DeviceUtils.getFirebaseInstanceId();
    }
}
