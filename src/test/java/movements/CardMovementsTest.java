/*
 * Opens the first card's movements from the home and checks its first row. Tapping that row's
 * concept expands the movement's detail. The session and the home are opened before each test.
 */
package movements;

import static movements.MovementsTest.shownRows;
import static movements.MovementsTest.text;
import static org.junit.Assert.assertEquals;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/** Signed in, from the home: a card's movements screen lists its movements and opens one's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CardMovementsTest {

    private AppSession session;
    private Activity home;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
        // The home is opened here, so each test starts from it.
        home = session.openHome();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void aCardsMovementOpensItsDetail() throws Exception {
        // Taps the first visible card movements button and returns the screen that the tap starts.
        ToxoMovimientosDetailActivity screen = tapOpens(home, shown(home, R.id.tarjetasDirectMovimientos, 0), ToxoMovimientosDetailActivity.class);
        // Waits until at least one movement row has a laid-out height.
        session.waitFor(() -> shownRows(screen) > 0);
        assertEquals("COMPRA", text(screen, R.id.movimientoConcepto, 0));

        AppSession.tap(shown(screen, R.id.movimientoConcepto, 0));
        // After the tap, the same screen shows the merchant of the first movement.
        assertEquals("SUPERMERCADO GADIS", text(screen, R.id.movimientoComercio, 0));
    }
}
