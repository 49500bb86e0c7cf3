/*
 * Opens the own-accounts transfer from the payroll account's tab and picks the destination from
 * the sheet shown on open. It then sends twice. The first amount exceeds the balance and must show
 * a "Saldo insuficiente" dialog that closes without a tap. The second goes out with a receipt by
 * post, and both accounts' balances are then read from the store.
 */
package es.allatro.bancamovil.operations.traspasos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * Money between own accounts from the payroll account's operations tab: the destination is picked,
 * more than the balance is refused, and the visible button sends it with a receipt by post, whose
 * cost the bank charges.
 */
@RunWith(RobolectricTestRunner.class)
public class TraspasosFromAccountTest {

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
    public void tooMuchIsRefusedAndTheButtonsTextSendsTheRest() throws Exception {
        Operations ops = new Operations(session);
        Activity tab = ops.tabOf(R.id.cuentasList, "Cuenta nomina");
        Operations.tap(tab.findViewById(R.id.btn_traspasos));
        TraspasosActivity form = ops.started(tab, TraspasosActivity.class);
        // The destination sheet opens with the form; tapping Ahorro picks that account.
        Operations.tapText(Operations.until(() -> ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "Ahorro");

        Operations.keys(form.findViewById(R.id.traspasoImporteEdit), "90000");
        Operations.keys(form.findViewById(R.id.traspasoConceptoEdit), "Ahorro mes");
        Operations.tap(form.findViewById(R.id.botonIntentar));
        // The wait ends only when the latest dialog is showing and holds the refusal text.
        Dialog refused = Operations.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && Operations.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Saldo insuficiente") ? ShadowDialog.getLatestDialog() : null);
        // The form is used again only after the refusal dialog has closed.
        Operations.until(() -> !refused.isShowing());

        Operations.keys(form.findViewById(R.id.traspasoImporteEdit), "300");
        // Checking this box asks for the receipt by post.
        Operations.tap(form.findViewById(R.id.traspasoJustificanteCheck));
        Operations.tap(form.findViewById(R.id.botonIntentar));
        Operations.until(() -> Operations.texts(form.getWindow().getDecorView()).containsAll(List.of("300,00 €", "a Ahorro")));
        // 219920 cents: 250000 less the 30000 moved is 220000, and the other 80 cents are the
        // receipt's cost.
        assertEquals("219920", session.server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));
        // 1030000 cents: the destination gains exactly 30000, so the receipt is charged to the
        // source alone.
        assertEquals("1030000", session.server.store().list("cuentas").get(1).get("SALDO_CENTIMOS"));
    }
}
