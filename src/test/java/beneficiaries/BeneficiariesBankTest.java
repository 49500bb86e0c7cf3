/*
 * Drives the beneficiaries use cases that ServiceLocator provides, with a fresh BankSession opened
 * before each test and closed after it. Each suspending use case is run synchronously through
 * runBlocking. Results are unwrapped by casting to Result.Response2, so any call expected to
 * succeed throws ClassCastException if it answers an error instead. The first test reads the list,
 * checks a form item's IBAN, adds the item and deletes the first originally listed entry,
 * re-reading the count after each step. The second deletes an entry the bank never held and
 * expects Result.Error with the list unchanged.
 */
package beneficiaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import api.Result;
import api.UseCase;
import app.beneficiaries.usecase.AddBeneficiary;
import app.beneficiaries.usecase.DeleteBeneficiaries;
import app.beneficiaries.usecase.GetBeneficiariesList;
import bankserver.BankSession;
import beneficiaries.mapper.BeneficiaryTransformKtKt;
import beneficiaries.wiring.ServiceLocator;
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

    /**
     * A new session per test, so the second test does not see Ana added by the first.
     */
    private BankSession bank;

    @Before
    public void login() throws Exception {
        bank = new BankSession();
    }

    @After
    public void stop() {
        bank.close();
    }

    @Test
    public void listAddWithACheckedIbanAndRemove() throws Exception {
        // This list is kept from before the add, so list.get(0) later still refers to JUAN PEREZ
        // whatever order the bank returns after the add.
        List<Beneficiary> list = list();
        assertEquals(1, list.size());
        assertEquals("JUAN PEREZ", list.get(0).getAlias());
        assertEquals("ES9121000418450200051332", list.get(0).getAccount().getIban());

        // the form checks the IBAN's check digits before the save is offered
        BeneficiaryItem item = new BeneficiaryItem("ES7620770024003102575767", "Ana");
        // The first IBAN's check digits are expected to fail. setIban then swaps in one expected
        // to pass, and the alias "Ana" stays.
        assertFalse(item.isValid());
        item.setIban("ES7921000813610123456789");
        assertTrue(item.isValid());

        Result<?> added = run(ServiceLocator.Companion.provideAddBeneficiary(),
                new AddBeneficiary.Params(BeneficiaryTransformKtKt.toVOFromNew(item)));
        Beneficiary ana = (Beneficiary) ((Result.Response2<?>) added).getData();
        assertEquals("Ana", ana.getAlias());
        // list() re-reads through the use case, so a count of 2 shows the add reached the bank,
        // not only a local object.
        assertEquals(2, list().size());

        // picking the first one from the list and removing it
        Result<?> deleted = run(ServiceLocator.Companion.provideDeleteBeneficiaries(),
                new DeleteBeneficiaries.Params(List.of(list.get(0))));
        // A successful deletion carries Boolean.TRUE. Ana alone remaining afterwards shows it was
        // the original entry that went.
        assertEquals(Boolean.TRUE, ((Result.Response2<?>) deleted).getData());
        List<Beneficiary> after = list();
        assertEquals(1, after.size());
        assertEquals("Ana", after.get(0).getAlias());
    }

    @Test
    public void removingAnUnknownOneReportsTheBanksError() throws Exception {
        // Built locally and never added. It shares the listed entry's IBAN but has its own
        // identifier.
        Beneficiary unknown = new Beneficiary("BEN-NONE", new Beneficiary.Account("ES9121000418450200051332", "IBAN"), "X");
        Result<?> deleted = run(ServiceLocator.Companion.provideDeleteBeneficiaries(), new DeleteBeneficiaries.Params(List.of(unknown)));
        assertTrue(deleted instanceof Result.Error);
        assertEquals(1, list().size());
    }

    @SuppressWarnings("unchecked")
    private List<Beneficiary> list() throws Exception {
        // Each call runs a new GetBeneficiariesList, so counts reflect the bank's state at that
        // moment.
        Result<?> r = run(ServiceLocator.Companion.provideGetBeneficiariesList(), new GetBeneficiariesList.Params());
        return (List<Beneficiary>) ((Result.Response2<?>) r).getData();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Result<?> run(UseCase useCase, Object params) throws Exception {
        // Java calls the Kotlin suspend run by passing runBlocking's continuation straight
        // through. The raw UseCase lets any params object through.
        return (Result<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> useCase.run(params, cont));
    }
}
