package es.allatro.bancamovil.operations.limitecajeros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


import app.navigation.CashLimitAction;
import es.allatro.bancamovil.fragments.ReferenceFragment;
import app.session.SessionCache;
import testsupport.AppSession;
import es.caixagalicia.activamovil.R;

/**
 * The card's daily ATM limit through its screen, a generic operation without commission (form,
 * confirmation, result): an empty form and a limit over the card's maximum are stopped by the
 * form; a limit within it is confirmed and reaches the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class LimiteCajerosActivityTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
        // the global position as the home loads it
        new app.action.PosicionGlobalAction(session.login, (table, favorite) -> { }).onStart();
        session.waitFor(() -> app.session.SessionCache.getInstance().getAccounts() != null);
    }

    @After
    public void close() {
        session.close();
    }

    private static final String CARD = "4940190000001234";

    @Test
    public void anEmptyOrTooHighLimitIsStoppedAndOneWithinTheMaximumIsSent() throws Exception {
        Activity home = session.login;
        new CashLimitAction(home, SessionCache.getInstance().findCard(CARD), null).launch();
        Intent started = shadowOf(home).getNextStartedActivity();
        LimiteCajerosActivity screen = Robolectric.buildActivity(LimiteCajerosActivity.class, started).setup().get();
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
