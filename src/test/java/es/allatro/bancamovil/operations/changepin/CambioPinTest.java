package es.allatro.bancamovil.operations.changepin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;
import static testsupport.Operations.tap;
import static testsupport.Operations.tapText;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.controller.SessionController;
import es.allatro.bancamovil.info.SettingsExpandActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Changing the PIN, signed in, from the home's options (security, change PIN), on the screen's
 * PIN keyboard: a wrong current PIN is told and asked again; the right one, a new PIN and its
 * repetition change it at the bank, the result shows without the keyboard and the session signs
 * with the new PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class CambioPinTest {

    private static final int[] KEYS = {R.id.ibPinKey00, R.id.ibPinKey01, R.id.ibPinKey02, R.id.ibPinKey03, R.id.ibPinKey04,
            R.id.ibPinKey05, R.id.ibPinKey06, R.id.ibPinKey07, R.id.ibPinKey08, R.id.ibPinKey09};

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    private static void keys(Activity screen, String pin) {
        for (char c : pin.toCharArray()) tap(shown(screen, KEYS[c - '0'], 0));
    }

    @Test
    public void aWrongCurrentPinIsAskedAgainAndTheRightOneChangesIt() throws Exception {
        Activity home = session.openHome();
        shadowOf(home).clickMenuItem(android.R.id.home); // the side menu
        AppSession.frames(home, 500);
        Activity settings = tapOpens(home, shown(home, R.id.ajustesSeguridad, 0), SettingsExpandActivity.class);
        CambioPin screen = tapOpens(settings, shown(settings, R.id.ajustesCambiarPin, 0), CambioPin.class);
        TextView instructions = screen.findViewById(R.id.textViewInstrucciones);

        keys(screen, "9999");
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.cmd_Continuar));
        assertEquals(1, screen.getAttempts());

        keys(screen, "1234");
        assertEquals(screen.getString(R.string.cambio_pin_nuevo_pin), instructions.getText().toString());
        keys(screen, "5678");
        assertEquals(screen.getString(R.string.cambio_pin_confirma_nuevo_pin), instructions.getText().toString());
        keys(screen, "5678");
        // the bank's answer shows the result in place of the keyboard
        session.waitFor(() -> screen.findViewById(R.id.relativeLayoutResultado).isShown());
        assertFalse(screen.findViewById(R.id.pinKeyboard).isShown());
        assertEquals("5678", session.server.store().pin());
        assertEquals("5678", SessionController.getInstance().getToken());
    }
}
