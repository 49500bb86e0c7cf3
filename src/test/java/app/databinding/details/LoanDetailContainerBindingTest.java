/*
 * Names the loans module's mapper class, as a string, in a system property for the duration of the
 * class, then inflates the detail container and drives it through its presenter rather than
 * through loading. The presenter is built on a use case whose loader lambda only returns null.
 * Each detail is written into the presenter's getLoanDetail() LiveData, and executePendingBindings
 * pushes it into the views before the visibility and text checks. The same binding is reused, so
 * the second value must replace the first one's visibility.
 */
package app.databinding.details;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.databinding.DataBindingUtil;

import java.util.Collections;

import es.caixagalicia.activamovil.R;
import loans.model.CreditDetail;
import loans.model.LoanDetail;
import loans.model.LoanDetail2;
import loans.usecase.LoadLoanDetailUseCase;
import loans.viewmodel.LoansCreditsViewModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The loans detail screen's container binding (found through the loans module's mapper): the
 * detail its presenter holds is shown in the included loan layout, or in the credit layout, and the
 * other one is hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoanDetailContainerBindingTest {

    @BeforeClass
    public static void useLoansMapper() {
        // The mapper is given by name, so the test needs no compile-time reference to the loans
        // binding classes.
        System.setProperty("androidx.databinding.rootMapper", "loans.binding.LoansDataBinderMapper");
    }

    @AfterClass
    public static void clearMapper() {
        System.clearProperty("androidx.databinding.rootMapper");
    }

    /**
     * Builds a LoanDetail2 where only the account, the "HIPOTECARIA" type, both "EUR" currencies,
     * the months, "REF-1", the amortization system and three dates are filled; every other
     * argument is null. For example loan("ES76…", "FRANCES", 300) gives the loan whose account and
     * system the assertions below expect.
     */
    private static LoanDetail2 loan(String account, String system, Integer months) {
        return new LoanDetail2(Collections.emptyList(), account, "HIPOTECARIA", null, "EUR", "EUR", "2", null,
                null, months, "REF-1", null, null, system, null, "01/02/2020", null, null, "01/05/2024",
                "01/02/2045", null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null);
    }

    @Test
    public void showsTheLoanOrTheCreditTheyHold() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        DetailContainerBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.fragment_loans_credits_detail, new FrameLayout(activity), false);
        // The detail is fed straight into the presenter's LiveData below, so this loader lambda
        // only has to satisfy the constructor.
        LoansCreditsViewModel presenter = new LoansCreditsViewModel(new LoadLoanDetailUseCase((request, continuation) -> null));
        // The presenter is set before the lifecycle owner, so its LiveData is observed once the
        // owner is attached.
        binding.setPresenter(presenter);
        // the detail screen observes its presenter under its own lifecycle
        binding.setLifecycleOwner(activity);

        LoanDetail detail = new LoanDetail();
        detail.setLoan(loan("ES7620800000761234567890", "FRANCES", 300));
        // setValue is legal here because Robolectric runs the test on the main thread.
        presenter.getLoanDetail().setValue(detail);
        binding.executePendingBindings();

        // With a loan set, the creditDetail include is the visible one and loanInfo stays
        // INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, binding.creditDetail.getRoot().getVisibility());
        assertEquals(View.INVISIBLE, binding.loanInfo.getRoot().getVisibility());
        // account, amortization system, guarantee and formalization date of the loan
        assertEquals("ES7620800000761234567890", binding.creditDetail.textViewFourteenth.getText().toString());
        // commissionText carries the amortization system passed to loan(), here "FRANCES".
        assertEquals("FRANCES", binding.creditDetail.commissionText.getText().toString());
        assertEquals("HIPOTECARIA", binding.creditDetail.detailText.getText().toString());
        assertEquals("01/02/2020", binding.creditDetail.textViewFifteenth.getText().toString());

        LoanDetail credit = new LoanDetail();
        credit.setCredit(new CreditDetail("ES7620800000761234567890", null, null, null, "", null, "EUR", "EUR",
                12, "CRED-7", null, null, null, null, "2,5", null, "9,9", null, null, null, null, null, null,
                null, null, null, null, null, null, null));
        // Replacing the value on the same LiveData swaps the two includes' visibilities.
        presenter.getLoanDetail().setValue(credit);
        binding.executePendingBindings();

        assertEquals(View.INVISIBLE, binding.creditDetail.getRoot().getVisibility());
        assertEquals(View.VISIBLE, binding.loanInfo.getRoot().getVisibility());
        // The credit's "CRED-7" and "9,9" come straight from the CreditDetail built above.
        assertEquals("CRED-7", binding.loanInfo.titleText.getText().toString());
        assertEquals("9,9", binding.loanInfo.debtorText.getText().toString());
        // an empty availability shows the not-available text
        assertEquals(activity.getString(R.string.not_available), binding.loanInfo.expirationText.getText().toString());
    }
}
