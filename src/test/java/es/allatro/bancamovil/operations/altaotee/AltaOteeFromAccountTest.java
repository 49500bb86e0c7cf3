/*
 * Runs under Robolectric against a signed-in app session whose server keeps a store the test reads
 * back. The test opens the payroll account's tab and its OTEE list, fills two order forms through
 * newOrder and submits each through register. It then checks the orders the server stored and the
 * reopened list. Sign-in runs before each test and close after it, so every test starts from its
 * own session.
 */
package es.allatro.bancamovil.operations.altaotee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import es.allatro.bancamovil.reports.otee.OteesActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * OTEEs from the payroll account's operations tab: a one-off order under the minimum is stopped
 * and one within it registered, a periodic order is registered with its period, and the account's
 * OTEE list then shows both.
 */
@RunWith(RobolectricTestRunner.class)
public class AltaOteeFromAccountTest {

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
     * Taps the list's new-order button, waits for the started form and fills the charge account,
     * amount and concept. The amount goes through key input, while the other two fields are set
     * directly. The form comes back unsubmitted, so a caller can check validation before
     * registering.
     */
    private AltaOteeActivity newOrder(Operations ops, OteesActivity otees, String amount, String concept) throws Exception {
        Operations.tap(Operations.shown(otees, R.id.newOtee));
        AltaOteeActivity form = ops.started(otees, AltaOteeActivity.class);
        ((EditText) form.findViewById(R.id.oteeCuentaCargo)).setText("0049 1500 05 1234567892");
        Operations.keys(form.findViewById(R.id.oteeImporteEdit), amount);
        ((EditText) form.findViewById(R.id.oteeConceptoEdit)).setText(concept);
        return form;
    }

    /**
     * Submits by invoking the continue menu item and then tapping the confirmation's continue
     * button. It waits until the screen shows both the registered title and the formatted amount,
     * for example 120 typed shows as "120,00 EUR".
     */
    private static void register(AltaOteeActivity form, String amount) throws Exception {
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        Operations.tap(Operations.shown(form, R.id.continueButton));
        Operations.until(() -> Operations.texts(form.getWindow().getDecorView()).containsAll(List.of("Orden registrada", amount)));
    }

    @Test
    public void oneOffAndPeriodicOrdersAreRegisteredAndListed() throws Exception {
        Operations ops = new Operations(session);
        Activity tab = ops.tabOf(R.id.cuentasList, "Cuenta nomina");
        Operations.tap(tab.findViewById(R.id.btn_otee));
        OteesActivity otees = ops.started(tab, OteesActivity.class);

        AltaOteeActivity oneOff = newOrder(ops, otees, "5", "Alquiler");
        ((MenuItemImpl) oneOff.getContinueMenuItem()).invoke();
        // An amount of 5 is under the 10.0 minimum formatted into the error string, so continuing
        // leaves that error on the amount's layout instead of moving on.
        assertEquals(String.format(oneOff.getString(R.string.error_minimo_importe), 10.0),
                String.valueOf(((TextInputLayout) oneOff.findViewById(R.id.layoutOteeImporteEdit)).getError()));
        // Retyping 120 on the same form lets it pass validation and be registered.
        Operations.keys(oneOff.findViewById(R.id.oteeImporteEdit), "120");
        register(oneOff, "120,00 EUR");

        AltaOteeActivity periodic = newOrder(ops, otees, "75", "Cuota club");
        Operations.tap(periodic.findViewById(R.id.periodicChooser));
        Operations.tap(periodic.findViewById(R.id.periodicOteePeriod));
        Operations.pick("Mensual");
        register(periodic, "75,00 EUR");

        // One-off and periodic orders are kept in separate server lists, and the test reads the
        // first entry of each.
        Map<String, Object> once = session.server.store().list("oteePuntuales").get(0);
        Map<String, Object> monthly = session.server.store().list("oteePeriodicas").get(0);
        assertEquals("2080-0000-76-1234567890", once.get("DESTINO"));
        assertEquals("M", monthly.get("PERIODICIDAD"));

        Operations.tap(tab.findViewById(R.id.btn_otee));
        OteesActivity listed = ops.started(tab, OteesActivity.class);
        // Waits until exactly two list views with the list id exist, the first with two items and
        // the second with at least one, because the adapters fill only after the reopened screen
        // gets its data.
        Operations.until(() -> {
            List<RecyclerView> lists = new ArrayList<>();
            collect(listed.getWindow().getDecorView(), lists);
            return lists.size() == 2 && lists.get(0).getAdapter() != null && lists.get(0).getAdapter().getItemCount() == 2
                    && lists.get(1).getAdapter() != null && lists.get(1).getAdapter().getItemCount() > 0;
        });
        assertTrue(Operations.texts(listed.getWindow().getDecorView()).contains("00491500051234567892"));
    }

    /**
     * Walks the view tree depth first and collects each RecyclerView with the list id in layout
     * order, so the indexes 0 and 1 above follow that order.
     */
    private static void collect(android.view.View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.getId() == R.id.list) out.add((RecyclerView) v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
