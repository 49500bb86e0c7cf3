package es.allatro.bancamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.SessionCache;
import es.allatro.bancamovil.errores.ErroresValidacionActivity;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import testsupport.AppSession;

/**
 * The PIN login on a provisioned device, from the launcher, against the bank stand-in: the
 * customer's PIN opens the session and the home, a wrong PIN is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLoginTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) session.close();
        else org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    @Test
    public void aWrongPinIsRefusedAndTheCustomersOpensTheSessionAndTheHome() throws Exception {
        session = AppSession.standIn();
        session.provision();
        session.openLogin();

        session.enterPin("9999");
        Intent shown = session.waitFor(() -> shadowOf(session.login).getNextStartedActivity());
        assertEquals(ErroresValidacionActivity.class.getName(), shown.getComponent().getClassName());
        assertNull(SessionCache.getInstance().getAccounts());

        session.enterPin(AppSession.PIN);
        shown = session.waitFor(() -> shadowOf(session.login).getNextStartedActivity());
        assertEquals(AlternativeHomeActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(2, SessionCache.getInstance().getAccounts().size());
    }
}
