/*
 * Each test starts from a provisioned, logged-in app with AppSession, which also holds the bank
 * server in app.server, and closes the session afterwards. The test starts the unlink action and
 * builds the unlink screen from the intent it started. It then advances that screen twice and
 * polls until the success step shows. Last, it checks the server's device list.
 */
package profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import app.navigation.UnlinkTerminalAction;
import es.allatro.bancamovil.provision.desvincular.DesvinculacionSuccessFragment;
import es.allatro.bancamovil.provision.desvincular.DesvinculacionTerminalActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Unlink this device, signed in: the profile's action opens the unlink screen; continuing twice
 * (information, confirmation) unlinks the device at the bank and shows the success step.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlinkDeviceTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        // Stops the bank server and Koin, so the next signed-in test class does not start on this
        // one's static state.
        app.close();
    }

    @Test
    public void continuingTwiceUnlinksTheDeviceAtTheBank() throws Exception {
        // A bare activity is enough as the host, since only the intent the action starts from it
        // is used.
        Activity options = Robolectric.buildActivity(Activity.class).setup().get();
        new UnlinkTerminalAction(options).execute();
        // The screen gets the intent the action built, with its extras, as it would on a phone.
        DesvinculacionTerminalActivity screen = Robolectric.buildActivity(DesvinculacionTerminalActivity.class,
                shadowOf(options).getNextStartedActivity()).setup().get();

        screen.advance();
        screen.advance();
        // The bank answers on other threads, so waitFor idles the main looper up to 200 times, 100
        // ms apart, while the check gives false.
        app.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof DesvinculacionSuccessFragment);
        // Checks the bank's side too, not only the success screen.
        assertTrue(app.server.store().list("dispositivos").isEmpty());
    }
}
