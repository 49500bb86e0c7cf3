package es.allatro.bancamovil.reports.favoritos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import es.allatro.bancamovil.operations.transferencias.TransferenciasActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Favourites, signed in, from the home: the account that has one shows the star, which opens its
 * favourites; their management screen lists the ones the global position brought, one runs its
 * operation (the transfer, with the favourite), and deleting one after confirming sends
 * BorrarFavorito, so the bank no longer keeps it and the screen shows the bank's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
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
    public void theStarOpensTheFavouritesOneRunsAndAConfirmedDeleteRemovesItAtTheBank() throws Exception {
        Activity home = app.openHome();
        shown(home, R.id.imagenFavoritos, 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the sheet slides in
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(sheet, R.id.favoritoDescripcion, 0);
        FavoritosActivity activity = tapOpens(home, shown(sheet, R.id.layGestionFavoritos, 0), FavoritosActivity.class);
        assertEquals(1, activity.getFavoritos().size());

        AppSession.tap(shown(activity, R.id.favoritoDescripcion, 0));
        Intent run = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferenciasActivity.class.getName(), run.getComponent().getClassName());
        assertEquals("Transferencia alquiler", ((Favorite) run.getSerializableExtra("favoritoVO")).getDescription());

        shown(activity, R.id.btn_borrar_favorito, 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        app.waitFor(() -> app.server.store().list("favoritos").isEmpty()
                && activity.getSupportFragmentManager().findFragmentByTag("REFERENCE") != null);
    }
}
