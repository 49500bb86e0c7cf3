package seguros.action.capitales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import activa.model.ModelAction;
import app.callback.RequestListener;
import bankserver.BankServer;
import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.elroro.vo.ImporteVO;
import insurance.vo.SimulationSummary;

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

/** Job 4, modify a policy: the capitals are simulated, then the simulation is accepted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CambioCapitalesSegurosTest {

    private BankServer server;
    private final Map<String, String> forms = new ConcurrentHashMap<>();

    @Before
    public void startTheBank() throws Exception {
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
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        new Login().run();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theAcceptedSimulationBecomesThePolicysCapitalsAndPremium() throws Exception {
        Listener simulation = new Listener();
        new SimulacionCambioCapitalesSegurosAction("SEG-0001", new ImporteVO("240.000,00", "EUR", "978"),
                new ImporteVO("60.000,00", "EUR", "978"), simulation).onStart();
        SimulationSummary summary = (SimulationSummary) simulation.await();
        // twice the capital (150.000 -> 300.000), twice the premium
        assertEquals("490,00", summary.getTotalPremium().getImporte());
        assertEquals("245,00", summary.getOperationAmount().getImporte());

        Listener change = new Listener();
        new CambioCapitalesSegurosAction("SEG-0001", summary.getSimulationId(), change).onStart();
        assertEquals("490,00", ((SimulationSummary) change.await()).getTotalPremium().getImporte());

        // the policy now holds the new capitals and premium: simulating them again changes nothing
        Listener again = new Listener();
        new SimulacionCambioCapitalesSegurosAction("SEG-0001", new ImporteVO("240.000,00", "EUR", "978"),
                new ImporteVO("60.000,00", "EUR", "978"), again).onStart();
        assertEquals("490,00", ((SimulationSummary) again.await()).getTotalPremium().getImporte());
        assertEquals("0,00", ((SimulationSummary) again.dto).getOperationAmount().getImporte());
    }

    @Test
    public void acceptingWithoutASimulationIsRefused() throws Exception {
        Listener change = new Listener();
        new CambioCapitalesSegurosAction("SEG-0001", "SIM-NONE", change).onStart();
        change.await();
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, change.action);
        assertEquals("Simulacion desconocida", change.title);
    }

    private static class Listener implements RequestListener {
        private final CountDownLatch done = new CountDownLatch(1);
        Object dto;
        String title;
        ModelAction.ScreenAction action;

        @Override
        public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
            this.title = title;
            this.action = action;
            done.countDown();
        }

        @Override
        public void onResponse(Object dto) {
            this.dto = dto;
            done.countDown();
        }

        Object await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return dto;
        }
    }

    /** The PIN login the app runs before any operation (ValidacionPIN). */
    private static class Login extends ModelAction {
        private final CountDownLatch done = new CountDownLatch(1);

        Login() {
            setCommandName("ValidacionPIN");
        }

        @Override
        public void onStart() {
            prepareCommand();
            putParam("PIN", "1234");
            startCommand();
        }

        void run() throws InterruptedException {
            onStart();
            assertTrue(done.await(20, TimeUnit.SECONDS));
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
