/*
 * Walks the mobile top-up form opened from the payroll account's operations tab, using the
 * Operations helpers to find the tab, tap, type and wait. The form is sent twice. A confirmation
 * phone that differs must raise the field error and keep the form. Matching phones go on to
 * confirmation and the bank's result.
 */
package es.allatro.bancamovil.operations.recargamoviles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * A mobile top-up from the payroll account's operations tab: the operators are the bank's, a
 * confirmation phone that differs is stopped, and the top-up is confirmed and charged.
 */
@RunWith(RobolectricTestRunner.class)
public class RecargaMovilesFromAccountTest {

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
    public void aDifferentConfirmationPhoneIsStoppedAndTheTopUpIsCharged() throws Exception {
        Operations ops = new Operations(session);
        Activity tab = ops.tabOf(R.id.cuentasList, "Cuenta nomina");
        Operations.tap(tab.findViewById(R.id.btn_recarga));
        RecargaMovilesActivity form = ops.started(tab, RecargaMovilesActivity.class);

        // The amount goes in key by key through the helper, not set in one go.
        Operations.keys(form.findViewById(R.id.recargaImporte), "15");
        ((EditText) form.findViewById(R.id.recargaTelefono)).setText("612345678");
        ((EditText) form.findViewById(R.id.recargaTelefonoConf)).setText("612345679");
        // The operator comes from a picker; Vodafone is then expected among the result's texts.
        Operations.tap(form.findViewById(R.id.recargaOperadoraButton));
        Operations.pick("Vodafone");
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        // 612345679 differs from 612345678 only in its last digit, which is enough for the
        // confirmation field's error.
        assertEquals(form.getString(R.string.messages_TelefonoDistinto),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.layoutRecargaTelefonoConf)).getError()));

        ((EditText) form.findViewById(R.id.recargaTelefonoConf)).setText("612345678");
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        // Only once the phones match does the continue button show, and tapping it confirms the
        // top-up.
        Operations.tap(Operations.shown(form, R.id.continueButton));
        Operations.until(() -> Operations.texts(form.getWindow().getDecorView()).contains("Recarga realizada"));
        assertTrue(Operations.texts(form.getWindow().getDecorView()).containsAll(java.util.List.of("Vodafone", "612345678", "2.485,00 EUR")));
        // 248500 cents is 2.485,00, the balance the result shows, which is 15,00 less than
        // 2.500,00.
        assertEquals("248500", session.server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));
    }
}
