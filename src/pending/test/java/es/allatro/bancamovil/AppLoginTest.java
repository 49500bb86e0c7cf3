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
 * The PIN login with App as the application and the bank stand-in behind ApiUrlManager: PIN 1234
 * opens a session and the global position home, and a wrong PIN takes the error path. Parked: the
 * login needs a default FirebaseApp (DeviceUtils.getFirebaseInstanceId) and the login screen the
 * launcher's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLoginTest {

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

    /** Runs the PIN validation as the PIN login does and waits for its answer. */
    private static class Login implements ResultCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Hashtable ok;
        Hashtable error;

        Login run(Activity activity, String pin) throws InterruptedException {
            new PinValidationAction(activity, SessionController.attach(activity), pin, false,
                    new ToxoSession("LIC0000001", "SHARED0001", "ACT0000001"), false, null, this).onStart();
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }

        @Override
        public void onFavorite(Hashtable result, Favorite favorite) {
            ok = result;
            done.countDown();
        }

        @Override
        public void onResponse(Hashtable result, ModelAction.ScreenAction action) {
            error = result;
            done.countDown();
        }
    }

    @Test
    public void pin1234OpensTheSessionAndTheGlobalPosition() throws Exception {
        provisioned();
        Activity login = Robolectric.buildActivity(ToxoAppChoiceActivity.class).setup().get();

        Login answer = new Login().run(login, "1234");

        assertEquals("OK", answer.ok.get("RESULTADO"));
        // the session key and id of the answer sign the next commands
        assertEquals(answer.ok.get("CLAVE_SESION"), Credentials.getDefault().getUser());
        assertEquals(answer.ok.get("JSESSIONID"), Credentials.getDefault().getPassword());
        assertEquals(2, SessionCache.getInstance().getAccounts().size());

        new HomeAction(login, true, 0).launch();
        assertEquals(AlternativeHomeActivity.class.getName(), startedFrom(login));
    }

    @Test
    public void aWrongPinTakesTheErrorPath() throws Exception {
        provisioned();
        Activity login = Robolectric.buildActivity(ToxoAppChoiceActivity.class).setup().get();

        Login answer = new Login().run(login, "9999");

        assertEquals("KO_DATOS_ENTRADA_INCORRECTOS", answer.error.get("RESULTADO"));
        assertEquals(null, answer.ok);
    }
}
