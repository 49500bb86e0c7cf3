/*
 * Posts each notification on one shared channel, creating that channel first on Android O and
 * later. Each post gets a time-based id.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/** Posts a plain notification that goes away when tapped. */
public class NotificationHelper {
    private static final String CHANNEL = "enrollment";

    public static void showAutoCancelNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel takes the title as its name. Before Android O, channels do not exist and
            // the builder ignores the channel id.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        // The id is the low 16 bits of the clock, 0 to 65535. Two posts exactly 65536 ms apart
        // share an id, and the later one replaces the earlier.
        manager.notify((int) (System.currentTimeMillis() & 0xffff), builder.build());
    }
}
