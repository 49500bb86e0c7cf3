/*
 * In its constructor, sets every global that the network and core modules read, opens a session
 * against a local BankServer, and in close clears the same globals again. One dynamic proxy serves
 * as both the network integration and the URL manager: it builds URLs from the server's base
 * address and keeps forms in a shared map. Another proxy keeps persisted objects in a second map,
 * and the core integration proxy reports the session as ready and hands out that persistence. The
 * providers and the NLICENCIA and NACTIVA forms are in place before Login runs, and the token is
 * set once the login has answered.
 */
package bankserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.elroro.CoreIntegrationInterface;
import com.elroro.CoreProviders;
import com.elroro.core.providers.AnalyticsProvider;
import com.elroro.core.providers.PreferenceProvider;
import com.zenrivan.BuzonIntegrationProvider;

import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import activa.model.ModelAction;
import app.controller.SessionController;
import app.persistence.PersistenceManager;
import es.allatro.bancamovil.moduleintegration.BuzonIntegratorImplementation;
import es.allatro.bancamovil.moduleintegration.CacheProviderImpl;
import es.allatro.bancamovil.moduleintegration.ConfigProviderImpl;
import es.allatro.bancamovil.moduleintegration.TalratiaProviderImpl;

/**
 * For the tests that run on a plain Application (App's start is left out): the bank stand-in behind
 * the network layer and URL manager, what App registers at start (the app's cache, configuration,
 * risk scoring and mailbox join; preferences, persistence and the core's host in memory, with a
 * session that is ready; no analytics), a provisioned device and a session opened with PIN 1234,
 * which signs the operations.
 */
public final class BankSession {

    /**
     * Public so tests can read, through server.store(), what the screens sent.
     */
    public final BankServer server;
    /**
     * Shared by the network host and the preference provider, so a form stored through one is read
     * through the other.
     */
    private final Map<String, String> forms = new ConcurrentHashMap<>();
    /**
     * Backing map of the persistence proxy; both maps are concurrent, as the network layer may use
     * them from other threads.
     */
    private final Map<String, Object> objects = new ConcurrentHashMap<>();

