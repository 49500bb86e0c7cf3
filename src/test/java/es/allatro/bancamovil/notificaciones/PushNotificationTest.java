package es.allatro.bancamovil.notificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.elroro.screen.activity.NotificationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.controller.SessionController;
import es.allatro.bancamovil.App;
import es.caixagalicia.activamovil.R;
import testsupport.PushService;

/**
 * A push message reaching the app's messaging service: on a licensed device it becomes a system
 * notification whose tap opens the notification screen with the message (a signed-in session
 * stays signed in); without a licence, or once its time to live has passed, it is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @After
    public void stop() {
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    /** The push service hands the data message to the service the manifest declares for the messaging event. */
    private static int deliver(String... keysAndValues) throws Exception {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        return PushService.deliver(data).length;
    }

    @Test
    public void aMessageIsNotifiedAndItsTapOpensTheNotificationScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        assertEquals(1, deliver("type", "urn:bm:message", "title", "Aviso", "txt", "Tienes un documento nuevo"));

        Notification shown = shadowOf(PushService.notifications()).getAllNotifications().get(0);
        assertEquals("Tienes un documento nuevo", shadowOf(shown).getContentText().toString());
        // its PendingIntent has flags 0, which a target below 31 (S) allows
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S);
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());

        SessionController.getInstance().setPending(true); // signed in: the screen opens over the app
        Activity screen = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        assertEquals("Tienes un documento nuevo", ((TextView) screen.findViewById(R.id.textViewAlertText)).getText().toString());
        assertTrue(SessionController.getInstance().getPending());
    }

    @Test
    public void withoutALicenceOrPastItsTimeToLiveNothingIsShown() throws Exception {
        assertEquals(0, deliver("type", "urn:bm:message", "title", "Aviso", "txt", "Sin licencia"));

        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        long anHourAgo = System.currentTimeMillis() / 1000 - 3600;
        assertEquals(0, deliver("type", "urn:bm:message", "title", "Aviso", "txt", "Caducado",
                "tmstmp", String.valueOf(anHourAgo), "ttl", "60"));
        // a token message needs the token PIN
        assertEquals(0, deliver("type", "urn:bm:token", "title", "Token", "txt", "123456"));
    }
}
