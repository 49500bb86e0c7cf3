/*
 * Checks ProductMenuController's card options on the first card in the SessionCache that signing
 * in fills, before and after the card is switched off, then follows the movements option. The home
 * is opened in set-up, so the controller has a live activity to start screens from.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elroro.vo.TarjetaVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import app.session.SessionCache;
import testsupport.AppSession;

/**
 * A card's menu: a switched-on card offers its operations, a switched-off one only its movements
 * and details, and the movements option opens the card's movements screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CardMenuTest {

    private AppSession session;
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
        activity = session.openHome();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void aSwitchedOffCardOffersOnlyItsMovementsAndDetails() {
        ProductMenuController menu = new ProductMenuController(activity);
        TarjetaVO card = (TarjetaVO) SessionCache.getInstance().getCards().get(0);

        List<Integer> on = menu.getCardMenuItems(card);
        // containsAll rather than equality: a switched-on card may offer more items than these
        // five.
        assertTrue(on.containsAll(Arrays.asList(1, 4, 5, 8, 11)));

        // The change is made on the cached card object itself, so it holds for the rest of this
        // test.
        card.setEncendida(false);
        assertEquals(Arrays.asList(8, 11), menu.getCardMenuItems(card));

        // The third argument is passed as null. Idling the main looper lets anything posted to the
        // main thread run before the started intent is read.
        menu.openCardAction(8, card, null);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity",
                next.getComponent().getClassName());
    }
}
