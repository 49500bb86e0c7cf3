package navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Leaves the current screen for the app's start (its launcher activity), clearing the screens above.
 */
public class Navigator {

    private final Activity activity;

    private Navigator(Activity activity) {
        this.activity = activity;
    }

    public static Navigator with(Activity activity) {
        return new Navigator(activity);
    }

    public void navigate() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
