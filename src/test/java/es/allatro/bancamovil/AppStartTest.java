package es.allatro.bancamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.action.PinValidationAction;
import app.auth.Credentials;
import app.controller.SessionController;
import app.license.ToxoSession;
import app.navigation.HomeAction;
import app.session.SessionCache;
import bankserver.BankServer;
import callbacks.ResultCallback;
import es.allatro.bancamovil.appchoice.ToxoAppChoiceActivity;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.allatro.bancamovil.provision.NewFullProvisionActivity;
import es.allatro.bancamovil.vo.Favorite;

/**
 * The app's start with App as the application and the bank stand-in behind ApiUrlManager: the
 * launcher leads a new device to provisioning and a provisioned one to the PIN login (the PIN
 * login itself: AppLoginTest, parked).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private BankServer server;

    @Before
    public void startTheStandIn() throws Exception {
        server = BankServer.start(0);
        UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    private static String startedFrom(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void provisioned() {
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "SHARED0001");
        App.getPreferences().storeForm("NOVEDADES-1.0", "SI");
        App.getPreferences().storeForm("NOTIFICATION_TOKEN", "test-token");
    }

    @Test
    public void aNewDeviceIsLedToProvisioningAndAProvisionedOneToThePinLogin() {
        Activity first = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        assertEquals(NewFullProvisionActivity.class.getName(), startedFrom(first));

        provisioned();
        Activity again = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        assertEquals(ToxoAppChoiceActivity.class.getName(), startedFrom(again));
    }
}
