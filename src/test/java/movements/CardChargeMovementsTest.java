/*
 * Pays a phone top-up with the credit card, then checks that the card's movements list it.
 * Operations opens the card's tab, fills the form, picks the operator and confirms. Going back
 * starts a new home, from whose cards list the card's movements screen is opened. The tall-screen
 * qualifier lays out more list rows.
 */
package movements;

import static movements.MovementsTest.shownRows;
import static movements.MovementsTest.text;
import static org.junit.Assert.assertEquals;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuItemImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.allatro.bancamovil.operations.recargamoviles.RecargaMovilesActivity;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/** Signed in: a phone top-up paid by the credit card from its operations tab, then the card's movements from the home it goes back to list it as a purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CardChargeMovementsTest {

    /**
     * Holds the signed-in app for one test; it is opened before the test and closed after it.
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

    @Test
    public void aTopUpPaidByTheCardIsAmongItsMovements() throws Exception {
        Operations ops = new Operations(session);
        // Opens the operations tab of the card listed as "Mastercard Credito".
        Activity tab = ops.tabOf(R.id.tarjetasList, "Mastercard Credito");
        Operations.tap(tab.findViewById(R.id.btn_recarga_tarjetas));
        RecargaMovilesActivity form = ops.started(tab, RecargaMovilesActivity.class);
        // The amount is entered key by key through Operations.keys. The phone and its confirmation
        // are set directly, and the two must be the same number.
        Operations.keys(form.findViewById(R.id.recargaImporte), "20");
        ((EditText) form.findViewById(R.id.recargaTelefono)).setText("655443322");
        ((EditText) form.findViewById(R.id.recargaTelefonoConf)).setText("655443322");
        // The operator button opens a picker, and "Vodafone" is chosen from it.
        Operations.tap(form.findViewById(R.id.recargaOperadoraButton));
        Operations.pick("Vodafone");
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        // The continue menu item leads to a confirmation screen, whose button performs the top-up.
        Operations.tap(Operations.shown(form, R.id.continueButton));
        // Waits until the screen says the top-up was done.
        Operations.until(() -> Operations.texts(form.getWindow().getDecorView()).contains("Recarga realizada"));

        form.onBackPressed(); // the result goes back to a new home, which loads the products again
        // The home started by going back is built from its recorded intent.
        Activity home = ops.started(form, AlternativeHomeActivity.class);
        // More than one row must be laid out, because the second movements button is tapped next.
        Operations.until(() -> ((ListView) home.findViewById(R.id.tarjetasList)).getChildCount() > 1);
        ToxoMovimientosDetailActivity screen = tapOpens(home, shown(home, R.id.tarjetasDirectMovimientos, 1), ToxoMovimientosDetailActivity.class);
        session.waitFor(() -> shownRows(screen) > 0);
        // Row 0 is the top-up. Its concept joins "RECARGA", the operator and the phone number.
        assertEquals("RECARGA Vodafone 655443322", text(screen, R.id.movimientoConcepto, 0));
        assertEquals("COMPRA", text(screen, R.id.movimientoTipo, 0));
    }
}
