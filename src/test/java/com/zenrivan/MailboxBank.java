package com.zenrivan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.elroro.CoreIntegrationInterface;
import com.elroro.CoreProviders;
import com.elroro.core.providers.PreferenceProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import app.persistence.PersistenceManager;
import bankserver.BankServer;
import es.allatro.bancamovil.moduleintegration.BuzonIntegratorImplementation;
import es.allatro.bancamovil.moduleintegration.CacheProviderImpl;
import es.allatro.bancamovil.moduleintegration.ConfigProviderImpl;

/**
 * The host the mailbox screens run in during tests: the bank stand-in, the app's network and URL
 * settings pointed at it, a live session (PIN login) and the app's own mailbox join.
 */
public final class MailboxBank {

    public final BankServer server;
    private final Map<String, String> forms = new ConcurrentHashMap<>();
    private final Map<String, Object> objects = new ConcurrentHashMap<>();

    public MailboxBank() throws Exception {
        server = BankServer.start(0);
        String front = server.baseUrl() + "/api/v2/input/N/ANDROID/35/1.0/00000001/M";
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkIntegrationInterface.class, URLManagerInterface.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getAppVersion": return "1.0";
                        case "getIDFieldName": return IdFieldType.NACTIVA;
                        case "persistenceGetForm": return forms.get((String) a[0]);
                        case "persistenceStoreForm": forms.put((String) a[0], (String) a[1]); return null;
                        case "getFrontURL": return front;
                        case "getUploadFileURL": return server.baseUrl() + "/api/v2/files" + a[0];
                        case "getUploadMultipartURL": return server.baseUrl() + "/api/v2/upload" + a[0];
                        default: return defaultFor(m.getReturnType());
                    }
                });
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) host);
        UrlManagerHolder.setUrlManager((URLManagerInterface) host);
        PersistenceManager persistence = (PersistenceManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersistenceManager.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "storeObject": objects.put((String) a[0], a[1]); return null;
                        case "getObject": return objects.get((String) a[0]);
                        case "delete": objects.remove((String) a[0]); return null;
                        default: return defaultFor(m.getReturnType());
                    }
                });
        // the core host: a session that is ready, events and logs dropped
        CoreProviders.setCoreIntegration((CoreIntegrationInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CoreIntegrationInterface.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "isSessionReadyToRun": case "checkLastActivity": return true;
                        case "getInternalContext": case "getApplicationContext": return RuntimeEnvironment.getApplication();
                        case "getCuentas": return new Vector<>();
                        case "getPersistenceManager": return persistence;
                        default: return defaultFor(m.getReturnType());
                    }
                }));
        // the app's cache and configuration; preferences in memory
        CoreProviders.setCacheProvider(new CacheProviderImpl());
        CoreProviders.setConfigurationProvider(new ConfigProviderImpl());
        CoreProviders.setPreferenceProvider((PreferenceProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PreferenceProvider.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getLanguage": return a[0];
                        case "getForm": return forms.getOrDefault((String) a[0], a.length > 1 ? (String) a[1] : null);
                        case "storeForm": forms.put((String) a[0], (String) a[1]); return null;
                        default: return defaultFor(m.getReturnType());
                    }
                }));
        com.zenrivan.BuzonIntegrationProvider.setIntegration(new BuzonIntegratorImplementation());
        // the join keeps the mailbox and settings in the session cache, which outlives a test
        com.zenrivan.BuzonIntegrationProvider.getIntegration().setEcorrespondencia(null);
        com.zenrivan.BuzonIntegrationProvider.getIntegration().setConfiguracionNotificaciones(null);
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        new bankserver.BankSession.Login().run();
    }

    public void stop() {
        server.stop();
        com.zenrivan.BuzonIntegrationProvider.setIntegration(null);
        CoreProviders.setCoreIntegration(null);
        CoreProviders.setCacheProvider(null);
        CoreProviders.setConfigurationProvider(null);
        CoreProviders.setPreferenceProvider(null);
    }

    private static Object defaultFor(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        return null;
    }

    /** Runs the main looper until the condition holds (answers arrive on network threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
