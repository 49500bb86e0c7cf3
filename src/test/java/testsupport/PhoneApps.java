package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for the other apps of a phone, which Robolectric's phone lacks: a browser (http, https),
 * the maps app (its package, for maps URLs), telephony with a dialer (ACTION_DIAL tel:), a camera
 * app (ACTION_IMAGE_CAPTURE) and two apps that take a shared file (ACTION_SEND). Each is a package
 * with one activity and its intent filter, so that the app's resolveActivity and
 * queryIntentActivities find them and hand their intents on; they draw nothing, and what is handed
 * to them stays among Robolectric's started activities (the start command prints it).
 */
public final class PhoneApps {

    public static final String MAPS = "com.google.android.apps.maps";

    private PhoneApps() {
    }

    /** Installs the apps on the phone of the running application. */
    public static void install() {
        ShadowPackageManager phone = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        phone.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        IntentFilter web = filter(Intent.ACTION_VIEW, "http", "https");
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        install(phone, "com.android.browser", "Navegador", web);
        IntentFilter maps = filter(Intent.ACTION_VIEW, "http", "https");
        maps.addDataAuthority("maps.google.com", null);
        install(phone, MAPS, "Maps", maps);
        install(phone, "com.android.dialer", "Teléfono", filter(Intent.ACTION_DIAL, "tel"));
        install(phone, "com.android.camera", "Cámara", filter(MediaStore.ACTION_IMAGE_CAPTURE));
        for (String[] app : new String[][] {{"com.android.email", "Correo"}, {"com.android.bluetooth", "Bluetooth"}}) {
            IntentFilter send = IntentFilter.create(Intent.ACTION_SEND, "*/*");
            send.addCategory(Intent.CATEGORY_DEFAULT);
            install(phone, app[0], app[1], send);
        }
    }

    private static IntentFilter filter(String action, String... schemes) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        return filter;
    }

    private static void install(ShadowPackageManager phone, String pkg, String label, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        phone.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = phone.addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        phone.addOrUpdateActivity(activity);
        phone.addIntentFilterForActivity(main, filter);
    }
}
