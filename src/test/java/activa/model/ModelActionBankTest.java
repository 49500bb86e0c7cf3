/*
 * Runs ModelAction against a local BankServer. Each test builds a Command, starts it and blocks
 * until onResult or navigate fires, then checks the table and ScreenAction it received. A
 * reflection proxy supplies the host services and URLs the network holders need. Persisted forms
 * live in an in-memory map, so tests can seed the stored licence and activation and inspect what a
 * result wipes. The tests cover provisioning then login, a transfer's effect on balances, result
 * codes mapped to ScreenActions, a failed request, and an ApiService endpoint.
 */
package activa.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import api.ApiService;
import api.Result;
import bankserver.BankServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import uk.co.developnet.kserializable.SerializableHashtable;
import uk.co.developnet.kserializable.SerializableString;
import uk.co.developnet.kserializable.SerializableValue;

/**
 * ModelAction's network job against the bank stand-in: the command table the app's actions build
 * is serialised, ciphered, posted to the front and its answer deciphered into the table onResult
 * gets; a KO answer reaches navigate with its ScreenAction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelActionBankTest {

    private BankServer server;
    /**
     * Backs the proxy's persistence calls. It is a concurrent map because the answers can arrive
     * off the test thread.
     */
    private final Map<String, String> forms = new ConcurrentHashMap<>();

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        server = BankServer.start(0);
        // The host services and URL manager the app registers in App.onCreate (not built yet).
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkIntegrationInterface.class, URLManagerInterface.class}, (p, m, a) -> {
                    // Dispatches on the method name only, so one handler serves both interfaces.
                    // Any method not listed returns null.
                    switch (m.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getAppVersion": return "1.0";
                        case "isRelease": return false;
                        case "getIDFieldName": return IdFieldType.NACTIVA;
                        // A key that was never stored reads as null, which is how the cases below
                        // run without a licence.
                        case "persistenceGetForm": return forms.get((String) a[0]);
                        case "persistenceStoreForm": forms.put((String) a[0], (String) a[1]); return null;
                        case "persistenceDeleteAll": case "persistenceDeleteAllButResources": forms.clear(); return null;
                        // Both front URLs point at the local server. The provisioning one embeds
                        // the id passed as the first argument.
                        case "getFrontURL": return server.baseUrl() + "/api/v2/input/N/ANDROID/35/1.0/00000001/M";
                        case "getAutoProvisionFrontURL": return server.baseUrl() + "/api/v2/reg/N/ANDROID/35/1.0/" + a[0] + "/M";
                        default: return null;
                    }
                });
        // Registered in @Before, so every Command in the test goes through this test's proxy and
        // server.
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) host);
        UrlManagerHolder.setUrlManager((URLManagerInterface) host);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void provisioningThenLoginOpensASessionWithTheAccounts() throws Exception {
        // ProvisionInitModelAction / ProvisionCheckModelAction: both on the provisioning front
        Command init = new Command("ProvisionInit", "ACT-TEST-01", "ALIAS", "mgarcia", "PIN", "1234", "SMS", "SI").run();
        // Provisioning runs in two steps on the provisioning front, each checked for an OK
        // RESULTADO.
        assertEquals("OK", init.data.get("RESULTADO"));
        Command check = new Command("ProvisionCheck", "ACT-TEST-01", "NACTIVA", "ACT-TEST-01", "ALIAS", "mgarcia",
                "PIN", "1234", "SMSOTP_VALOR", "123456").run();
        assertEquals("OK", check.data.get("RESULTADO"));
        // what ProvisionCheckModelAction stores, so that the next commands carry the licence
        forms.put("NLICENCIA", ((String) check.data.get("NLICENCIA")).substring(0, 10));
        forms.put("NACTIVA", "ACT-TEST-01");

        Command login = new Command("ValidacionPIN", null, "PIN", "1234").run();
        // A null action means navigate never fired: the login reached onResult with the customer's
        // three accounts.
        assertNull(login.action);
        assertEquals(3, ((List<?>) login.data.get("CUENTAS")).size());
    }

    @Test
    public void aTransferChangesBothBalances() throws Exception {
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        // Logs in first, so the transfer and the position run inside a session.
        new Command("ValidacionPIN", null, "PIN", "1234").run();

        // TransferOperation's table: from the payroll account to the savings account's IBAN
        Command transfer = new Command("Transferencias", null, "PIN", "1234", "ORIGEN", "20800000761234567890",
                "DESTINO", "ES1120800000719876543210", "IMPORTE", "100,00", "CONCEPTO", "ahorro", "NOMBRE", "Maria",
                "INMEDIATA", "N").run();
        assertEquals("OK", transfer.data.get("RESULTADO"));

        // SALDO comes back as a formatted string with a dot for thousands and a comma for
        // decimals, so the balances are compared as text.
        List<?> accounts = (List<?>) new Command("PosicionGlobal", null, "SOPORTA_CUENTAS_CREDITO", "S").run().data.get("CUENTAS");
        assertEquals("2.400,00", ((Map<?, ?>) accounts.get(0)).get("SALDO"));
        assertEquals("10.100,00", ((Map<?, ?>) accounts.get(1)).get("SALDO"));
    }

    @Test
    public void aWrongPinComesBackKoAndSendsTheUserBack() throws Exception {
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");

        Command login = new Command("ValidacionPIN", null, "PIN", "9999").run();

        assertEquals("KO_DATOS_ENTRADA_INCORRECTOS", login.data.get("RESULTADO"));
        assertEquals(Boolean.TRUE, login.data.get("USER_CREDENTIALS_INVALID"));
        // With a licence stored, wrong input goes to the previous screen. The cases below show
        // that without one it goes to the start.
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, login.action);
    }

    @Test
    public void eachResultLeadsToItsScreenAction() {
        String[][] cases = {
                {"KO_ERROR_GATEWAY", "BASE_SCREEN_ACTION"}, {"KO_ERROR_HOST", "BASE_SCREEN_ACTION"},
                {"KO_REPETIDO", "PREVIOUS_SCREEN_ACTION"}, {"KO_VOLVER_MENU_PRINCIPAL", "BASE_SCREEN_ACTION"},
                {"KO_ERROR_NEGOCIO", "BUSINESS_ACTION"}, {"KO_DESCONOCIDO", "EXIT_ACTION"},
                // with no licence stored, wrong input goes back to the start
                {"KO_DATOS_ENTRADA_INCORRECTOS", "BASE_SCREEN_ACTION"}};
        for (String[] c : cases) {
            // The result code is the assertion message, so a failing case names itself.
            assertEquals(c[0], c[1], answer(c[0]).action.name());
        }

        // KO_RMS forgets the device, keeping only that the biometric access is off
        forms.put("NLICENCIA", "LIC0000001");
        // KO_RMS clears every stored form, the licence put just before included, and leaves only
        // USEJAD.
        assertEquals(ModelAction.ScreenAction.EXIT_ACTION, answer("KO_RMS").action);
        assertEquals(Map.of("USEJAD", "NO"), forms);

        // a failed request becomes an error screen: a session/crypto error times the user out
        Command failed = new Command("PosicionGlobal", null);
        // Calls onResponse directly with an empty table and status 5, without starting the
        // command.
        failed.onResponse(new SerializableHashtable(), 5);
        assertEquals(ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION, failed.action);
        assertTrue(((Map<?, ?>) failed.data.get("PANTALLA")).containsKey("00_TITULO"));
    }

    @Test
    public void anApiServiceEndpointAnswersWithItsResponseObjectOrAnError() throws Exception {
        // no session yet: the stand-in sends the user back to the main menu
        Result.Error error = (Result.Error) endpoint("ListaCuentaAlias");
        // With no session yet, the endpoint returns Result.Error carrying the ScreenAction and the
        // popup.
        assertEquals(ModelAction.ScreenAction.BASE_SCREEN_ACTION, error.getError().getAction());
        assertEquals("Sesion caducada", error.getError().getPopup().getTitle());

        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        new Command("ValidacionPIN", null, "PIN", "1234").run();
        // After login, the same endpoint returns Response2 whose data is an Accounts object.
        Accounts accounts = (Accounts) ((Result.Response2<?>) endpoint("ListaCuentaAlias")).getData();
        assertEquals("ES7620800000761234567890", accounts.CUENTAS.get(0).get("IBAN"));
    }

    /**
     * The answer's CUENTAS list lands in this public field, as the IBAN assertion reads it.
     */
    public static class Accounts {
        public List<Map<String, Object>> CUENTAS;
    }

    private static Object endpoint(String name) throws InterruptedException {
        // runBlocking lets this synchronous helper wait on the suspending runEndpoint.
        ApiService<Accounts> service = new ApiService<>(new ApiRequest<>(new Object()), Accounts.class);
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> service.runEndpoint(name, cont));
    }

    /**
     * Feeds a hand-built answer holding only RESULTADO straight to onResponse with status 0. No
     * network is used, and only ModelAction's handling of the code decides the action.
     */
    private Command answer(String resultado) {
        Hashtable<SerializableString, SerializableValue> table = new Hashtable<>();
        table.put(new SerializableString("RESULTADO"), new SerializableString(resultado));
        Command c = new Command("PosicionGlobal", null);
        c.onResponse(new SerializableHashtable(table), 0);
        return c;
    }

    /** A command built as the app's ModelAction subclasses build theirs. */
    private static class Command extends ModelAction {
        /**
         * When non-null, the command goes through prepareAutoProvision with this id instead of
         * prepareCommand.
         */
        private final String provisioningId;
        private final String[] params;
        /**
         * Counted down once by whichever of onResult and navigate fires first, so run waits for
         * exactly one answer.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        Hashtable<String, Object> data;
        ScreenAction action;

        Command(String name, String provisioningId, String... params) {
            setCommandName(name);
            this.provisioningId = provisioningId;
            this.params = params;
        }

        @Override
        public void onStart() {
            if (provisioningId != null) {
                prepareAutoProvision(provisioningId);
            } else {
                prepareCommand();
            }
            // The params are read as key and value pairs, so their count must be even.
            for (int i = 0; i < params.length; i += 2) {
                putParam(params[i], params[i + 1]);
            }
            startCommand();
        }

        Command run() throws InterruptedException {
            onStart();
            // Fails with "no answer" after 20 seconds. Reading data and action only after the
            // await sees the callback's writes.
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }

        @Override
        protected void onResult(Hashtable<String, Object> data) {
            // Leaves action null, which the login test checks.
            this.data = data;
            done.countDown();
        }

        @Override
        protected void navigate(Hashtable<String, Object> data, ScreenAction action) {
            this.data = data;
            this.action = action;
            done.countDown();
        }
    }
}
