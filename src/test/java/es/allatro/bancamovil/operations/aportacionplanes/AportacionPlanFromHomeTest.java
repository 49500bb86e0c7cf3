/*
 * Under Robolectric, signs in before the test and closes the session after it, then goes from the
 * home's fifth tab to the plan detail and its contribution form. The form is continued twice:
 * first with 10, under the minimum, to read the field error, then with 150 to reach the
 * confirmation and the result. The server store is read at the end to check the charged account's
 * balance.
 */
package es.allatro.bancamovil.operations.aportacionplanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import es.allatro.bancamovil.fragments.ReferenceFragment;
import es.allatro.bancamovil.reports.inversiones.detalle.InversionesDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * A pension plan contribution from the home's values tab: the plan's detail opens with the bank's
 * plan data and movements, a contribution under the plan's minimum is stopped and one within it is charged to
 * the account and added to the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class AportacionPlanFromHomeTest {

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
    public void aContributionUnderThePlansMinimumIsStoppedAndOneWithinItIsMade() throws Exception {
        Operations ops = new Operations(session);
        // getTabAt(4) is the fifth tab, the values tab this flow starts from.
        Operations.tap(((TabLayout) ops.home.findViewById(R.id.tabs)).getTabAt(4).view);
        Operations.tap(Operations.shown(ops.home, R.id.linearLayoutTotalesPlanes));
        InversionesDetailActivity plan = ops.started(ops.home, InversionesDetailActivity.class);
        // Waits for the detail to show the plan's code, type, a movement and an amount, because
        // these arrive after the screen opens.
        assertTrue(Operations.until(() -> Operations.texts(plan.getWindow().getDecorView()).containsAll(List.of("0003-0011111", "INDIVIDUAL", "APORTACION", "500,00 €"))));

        Operations.tap(Operations.shown(plan, R.id.floatingActionButtonAportacion));
        AportacionPlanActivity form = ops.started(plan, AportacionPlanActivity.class);
        Operations.keys(form.findViewById(R.id.aportacionPlanImporteEdit), "10");
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        // 10 is below the 30.0 minimum formatted into the error text, so continuing stays on the
        // form with that error on the amount layout.
        assertEquals(form.getString(R.string.inversiones_aportacion_error_minimo_importe, 30.0),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.layoutAportacionPlanImporteEdit)).getError()));

        Operations.keys(form.findViewById(R.id.aportacionPlanImporteEdit), "150");
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        Operations.tap(Operations.shown(form, R.id.continueButton));
        Operations.until(() -> Operations.texts(form.getWindow().getDecorView()).containsAll(List.of("Aportacion realizada", "8.650,00 EUR")));
        assertTrue(form.getSupportFragmentManager().findFragmentByTag("RESULTADO") instanceof ReferenceFragment); // the success result, not the error one
        // The balance is stored in cents as a string, so 235000 is 2.350,00 after the 150 charge.
        assertEquals("235000", session.server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));
    }
}
