/*
 * Stands in for the push service (Play services' cloud messaging) on the phone: hands a data message
 * to the service the app's manifest declares for com.google.firebase.MESSAGING_EVENT, as the intent
 * Play services delivers (c2dm RECEIVE from the app's sender id, with a message id and the data as
 * extras), the way Firebase hands such an intent to its messaging service.
 */
package testsupport;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

import es.caixagalicia.activamovil.R;

public final class PushService {

    private static int sent;

    /** Delivers the data message to the app's messaging service; gives the notifications the phone then shows. */
    public static StatusBarNotification[] deliver(Map<String, String> data) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo declared = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", app.getString(R.string.gcm_defaultSenderId))
                .putExtra("google.message_id", "0:" + (++sent));
        for (Map.Entry<String, String> entry : data.entrySet()) message.putExtra(entry.getKey(), entry.getValue());
        ServiceController<? extends Service> service = Robolectric.buildService(
                Class.forName(declared.serviceInfo.name).asSubclass(Service.class), message).create();
        ((FirebaseMessagingService) service.get()).handleIntent(message);
        service.destroy();
        return notifications().getActiveNotifications();
    }

    public static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
