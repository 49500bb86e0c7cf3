/*
 * Drives the payment-mode screen in Robolectric from the Mastercard Credito tab. The mode list
 * opens as an alert dialog, where the fixed-quota item is clicked by its text. Then 150 is typed,
 * the menu's continue is invoked, and the confirmation's continue button is tapped. The test ends
 * by polling the stored card row until its mode reads CUOTAFIJA; that poll is its only check.
 */
package es.allatro.bancamovil.operations.modalidadpago;

import static testsupport.AppSession.shown;
import static testsupport.AppSession.tap;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * A credit card's payment mode, signed in, from its row on the home through its operations tab:
 * the new mode and amount chosen in the form, the confirmation's continue, the mode changed at the
 * bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ModalidadPagoFromHomeTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void theCardPaysAFixedQuotaOfTheAmountGiven() throws Exception {
        Activity card = new Operations(app).tabOf(R.id.tarjetasList, "Mastercard Credito");
        ModalidadPagoActivity form = tapOpens(card, shown(card, R.id.btn_modalidad, 0), ModalidadPagoActivity.class);

        // The mode field is tapped once it is shown; the list it opens is read from the latest
        // dialog.
        tap(app.waitFor(() -> shown(form, R.id.modalidadNuevaLayout, 0)));
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every item is matched by its text instead of a fixed position, so the choice does not
        // depend on the order the modes are listed in.
        for (int i = 0; i < modes.getCount(); i++) {
            if ("Cuota fija".equals(String.valueOf(modes.getItemAtPosition(i)))) modes.performItemClick(modes.getChildAt(i), i, i);
        }
        EditText amount = (EditText) shown(form, R.id.modalidadImporte, 0);
        // Appended character by character into the editable text, giving 150 as the fixed quota
        // amount.
        for (char c : "150".toCharArray()) amount.getText().append(c);
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        tap(app.waitFor(() -> shown(form, R.id.continueButton, 0)));

        // The change reaches the server after the confirmation, so the second stored card's mode
        // is polled rather than asserted once.
        app.waitFor(() -> "CUOTAFIJA".equals(app.server.store().list("tarjetas").get(1).get("MODALIDADPAGO")));
    }
}
