/*
 * Walks from the home's first account row to its detail screen, switches to the detail's second
 * tab, and checks the operations buttons laid out there. tapOpens taps the row and returns the
 * detail activity it started, so the later lookups run on that screen. The h2000dp qualifier gives
 * a tall screen for the pager height check.
 */
package app.movements2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.allatro.bancamovil.operations.transferencias.TransferenciasActivity;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * An account's operations tab, from the home: the account's row opens its detail, whose second tab
 * offers the account's operations as buttons inside the operations grid; the transfer's opens the
 * transfer with that account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OperationsTabTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void anAccountsOperationsTabOffersItsOperations() throws Exception {
        Activity home = session.openHome();
        ToxoMovimientosDetailActivity detail = tapOpens(home, shown(home, R.id.cuentaBgCenter, 0), ToxoMovimientosDetailActivity.class);
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(1).view.performClick();

        View transfer = shown(detail, R.id.btn_transferencias, 0);
        // The transfer button's direct parent must be itemsContainer, not a view nested deeper.
        assertEquals(detail.findViewById(R.id.itemsContainer), transfer.getParent());
        // Requires the pager to be laid out taller than 200 pixels on the tall test screen.
        assertTrue(shown(detail, R.id.viewpager, 0).getHeight() > 200);
        // The result is unused; the call only serves as a check that this button is shown.
        shown(detail, R.id.btn_otee, 0);

        // The started intent is read straight after the click, with no looper idling.
        transfer.performClick();
        assertEquals(TransferenciasActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
