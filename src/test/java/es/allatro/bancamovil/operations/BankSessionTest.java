package es.allatro.bancamovil.operations;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.controller.SessionController;
import bankserver.BankServer;

/**
 * Operations run signed in against the bank stand-in: the device is provisioned, the PIN is
 * validated, and the session keeps the PIN that signs each operation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class BankSessionTest {

    protected BankServer server;
    private final Map<String, String> forms = new ConcurrentHashMap<>();

    @Before
    public void logIn() throws Exception {
        server = BankServer.start(0);
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkIntegrationInterface.class, URLManagerInterface.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getAppVersion": return "1.0";
                        case "getIDFieldName": return IdFieldType.NACTIVA;
                        case "persistenceGetForm": return forms.get((String) a[0]);
                        case "persistenceStoreForm": forms.put((String) a[0], (String) a[1]); return null;
                        case "getFrontURL": return server.baseUrl() + "/api/v2/input/N/ANDROID/35/1.0/00000001/M";
                        case "getAutoProvisionFrontURL": return server.baseUrl() + "/api/v2/reg/N/ANDROID/35/1.0/00000001/M";
                        case "isRelease": return false;
                        default: return null;
                    }
                });
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) host);
        UrlManagerHolder.setUrlManager((URLManagerInterface) host);
        // What App registers at start: the core's host (a plain one, as the app's wants App's context) and risk scoring.
        com.elroro.CoreProviders.setCoreIntegration((com.elroro.CoreIntegrationInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.elroro.CoreIntegrationInterface.class}, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE
                        : Context.class.equals(m.getReturnType()) ? RuntimeEnvironment.getApplication() : null));
        com.elroro.CoreProviders.setTalratiaProvider(new es.allatro.bancamovil.moduleintegration.TalratiaProviderImpl());
        com.elroro.CoreProviders.setCacheProvider(new es.allatro.bancamovil.moduleintegration.CacheProviderImpl());
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        CountDownLatch loggedIn = new CountDownLatch(1);
        new ModelAction() {
            {
                setCommandName("ValidacionPIN");
            }

            @Override
            public void onStart() {
                prepareCommand();
                putParam("PIN", "1234");
                startCommand();
            }

            @Override
            protected void onResult(Hashtable<String, Object> data) {
                loggedIn.countDown();
            }

            @Override
            protected void navigate(Hashtable<String, Object> data, ScreenAction action) {
            }
        }.onStart();
        assertTrue("no login", loggedIn.await(20, TimeUnit.SECONDS));
        SessionController.getInstance().setToken("1234");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Waits for the latch the operation's callback counts down. */
    protected static void await(CountDownLatch answered) throws InterruptedException {
        assertTrue("no answer from the bank", answered.await(20, TimeUnit.SECONDS));
    }

    /**
     * Runs an operation that reports to a ResultCallback. Answer: [0] the result table (or the
     * error's screen table), [1] the error's screen action, null when the bank said OK.
     */
    protected Object[] answerOf(java.util.function.Function<callbacks.ResultCallback, ModelAction> operation) throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[2];
        operation.apply(new callbacks.ResultCallback() {
            @Override
            public void onResponse(Hashtable table, ModelAction.ScreenAction action) {
                answer[0] = table;
                answer[1] = action;
                answered.countDown();
            }

            @Override
            public void onFavorite(Hashtable table, es.allatro.bancamovil.vo.Favorite favorite) {
                answer[0] = table;
                answered.countDown();
            }
        }).onStart();
        await(answered);
        return answer;
    }

    /** Same for an operation that reports to a Requester: [0] the text or result table, [1] the action. */
    protected Object[] sentBy(java.util.function.Function<app.callback.Requester, ModelAction> operation) throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[2];
        operation.apply(new app.callback.Requester() {
            @Override
            public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
                answer[0] = text;
                answer[1] = action;
                answered.countDown();
            }

            @Override
            public void send(String title, String text, Hashtable params) {
                answer[0] = params;
                answered.countDown();
            }
        }).onStart();
        await(answered);
        return answer;
    }

    protected static com.elroro.vo.CuentaVO account(String number) {
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("NUMEROCUENTA", number);
        h.put("DESTINOFONDOS", Boolean.TRUE);
        h.put("DESTINOOTEE", Boolean.TRUE);
        return new com.elroro.vo.CuentaVO(h);
    }

    protected static com.elroro.vo.TarjetaVO card(String number) {
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("NUMEROTARJETA", number);
        h.put("DESTINOFONDOS", Boolean.TRUE);
        h.put("BLOQUEADA", Boolean.FALSE);
        return new com.elroro.vo.TarjetaVO(h);
    }

    /** The stand-in's card with that number. */
    protected Map<String, Object> storedCard(String number) {
        for (Map<String, Object> c : server.store().list("tarjetas")) if (number.equals(c.get("NUMEROTARJETA"))) return c;
        return null;
    }
}
