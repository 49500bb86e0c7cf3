/*
 * Fills the transfer form from the payroll account's operations tab and sends it twice. The first
 * send uses an IBAN whose check digits are wrong and must stop on the destination field's error.
 * The second uses a corrected IBAN and must show the result and charge the account. Its details
 * dialog must then list what was sent.
 */
package es.allatro.bancamovil.operations.transferencias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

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
 * A transfer from the payroll account's operations tab: an IBAN that fails its check digits is
 * stopped on the form, a valid one with amount, concept and beneficiary is sent, its details show
 * what was sent, and the account is charged.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferFromAccountTest {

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
    public void aTransferToAWrongIbanIsStoppedAndOneToAValidIbanIsSent() throws Exception {
        Operations ops = new Operations(session);
        Activity tab = ops.tabOf(R.id.cuentasList, "Cuenta nomina");
        Operations.tap(tab.findViewById(R.id.btn_transferencias));
        TransferenciasActivity form = ops.started(tab, TransferenciasActivity.class);

        ((EditText) form.findViewById(R.id.transferenciaCuentaDestino)).setText("ES1100491500051234567892");
        // Amount, concept and beneficiary go in through the key helper, while the IBAN is set
        // directly.
        Operations.keys(form.findViewById(R.id.transferenciaImporteEdit), "100");
        Operations.keys(form.findViewById(R.id.transferenciaConceptoEdit), "Alquiler enero");
        Operations.keys(form.findViewById(R.id.transferenciaBeneficiario), "Ana Lopez");
        // The bottom button bar sends the form.
        Operations.tap(form.findViewById(R.id.botoneraBottom));
        // ES11 and ES60 differ only in the check digits, so the first IBAN fails and the second,
        // set next, passes.
        assertEquals(form.getString(R.string.messages_CuentaDestinoError),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.layoutTransferenciaCuentaDestino)).getError()));

        ((EditText) form.findViewById(R.id.transferenciaCuentaDestino)).setText("ES6000491500051234567892");
        Operations.tap(form.findViewById(R.id.botoneraBottom));
        // The details button exists only once the result has replaced the form.
        Operations.until(() -> form.findViewById(R.id.btnDetalles) != null);
        // The destination shows grouped in fours, after an "a ".
        assertTrue(Operations.texts(form.getWindow().getDecorView()).contains("a ES60 0049 1500 0512 3456 7892"));
        // 240000 cents is 2.400,00: the 100,00 sent plus the 0,00 EUR commission the details list.
        assertEquals("240000", session.server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));

        Operations.tap(form.findViewById(R.id.btnDetalles));
        Dialog details = ShadowDialog.getLatestDialog();
        List<String> shown = Operations.texts(details.getWindow().getDecorView());
        // The shown list is the failure message, so a missing text reports what was there instead.
        assertTrue(shown.toString(), shown.containsAll(List.of("100,00 EUR", "ES60 0049 1500 0512 3456 7892", "Alquiler enero", "Ana Lopez", "0,00 EUR")));
    }
}
