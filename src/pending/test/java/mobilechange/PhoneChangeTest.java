package mobilechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.action.PinValidationAction;
import app.callback.RequestListener;
import app.controller.SessionController;
import app.license.ToxoSession;
import bankserver.BankServer;
import callbacks.ResultCallback;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.vo.Favorite;

/**
 * The profile's phone change: the request sends the new number and gets a validation id, the
 * confirmation with the SMS code changes the customer's phone at the bank, a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    private BankServer server;

    /** Waits for one answer of a profile command. */
    private static class Answer implements RequestListener {
        final CountDownLatch done = new CountDownLatch(1);
        Object ok;
        String errorTitle;

        Answer await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }

        @Override public void send(String title, String text, Hashtable screen, ModelAction.ScreenAction action) {
            errorTitle = title;
            done.countDown();
        }

        @Override public void onResponse(Object dto) {
            ok = dto;
            done.countDown();
        }
    }

    @Before
    public void loggedIn() throws Exception {
        server = BankServer.start(0);
        UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "SHARED0001");
        App.getPreferences().storeForm("NOTIFICATION_TOKEN", "test-token");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        new PinValidationAction(activity, SessionController.attach(activity), "1234", false,
                new ToxoSession("LIC0000001", "SHARED0001", "ACT0000001"), false, null, new ResultCallback() {
                    @Override public void onFavorite(Hashtable h, Favorite f) { done.countDown(); }
                    @Override public void onResponse(Hashtable h, ModelAction.ScreenAction a) { done.countDown(); }
                }).onStart();
        assertTrue("no login answer", done.await(20, TimeUnit.SECONDS));
    }

    @After
    public void stop() {
        server.stop();
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    @Test
    public void theSmsCodeConfirmsTheNewPhoneAndAWrongCodeIsRefused() throws Exception {
        Answer request = new Answer();
        new RequestMobileChangeCommand("34", "600333444", 2, request).onStart();
        String validationId = (String) request.await().ok;
        assertNotNull(validationId);

        Answer wrong = new Answer();
        new VerifyMobileChangeCommand(validationId, "000000", wrong).onStart();
        assertEquals("Codigo incorrecto", wrong.await().errorTitle);
        assertEquals("600111222", server.store().customer().get("TELEFONO"));

        Answer right = new Answer();
        new VerifyMobileChangeCommand(validationId, "123456", right).onStart();
        assertNotNull(right.await().ok);
        assertEquals("600333444", server.store().customer().get("TELEFONO"));
    }
}
