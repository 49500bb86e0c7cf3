package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import bankserver.BankServer;

/**
 * The app's start command: starts the bank stand-in, points the app at it through
 * ApiUrlManager.updateURL, launches the manifest's launcher activity under Robolectric and walks a
 * script of steps, printing each screen's texts and the ids of the views that can be tapped or
 * typed into.
 *
 * <p>Steps, separated by ';' or new lines (system property {@code script}, or a file named by
 * {@code scriptFile}): {@code type ID TEXT}, {@code tap ID-OR-TEXT}, {@code back},
 * {@code wait [SECONDS]}, {@code show}. Run with
 * {@code mvn -B -o test -Dtest=host.StartApp -Dscript="wait; show"}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("script", String.join(";", args));
        JUnitCore.main(StartApp.class.getName());
    }

    @Test
    public void walk() throws Exception {
        BankServer server = BankServer.start(0);
        try {
            UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            // Android creates the manifest's providers at the app's start; Robolectric leaves them out
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launch);
            settle(3);
            show();
            for (String step : script()) {
                step = step.trim();
                if (step.isEmpty()) continue;
                System.out.println("> " + step);
                String[] w = step.split("\\s+", 3);
                switch (w[0]) {
                    case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "tap": find(step.substring(4).trim()).performClick(); break;
                    case "back": current().onBackPressed(); break;
                    case "wait": settle(w.length > 1 ? Integer.parseInt(w[1]) : 3); break;
                    case "show": break;
                    default: System.out.println("unknown step: " + step);
                }
                settle(1);
                show();
            }
        } finally {
            server.stop();
        }
    }

    private static List<String> script() throws Exception {
        String file = System.getProperty("scriptFile");
        String text = file != null ? new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file)))
                : System.getProperty("script", "");
        List<String> steps = new ArrayList<>();
        for (String s : text.split("[;\n]")) steps.add(s);
        return steps;
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper, lets the app's requests answer, and opens each activity started. */
    private void settle(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            ShadowLooper.idleMainLooper();
            Intent next;
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) open(next);
                else System.out.println("(outside intent: " + next + ")");
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    private Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return screens.get(screens.size() - 1).get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private View find(String key) {
        View root = root();
        int id = current().getResources().getIdentifier(key, "id", current().getPackageName());
        View v = id != 0 ? root.findViewById(id) : null;
        if (v == null) v = byText(root, key);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        return v;
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
            View c = v;
            while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c != null && c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show() {
        System.out.println("== " + current().getClass().getSimpleName());
        List<String> texts = new ArrayList<>(), taps = new ArrayList<>(), types = new ArrayList<>();
        collect(root(), texts, taps, types);
        System.out.println("texts: " + texts);
        System.out.println("tap: " + taps);
        System.out.println("type: " + types);
    }

    private static void collect(View v, List<String> texts, List<String> taps, List<String> types) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() > 0 ? idName(v) : null;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (name != null && v instanceof EditText) types.add(name);
        else if (name != null && v.isClickable() && v.isEnabled()) taps.add(name);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, taps, types);
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
