package beneficiaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.elroro.CoreProviders;
import com.elroro.core.providers.PreferenceProvider;
import com.elroro.core.providers.TalratiaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import api.Result;
import api.UseCase;
import app.beneficiaries.usecase.AddBeneficiary;
import app.beneficiaries.usecase.DeleteBeneficiaries;
import app.beneficiaries.usecase.GetBeneficiariesList;
import bankserver.BankServer;
import beneficiaries.mapper.BeneficiaryTransformKtKt;
import beneficiaries.wiring.ServiceLocator;
import es.allatro.bancamovil.moduleintegration.CacheProviderImpl;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import model.Beneficiary;
import model.BeneficiaryItem;

/**
 * Trusted beneficiaries through the module's use cases (ServiceLocator's wiring: bank, cache, preferences)
 * against the bank stand-in: the list, a new one whose IBAN is checked, and a removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeneficiariesBankTest {

    private BankServer server;
    private final Map<String, String> forms = new ConcurrentHashMap<>();

    @Before
    public void login() throws Exception {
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
        // the security monitor is not running: no risk assessment
        CoreProviders.setTalratiaProvider((TalratiaProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TalratiaProvider.class}, (p, m, a) -> null));
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        new bankserver.BankSession.Login().run();
    }

    @After
    public void stop() {
        server.stop();
        CoreProviders.setCacheProvider(null);
        CoreProviders.setPreferenceProvider(null);
        CoreProviders.setTalratiaProvider(null);
    }

    @Test
    public void listAddWithACheckedIbanAndRemove() throws Exception {
        List<Beneficiary> list = list();
        assertEquals(1, list.size());
        assertEquals("JUAN PEREZ", list.get(0).getAlias());
        assertEquals("ES9121000418450200051332", list.get(0).getAccount().getIban());

        // the form checks the IBAN's check digits before the save is offered
        BeneficiaryItem item = new BeneficiaryItem("ES7620770024003102575767", "Ana");
        assertFalse(item.isValid());
        item.setIban("ES7921000813610123456789");
        assertTrue(item.isValid());

        Result<?> added = run(ServiceLocator.Companion.provideAddBeneficiary(),
                new AddBeneficiary.Params(BeneficiaryTransformKtKt.toVOFromNew(item)));
        Beneficiary ana = (Beneficiary) ((Result.Response2<?>) added).getData();
        assertEquals("Ana", ana.getAlias());
        assertEquals(2, list().size());

        // picking the first one from the list and removing it
        Result<?> deleted = run(ServiceLocator.Companion.provideDeleteBeneficiaries(),
                new DeleteBeneficiaries.Params(List.of(list.get(0))));
        assertEquals(Boolean.TRUE, ((Result.Response2<?>) deleted).getData());
        List<Beneficiary> after = list();
        assertEquals(1, after.size());
        assertEquals("Ana", after.get(0).getAlias());
    }

    @Test
    public void removingAnUnknownOneReportsTheBanksError() throws Exception {
        Beneficiary unknown = new Beneficiary("BEN-NONE", new Beneficiary.Account("ES9121000418450200051332", "IBAN"), "X");
        Result<?> deleted = run(ServiceLocator.Companion.provideDeleteBeneficiaries(), new DeleteBeneficiaries.Params(List.of(unknown)));
        assertTrue(deleted instanceof Result.Error);
        assertEquals(1, list().size());
    }

    @SuppressWarnings("unchecked")
    private List<Beneficiary> list() throws Exception {
        Result<?> r = run(ServiceLocator.Companion.provideGetBeneficiariesList(), new GetBeneficiariesList.Params());
        return (List<Beneficiary>) ((Result.Response2<?>) r).getData();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Result<?> run(UseCase useCase, Object params) throws Exception {
        return (Result<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> useCase.run(params, cont));
    }
}
