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
import com.elroro.core.providers.ConfigurationProvider;
import com.elroro.core.providers.PreferenceProvider;
import com.elroro.core.providers.TalratiaProvider;

import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import activa.model.ModelAction;
import es.allatro.bancamovil.moduleintegration.CacheProviderImpl;

/**
 * For the feature screens' tests (App does not start under Robolectric yet): the bank stand-in behind
 * the network layer, the core providers the feature modules read (cache, preferences, analytics, no
 * risk monitor) and a session opened with PIN 1234.
 */
public final class BankSession {

    public final BankServer server;
    private final Map<String, String> forms = new ConcurrentHashMap<>();

    public BankSession() throws Exception {
        server = BankServer.start(0);
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkIntegrationInterface.class, URLManagerInterface.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getAppVersion": return "1.0";
                        case "isRelease": return false;
                        case "getIDFieldName": return IdFieldType.NACTIVA;
                        case "persistenceGetForm": return forms.get((String) a[0]);
                        case "persistenceStoreForm": forms.put((String) a[0], (String) a[1]); return null;
                        case "getFrontURL": return server.baseUrl() + "/api/v2/input/N/ANDROID/35/1.0/00000001/M";
                        default: return null;
                    }
                });
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) host);
        UrlManagerHolder.setUrlManager((URLManagerInterface) host);
        CoreProviders.setCacheProvider(new CacheProviderImpl());
        CoreProviders.setPreferenceProvider((PreferenceProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PreferenceProvider.class}, (p, m, a) -> "getForm".equals(m.getName()) ? forms.getOrDefault((String) a[0], (String) a[1])
                        : "storeForm".equals(m.getName()) ? forms.put((String) a[0], (String) a[1]) : null));
        CoreProviders.setTalratiaProvider((TalratiaProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TalratiaProvider.class}, (p, m, a) -> null));
        CoreProviders.setAnalyticsProvider((AnalyticsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnalyticsProvider.class}, (p, m, a) -> null));
        CoreProviders.setConfigurationProvider((ConfigurationProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConfigurationProvider.class}, (p, m, a) -> plain(m.getReturnType())));
        CoreProviders.setCoreIntegration((CoreIntegrationInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CoreIntegrationInterface.class}, (p, m, a) -> m.getReturnType() == Context.class
                        ? RuntimeEnvironment.getApplication() : plain(m.getReturnType())));
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        new Login().run();
    }

    /** What the configuration and the core integration answer here: Spanish formats, no flags set. */
    private static Object plain(Class<?> type) {
        if (type == Locale.class) return new Locale("es", "ES");
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        return null;
    }

    /** The stand-in's data of one collection (e.g. "beneficiarios"). */
    public List<Map<String, Object>> data(String key) {
        return server.store().list(key);
    }

    /** Runs the main looper until the condition holds (the screens' answers arrive from other threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen did not get there", condition.getAsBoolean());
    }

    public void close() {
        server.stop();
        CoreProviders.setCacheProvider(null);
        CoreProviders.setPreferenceProvider(null);
        CoreProviders.setTalratiaProvider(null);
        CoreProviders.setAnalyticsProvider(null);
        CoreProviders.setConfigurationProvider(null);
        CoreProviders.setCoreIntegration(null);
        GlobalContextExtKt.stopKoin();
    }

    /** The PIN login the app's access screen sends, which opens the session. */
    public static final class Login extends ModelAction {
        private final CountDownLatch done = new CountDownLatch(1);

        public Login() {
            setCommandName("ValidacionPIN");
        }

        @Override
        public void onStart() {
            prepareCommand();
            putParam("PIN", "1234");
            startCommand();
        }

        public void run() throws InterruptedException {
            onStart();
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
