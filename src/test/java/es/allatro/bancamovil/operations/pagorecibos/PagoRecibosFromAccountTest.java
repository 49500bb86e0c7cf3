/*
 * Drives receipt payment in Robolectric from the payroll account's tab, through a preliminary
 * screen that chooses between the typed form and the camera. The typed path fills issuer, mode,
 * identification and amount. It leaves the reference empty to read the field's error, then adds it
 * and pays. The camera path answers the barcode reader's request with a Barcode and declines the
 * direct-debit dialog. Both payments leave the same account in one session, so each expected
 * balance builds on the one before.
 */
package es.allatro.bancamovil.operations.pagorecibos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.textfield.TextInputLayout;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * Receipts from the payroll account's operations tab: the typed form stops a receipt without its
 * reference and pays it once given, in one of the bank's modes; a scanned barcode is paid too.
 */
@RunWith(RobolectricTestRunner.class)
public class PagoRecibosFromAccountTest {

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
     * Taps the receipts button on the tab, then the chosen button on the preliminary screen, and
     * waits for the payment form it starts. The choice argument is that button's id.
     */
    private PagoRecibosActivity open(Operations ops, Activity tab, int choice) throws Exception {
        Operations.tap(tab.findViewById(R.id.btn_recibos));
        PagoRecibosPrevioActivity previous = ops.started(tab, PagoRecibosPrevioActivity.class);
        Operations.tap(previous.findViewById(choice));
        return ops.started(previous, PagoRecibosActivity.class);
    }

    /**
     * Taps the confirmation's continue button and polls the whole window until both the paid title
     * and the expected balance text are shown.
     */
    private static void pay(PagoRecibosActivity form, String paid) throws Exception {
        Operations.tap(Operations.shown(form, R.id.continueButton));
        Operations.until(() -> Operations.texts(form.getWindow().getDecorView()).containsAll(List.of("Recibo pagado", paid)));
    }

    @Test
    public void aTypedReceiptWithoutReferenceIsStoppedAndPaidOnceGivenAndAScannedOneIsPaid() throws Exception {
        Operations ops = new Operations(session);
        Activity tab = ops.tabOf(R.id.cuentasList, "Cuenta nomina");
        PagoRecibosActivity form = open(ops, tab, R.id.btn_formulario);
        ((EditText) form.findViewById(R.id.recibosEmisora)).setText("12345678");
        Operations.tap(form.findViewById(R.id.recibosModalidadButton));
        // Chooses "2" in the list that the mode button opens.
        Operations.pick("2");
        ((EditText) form.findViewById(R.id.recibosIdentificacion)).setText("0123456789");
        Operations.keys(form.findViewById(R.id.recibosImporte), "45,75");
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        // The empty reference is reported on its TextInputLayout with the form's empty-field
        // message.
        assertEquals(form.getString(R.string.messages_FormEmptyField),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.layoutRecibosReferencia)).getError()));

        ((EditText) form.findViewById(R.id.recibosReferencia)).setText("4567890123");
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        // 2.454,25 EUR after the 45,75 receipt puts the balance before it at 2.500,00.
        pay(form, "2.454,25 EUR");

        PagoRecibosActivity scan = open(ops, tab, R.id.btn_camara);
        // The camera path starts the reader for a result. The test waits for that started intent
        // and answers it itself.
        ShadowActivity.IntentForResult reader = Operations.until(() -> shadowOf(scan).getNextStartedActivityForResult());
        Barcode code = new Barcode();
        code.displayValue = "90502123456000012345678000000100003250";
        // The result carries the Barcode under the reader's extra key, as the form expects it.
        shadowOf(scan).receiveResult(reader.intent, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.a, code));
        Operations.tap(Operations.until(() -> ShadowDialog.getLatestDialog()).findViewById(android.R.id.button2)); // not paid by direct debit
        // The balance drops from 2.454,25 to 2.421,75, so the scanned receipt costs 32,50. The
        // stored row keeps the same figure in cents, 242175.
        pay(scan, "2.421,75 EUR");
        assertEquals("242175", session.server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));
    }
}
