package es.allatro.bancamovil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import es.allatro.bancamovil.appchoice.ToxoAppChoiceActivity;
import es.allatro.bancamovil.provision.NewFullProvisionActivity;
import testsupport.AppSession;

/**
 * The app's start with App as the application and the bank stand-in behind ApiUrlManager: the
 * launcher leads a new device to provisioning and a provisioned one to the PIN login (the PIN
 * login itself: AppLoginTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppSession session;

    @Before
    public void startTheStandIn() throws Exception {
        session = AppSession.standIn();
    }

    @After
    public void stop() {
        session.close();
    }

    private static String startedFrom(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aNewDeviceIsLedToProvisioningAndAProvisionedOneToThePinLogin() {
        Activity first = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        assertEquals(NewFullProvisionActivity.class.getName(), startedFrom(first));

        session.provision();
        Activity again = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        assertEquals(ToxoAppChoiceActivity.class.getName(), startedFrom(again));
    }
}
