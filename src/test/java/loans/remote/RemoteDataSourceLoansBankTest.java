package loans.remote;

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
import java.util.HashMap;
import java.util.Map;

import api.ApiRequest;
import api.ApiService;
import api.Result;
import bankserver.BankServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import loans.model.LoanCreditDetailRequest;
import loans.model.LoanDetail;
import loans.model.LoanType;

/**
 * The loans module's remote source against the bank stand-in: a loan's detail comes back as the
 * domain's LoanDetail; a number that is not the customer's comes back as an error with its popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteDataSourceLoansBankTest {

    private BankServer server;
    private final Map<String, String> forms = new HashMap<>();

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

    /** The PIN validation's request table. */
    public static class PinRequest {
        public String PIN = "1234";
    }

    @After
    public void stop() {
        server.stop();
    }

    private Result<?> detail(String number) throws InterruptedException {
        LoanCreditDetailRequest request = new LoanCreditDetailRequest(number, LoanType.TypeLoan, number);
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new RemoteDataSourceLoans().loadLoanDetail(request, cont));
    }

    @Test
    public void aLoanOfTheCustomerComesBackAsItsDetail() throws Exception {
        LoanDetail detail = (LoanDetail) ((Result.Response2<?>) detail("20800000130000111")).getData();
        assertEquals("HIPOTECARIA", detail.getLoan().getLoanType());
        assertEquals("EUR", detail.getLoan().getCurrency());
        assertEquals(null, detail.getCredit());
    }

    @Test
    public void aNumberThatIsNotTheCustomersComesBackAsAnError() throws Exception {
        Result<?> result = detail("99999999999999999");
        assertTrue(result instanceof Result.Error);
        assertEquals("Prestamo desconocido", ((Result.Error) result).getError().getPopup().getTitle());
    }
}
