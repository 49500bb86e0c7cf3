/*
 * Answers the network module's questions about the host app from the App singleton, and forwards
 * the module's analytics events and activity times. It keeps no state: each method makes one
 * delegating call, so the module sees whatever App holds at the moment it asks. The form
 * persistence methods all work on the one preference store from App.getPreferences, keyed by the
 * module's acId.
 */
package es.allatro.bancamovil.moduleintegration;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;

import java.util.Hashtable;

import app.session.SessionCache;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;

/**
 * Gives the network module the app's context, version, locale, analytics and preference store.
 */
public class NetworkIntegrationImplementation implements NetworkIntegrationInterface {

    @Override
    public Context getContext() {
        return App.getAppContext();
    }

    @Override
    public String getAppVersion() {
        return App.getInstance().getVersionName();
    }

    @Override
    public String getAppLocale() {
        return App.getInstance().getLocale();
    }

    @Override
    public boolean isRelease() {
        // Masks the manifest's debuggable bit. In a debuggable build the bit is set, the AND is
        // non-zero and this returns false; any other build counts as release.
        return (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    @Override
    public IdFieldType getIDFieldName() {
        return IdFieldType.NACTIVA;
    }

    /**
     * The session's inactivity is measured from this time (SessionUtils).
     */
    @Override
    public void setLastActivityTime(long when) {
        SessionCache.getInstance().setCreationTime(when);
    }

    @Override
    public void registrarEventoFlurry(String key, Hashtable<String, String> parametros) {
        AnalyticsHelper.logEventWithParams(key, parametros);
    }

    @Override
    public void persistenceStoreForm(String acId, String data) {
        App.getPreferences().storeForm(acId, data);
    }

    @Override
    public void persistenceDeleteForm(String acId) {
        App.getPreferences().delete(acId);
    }

    @Override
    public void persistenceDeleteAllButResources() {
        App.getPreferences().deleteAllButResources();
    }

    @Override
    public void persistenceDeleteAll() {
        App.getPreferences().deleteAll();
    }

    @Override
    public String persistenceGetForm(String acId) {
        return App.getPreferences().getForm(acId);
    }
}
