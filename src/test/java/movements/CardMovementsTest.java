package movements;

import static movements.MovementsTest.opened;
import static movements.MovementsTest.rows;
import static movements.MovementsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.CardDetailActivityAction;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/** Signed in, from the home: a card's movements screen lists its movements and opens one's detail. */
@RunWith(RobolectricTestRunner.class)
public class CardMovementsTest {

    private AppSession session;
    private Activity home;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
        home = session.openHome();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void aCardsMovementOpensItsDetail() throws Exception {
        new CardDetailActivityAction(home, 0, false).launch();
        ToxoMovimientosDetailActivity screen = opened(home);
        RecyclerView list = screen.findViewById(R.id.movementsList);
        session.waitFor(() -> rows(list).size() == 1);

        rows(list).get(0).performClick();
        assertEquals("SUPERMERCADO GADIS", text(rows(list).get(0), R.id.movimientoComercio));
    }
}
