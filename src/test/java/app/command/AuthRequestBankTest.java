package app.command;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.elroro.vo.HashTokenGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiRequest;
import api.ApiService;
import bankserver.BankServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The secure-payment (PSD2) screen's answer: accepting or rejecting sends the operation id and the
 * signature made, as the screen makes it, from the token PIN, the challenge and the licence; the
 * bank keeps the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthRequestBankTest {

    private BankServer server;
    private final Map<String, String> forms = new HashMap<>();

    /** The PIN validation's request table. */
    public static class PinRequest {
        public String PIN = "1234";
    }

    @Before
    public void signIn() throws Exception {
        server = BankServer.start(0);
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkIntegrationInterface.class, URLManagerInterface.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getAppVersion": return "1.0";
                        case "getIDFieldName": return IdFieldType.NACTIVA;
                        case "persistenceGetForm": return forms.get((String) a[0]);
                        case "getFrontURL": return server.baseUrl() + "/api/v2/input/N/ANDROID/35/1.0/00000001/M";
                        case "isRelease": return false;
                        default: return null;
                    }
                });
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) host);
        UrlManagerHolder.setUrlManager((URLManagerInterface) host);
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        ApiService<Object> login = new ApiService<>(new ApiRequest<>(new PinRequest()), Object.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> login.runEndpoint("ValidacionPIN", cont));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void acceptingAndRejectingReachTheBankSigned() throws Exception {
        String firma = HashTokenGenerator.create("4321", "RETO1", "LIC0000001").generateToken(100);
        new AuthRequest(firma, true, "OP-77").onStart();
        new AuthRequest(firma, false, "OP-78").onStart();

        List<Map<String, Object>> answers = server.store().list("autorizacionesPagoSeguro");
        for (int i = 0; i < 50 && answers.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, answers.size());
        Map<String, Object> accepted = answers.get(0).get("ID_OPERACION").equals("OP-77") ? answers.get(0) : answers.get(1);
        Map<String, Object> rejected = accepted == answers.get(0) ? answers.get(1) : answers.get(0);
        assertEquals("true", accepted.get("CONFIRMAR"));
        assertEquals("false", rejected.get("CONFIRMAR"));
        assertEquals(firma, accepted.get("FIRMA"));
    }
}
