package es.allatro.bancamovil.operations.limitecajeros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import org.robolectric.annotation.Config;
import es.allatro.bancamovil.fragments.ReferenceFragment;
import app.session.SessionCache;
import testsupport.AppSession;
import es.caixagalicia.activamovil.R;

/**
 * The card's daily ATM limit, from the card's row on the home through its detail's settings, a generic operation without commission (form,
 * confirmation, result): an empty form and a limit over the card's maximum are stopped by the
 * form; a limit within it is confirmed and reaches the bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LimiteCajerosActivityTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    private static final String CARD = "4940190000001234";

    @Test
    public void anEmptyOrTooHighLimitIsStoppedAndOneWithinTheMaximumIsSent() throws Exception {
        Activity home = session.openHome();
        // the card's row, its detail's settings (the action bar's first item), the limits
        ToxoMovimientosDetailActivity card = tapOpens(home, shown(home, R.id.tarjetasCellInsideLayout, 0), ToxoMovimientosDetailActivity.class);
        ((Toolbar) card.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        LimiteCajerosActivity screen = tapOpens(card, shown(card, R.id.btnCambioLimiteCajeros, 0), LimiteCajerosActivity.class);
        ShadowLooper.idleMainLooper();
        EditText atm = screen.findViewById(R.id.limiteNuevo);
        TextInputLayout atmLayout = screen.findViewById(R.id.layoutLimiteNuevo);

        ((MenuItemImpl) screen.getContinueMenuItem()).invoke();
        assertNotNull(atmLayout.getError());
        atm.setText("5000");
        ((MenuItemImpl) screen.getContinueMenuItem()).invoke();
        assertNotNull(atmLayout.getError());

        atm.setText("800");
        ((MenuItemImpl) screen.getContinueMenuItem()).invoke();
        ShadowLooper.idleMainLooper();
        View confirm = screen.findViewById(R.id.continueButton);
        confirm.performClick();
        session.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("RESULTADO") instanceof ReferenceFragment);
        assertEquals("800", session.server.store().list("tarjetas").get(0).get("LIMITE_DIA_CAJERO"));
    }
}
