/*
 * Stands in for the host app under test: stored keys live in a plain HashMap, and the
 * notification, exit and event hooks do nothing. getNotificationId always returns the same fixed
 * token that VideoCallTest also passes to the enrollment call.
 */
package enrollment;

import android.content.Context;

import com.braroto.onboarding.IntegrationInterface;

import java.util.HashMap;
import java.util.Map;

/** The host side the enrollment asks for storage and notifications, kept in memory for tests. */
public class MemoryIntegration implements IntegrationInterface {
    /**
     * Public so a test can read or preset stored values directly. A key never stored or already
     * removed reads as null, or as the caller's default in the two-argument getter.
     */
    public final Map<String, String> values = new HashMap<>();

    @Override public String getNotificationId() { return "push-token"; }
    @Override public void exitToDesktop(Context activity) { }
    @Override public void launchTextNotif(Context activity, String tipo, String mensaje) { }
    @Override public void storeKey(String key, String value) { values.put(key, value); }
    @Override public String getStoredValue(String key) { return values.get(key); }
    @Override public String getStoredValue(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    @Override public void removeKey(String key) { values.remove(key); }
    @Override public void registarEventoFlurry(String nombreVista) { }
}
