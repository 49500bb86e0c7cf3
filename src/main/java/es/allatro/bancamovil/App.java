/*
 * Boots the application. In onCreate it registers an activity tracker and installs the core
 * providers and each feature module's integration into its static holder. It then sets up Koin and
 * builds the locale-wrapped context that getAppContext and getPreferences return. Each init method
 * installs an implementation only when its holder is still empty, so an existing one is kept,
 * while registerProviders replaces the core providers on every call. The initialized flag marks
 * the end of this sequence and is checked by ToxoBaseExitActivity before it sets a window flag.
 * Static helpers supply the version name, locale, Play Services availability and the app settings
 * screen.
 */
package es.allatro.bancamovil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.controller.SessionController;
import app.di2.KoinHelper;
import app.di2.LocaleUtils;
import app.log.DebugLog;
import app.support.PersistenceManager;
import app.session.SessionCache;

import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.zenrivan.BuzonIntegrationProvider;
import com.elroro.CoreProviders;
import com.obrolio.integration.GestorIntegrationProvider;
import com.pelsanix.OficinasIntegrationProvider;
import com.lanvoto.SegurosIntegrationHolder;
import com.catalogoproductos.CatalogoManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import app.config.ClientInfoProvider;
import app.core.holder.InstanceHolder;
import app.melrato.cache.DomiciliacionesStoreHolder;
import thirdparty.apps.ThirdPartyAppsHolder;

