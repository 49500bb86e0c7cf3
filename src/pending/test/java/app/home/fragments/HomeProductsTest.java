package app.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.action.PinValidationAction;
import app.controller.SessionController;
import app.license.ToxoSession;
import bankserver.BankServer;
import callbacks.ResultCallback;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.vo.Favorite;
import es.caixagalicia.activamovil.R;

/**
 * The home after the PIN login: the accounts page and the cards page list the customer's
 * products from the global position the stand-in answered.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeProductsTest {

    private BankServer server;

    @Before
    public void loggedIn() throws Exception {
        server = BankServer.start(0);
        UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "SHARED0001");
        App.getPreferences().storeForm("NOTIFICATION_TOKEN", "test-token");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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

    private static ListView shown(Fragment page, int listId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return (ListView) page.getView().findViewById(listId);
    }

    private static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void theAccountsAndCardsPagesListTheCustomersProducts() {
        ListView accounts = shown(new AccountsFragment(), R.id.cuentasList);
        assertEquals(2, accounts.getAdapter().getCount());
        assertEquals("Cuenta nomina", rowText(accounts, 0, R.id.cuentaAlias));

        ListView cards = shown(new TarjetasFragment(), R.id.tarjetasList);
        assertEquals("Visa Debito", rowText(cards, 0, R.id.tarjetaTipo));
    }
}