    public BankSession() throws Exception {
        // The port is passed as 0, and every URL below is built from baseUrl rather than a fixed
        // port.
        server = BankServer.start(0);
        String api = server.baseUrl() + "/api/v2";
        // The proxy implements both interfaces, so the one object serves NetworkHolder and
        // UrlManagerHolder below.
        Object host = proxy(new Class<?>[]{NetworkIntegrationInterface.class, URLManagerInterface.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getContext": return RuntimeEnvironment.getApplication();
                case "getAppVersion": return "1.0";
                case "getIDFieldName": return IdFieldType.NACTIVA;
                case "persistenceGetForm": return forms.get((String) a[0]);
                case "persistenceStoreForm": forms.put((String) a[0], (String) a[1]); return null;
                case "getFrontURL": return api + "/input/N/ANDROID/35/1.0/00000001/M";
                case "getAutoProvisionFrontURL": return api + "/reg/N/ANDROID/35/1.0/00000001/M";
                // Upload URLs append the caller's path: for a[0] = "/x", getUploadFileURL returns
                // api + "/files/x".
                case "getUploadFileURL": return api + "/files" + a[0];
                case "getUploadMultipartURL": return api + "/upload" + a[0];
                // Any other method gets plain's default for its return type.
                default: return plain(m.getReturnType());
            }
        });
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) host);
        UrlManagerHolder.setUrlManager((URLManagerInterface) host);
        // Persisted objects live only in objects, for this session; delete removes the key.
        PersistenceManager persistence = (PersistenceManager) proxy(new Class<?>[]{PersistenceManager.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "storeObject": objects.put((String) a[0], a[1]); return null;
                case "getObject": return objects.get((String) a[0]);
                case "delete": objects.remove((String) a[0]); return null;
                default: return plain(m.getReturnType());
            }
        });
        CoreProviders.setCoreIntegration((CoreIntegrationInterface) proxy(new Class<?>[]{CoreIntegrationInterface.class}, (p, m, a) -> {
            switch (m.getName()) {
                // Both checks answer true, so the session always counts as ready and recently
                // active.
                case "isSessionReadyToRun": case "checkLastActivity": return true;
                case "getCuentas": return new Vector<>();
                case "getPersistenceManager": return persistence;
                // Methods returning Context get the Robolectric application; all others get
                // plain's defaults.
                default: return m.getReturnType() == Context.class ? RuntimeEnvironment.getApplication() : plain(m.getReturnType());
            }
        }));
        CoreProviders.setCacheProvider(new CacheProviderImpl());
        CoreProviders.setConfigurationProvider(new ConfigProviderImpl());
        CoreProviders.setTalratiaProvider(new TalratiaProviderImpl());
        // Every analytics call returns null, so nothing is recorded.
        CoreProviders.setAnalyticsProvider((AnalyticsProvider) proxy(new Class<?>[]{AnalyticsProvider.class}, (p, m, a) -> null));
        CoreProviders.setPreferenceProvider((PreferenceProvider) proxy(new Class<?>[]{PreferenceProvider.class}, (p, m, a) -> {
            switch (m.getName()) {
                // getLanguage answers with its own first argument.
                case "getLanguage": return a[0];
                // getForm falls back to its second argument when there is one: getForm("X", "d")
                // with no X stored returns "d". A one-argument call returns null when nothing is
                // stored.
                case "getForm": return forms.getOrDefault((String) a[0], a.length > 1 ? (String) a[1] : null);
                case "storeForm": forms.put((String) a[0], (String) a[1]); return null;
                default: return plain(m.getReturnType());
            }
        }));
        // The mailbox join is installed first, so the two calls below clear values on it.
        BuzonIntegrationProvider.setIntegration(new BuzonIntegratorImplementation());
        // the join keeps the mailbox and settings in the session cache, which outlives a test
        BuzonIntegrationProvider.getIntegration().setEcorrespondencia(null);
        BuzonIntegrationProvider.getIntegration().setConfiguracionNotificaciones(null);
        // Put in place before Login runs; the host reads them through persistenceGetForm and the
        // preference provider through getForm.
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        // Blocks until the PIN login answers, or fails after 20 seconds.
        new Login().run();
        // Set only after the login has answered, to the same PIN that Login sends.
        SessionController.getInstance().setToken("1234");
    }

    /**
     * Builds a dynamic proxy over the given interfaces, with handler as the body of every method.
     */
    private static Object proxy(Class<?>[] types, java.lang.reflect.InvocationHandler handler) {
        return Proxy.newProxyInstance(BankSession.class.getClassLoader(), types, handler);
    }

    /** What the in-memory host answers where it keeps nothing: no flags set. */
    private static Object plain(Class<?> type) {
        // Primitive boolean, int and long get zero values, since a proxy that returns null for a
        // primitive return type throws NullPointerException.
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        return null;
    }

    /** The stand-in's data of one collection (e.g. "beneficiarios"). */
    public List<Map<String, Object>> data(String key) {
        // Read live from the server's store, so it shows what the screens have sent up to now.
        return server.store().list(key);
    }

    /** Runs the main looper until the condition holds (the screens' answers arrive from other threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 800 times, 25 ms apart (about 20 seconds), idling the main looper each time
        // so posted results are handled.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle and check after the loop, so a condition met during the final sleep still
        // passes and an unmet one fails with the message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen did not get there", condition.getAsBoolean());
    }

    /**
     * Stops the server, clears each provider the constructor set, and stops Koin, so the next test
     * starts without these globals.
     */
    public void close() {
        server.stop();
        BuzonIntegrationProvider.setIntegration(null);
        CoreProviders.setCoreIntegration(null);
        CoreProviders.setCacheProvider(null);
        CoreProviders.setConfigurationProvider(null);
        CoreProviders.setTalratiaProvider(null);
        CoreProviders.setAnalyticsProvider(null);
        CoreProviders.setPreferenceProvider(null);
        GlobalContextExtKt.stopKoin();
    }

    /** The PIN login the app's access screen sends, which opens the session. */
    private static final class Login extends ModelAction {
        /**
         * Released by either the result callback or the navigation callback, whichever the answer
         * leads to.
         */
        private final CountDownLatch done = new CountDownLatch(1);

        Login() {
            setCommandName("ValidacionPIN");
        }

        @Override
        public void onStart() {
            // prepareCommand comes before putParam, and startCommand goes last, sending PIN 1234.
            prepareCommand();
            putParam("PIN", "1234");
            startCommand();
        }

        void run() throws InterruptedException {
            onStart();
            // Fails the set-up with "no answer" if neither callback arrives within 20 seconds.
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        }

        @Override
        protected void onResult(Hashtable<String, Object> data) {
            done.countDown();
        }

        @Override
        protected void navigate(Hashtable<String, Object> data, ScreenAction action) {
            done.countDown();
        }
    }
}
