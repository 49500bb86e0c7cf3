package app.home.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The home (global position) the PIN login opens: its pages list the customer's accounts, cards and
 * loans from the position the login's answer carries, and the investments (securities, funds, plans)
 * the stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeProductsTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    private static String text(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void theHomeListsTheCustomersAccountsCardsLoansAndInvestments() throws Exception {
        assertEquals(AlternativeHomeActivity.class.getName(), session.home.getComponent().getClassName());
        AlternativeHomeActivity home = Robolectric.buildActivity(AlternativeHomeActivity.class, session.home).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());

        ListView accounts = home.findViewById(R.id.cuentasList);
        // the loan offer's promo row comes first, then the accounts
        assertEquals("Cuenta nomina", text(accounts, 1, R.id.cuentaAlias));
        assertEquals("Ahorro", text(accounts, 2, R.id.cuentaAlias));

        ListView cards = home.findViewById(R.id.tarjetasList);
        assertEquals("Visa Debito", text(cards, 0, R.id.tarjetaTipo));

        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        ListView loans = home.findViewById(R.id.prestamosList);
        // here too the loan offer's row comes first
        assertEquals("20800000130000111", text(loans, 1, R.id.prestamoNumero));

        pager.setCurrentItem(4);
        session.waitFor(() -> home.findViewById(R.id.fondosNumber) != null
                && "1".contentEquals(((TextView) home.findViewById(R.id.fondosNumber)).getText()));
        assertEquals("1", ((TextView) home.findViewById(R.id.valoresNumber)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.planesNumber)).getText().toString());
    }
}
