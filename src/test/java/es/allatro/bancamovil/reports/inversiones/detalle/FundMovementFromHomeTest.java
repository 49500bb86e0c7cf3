/*
 * Signs in, opens the fifth tab of the home through the Operations helper, taps the fund's view
 * link and waits until the fund's movement list shows a REEMBOLSO row. Tapping that text starts
 * the movement detail, whose visible texts must include the movement's date and the listed
 * figures.
 */
package es.allatro.bancamovil.reports.inversiones.detalle;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import es.allatro.bancamovil.reports.inversiones.detalle.fondos.FondoMovimientoRowDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * A fund's movement from the home's values tab: the fund's detail lists the bank's movements row
 * under row, and the second one tapped opens its detail with the bank's figures.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMovementFromHomeTest {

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
    public void aFundsSecondMovementOpensItsDetail() throws Exception {
        Operations ops = new Operations(session);
        // getTabAt is zero-based, so 4 is the fifth tab.
        Operations.tap(((TabLayout) ops.home.findViewById(R.id.tabs)).getTabAt(4).view);
        Operations.tap(Operations.shown(ops.home, R.id.tcshbFondosVer));
        InversionesDetailActivity fund = ops.started(ops.home, InversionesDetailActivity.class);
        View rows = fund.findViewById(R.id.recyclerViewMovimientos);
        // The condition holds once the REEMBOLSO row is among the list's texts.
        Operations.until(() -> Operations.texts(rows).contains("REEMBOLSO"));

        Operations.tapText(rows, "REEMBOLSO");
        FondoMovimientoRowDetailActivity detail = ops.started(fund, FondoMovimientoRowDetailActivity.class);
        List<String> shown = Operations.texts(detail.getWindow().getDecorView());
        // The failure message is every text on the detail screen, so a failure shows what was
        // there.
        assertTrue(shown.toString(), shown.containsAll(List.of("REEMBOLSO", "2023-11-02", "-5,0", "245,50 EUR", "240,59 EUR", "4,91 EUR")));
    }
}
