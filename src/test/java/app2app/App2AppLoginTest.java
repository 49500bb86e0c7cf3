/*
 * Checks the app-to-app confirmation screen against the bank server. confirmationScreen copies the
 * app's name, description and scopes from the server's stored app2app entry into the Hashtable
 * shape App2AppActivityAction takes. It then runs the action from a bare Activity and builds the
 * App2AppActivity it started. Each test taps allow or deny, waits until the screen finishes, and
 * reads the confirmation the server stored. A BankSession opened before each test and closed after
 * supplies the server and the signed-in state.
 */
package app2app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braroto.app2app.activity.App2AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app2app.action.App2AppActivityAction;
import bankserver.BankSession;

/**
 * App-to-app login: after the PIN login in app-to-app mode the app shows what the third-party app
 * asks for (APP2APP_INFO, handed on as ToxoAppChoiceActivity does); allowing it confirms the login
 * at the bank with the app's scopes and sends the customer back to the app with the bank's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class App2AppLoginTest {

    private BankSession bank;

    @Before
    public void open() throws Exception {
        bank = new BankSession();
    }

    @After
    public void close() {
        bank.close();
    }

    private App2AppActivity confirmationScreen() {
        Map<String, Object> stored = bank.server.store().map("app2app");
        Hashtable<String, Object> info = new Hashtable<>();
        info.put("APP_NAME", stored.get("APP_NAME"));
        info.put("APP_DESCRIPTION", stored.get("APP_DESCRIPTION"));
        Vector<Hashtable<String, String>> scopes = new Vector<>();
        // Each stored scope is a map; only IDENTIFICADOR and DESCRIPCION are copied, as Strings,
        // into a Vector of Hashtables that keeps the stored order.
        for (Object scope : (List<?>) stored.get("APP_SCOPES")) {
            Hashtable<String, String> s = new Hashtable<>();
            s.put("IDENTIFICADOR", (String) ((Map<?, ?>) scope).get("IDENTIFICADOR"));
            s.put("DESCRIPCION", (String) ((Map<?, ?>) scope).get("DESCRIPCION"));
            scopes.add(s);
        }
        info.put("APP_SCOPES", scopes);
        // The action runs from a plain Activity, so its shadow records the intent that opens the
        // confirmation screen.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        new App2AppActivityAction(login, info).execute();
        // The screen is built from the intent the action started.
        return Robolectric.buildActivity(App2AppActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void allowingTheAppConfirmsTheLoginAndGoesBackToIt() throws Exception {
        App2AppActivity screen = confirmationScreen();
        assertEquals("Agregador", ((TextView) screen.findViewById(app.R.id.txtHeader)).getText().toString());
        // Two scopes are expected, matching the two identifiers the allow case later finds in the
        // confirmation.
        assertEquals(2, ((RecyclerView) screen.findViewById(app.R.id.scopesRecycler)).getAdapter().getItemCount());

        screen.findViewById(app.R.id.btnAllow).performClick();
        // The bank's answer arrives off the main thread; until idles the main looper until the
        // screen finishes.
        BankSession.until(screen::isFinishing);
        Map<String, Object> confirmed = bank.server.store().list("app2appConfirmaciones").get(0);
        assertEquals("S", confirmed.get("ACEPTAR"));
        // Only the scope identifiers are sent, in the stored order.
        assertEquals(List.of("cuentas", "movimientos"), confirmed.get("APP_SCOPES"));
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        // Only the scheme, the path and the code's leading A2A are checked.
        assertTrue(back.getDataString().startsWith("agregador://login?code=A2A"));
    }

    @Test
    public void denyingItTellsTheBankAndOpensNothing() throws Exception {
        App2AppActivity screen = confirmationScreen();
        screen.findViewById(app.R.id.btnDeny).performClick();
        BankSession.until(screen::isFinishing);
        assertEquals("N", bank.server.store().list("app2appConfirmaciones").get(0).get("ACEPTAR"));
        // Denying records N at the server and starts no activity, so the shadow has no intent to
        // return.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
