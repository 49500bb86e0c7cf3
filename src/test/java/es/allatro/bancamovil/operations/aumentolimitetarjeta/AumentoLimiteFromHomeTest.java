/*
 * Under Robolectric with a tall screen qualifier, signs in and installs the phone apps before the
 * test, then opens the credit card's operations tab and its limit increase form. It checks which
 * app the information link resolves to, declines the insurance and continues to the sheet with the
 * simulated maximum. It then confirms that sheet, waits for the finished toast and reads the limit
 * stored at the server.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tap;
import static testsupport.AppSession.tapOpens;
import static testsupport.Operations.texts;
import static testsupport.Operations.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;
import testsupport.PhoneApps;

/**
 * A credit card's limit raised, signed in, from its row on the home through its operations tab:
 * the insurance the bank offers declined, the maximum it offers simulated, its new limit and quota
 * confirmed, the limit raised at the bank. The increase's "more information" opens in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AumentoLimiteFromHomeTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
        PhoneApps.install();
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void theLimitIsRaisedToTheMaximumOffered() throws Exception {
        Activity card = new Operations(app).tabOf(R.id.tarjetasList, "Mastercard Credito");
        AumentoLimiteActivity form = tapOpens(card, shown(card, R.id.btn_ampliar_limite, 0), AumentoLimiteActivity.class);

        tap(Operations.shown(form, R.id.tv_info_aumento_de_limite_credito));
        // The link is caught as the next started intent rather than opened, then resolved against
        // the package manager to check which app would handle it.
        Intent link = shadowOf(form).getNextStartedActivity();
        assertEquals("https://www.example.com/tarjetas/aumento-limite", link.getDataString());
        assertEquals("com.android.browser", link.resolveActivity(form.getPackageManager()).getPackageName());
        tap(Operations.shown(form, R.id.tv_boton_sin_seguro));
        tap(Operations.shown(form, R.id.botonContinuar));
        // The poll gives null until the latest dialog is showing and holds the continue button,
        // then gives that dialog's decor view, so the sheet is read only once it is up.
        View sheet = until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.bt_continuar) != null ? d.getWindow().getDecorView() : null;
        });
        // The sheet shows the new limit and the quota together; on failure the message lists every
        // text found in the sheet.
        assertTrue(texts(sheet).toString(), texts(sheet).contains("6.000,00 EUR / 180,00 EUR"));
        tap(shown(sheet, R.id.bt_continuar, 0));

        app.waitFor(() -> form.getString(R.string.operation_finished_title).equals(ShadowToast.getTextOfLatestToast()));
        // The limit is stored as formatted text, matching the 6.000,00 offered on the sheet.
        assertEquals("6.000,00", app.server.store().list("tarjetas").get(1).get("LIMITECREDITO"));
    }
}
