/*
 * Under Robolectric with a tall screen qualifier, opens the home's first card row, its detail and
 * the block form, picks the second reason from the dialog list and continues through the
 * confirmation. It waits until the server store marks the first card blocked, then checks the
 * reason stored with it.
 */
package es.allatro.bancamovil.operations.bloqueotarjetas;

import static org.junit.Assert.assertEquals;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tap;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Blocking a card, signed in, from the card's row on the home through its detail's settings: the
 * reason chosen in the form, the confirmation's continue, the card blocked at the bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BloqueoTarjetasFromHomeTest {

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
    public void theCardIsBlockedForTheReasonChosen() throws Exception {
        Activity home = app.openHome();
        ToxoMovimientosDetailActivity card = tapOpens(home, shown(home, R.id.tarjetasCellInsideLayout, 0), ToxoMovimientosDetailActivity.class);
        ((Toolbar) card.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        BloqueoTarjetasActivity form = tapOpens(card, shown(card, R.id.layoutBloquearTarjeta, 0), BloqueoTarjetasActivity.class);

        tap(shown(form, R.id.bloqueoMotivoButton, 0));
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Index 1 is the second reason in the dialog list, and the test later expects "Perdida"
        // stored as the block reason.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        ((MenuItemImpl) form.getContinueMenuItem()).invoke();
        // The confirmation's continue button only appears after the menu continue, so the test
        // waits for it before tapping.
        tap(app.waitFor(() -> shown(form, R.id.continueButton, 0)));

        // The blocked flag is awaited in the store rather than read at once, and the reason is
        // read only after it is set.
        app.waitFor(() -> Boolean.TRUE.equals(app.server.store().list("tarjetas").get(0).get("BLOQUEADA")));
        assertEquals("Perdida", app.server.store().list("tarjetas").get(0).get("_MOTIVO_BLOQUEO"));
    }
}
