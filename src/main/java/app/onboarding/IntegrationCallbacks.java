/*
 * Implements the integration interface by mapping its key-value storage onto the app preferences
 * form store, its notification and exit requests onto app helpers, and its event logging onto the
 * analytics helper. Instances hold no state of their own, and every call reads or writes shared
 * app-level objects.
 */
package app.onboarding;

import android.content.Context;

import com.braroto.onboarding.IntegrationInterface;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.notificaciones.BrarotoGCMListenerService;

import app.navigation.DirectExitAction;

/**
 * Implementación de la interfaz {@link IntegrationInterface}
 */
public class IntegrationCallbacks implements IntegrationInterface {

    public IntegrationCallbacks(Context context) {
        initIntegration(context);
    }

    @Override
    public String getNotificationId() {
        // The notification id is the stored form value under the NOTIFICATION_TOKEN key, read like
        // any other key.
        return App.getPreferences().getForm("NOTIFICATION_TOKEN");
    }

    @Override
    public void storeKey(String key, String value) {
        App.getPreferences().storeForm(key, value);
    }

    @Override
    public String getStoredValue(String key) {
        return App.getPreferences().getForm(key);
    }

    @Override
    public String getStoredValue(String key, String defValue) {
        // Falls back to defValue only when the stored value is null, so an empty stored string is
        // returned as it is.
        String value = getStoredValue(key);
        if (value != null) {
            return value;
        } else {
            return defValue;
        }
    }

    @Override
    public void removeKey(String key) {
        App.getPreferences().delete(key);
    }

    @Override
    public void launchTextNotif(Context context, String title, String message) {
        BrarotoGCMListenerService.showNotification(context, title, message);
    }

    @Override
    public void exitToDesktop(Context context) {
        // A null context is ignored instead of being passed to the exit action.
        if (context != null) {
            DirectExitAction.create(context).execute();
        }
    }

    @Override
    public void registarEventoFlurry(String eventName) {
        AnalyticsHelper.logEvent(eventName);
    }

    private void initIntegration(Context context) {

    }
}
