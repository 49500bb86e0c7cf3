package es.allatro.bancamovil.operations.recargamonedero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
import app.callback.ResponseListener;
import bankserver.BankServer;
import es.allatro.bancamovil.vo.CardBin;
import es.allatro.bancamovil.vo.WalletList;
import es.allatro.bancamovil.vo.WalletRange;

/**
 * Wallet top-up: the card number typed is looked up by its BIN (ConsultaBinesTJMonedero) and the
 * wallets it belongs to come back with their top-up bounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BinQueryOperationTest {

    private BankServer server;
    private final Map<String, String> forms = new ConcurrentHashMap<>();

    @Before
    public void logInAgainstTheStandIn() throws Exception {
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
                        case "isRelease": return false;
                        default: return null;
                    }
                });
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) host);
        UrlManagerHolder.setUrlManager((URLManagerInterface) host);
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
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aCardNumberFindsTheWalletsOfItsBin() throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[1];
        new BinQueryOperation(new CardBin("4000 0012 3456 7890"), new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                answer[0] = response;
                answered.countDown();
            }

            @Override
            public void onResponse(Hashtable response, ModelAction.ScreenAction action) {
                answer[0] = action;
                answered.countDown();
            }
        }).onStart();

        assertTrue("no answer", answered.await(20, TimeUnit.SECONDS));
        WalletRange wallet = ((WalletList) answer[0]).getWallets().get(0);
        assertEquals("4000000000000000", wallet.getRangeStart());
        assertEquals("300,00", wallet.getMaxAmount());
    }
}
