/*
 * Signs in through AppSession, then backdates the session's creation time past the timeout.
 * Creating the home then starts the launcher activity and leaves SessionController with nothing
 * pending. The time-out screen's sign-in button is then checked to lead to the launcher as well.
 */
package es.allatro.bancamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.controller.SessionController;
import app.session.SessionCache;
import es.allatro.bancamovil.dialogs.TimeOutActivity;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/** A signed-in session left unused past its timeout leads out to the start again, through the time-out screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeOutTest {

    /**
     * Stays null if signIn throws, which is why stop() then only stops Koin.
     */
    private AppSession session;

    @After
    public void stop() {
        if (session != null) session.close();
        else org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    @Test
    public void aSessionLeftUnusedTimesOutAndLeadsOut() throws Exception {
        session = AppSession.signIn();
        // six minutes without use (the timeout is five)
        SessionCache.getInstance().setCreationTime(System.currentTimeMillis() - 6 * 60_000);

        // Only create() is run, not setup(): the launcher start is already recorded after
        // onCreate, so no later lifecycle step is needed.
        Activity home = Robolectric.buildActivity(AlternativeHomeActivity.class, session.home).create().get();

        assertEquals(ActivaMovil.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SessionController.getInstance().getPending());

        // Built with no intent; it needs none to show its sign-in button.
        Activity timeOut = Robolectric.buildActivity(TimeOutActivity.class).setup().get();
        TextView signIn = timeOut.findViewById(R.id.boton_init_sesion);
        assertEquals("Iniciar sesión", signIn.getText().toString());
        signIn.performClick();
        assertEquals(ActivaMovil.class.getName(), shadowOf(timeOut).getNextStartedActivity().getComponent().getClassName());
    }
}
