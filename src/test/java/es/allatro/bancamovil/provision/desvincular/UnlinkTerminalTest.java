/*
 * Signs in, opens the settings screen through ExpandedSettingsAction, follows the associate entry
 * into the unlink activity, and confirms through its button and its toolbar action. Once the
 * success fragment shows, the licence is gone from the preferences and no device entry at the bank
 * still holds LIC0000001.
 */
package es.allatro.bancamovil.provision.desvincular;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.navigation.ExpandedSettingsAction;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.info.SettingsExpandActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Unlinking this device from the security settings, signed in: the first step, its confirmation
 * and the continue action send DesvincularTerminal; the bank forgets the device and the app its
 * licence.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlinkTerminalTest {

    private AppSession session;

    /**
     * session stays null when signIn throws, so Koin is stopped directly and no started context is
     * left behind for the next test.
     */
    @After
    public void stop() {
        if (session != null) session.close();
        else org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    @Test
    public void theSecuritySettingsUnlinkThisDevice() throws Exception {
        session = AppSession.signIn();
        new ExpandedSettingsAction(session.login, 3).launch();
        SettingsExpandActivity settings = Robolectric.buildActivity(SettingsExpandActivity.class,
                shadowOf(session.login).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.ajustesAsociar).performClick();
        DesvinculacionTerminalActivity unlink = Robolectric.buildActivity(DesvinculacionTerminalActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // Idling after the first button lets the confirmation's toolbar menu be built before its
        // action is triggered.
        unlink.findViewById(R.id.btRenew).performClick();
        ShadowLooper.idleMainLooper();
        ((Toolbar) unlink.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);

        // The request runs asynchronously, and the success fragment in mainFragmentContainer marks
        // its answer.
        session.waitFor(() -> unlink.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer)
                instanceof DesvinculacionSuccessFragment);
        assertNull(App.getPreferences().getForm("NLICENCIA"));
        // Checks the bank's side as well: the device list must hold no entry with the signed-in
        // licence.
        assertTrue(session.server.store().list("dispositivos").stream().noneMatch(d -> "LIC0000001".equals(d.get("NLICENCIA"))));
    }
}
