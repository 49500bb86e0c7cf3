/*
 * Calls RemoteDataSourceLoans.loadLoanDetail against a local BankSession and checks the Result it
 * returns. detail() blocks on the suspend call and hands the raw Result to each test. A known loan
 * number gives a Response2 that wraps a LoanDetail, and an unknown number gives an Error.
 */
package loans.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import api.Result;
import bankserver.BankSession;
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

    private BankSession bank;

    @Before
    public void signIn() throws Exception {
        // A new session is opened for each test and closed in stop().
        bank = new BankSession();
    }

    @After
    public void stop() {
        bank.close();
    }

    private Result<?> detail(String number) throws InterruptedException {
        // The number is passed both as the first and the third argument, with the loan type.
        LoanCreditDetailRequest request = new LoanCreditDetailRequest(number, LoanType.TypeLoan, number);
        // From Java, the suspend function is called with the continuation passed explicitly.
        // runBlocking blocks the test thread until the result arrives.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new RemoteDataSourceLoans().loadLoanDetail(request, cont));
    }

    @Test
    public void aLoanOfTheCustomerComesBackAsItsDetail() throws Exception {
        // If the call fails, the cast to Response2 throws instead of the assertion failing.
        LoanDetail detail = (LoanDetail) ((Result.Response2<?>) detail("20800000130000111")).getData();
        assertEquals("HIPOTECARIA", detail.getLoan().getLoanType());
        assertEquals("EUR", detail.getLoan().getCurrency());
        // A loan's detail carries no credit part.
        assertEquals(null, detail.getCredit());
    }

    @Test
    public void aNumberThatIsNotTheCustomersComesBackAsAnError() throws Exception {
        // A number the customer does not hold is answered with an Error, not an exception.
        Result<?> result = detail("99999999999999999");
        assertTrue(result instanceof Result.Error);
        assertEquals("Prestamo desconocido", ((Result.Error) result).getError().getPopup().getTitle());
    }
}
