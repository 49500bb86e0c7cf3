package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.elroro.vo.TarjetaVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.action.PinValidationAction;
import app.controller.SessionController;
import app.license.ToxoSession;
import app.session.SessionCache;
import bankserver.BankServer;
import callbacks.ResultCallback;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.vo.Favorite;

/**
 * A card's menu: a switched-on card offers its operations, a switched-off one only its movements
 * and details, and the movements option opens the card's movements screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CardMenuTest {

    private BankServer server;
    private FragmentActivity activity;

    @Before
    public void loggedIn() throws Exception {
        server = BankServer.start(0);
        UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "SHARED0001");
        App.getPreferences().storeForm("NOTIFICATION_TOKEN", "test-token");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        new PinValidationAction(activity, SessionController.attach(activity), "1234", false,
                new ToxoSession("LIC0000001", "SHARED0001", "ACT0000001"), false, null, new ResultCallback() {
                    @Override public void onFavorite(Hashtable h, Favorite f) { done.countDown(); }
                    @Override public void onResponse(Hashtable h, ModelAction.ScreenAction a) { done.countDown(); }
                }).onStart();
        assertTrue("no login answer", done.await(20, TimeUnit.SECONDS));
    }

    @After
    public void stop() {
        server.stop();
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    @Test
    public void aSwitchedOffCardOffersOnlyItsMovementsAndDetails() {
        ProductMenuController menu = new ProductMenuController(activity);
        TarjetaVO card = (TarjetaVO) SessionCache.getInstance().getCards().get(0);

        List<Integer> on = menu.getCardMenuItems(card);
        assertTrue(on.containsAll(Arrays.asList(1, 4, 5, 8, 11)));

        card.setEncendida(false);
        assertEquals(Arrays.asList(8, 11), menu.getCardMenuItems(card));

        menu.openCardAction(8, card, null);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity",
                next.getComponent().getClassName());
    }
}
