package es.allatro.bancamovil.reports.favoritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import activa.model.ModelAction;
import app.action.PinValidationAction;
import app.controller.SessionController;
import app.navigation.FavoritesAction;
import app.session.SessionCache;
import bankserver.BankServer;
import callbacks.ResultCallback;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.appchoice.ToxoAppChoiceActivity;
import es.allatro.bancamovil.vo.Favorite;
import app.license.ToxoSession;

/**
 * Favourites, signed in: the favourites screen lists the ones the global position brought, and
 * deleting one after confirming sends BorrarFavorito, so the bank no longer keeps it and the
 * screen shows the bank's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    private BankServer server;

    @Before
    public void signIn() throws Exception {
        server = BankServer.start(0);
        UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "SHARED0001");
        Activity login = Robolectric.buildActivity(ToxoAppChoiceActivity.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        new PinValidationAction(login, SessionController.attach(login), "1234", false,
                new ToxoSession("LIC0000001", "SHARED0001", "ACT0000001"), false, null, new ResultCallback() {
            @Override public void onFavorite(Hashtable result, Favorite favorite) { done.countDown(); }
            @Override public void onResponse(Hashtable result, ModelAction.ScreenAction action) { }
        }).onStart();
        assertTrue("no login", done.await(20, TimeUnit.SECONDS));
    }

    @After
    public void stop() {
        server.stop();
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aConfirmedDeleteRemovesTheFavouriteAtTheBank() throws Exception {
        Vector<Favorite> favourites = new Vector<>(SessionCache.getInstance().getOperations());
        assertEquals(1, favourites.size());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new FavoritesAction(host, favourites).launch();
        Intent started = shadowOf(host).getNextStartedActivity();
        FavoritosActivity activity = Robolectric.buildActivity(FavoritosActivity.class, started).setup().get();
        assertEquals(1, activity.getFavoritos().size());

        activity.onDeleteRequested(activity.getFavoritos().get(0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> server.store().list("favoritos").isEmpty()
                && activity.getSupportFragmentManager().findFragmentByTag("REFERENCE") != null);
    }
}
