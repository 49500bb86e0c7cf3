package movements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.elroro.utils.Product;
import com.elroro.utils.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.action.PinValidationAction;
import app.callback.ResponseListener;
import app.controller.SessionController;
import app.license.ToxoSession;
import app.movements.AccountMovementsAdapter;
import bankserver.BankServer;
import callbacks.ResultCallback;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.vo.AccountMovement;
import es.allatro.bancamovil.vo.Favorite;

/**
 * An account's movements: the request for the account's latest movements gets them from the
 * stand-in, and the movements list shows them in one section a day.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMovementsTest {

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
    public void theAccountsLatestMovementsAreListedADayASection() throws Exception {
        Statement filter = new Statement();
        filter.setTitle("20800000761234567890");
        CountDownLatch done = new CountDownLatch(1);
        Object[] answer = new Object[1];
        new AccountMovementsRequest(filter, new ResponseListener() {
            @Override public void onResponse(Object product) { answer[0] = product; done.countDown(); }
            @Override public void onResponse(Hashtable screen, ModelAction.ScreenAction action) { done.countDown(); }
        }).onStart();
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));

        Vector<AccountMovement> items = ((Product) answer[0]).getItems();
        assertEquals(2, items.size());
        assertEquals("NOMINA MARZO", items.get(0).getConcept());

        AccountMovementsAdapter list = AccountMovementsAdapter.create(activity, items);
        assertEquals(2, list.getSectionCount());
        assertEquals(4, list.getItemCount());
    }
}
