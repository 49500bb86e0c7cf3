/*
 * Maps an int code to one Android permission check, or to the app's notification-enabled state,
 * and reports whether it is granted.
 */
package app.analytics2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.util.Logger2;

public class PermissionChecker {
    /**
     * Only codes 0, 2, 3, 5 and 6 are handled. Any other code, such as 1 or 4, falls to default
     * and returns false, so an unknown code looks the same as a denied permission.
     */
    public static boolean isPermissionGranted(int permissionType, Context context) {
        boolean isGranted = false;

        switch (permissionType) {
            case 0: // storage
                isGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                break;
            case 2: // camera
                isGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                break;
            case 3: // record audio
                isGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                break;
            case 5: // location
                // Only coarse location is checked, so a coarse-location grant alone is enough to
                // return true.
                isGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                break;
            case 6: // notifications
                // Notifications need no runtime permission check here; the enabled setting is read
                // and logged, then read again for the result.
                Logger2.debug("PERMISSION_TYPE_NOTIFICATION", "" + NotificationManagerCompat.from(context).areNotificationsEnabled());
                isGranted = NotificationManagerCompat.from(context).areNotificationsEnabled();
                break;
            default:
                break;
        }

        return isGranted;
    }
}
