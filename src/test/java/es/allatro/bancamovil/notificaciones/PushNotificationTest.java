package es.allatro.bancamovil.notificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.elroro.screen.activity.NotificationActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.allatro.bancamovil.App;
import es.caixagalicia.activamovil.R;

/**
 * A push message reaching the app's messaging service: on a licensed device it becomes a system
 * notification whose tap opens the notification screen with the message; without a licence, or
 * once its time to live has passed, it is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @After
    public void stop() {
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    private static int deliver(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("bank@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(BrarotoGCMListenerService.class).create().get().onMessageReceived(message.build());
        return manager().getActiveNotifications().length;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageIsNotifiedAndItsTapOpensTheNotificationScreen() {
        // the messaging event reaches the app's service
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(BrarotoGCMListenerService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);

        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        assertEquals(1, deliver("type", "urn:bm:message", "title", "Aviso", "txt", "Tienes un documento nuevo"));

        Notification shown = shadowOf(manager()).getAllNotifications().get(0);
        assertEquals("Tienes un documento nuevo", shadowOf(shown).getContentText().toString());
        // its PendingIntent has flags 0, which a target below 31 (S) allows
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S);
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        assertEquals("Tienes un documento nuevo", ((TextView) screen.findViewById(R.id.textViewAlertText)).getText().toString());
    }

    @Test
    public void withoutALicenceOrPastItsTimeToLiveNothingIsShown() {
        assertEquals(0, deliver("type", "urn:bm:message", "title", "Aviso", "txt", "Sin licencia"));

        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        long anHourAgo = System.currentTimeMillis() / 1000 - 3600;
        assertEquals(0, deliver("type", "urn:bm:message", "title", "Aviso", "txt", "Caducado",
                "tmstmp", String.valueOf(anHourAgo), "ttl", "60"));
        // a token message needs the token PIN
        assertEquals(0, deliver("type", "urn:bm:token", "title", "Token", "txt", "123456"));
    }
}
