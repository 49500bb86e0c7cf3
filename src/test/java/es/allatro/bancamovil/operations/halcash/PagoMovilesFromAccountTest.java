/*
 * Drives the Hal-Cash screen in Robolectric from the payroll account's tab. The same send helper
 * fills the form twice: first with 25 to read the refusal dialog, then with 50 to wait for the
 * details button. After the successful send, the test reads the stored balance and Hal-Cash order.
 * The details dialog is checked against that stored order's reference and ticket, so the last step
 * depends on what the send wrote.
 */
package es.allatro.bancamovil.operations.halcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * Hal-Cash from the payroll account's operations tab: 25 EUR (not a multiple of 10) is refused,
 * 50 EUR is sent with its commission, and the details show the bank's reference and ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class PagoMovilesFromAccountTest {

    /**
     * A fresh signed-in session per test, closed after each one.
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
     * Each call taps the Hal-Cash button again and waits for a new form, so the second send starts
     * from a blank screen. The phone is set directly, while amount, concept and key are typed key
     * by key.
     */
    private PagoMovilesActivity send(Operations ops, Activity tab, String amount) throws Exception {
        Operations.tap(tab.findViewById(R.id.btn_halcash));
        PagoMovilesActivity form = ops.started(tab, PagoMovilesActivity.class);
        ((EditText) form.findViewById(R.id.halcashTelefonoDestino)).setText("612345678");
        Operations.keys(form.findViewById(R.id.halcashImporte), amount);
        Operations.keys(form.findViewById(R.id.halcashConcepto), "Cena");
        Operations.keys(form.findViewById(R.id.halcashClave), "1234");
        Operations.tap(form.findViewById(R.id.botonContinuar));
        return form;
    }

    @Test
    public void anAmountThatIsNoMultipleOfTenIsRefusedAndFiftyIsSent() throws Exception {
        Operations ops = new Operations(session);
        Activity tab = ops.tabOf(R.id.cuentasList, "Cuenta nomina");

        send(ops, tab, "25");
        // The refusal arrives as a dialog. The test polls until the latest dialog's texts include
        // the message, then dismisses it before the second send.
        Dialog refused = Operations.until(() -> ShadowDialog.getLatestDialog() != null
                && Operations.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("El importe debe ser multiplo de 10 EUR") ? ShadowDialog.getLatestDialog() : null);
        refused.dismiss();

        PagoMovilesActivity sent = send(ops, tab, "50");
        // Waits until the details button exists, taken as the sign that the 50 EUR send has
        // finished.
        Operations.until(() -> sent.findViewById(R.id.btnDetalles) != null);
        // SALDO_CENTIMOS holds the balance in cents, so 244850 reads as 2.448,50 EUR.
        assertEquals("244850", session.server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));
        Map<String, Object> order = session.server.store().list("halcash").get(0);
        assertEquals("612345678", order.get("TLFDESTINO"));

        Operations.tap(sent.findViewById(R.id.btnDetalles));
        List<String> shown = Operations.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The expected reference and ticket are read from the stored order rather than fixed,
        // since the server assigns them. 1,50 is the commission.
        assertTrue(shown.toString(), shown.containsAll(List.of("50 €", "612345678", "Cena", "1,50", (String) order.get("REFERENCIA"), (String) order.get("TICKET"))));
    }
}
