package testsupport;

import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.elroro.CoreIntegrationInterface;
import com.elroro.CoreProviders;
import com.elroro.core.providers.AnalyticsProvider;
import com.zenrivan.BuzonIntegrationInterface;
import com.zenrivan.BuzonIntegrationProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bankserver.BankServer;

/**
 * Points the network layer at the bank stand-in and registers the host services the app's App
 * registers (as inert stand-ins: no release build, no analytics, no mailbox company), for tests
 * that run on a plain Application.
 */
public final class StandInWiring {

    private StandInWiring() {
    }

    private static <T> T inert(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(StandInWiring.class.getClassLoader(), new Class<?>[]{type}, handler));
    }

    private static Object none(Class<?> type) {
        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
    }

    public static void wire(BankServer server) {
        Map<String, String> forms = new ConcurrentHashMap<>();
        Object host = Proxy.newProxyInstance(StandInWiring.class.getClassLoader(),
                new Class<?>[]{NetworkIntegrationInterface.class, URLManagerInterface.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getAppVersion": return "1.0";
                        case "getIDFieldName": return IdFieldType.NACTIVA;
                        case "persistenceGetForm": return forms.get((String) a[0]);
                        case "persistenceStoreForm": forms.put((String) a[0], (String) a[1]); return null;
                        case "getFrontURL": return server.baseUrl() + "/api/v2/input/N/ANDROID/35/1.0/00000001/M";
                        default: return none(m.getReturnType());
                    }
                });
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) host);
        UrlManagerHolder.setUrlManager((URLManagerInterface) host);
        CoreProviders.setCoreIntegration(inert(CoreIntegrationInterface.class, (p, m, a) -> none(m.getReturnType())));
        CoreProviders.setAnalyticsProvider(inert(AnalyticsProvider.class, (p, m, a) -> null));
        BuzonIntegrationProvider.setIntegration(inert(BuzonIntegrationInterface.class, (p, m, a) -> none(m.getReturnType())));
    }

    public static void unwire() {
        CoreProviders.setCoreIntegration(null);
        CoreProviders.setAnalyticsProvider(null);
        BuzonIntegrationProvider.setIntegration(null);
    }
}
