/*
 * Runs the signed-in app in Robolectric to check two screens of loan data. Tapping the home's
 * third tab shows the loans list, and clicking its loan row records an intent. detail() builds
 * LoansCreditsActivity from that intent and polls its visible texts until an expected number
 * appears. The first tab then shows the accounts list, where the row aliased "Credito" opens
 * ToxoMovimientosDetailActivity. That screen's action-bar item opens the credit's detail through
 * the same helper. Each test gets its own session, opened in signIn and closed in close.
 */
package loans;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obberen.presentation.activity.LoansCreditsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * A loan's and a credit's detail, signed in: the home's loans tab lists the loan, whose row opens
 * its detail; the credit account's screen opens the credit's detail from its action bar.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanDetailFromHomeTest {

    /**
     * Holds the signed-in app and its server for one test; it is replaced before each test and
     * closed after it.
     */
    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    /**
     * Collects the non-empty texts of a view tree, depth first. An invisible or gone view is
     * skipped together with all of its children.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Non-breaking spaces become plain spaces, so an amount such as "480,00 €" compares equal
        // to the literal in the assertions.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().replace('\u00a0', ' '));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The detail the loans screen shows once the bank answers, as its texts. */
    private List<String> detail(Intent opened, String shown) throws InterruptedException {
        // Robolectric only records a started intent and does not launch it, so the activity is
        // built here from the recorded intent.
        LoansCreditsActivity loans = Robolectric.buildActivity(LoansCreditsActivity.class, opened).setup().get();
        View container = loans.findViewById(R.id.fLFragmentContainer);
        List<String> texts = new ArrayList<>();
        // Each poll clears and refills the list, so earlier, partly loaded passes leave no stale
        // entries behind.
        session.waitFor(() -> {
            texts.clear();
            texts(container, texts);
            return texts.contains(shown);
        });
        return texts;
    }

    @Test
    public void theLoansTabOpensTheLoansDetailAndTheCreditAccountItsCredits() throws Exception {
        Activity home = session.openHome();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).view.performClick();
        // Polls until the loans list exists and has laid out at least one row, then returns that
        // list.
        ListView loans = session.waitFor(() -> home.findViewById(R.id.prestamosList) instanceof ListView
                && ((ListView) home.findViewById(R.id.prestamosList)).getChildCount() > 0 ? (ListView) home.findViewById(R.id.prestamosList) : null);
        View row = null;
        // Only rows that contain a loan number qualify, and the last such row found is the one
        // clicked.
        for (int i = 0; i < loans.getChildCount(); i++) if (loans.getChildAt(i).findViewById(R.id.prestamoNumero) != null) row = loans.getChildAt(i);
        row.performClick();
        // The account number with spaces is the text whose appearance marks the detail as loaded.
        List<String> loan = detail(session.waitFor(() -> shadowOf(home).getNextStartedActivity()), "ES76 2080 0000 7612 3456 7890");
        assertTrue(loan.toString(), loan.containsAll(List.of("HIPOTECARIA", "15/06/2015", "15/01/2027", "480,00 €")));

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).view.performClick();
        View credit = session.waitFor(() -> {
            ListView accounts = home.findViewById(R.id.cuentasList);
            // Selecting the last position scrolls the list, so the bottom rows get child views
            // that the loop can search.
            accounts.setSelection(accounts.getCount() - 1);
            for (int i = 0; i < accounts.getChildCount(); i++) {
                TextView alias = accounts.getChildAt(i).findViewById(R.id.cuentaAlias);
                // The row's centre view is returned because that view receives the click.
                if (alias != null && "Credito".contentEquals(alias.getText())) return accounts.getChildAt(i).findViewById(R.id.cuentaBgCenter);
            }
            return null;
        });
        credit.performClick();
        Activity account = Robolectric.buildActivity(ToxoMovimientosDetailActivity.class, session.waitFor(() -> shadowOf(home).getNextStartedActivity())).setup().get();
        // The item is matched by the activity's title string and is used only after it also has an
        // icon.
        MenuItem info = session.waitFor(() -> {
            MenuItem item = Operations.menuItem(account, account.getString(R.string.title_activity_toxo_movimientos_detail));
            return item != null && item.getIcon() != null ? item : null;
        });
        ((androidx.appcompat.view.menu.MenuItemImpl) info).invoke();
        // The credit's account number appears here without spaces, unlike the loan's.
        List<String> shown = detail(session.waitFor(() -> shadowOf(account).getNextStartedActivity()), "ES1420800000763344556677");
        assertTrue(shown.toString(), shown.containsAll(List.of("PERSONAL", "01/02/2027", "6.000,00 €", "1.200,00 €")));
    }
}