import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.moduleintegration.AgregacionIntegrationImplementation;
import es.allatro.bancamovil.moduleintegration.AnalyticsProviderImpl;
import es.allatro.bancamovil.moduleintegration.BuzonIntegratorImplementation;
import es.allatro.bancamovil.moduleintegration.CacheProviderImpl;
import es.allatro.bancamovil.moduleintegration.CatalogoDeProductosIntegratorImplementation;
import es.allatro.bancamovil.moduleintegration.ConfigProviderImpl;
import es.allatro.bancamovil.moduleintegration.CoreIntegratorImplementation;
import es.allatro.bancamovil.moduleintegration.DomiciliacionesIntegratorImpl;
import es.allatro.bancamovil.moduleintegration.GestorIntegrationImpl;
import es.allatro.bancamovil.moduleintegration.LoansProviderImpl;
import es.allatro.bancamovil.moduleintegration.NavigationProviderImpl;
import es.allatro.bancamovil.moduleintegration.NetworkIntegrationImplementation;
import es.allatro.bancamovil.moduleintegration.OficinasIntegratorImplementation;
import es.allatro.bancamovil.moduleintegration.PreferenceProviderImpl;
import es.allatro.bancamovil.moduleintegration.SegurosIntegratorImplementation;
import es.allatro.bancamovil.moduleintegration.TalratiaLibraryIntegratorImpl;
import es.allatro.bancamovil.moduleintegration.TalratiaProviderImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class App extends MultiDexApplication {

    /**
     * Null until onCreate reaches its context step, where it is first the base context and then
     * the locale-wrapped one.
     */
    private static Context appContext;
    /**
     * Assigned at the start of onCreate, before any integration is built.
     */
    private static App instance;

    public static Context getAppContext() {
        return appContext;
    }

    public static App getInstance() {
        if (instance == null) {
            Log.w("Application", "Aplicacion es null cuando se pide");
            instance = new App();
        }
        return instance;
    }

    /**
     * Set to true only after the context and locale are in place in onCreate.
     */
    private boolean initialized;

    private static final Thread.UncaughtExceptionHandler defaultExceptionHandler =

            Thread.getDefaultUncaughtExceptionHandler();

    //Session
    private SessionCache sessionState = null;


    //Integramos modulos

    protected void initUtils() {

        // The URL manager is installed only when none is registered yet, and the other init
        // methods below follow the same guard.
        if(UrlManagerHolder.getUrlManager() == null) {
            UrlManagerHolder.setUrlManager(new ApiUrlManager());
        }

    }

    protected void initNetwork() {

        if(NetworkHolder.getNetworkIntegration() == null) {
            NetworkHolder.setNetworkIntegration(new NetworkIntegrationImplementation());
        }

    }

    protected void initCore() {

        if(CoreProviders.getCoreIntegration() == null) {
            CoreProviders.setCoreIntegration(new CoreIntegratorImplementation());
        }

    }

    protected void initBuzon() {

        if(BuzonIntegrationProvider.getIntegration() == null) {
            BuzonIntegrationProvider.setIntegration(new BuzonIntegratorImplementation());
        }

    }

    protected void initOficinas() {

        if (OficinasIntegrationProvider.getIntegration() == null) {
            OficinasIntegrationProvider.setIntegration(new OficinasIntegratorImplementation());
        }

    }

    protected void initCatalogo() {

        if (CatalogoManager.getInstance() == null) {
            CatalogoManager.setInstance(new CatalogoDeProductosIntegratorImplementation());
        }

    }

    /**
     * Unlike the other module init methods, this one is private and takes a context, and onCreate
     * calls it after initIntegrations rather than from inside it.
     */
    private void initGestor(Context context) {

        if (GestorIntegrationProvider.getIntegration() == null) {
            GestorIntegrationProvider.setIntegration(new GestorIntegrationImpl(context));
        }

    }

    /**
     * Every provider is replaced unconditionally, so calling this again installs new instances
     * over the old ones.
     */
    protected void registerProviders(Context context) {

        CoreProviders.setAnalyticsProvider(new AnalyticsProviderImpl());
        CoreProviders.setPreferenceProvider(new PreferenceProviderImpl(context));
        CoreProviders.setCacheProvider(new CacheProviderImpl());
        CoreProviders.setNavigationProvider(new NavigationProviderImpl());
        CoreProviders.setSessionProvider(new SessionUtils());
        CoreProviders.setConfigurationProvider(new ConfigProviderImpl());
        CoreProviders.setTalratiaProvider(new TalratiaProviderImpl());

    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);

    }

    protected void initSeguros() {

        if (SegurosIntegrationHolder.getIntegration() == null) {
            SegurosIntegrationHolder.setIntegration(new SegurosIntegratorImplementation());
        }

    }

    protected void initDomiciliaciones() {

        if(DomiciliacionesStoreHolder.getStore() == null){
            DomiciliacionesStoreHolder.setStore(new DomiciliacionesIntegratorImpl());
        }

    }

    protected void initAgregacion(){

        if (ThirdPartyAppsHolder.getProvider() == null){
            ThirdPartyAppsHolder.setProvider(new AgregacionIntegrationImplementation());
        }

    }

    /**
     * The provider gets whatever context initIntegrations passes, which is this application.
     */
    protected void initLoans(Context context){

        if(InstanceHolder.getInstance() == null){
            InstanceHolder.setInstance(new LoansProviderImpl(context));
        }
    }

    protected void initTalratia(){

		if(ClientInfoProvider.getInstance() == null){
			ClientInfoProvider.setInstance(new TalratiaLibraryIntegratorImpl());
		}

	}

    public void onCreate() {

        super.onCreate();
        // Set first: the integrations' isRelease (read by every DebugLog call) asks getInstance().
        instance = this;

        // Registered before anything else, so the tracker counts every activity started from this
        // point on.
        registerActivityLifecycleCallbacks(new ActivityTracker());

        registerProviders(this);

        // Providers and integrations are wired before appContext is assigned below, so nothing in
        // them may rely on getAppContext() or getPreferences().
        initIntegrations();

        initGestor(this);

        // Koin starts only after all providers and integration holders are filled.
        KoinHelper.initKoin(this);

        DebugLog.debugWithTag("Application", "Creando aplicación");
        // The base context is assigned first because getLocale, on the next line, reads
        // preferences through getAppContext. The result then replaces it with the locale-wrapped
        // context.
        appContext = getBaseContext();
        appContext = LocaleUtils.wrapWithLocale(appContext, getLocale());
        initialized = true;
        sessionState = SessionCache.getInstance();

        // Logs the stream object for a class-path resource, which is null if the resource is
        // absent. The try-with-resources closes the stream, and only a close failure reaches the
        // catch.
        try (InputStream versionStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("org.jivesoftware.smack/version")) {
            DebugLog.debugWithTag("DEVELOPER", "Class loader  --> " + versionStream);
        } catch (IOException e) {
            DebugLog.warnWithTrace("APP", "IOException closing resource [ " + e.getMessage() + " ]", e);
        }
        
    }

    protected void initIntegrations() {

        initCore();
        initBuzon();
        initUtils();
        initNetwork();
        initOficinas();
        initCatalogo();
        initSeguros();
        initDomiciliaciones();
        initAgregacion();
        initLoans(this);
        initTalratia();
    }

    public boolean isInitialized() {

        return initialized;

    }
    
    /**
     * A new PersistenceManager is built around the application context on every call; nothing is
     * cached between calls.
     */
    public static app.persistence.PersistenceManager getPreferences() {

        return new PersistenceManager(App.getAppContext());

    }
    
    /**
     * The version comes from getVersionName on the shared instance.
     */
    public static AppConfig getAppConfig() {

        return new AppConfig(getInstance().getVersionName());

    }

    /**
     * Stays an empty string when the package info cannot be read.
     */
    public String getVersionName() {

        String version = "";

        try {
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.warnWithTrace("APP", "PackageManager.NameNotFoundException getting version [ " + e.getMessage() + " ]", e);
        } catch (NullPointerException e) {
            DebugLog.warnWithTrace("APP", "Exception getting version [ " + e.getMessage() + " ]", e);
        }

        return version;

    }

    /**
     * A stored "LOCALE" preference always wins. Otherwise the device locale maps to one of three
     * values: en_US gives en_GB, gl_ES gives gl_ES, and gl_PT or fr_FR gives es_ES. The result is
     * null only when nothing is stored and the configuration has no locale.
     */
    public String getLocale() {

        String result = getPreferences().getForm("LOCALE");

        if (result == null) {

            Locale loc = getResources().getConfiguration().locale;
            if (loc != null) {

                if (loc.getLanguage().equals("en")) {

                    result = "en_GB";

                } else if (loc.getLanguage().equals("gl") && loc.getCountry().equals("ES")) {

                    result = "gl_ES";

                } else {

                    result = "es_ES";

                }

            }

        }

        return result;

    }

    public static boolean isGooglePlayAvailable() {

        int checkResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getAppContext());
        // si es 0 quiere decir que esta disponible y habilitado
        if (checkResult == ConnectionResult.SUCCESS) {

            return true;

        }

        return false;

    }

    /**
     * Counts activities that are between started and stopped. For example, A starts (1), B starts
     * (2), A stops (1), B stops (0), and at zero the session controller is marked ready, since no
     * activity of the app is visible.
     */
    class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        private int startedCount = 0;

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;

            if (startedCount == 0) {
                SessionController.getInstance().setReady(true);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Opens the system details screen for this app's package, and a null context makes it do
     * nothing.
     */
    public static void openAppSettings(Context context) {

        if (context == null) return;

        Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity start the screen. The other two flags
        // keep the settings screen out of the back stack and out of the recents list.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(i);

    }

}
