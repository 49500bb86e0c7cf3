package es.allatro.bancamovil.operations.activaciontarjeta;

import static testsupport.AppSession.shown;
import static testsupport.AppSession.tap;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuItemImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Activating a card, signed in, from its row on the home: the CVV given, the confirmation's
 * continue, the card activated at the bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ActivacionTarjetaFromHomeTest {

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
    public void theCardIsActivatedWithItsCvv() throws Exception {
        Activity home = app.openHome();
        ActivacionTarjetaActivity form = tapOpens(home, shown(home, R.id.tarjetaActivarButton, 0), ActivacionTarjetaActivity.class);

        EditText cvv = app.waitFor(() -> (EditText) shown(form, R.id.solicitudPinCVV, 0));
        // Each character is appended to the field's Editable, the way typing would add it, so the
        // form's text listeners see every change.
        for (char c : "123".toCharArray()) cvv.getText().append(c);
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        tap(app.waitFor(() -> shown(form, R.id.continueButton, 0)));

        app.waitFor(() -> Boolean.TRUE.equals(app.server.store().list("tarjetas").get(0).get("ACTIVADA")));
    }
}
