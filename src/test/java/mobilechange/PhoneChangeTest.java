/*
 * Sends the profile's phone-change and e-mail-change commands through the signed-in app and checks
 * the server store afterwards. Each command reports through an Answer listener, and the test
 * blocks on that listener before it reads the result. The request returns a validation id, which
 * both verify calls reuse. A wrong code is tried first, so the test also shows that the stored
 * phone stays unchanged until the right code is sent.
 */
package mobilechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.callback.RequestListener;
import testsupport.AppSession;

/**
 * The profile's phone change: the request sends the new number and gets a validation id, the
 * confirmation with the SMS code changes the customer's phone at the bank, a wrong code is refused;
 * the e-mail change is confirmed the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    /** Waits for one answer of a profile command. */
    private static class Answer implements RequestListener {
        /**
         * Counts down once, on either the error callback or the success callback, so each Answer
         * serves exactly one command.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Object ok;
        String errorTitle;

        Answer await() throws InterruptedException {
            // Fails the test when neither callback arrives within 20 seconds.
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }

        /**
         * The error path records only the popup title.
         */
        @Override public void send(String title, String text, Hashtable screen, ModelAction.ScreenAction action) {
            errorTitle = title;
            done.countDown();
        }

        @Override public void onResponse(Object dto) {
            ok = dto;
            done.countDown();
        }
    }

    @Test
    public void theSmsCodeConfirmsTheNewPhoneAndEmailAndAWrongCodeIsRefused() throws Exception {
        Answer request = new Answer();
        new RequestMobileChangeCommand("34", "600333444", 2, request).onStart();
        // The success payload of the request is the validation id.
        String validationId = (String) request.await().ok;
        assertNotNull(validationId);

        Answer wrong = new Answer();
        new VerifyMobileChangeCommand(validationId, "000000", wrong).onStart();
        assertEquals("Codigo incorrecto", wrong.await().errorTitle);
        // After the refused code, the stored phone is still the old number.
        assertEquals("600111222", app.server.store().customer().get("TELEFONO"));

        Answer right = new Answer();
        new VerifyMobileChangeCommand(validationId, "123456", right).onStart();
        assertNotNull(right.await().ok);
        // After the right code, the new number replaces the stored phone.
        assertEquals("600333444", app.server.store().customer().get("TELEFONO"));

        Answer emailRequest = new Answer();
        new network.task.EmailChangeRequestOperation("maria.nueva@example.com", false, emailRequest).onStart();
        // A null title means no error popup was sent.
        assertEquals(null, emailRequest.await().errorTitle);

        Answer confirm = new Answer();
        new network.task.EmailVerifyOperation("maria.nueva@example.com", "123456", confirm).onStart();
        assertEquals(null, confirm.await().errorTitle);
        // The confirmed address is now the customer's stored e-mail.
        assertEquals("maria.nueva@example.com", app.server.store().customer().get("EMAIL"));
    }
}
