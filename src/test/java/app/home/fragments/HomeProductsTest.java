/*
 * Drives the signed-in home through its tabs with Robolectric, checks the rows each tab shows,
 * then checks the products catalogue reached from the toolbar. Each test gets a fresh AppSession
 * from signIn and releases it in close. The text helper reads the n-th shown view with an id, and
 * tab clicks a tab of the TabLayout, so each assertion reads what the latest tab put on screen.
 */
package app.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.catalogoproductos.activity.CatalogoProductosActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The home (global position) the PIN login opens: its pages show, as rows a person sees, the
 * customer's accounts, cards and loans from the position the login's answer carries, and the
 * investments (securities, funds, plans) the stand-in answers, each tab tapped in turn; the
 * toolbar's catalogue lists the bank's products for the tab shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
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

    /**
     * Reads the text of the n-th shown view with this id; the view must be a TextView or the cast
     * throws.
     */
    private static String text(Activity home, int id, int n) {
        return ((TextView) shown(home, id, n)).getText().toString();
    }

    /**
     * Clicks the tab's own view, so the TabLayout's click handling switches the page as a person's
     * tap would.
     */
    private static void tab(Activity home, int position) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).view.performClick();
    }

    @Test
    public void theHomeShowsTheCustomersAccountsCardsLoansAndInvestments() throws Exception {
        // The login's answer must point at AlternativeHomeActivity before openHome builds the home
        // from it.
        assertEquals(AlternativeHomeActivity.class.getName(), session.home.getComponent().getClassName());
        Activity home = session.openHome();
        assertEquals("Cuenta nomina", text(home, R.id.cuentaAlias, 0));
        assertEquals("Ahorro", text(home, R.id.cuentaAlias, 1));

        tab(home, 1);
        assertEquals("Visa Debito", text(home, R.id.tarjetaTipo, 0));
        assertEquals("Mastercard Credito", text(home, R.id.tarjetaTipo, 1));

        tab(home, 2);
        assertEquals("20800000130000111", text(home, R.id.prestamoNumero, 0));

        // Tab 4 is reached straight from tab 2, without visiting tab 3.
        tab(home, 4);
        // The investment counts arrive later than the page, so the test waits until the funds
        // count reads 1 before reading the other investment rows.
        session.waitFor(() -> home.findViewById(R.id.fondosNumber) != null
                && "1".contentEquals(((TextView) home.findViewById(R.id.fondosNumber)).getText()));
        assertEquals("1", text(home, R.id.valoresNumber, 0));
        assertEquals("Cuenta de valores", text(home, R.id.valoresTitle, 0));
        assertEquals("Plan de pensiones", text(home, R.id.planesTitle, 0));
        assertEquals("Fondo de inversión", text(home, R.id.fondosTitle, 0));

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menuCatalogo, 0);
        // waitFor polls until the menu action has started an activity. Robolectric does not launch
        // it, so the catalogue screen is built from that intent by hand.
        Intent catalogue = session.waitFor(() -> shadowOf(home).getNextStartedActivity());
        Activity products = Robolectric.buildActivity(CatalogoProductosActivity.class, catalogue).setup().get();
        assertEquals("Fondo Renta Fija", text(products, R.id.tv_producto_titulo, 0));
    }
}
