package es.allatro.bancamovil.reports.favoritos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Vector;

import app.navigation.FavoritesAction;
import app.session.SessionCache;
import es.allatro.bancamovil.vo.Favorite;
import testsupport.AppSession;

/**
 * Favourites, signed in: the favourites screen lists the ones the global position brought, and
 * deleting one after confirming sends BorrarFavorito, so the bank no longer keeps it and the
 * screen shows the bank's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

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
    public void aConfirmedDeleteRemovesTheFavouriteAtTheBank() throws Exception {
        Vector<Favorite> favourites = new Vector<>(SessionCache.getInstance().getOperations());
        assertEquals(1, favourites.size());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new FavoritesAction(host, favourites).launch();
        Intent started = shadowOf(host).getNextStartedActivity();
        FavoritosActivity activity = Robolectric.buildActivity(FavoritosActivity.class, started).setup().get();
        assertEquals(1, activity.getFavoritos().size());

        activity.onDeleteRequested(activity.getFavoritos().get(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        app.waitFor(() -> app.server.store().list("favoritos").isEmpty()
                && activity.getSupportFragmentManager().findFragmentByTag("REFERENCE") != null);
    }
}
