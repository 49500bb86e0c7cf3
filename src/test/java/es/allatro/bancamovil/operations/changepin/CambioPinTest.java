package es.allatro.bancamovil.operations.changepin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.controller.SessionController;
import app.navigation.ChangePinAction;
import es.allatro.bancamovil.App;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Changing the PIN, confirmed by the current PIN: a wrong current PIN is told and asked again;
 * the right one, a new PIN and its repetition change it at the bank, and the session signs with
 * the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class CambioPinTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void aWrongCurrentPinIsAskedAgainAndTheRightOneChangesIt() throws Exception {
        Activity home = session.login;
        new ChangePinAction(home, false, false).execute();
        Intent started = shadowOf(home).getNextStartedActivity();
        CambioPin screen = Robolectric.buildActivity(CambioPin.class, started).setup().get();
        TextView instructions = screen.findViewById(R.id.textViewInstrucciones);

        screen.onPinComplete("9999");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, screen.getAttempts());

        screen.onPinComplete("1234");
        assertEquals(screen.getString(R.string.cambio_pin_nuevo_pin), instructions.getText().toString());
        screen.onPinComplete("4321");
        assertEquals(screen.getString(R.string.cambio_pin_confirma_nuevo_pin), instructions.getText().toString());
        screen.onPinComplete("4321");
        // the bank's answer shows the success view
        session.waitFor(() -> screen.findViewById(R.id.relativeLayoutResultado).getVisibility() == View.VISIBLE);
        assertEquals("4321", SessionController.getInstance().getToken());
        assertEquals("4", App.getPreferences().getForm("PIN_LENGTH"));
    }
}
