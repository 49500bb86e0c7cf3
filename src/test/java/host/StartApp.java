package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.opentok.android.Publisher;
import com.opentok.android.Session;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.onboarding2.OnBoardingConfig;
import bankserver.BankServer;
import enrollmentserver.EnrollmentServer;
import xmppserver.BoshXmppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command: starts the bank, chat and enrollment stand-ins, points the app at them
 * (ApiUrlManager.updateURL, the bank's chat connection data, OnBoardingConfig), creates the
 * manifest's providers, launches the manifest's launcher activity under Robolectric and walks a
 * script of steps as a person would, printing each screen's texts, the ids of the views that can be
 * tapped or typed into, and its lists.
 *
 * <p>Steps, separated by ';' or new lines (system property {@code script}, or a file named by
 * {@code scriptFile}): {@code type ID TEXT}, {@code keys ID TEXT}, {@code tap ID-OR-TEXT [N]},
 * {@code menu ID-OR-TITLE}, {@code link URI}, {@code purchase [AMOUNT SHOP]}, {@code enter ID}, {@code restart [VERSION]}, {@code pick FILE}, {@code swipe [ID]}, {@code choose ID N}, {@code marker TITLE}, {@code allow}, {@code deny},
 * {@code finger [enrol|other]}, {@code push KEY=VALUE ...}, {@code notification N}, {@code back}, {@code wait [SECONDS]}, {@code show}.
 * The phone's screen is 360 by 740 dp, drawn as a phone draws it (native graphics); {@code -Dqualifiers=h3000dp}
 * makes it taller, so that every row of a long list is laid out. A view is touched where a finger reaches it:
 * scrolled into sight, with a size, and not under another view that takes the touch. {@code layout} prints
 * each shown view's class, id, size and place, and {@code -Dpictures=DIR} keeps a picture of the screen
 * after each step.
 * Screens are paused, stopped, restarted and resumed as Android does, and the main looper's clock
 * moves on with the wait. The services the app starts run, and the enrollment stand-in's agent is on
 * camera in the video session of the applicant it calls. Run with {@code mvn -B -o test -Dtest=host.StartApp -Dscript="wait; show"}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** An activity on the back stack, with the intent that opened it and who asked for its result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Screen caller;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Screen caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> screens = new ArrayList<>();
    private CharSequence toast;
    /** The activities started, with their request codes (kept for the whole app). */
    private ShadowActivity starts;
    /** The latest outside activity (gallery, camera, contacts) asked for a result. */
    private Screen outside;
    /** The latest permission prompt answered. */
    private ShadowActivity.PermissionsRequest answered;
    private EnrollmentServer enrollment;
    /** The enrollment stand-in's agent in the video session of each applicant it calls, by applicant id. */
    private final Map<String, Session> agents = new java.util.HashMap<>();
    /** The app's services running, by class name. */
    private final Map<String, ServiceController<? extends Service>> running = new java.util.LinkedHashMap<>();
    /** The steps refused, with why. */
    protected final List<String> refused = new ArrayList<>();

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("script", String.join(";", args));
        JUnitCore.main(StartApp.class.getName());
    }

    @Test
    public void walk() throws Exception {
        BankServer server = BankServer.start(0);
        BoshXmppServer chat = null;
        enrollment = EnrollmentServer.start(0);
        try {
            UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
            @SuppressWarnings("unchecked")
            Map<String, Object> connection = (Map<String, Object>) server.store().map("chat").get("DATOS_CONEXION");
            String[] contact = String.valueOf(connection.get("CONTACT_JID")).split("@");
            chat = BoshXmppServer.start(0, contact[1]);
            chat.addUser(contact[0], String.valueOf(connection.get("TOKEN")));
            connection.put("URL_BIND", chat.url() + "/http-bind/");
            connection.put("URL_UPLOAD", chat.url() + "/upload/");
            // each queue's room holds the manager's last message the bank's chat state announces, and the
            // manager of an active chat is present in it
            for (Map<String, Object> queue : server.store().list("colasChat")) {
                if (queue.get("ULTIMO_MENSAJE") != null) chat.addMessage(String.valueOf(queue.get("JID")), String.valueOf(queue.get("ULTIMO_MENSAJE")));
                if ("S".equals(queue.get("TIENE_CHAT_ACTIVO"))) chat.addAgent(String.valueOf(queue.get("JID")));
            }
            OnBoardingConfig.ServerEnvironment.setEnviroment(new OnBoardingConfig.ServerEnvironment(enrollment.baseUrl(), false));
            if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers("+" + System.getProperty("qualifiers"));
            Application app = RuntimeEnvironment.getApplication();
            starts = shadowOf(Robolectric.buildActivity(Activity.class).get());
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true); // a phone's cameras
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
            testsupport.PhoneApps.install(); // a phone's browser, maps, dialer, camera and share apps
            ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(
                    android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false); // no finger enrolled yet
            if ("off".equals(System.getProperty("position"))) { // the phone's location, switched off in its settings
                shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                    new ShadowMediaPlayer.MediaInfo(30000, 0)); // a phone's default ringtone, 30 s long
            java.security.Security.addProvider(new devicekeystore.DeviceKeyStore()); // the phone's key store
            // Android creates the manifest's providers at the app's start; Robolectric leaves them out
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
            app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            settle(3);
            show();
            int n = 0;
            for (String step : script()) {
                step = step.trim();
                if (step.isEmpty()) continue;
                System.out.println("> " + step);
                String[] w = step.split("\\s+", 3);
                try {
                    switch (w[0]) {
                        case "type": ((TextView) find(w[1], 0)).setText(w.length > 2 ? w[2] : ""); break;
                        case "keys": keys((EditText) find(w[1], 0), w.length > 2 ? w[2] : ""); break;
                        case "tap": tap(step.substring(4).trim()); break;
                        case "menu": menu(step.substring(5).trim()); break;
                        case "link": link(w[1]); break;
                        case "purchase": purchase(server, w.length > 1 ? w[1] : null, w.length > 2 ? w[2] : ""); break;
                        case "enter": enter((EditText) find(w[1], 0)); break;
                        case "restart": restart(w.length > 1 ? w[1] : null); break;
                        case "pick": pick(new File(step.substring(5).trim())); break;
                        case "swipe": swipe(w.length > 1 ? w[1] : null); break;
                        case "choose": // a spinner's dropdown row, or a row of a field's suggestions, touched
                            current().onUserInteraction();
                            View chosen = find(w[1], 0);
                            if (chosen instanceof AutoCompleteTextView) ((ListPopupWindow) ReflectionHelpers.getField(chosen, "mPopup")).performItemClick(Integer.parseInt(w[2]));
                            else ((AdapterView<?>) chosen).setSelection(Integer.parseInt(w[2]));
                            break;
                        case "allow": case "deny": answerPermissions(w[0].equals("allow")); break;
                        case "finger": finger(w.length > 1 ? w[1] : ""); break;
                        case "push": push(step.substring(4).trim()); break;
                        case "notification": notification(Integer.parseInt(w[1])); break;
                        case "marker": playservices.StandInMap.on(root()).tap(step.substring(7).trim()); break;
                        case "back":
                            if (outside == null || !screens.contains(outside.caller)) current().onBackPressed();
                            else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(outside.intent.getAction())) answerPermissions(false);
                            else answerOutside(Activity.RESULT_CANCELED, null);
                            break;
                        case "wait": settle(w.length > 1 ? Integer.parseInt(w[1]) : 3); break;
                        case "show": break;
                        case "layout": layout(root(), 0); break;
                        default: System.out.println("unknown step: " + step);
                    }
                } catch (IllegalArgumentException e) {
                    System.out.println("! " + e.getMessage());
                    refused.add(step + ": " + e.getMessage());
                }
                settle(1);
                show();
                picture(++n);
            }
        } finally {
            server.stop();
            enrollment.stop();
            if (chat != null) chat.stop();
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

    /** Runs the main looper with its clock moving on with the wait, and follows the screens opened and closed. */
    private void settle(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            draw();
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Draws the top screen as a frame does, so that scrolls and slides driven from drawing (drawers, pagers) move on. */
    private void draw() {
        if (screens.isEmpty()) return;
        for (View root : new View[] {current().getWindow().getDecorView(), root()}) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                showWindow(root);
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Tells each shown animation that its window shows (Robolectric's windows never do), so that it plays. */
    private static void showWindow(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof LottieAnimationView) v.onVisibilityAggregated(true);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) showWindow(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Opens each activity started, then closes the finished ones, until nothing changes. */
    private void follow() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult next;
            while ((next = starts.getNextStartedActivityForResult()) != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, in the other list
                open(next.intent, next.requestCode);
                if (next.options != null && !screens.isEmpty()) enterTransition(current().getWindow());
                changed = true;
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).activity().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            changed |= services();
            agents();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the services the app starts (Robolectric only records the starts), and ends those stopped; says whether any changed. */
    private boolean services() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!running.containsKey(name)) {
                System.out.println("== service " + name.substring(name.lastIndexOf('.') + 1) + " started");
                running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            running.get(name).withIntent(intent).startCommand(0, 0);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (running.containsKey(intent.getComponent().getClassName())) stopService(intent.getComponent().getClassName());
            changed = true;
        }
        for (String name : new ArrayList<>(running.keySet())) {
            if (shadowOf(running.get(name).get()).isStoppedBySelf()) {
                stopService(name);
                changed = true;
            }
        }
        if (!changed) return false;
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>(); // what the app's isServiceRunning asks
        for (String name : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        return true;
    }

    /** The enrollment stand-in's agent: on camera in the video session of each applicant it calls, and gone once the call ends. */
    private void agents() {
        Application app = RuntimeEnvironment.getApplication();
        for (EnrollmentServer.Applicant a : enrollment.applicants().values()) {
            if (a.calling && !agents.containsKey(a.id)) {
                Session session = new Session(app, "key-" + a.id, a.callSession);
                session.connect("agent-token");
                session.publish(new Publisher(app));
                agents.put(a.id, session);
                System.out.println("(the agent calls, on camera in the video session)");
            } else if (!a.calling && agents.containsKey(a.id)) {
                agents.remove(a.id).disconnect();
                System.out.println("(the agent leaves the video session)");
            }
        }
    }

    private void stopService(String name) {
        System.out.println("== service " + name.substring(name.lastIndexOf('.') + 1) + " stopped");
        running.remove(name).destroy();
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo target = intent.getComponent() != null ? null : intent.resolveActivityInfo(app.getPackageManager(), 0);
        String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : target != null ? target.packageName : null;
        if (!app.getPackageName().equals(pkg)) { // another app's, or none
            System.out.println("(outside intent" + (pkg != null ? " to " + pkg : "") + ": " + intent + extras(intent) + ")");
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) { // a shared file, as the app it is handed to reads it
                try (java.io.InputStream in = app.getContentResolver().openInputStream(stream)) {
                    for (String line : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\n")) System.out.println("  | " + line);
                } catch (java.io.IOException e) {
                    System.out.println("  (unreadable: " + e + ")");
                }
            }
            if (requestCode >= 0 && !screens.isEmpty()) {
                // the outside screen covers the app until it answers (pick) or is left (back)
                outside = new Screen(null, intent, requestCode, screens.get(screens.size() - 1));
                if (!outside.caller.stopped) outside.caller.controller.pause().stop();
                outside.caller.stopped = true;
            }
            return;
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : target.name;
        Screen top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        int flags = intent.getFlags();
        if (top != null && (top.intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) top.activity().finish();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Screen s : screens) s.activity().finish();
        } else if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (!screens.get(i).activity().getClass().getName().equals(name) || screens.get(i).activity().isFinishing()) continue;
                boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
                if (!clearTop && i < screens.size() - 1) break;
                for (int j = screens.size() - 1; j > i; j--) screens.get(j).activity().finish();
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    System.out.println("== new intent to " + name + extras(intent));
                    screens.get(i).controller.newIntent(intent);
                    return;
                }
                screens.get(i).activity().finish();
                break;
            }
        }
        System.out.println("== open " + name + extras(intent));
        if (top != null && !top.stopped) top.controller.pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode, top);
        for (Screen s : screens) {
            if (!s.stopped) s.controller.stop();
            s.stopped = true;
        }
        screens.add(screen);
        front(screen.controller);
    }

    /** The screen on top shows in its window, which has the focus, as on a phone (a field's suggestions show only there). */
    private static void front(ActivityController<? extends Activity> screen) {
        screen.windowFocusChanged(true);
        View window = screen.get().getWindow().getDecorView(); // shown: Robolectric keeps its windows' visibility GONE
        ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
    }

    /** A screen started with a scene transition runs its window's enter transition, whose listeners some screens wait for. */
    private static void enterTransition(android.view.Window window) {
        if (window.getEnterTransition() != null) {
            android.transition.TransitionManager.beginDelayedTransition((ViewGroup) window.getDecorView(), window.getEnterTransition());
        }
    }

    /** Destroys a finished screen; its result goes to the screen that asked for it, and the one beneath a closed top comes back. */
    private void close(int i) {
        Screen s = screens.remove(i);
        boolean top = i == screens.size();
        if (!s.stopped) s.controller.pause();
        if (s.requestCode >= 0 && s.caller != null && screens.contains(s.caller)) {
            shadowOf(s.caller.activity()).receiveResult(s.intent, shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
        }
        if (top && !screens.isEmpty() && !current().isFinishing()) {
            Screen beneath = screens.get(screens.size() - 1);
            beneath.controller.restart().resume();
            front(beneath.controller);
            beneath.stopped = false;
            System.out.println("== back to " + beneath.activity().getClass().getSimpleName());
        }
        if (!s.stopped) s.controller.stop();
        s.controller.destroy();
    }

    private static String extras(Intent intent) {
        StringBuilder b = new StringBuilder();
        if (intent.getData() != null) b.append(" ").append(intent.getData());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) b.append(" ").append(key).append("=").append(intent.getExtras().get(key));
        }
        return b.toString();
    }

    private Activity current() {
        if (screens.isEmpty()) throw new IllegalArgumentException("the app is closed");
        return screens.get(screens.size() - 1).activity();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.content.Context owner = dialog != null ? dialog.getContext() : null;
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
        // a dialog left open on a screen beneath stays beneath the screen on top
        return dialog != null && dialog.isShowing() && owner == current() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The n-th shown view with that id, or the n-th shown view with that text, of overlapping ones the one on top; a hidden or disabled one is refused. */
    private View find(String key, int n) {
        View root = root();
        int id = key.matches("\\d+") ? 0 : current().getResources().getIdentifier(key, "id", current().getPackageName()); // a number is a text
        List<View> all = new ArrayList<>();
        collectFound(root, id, key, all);
        List<View> shown = new ArrayList<>();
        for (View v : all) if (v.isShown() && !covered(v, all)) shown.add(v);
        if (shown.size() <= n) throw new IllegalArgumentException(all.isEmpty() ? "no view " + key : key + " is not shown");
        View v = shown.get(n);
        if (!v.isEnabled()) throw new IllegalArgumentException(key + " is disabled");
        reach(v, key);
        return v;
    }

    /**
     * A finger reaches the view: scrolled into sight, it has a size, its middle shows on the screen, and a
     * touch there comes to it (or to a parent that takes it for it), not to a view drawn over it.
     */
    private static void reach(View v, String key) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        if (v.getWidth() == 0 || v.getHeight() == 0) throw new IllegalArgumentException(key + " is 0 px (" + v.getWidth() + "x" + v.getHeight() + ")");
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
        Rect seen = new Rect();
        if (!v.getGlobalVisibleRect(seen) || !seen.contains(x, y)) throw new IllegalArgumentException(key + " is off the screen (its middle at " + x + "," + y + ")");
        Object listeners = ReflectionHelpers.getField(v, "mListenerInfo");
        View.OnTouchListener own = listeners == null ? null : ReflectionHelpers.getField(listeners, "mOnTouchListener");
        boolean[] reached = {false};
        v.setOnTouchListener((view, event) -> reached[0] = true);
        View window = v.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean taken = windowTouch(window, down);
        View taker = window; // down the window's touch targets to the view that took the touch
        for (Object target; taker instanceof ViewGroup && (target = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
            taker = ReflectionHelpers.getField(target, "child");
        }
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
        windowTouch(window, cancel);
        down.recycle();
        cancel.recycle();
        v.setOnTouchListener(own);
        boolean parentTook = taken && taker != window && taker instanceof ViewGroup && isAncestor((ViewGroup) taker, v);
        if (!reached[0] && !parentTook) {
            throw new IllegalArgumentException(key + " is covered: a touch at its middle comes to " + taker.getClass().getSimpleName()
                    + (taker.getId() > 0 && idName(taker) != null ? " " + idName(taker) : ""));
        }
    }

    /** A touch into the window's views, as the window hands it on (no screen or dialog callbacks). */
    private static boolean windowTouch(View window, MotionEvent event) {
        return ReflectionHelpers.callInstanceMethod(window, "superDispatchTouchEvent", ReflectionHelpers.ClassParameter.from(MotionEvent.class, event));
    }

    private static boolean isAncestor(ViewGroup group, View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) if (p == group) return true;
        return false;
    }

    /** A finger on the view's middle reaches a twin drawn over it (later in the tree: a step added over the last). */
    private static boolean covered(View v, List<View> twins) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
        for (View t : twins.subList(twins.indexOf(v) + 1, twins.size())) {
            t.getLocationOnScreen(at);
            if (t.isShown() && x >= at[0] && x < at[0] + t.getWidth() && y >= at[1] && y < at[1] + t.getHeight()) return true;
        }
        return false;
    }

    private static void collectFound(View v, int id, String text, List<View> found) {
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectFound(((ViewGroup) v).getChildAt(i), id, text, found);
        }
    }

    /** Taps what a person's finger reaches: the view itself or its nearest clickable parent, or else the list row it stands in. */
    private void tap(String what) {
        String[] w = what.split("\\s+");
        boolean numbered = w.length > 1 && w[w.length - 1].matches("\\d+")
                && current().getResources().getIdentifier(w[0], "id", current().getPackageName()) != 0;
        View v = find(numbered ? w[0] : what, numbered ? Integer.parseInt(w[1]) : 0);
        current().onUserInteraction(); // as each touch tells the screen
        if (v instanceof TextView && touchLink((TextView) v)) return;
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) {
                if (c instanceof CompoundButton) touch(c); // a switch may answer the finger's touch alone
                else c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    /** A finger on the text's first link (a clickable span), where the text is drawn; says whether the text has one. */
    private static boolean touchLink(TextView v) {
        if (!(v.getText() instanceof Spanned) || v.getLayout() == null) return false;
        Spanned text = (Spanned) v.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        if (links.length == 0) return false;
        int at = (text.getSpanStart(links[0]) + text.getSpanEnd(links[0])) / 2;
        int line = v.getLayout().getLineForOffset(at);
        touch(v, v.getTotalPaddingLeft() + v.getLayout().getPrimaryHorizontal(at),
                v.getTotalPaddingTop() + (v.getLayout().getLineTop(line) + v.getLayout().getLineBottom(line)) / 2f);
        return true;
    }

    /** A finger's touch: down and up at the view's middle. */
    private static void touch(View v) {
        touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    private static void touch(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A swipe to the left: the shown pager with that id (or the first shown one) turns to its next page. */
    private void swipe(String key) {
        List<View> pagers = new ArrayList<>();
        collectPagers(root(), pagers);
        for (View pager : pagers) {
            if (key != null && !key.equals(idName(pager))) continue;
            if (pager instanceof ViewPager) ((ViewPager) pager).setCurrentItem(((ViewPager) pager).getCurrentItem() + 1);
            else ((ViewPager2) pager).setCurrentItem(((ViewPager2) pager).getCurrentItem() + 1);
            return;
        }
        throw new IllegalArgumentException("no pager " + (key != null ? key : "shown"));
    }

    private static void collectPagers(View v, List<View> pagers) {
        if ((v instanceof ViewPager || v instanceof ViewPager2) && v.isShown()) pagers.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectPagers(((ViewGroup) v).getChildAt(i), pagers);
        }
    }

    /** Types key by key at the cursor, each key through the field's filters. */
    private static void keys(EditText field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.getText().replace(Math.max(field.getSelectionStart(), 0), Math.max(field.getSelectionEnd(), 0), String.valueOf(c));
        }
    }

    /** The keyboard's action key: the field's IME action, Done where it names none. */
    private static void enter(EditText field) {
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE ? EditorInfo.IME_ACTION_DONE : action);
    }

    /** Answers the outside activity asked for a result with a file (copied to the phone's pictures): the camera writes it where it was told, a picker hands it on. */
    private void pick(File file) throws Exception {
        if (outside == null || !screens.contains(outside.caller)) throw new IllegalArgumentException("no outside screen waits for a result");
        File onPhone = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), file.getName());
        onPhone.getParentFile().mkdirs();
        java.nio.file.Files.copy(file.toPath(), onPhone.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        file = onPhone; // the picture is the phone's copy, which the app may delete
        Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                java.nio.file.Files.copy(file.toPath(), out);
            }
        }
        Uri picked = Uri.fromFile(file);
        if (outside.intent.getData() != null && MediaStore.AUTHORITY.equals(outside.intent.getData().getAuthority())) {
            picked = galleryRow(file); // the gallery answers a row of the media store
        }
        answerOutside(Activity.RESULT_OK, output != null ? null : new Intent().setData(picked));
    }

    /** The device's media store holding the file as its one row: its path (_data), name and contents. */
    private static Uri galleryRow(File file) {
        ContentProvider media = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                String[] names = columns != null ? columns : new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
                android.database.MatrixCursor row = new android.database.MatrixCursor(names);
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(MediaStore.MediaColumns.DATA)) values[i] = file.getAbsolutePath();
                    if (names[i].equals(MediaStore.MediaColumns.DISPLAY_NAME)) values[i] = file.getName();
                }
                row.addRow(values);
                return row;
            }
            @Override public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
                return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            }
            @Override public String getType(Uri uri) { return "image/*"; }
            @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
        };
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build();
    }

    /** The outside screen closes with its answer, and the app's screen beneath comes back. */
    private void answerOutside(int resultCode, Intent data) {
        shadowOf(outside.caller.activity()).receiveResult(outside.intent, resultCode, data);
        closeOutside();
    }

    /** The outside screen goes, and the screen it covered restarts and resumes. */
    private void closeOutside() {
        Screen caller = outside.caller;
        outside = null;
        caller.controller.restart().resume();
        caller.stopped = false;
    }

    /** Answers the permission prompt of the screen on top as a person does: allowed (then granted) or denied (also by back). */
    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        if (asked == null || asked == answered) throw new IllegalArgumentException("no permission is asked");
        answered = asked;
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        if (outside != null && outside.caller.activity() == current()) closeOutside(); // the prompt covered the screen until answered
    }

    /** Closes every screen and opens the app again from its launcher, updated to another version when one is given. */
    private void restart(String version) {
        Application app = RuntimeEnvironment.getApplication();
        if (version != null) shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        for (Screen s : screens) s.activity().finish();
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Taps an item of a shown toolbar's menu (or of the options menu) by id or title; "home" taps the toolbar's navigation button. */
    private void menu(String key) {
        List<View> bars = new ArrayList<>();
        collectToolbars(current().getWindow().getDecorView(), bars);
        int id = current().getResources().getIdentifier(key, "id", current().getPackageName());
        if (key.equals("home")) {
            for (View bar : bars) {
                for (int i = 0; i < ((Toolbar) bar).getChildCount(); i++) {
                    View child = ((Toolbar) bar).getChildAt(i);
                    if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == ((Toolbar) bar).getNavigationIcon()) {
                        child.performClick();
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("no navigation button");
        }
        List<Menu> menus = new ArrayList<>();
        for (View bar : bars) menus.add(((Toolbar) bar).getMenu());
        if (shadowOf(current()).getOptionsMenu() != null) menus.add(shadowOf(current()).getOptionsMenu());
        boolean found = false;
        for (Menu m : menus) {
            for (int i = 0; i < m.size(); i++) {
                MenuItem item = m.getItem(i);
                if ((id == 0 || item.getItemId() != id) && !key.equalsIgnoreCase(String.valueOf(item.getTitle()))) continue;
                found = true;
                if (!item.isVisible() || !item.isEnabled()) continue;
                if (item instanceof androidx.appcompat.view.menu.MenuItemImpl) ((androidx.appcompat.view.menu.MenuItemImpl) item).invoke(); // the item itself: some share an id
                else m.performIdentifierAction(item.getItemId(), 0);
                return;
            }
        }
        throw new IllegalArgumentException(found ? key + " is not shown" : "no menu item " + key);
    }

    private static void collectToolbars(View v, List<View> bars) {
        if (v instanceof Toolbar && v.isShown()) bars.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectToolbars(((ViewGroup) v).getChildAt(i), bars);
        }
    }

    /** The VIEW intent a link in a browser or another app sends, resolved through the manifest. */
    private static void link(String uri) {
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * {@code purchase AMOUNT SHOP}: the customer pays AMOUNT in an online shop with a card, and the bank
     * asks for the payment's confirmation: the bank stand-in makes the secure-payment link that it sends
     * to the device, and the link is opened as a tap on it would. {@code purchase} alone prints the
     * bank's secure payments with their state, as the shops learn it.
     */
    private static void purchase(BankServer server, String amount, String shop) throws java.io.IOException {
        String query = amount == null ? "" : "?importe=" + Uri.encode(amount) + "&comercio=" + Uri.encode(shop);
        String answer;
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + "/api/v2/pagoseguro" + query).openStream()) {
            answer = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        System.out.println("bank: " + answer);
        Map<?, ?> sent = amount == null ? null : new com.google.gson.Gson().fromJson(answer, Map.class);
        if (sent != null && sent.get("ENLACE") != null) link(String.valueOf(sent.get("ENLACE")));
    }

    /**
     * The phone's fingerprint sensor, on Robolectric's biometric shadows: {@code enrol} enrols a finger
     * (the phone has none until then); a touch while the system's fingerprint prompt is up reads the
     * enrolled finger, {@code other} (or any finger while none is enrolled) one that doesn't match.
     */
    private void finger(String which) {
        android.hardware.biometrics.BiometricManager sensor = RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class);
        if (which.equals("enrol")) {
            ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(sensor)).setCanAuthenticate(true);
            return;
        }
        if (org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() == null) throw new IllegalArgumentException("no fingerprint prompt is up");
        if (which.equals("other") || sensor.canAuthenticate() != android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS) {
            org.robolectric.shadows.ShadowBiometricPrompt.failCurrentSessionOnce();
        } else {
            androidx.biometric.SystemPrompt.fingerprintRead((androidx.fragment.app.FragmentActivity) current());
        }
    }

    /**
     * The push service (testsupport.PushService): a data message (KEY=VALUE ..., a value running to
     * the next KEY=) reaches the app's messaging service; the notifications the phone shows are printed.
     */
    private static void push(String data) throws ClassNotFoundException {
        Map<String, String> message = new java.util.LinkedHashMap<>();
        for (String pair : data.split("\\s+(?=[\\w.]+=)")) {
            if (!pair.contains("=")) throw new IllegalArgumentException("push KEY=VALUE ...");
            message.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        android.service.notification.StatusBarNotification[] shown = testsupport.PushService.deliver(message);
        if (shown.length == 0) System.out.println("(no notifications)");
        for (int i = 0; i < shown.length; i++) {
            android.os.Bundle extras = shown[i].getNotification().extras;
            System.out.println("notification " + i + ": " + extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
    }

    /** A tap on the phone's notification N (as printed): its content intent is sent, and an auto-cancel one goes. */
    private static void notification(int n) throws android.app.PendingIntent.CanceledException {
        android.service.notification.StatusBarNotification[] shown = testsupport.PushService.notifications().getActiveNotifications();
        if (n >= shown.length) throw new IllegalArgumentException("no notification " + n);
        android.app.Notification tapped = shown[n].getNotification();
        if ((tapped.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) testsupport.PushService.notifications().cancel(shown[n].getTag(), shown[n].getId());
        tapped.contentIntent.send();
    }

    private void show() {
        if (screens.isEmpty()) {
            System.out.println("== (no screen: the app closed)");
            return;
        }
        System.out.println("== " + current().getClass().getSimpleName());
        CharSequence latest = ShadowToast.getTextOfLatestToast();
        if (latest != null && !Objects.equals(latest, toast)) System.out.println("toast: " + latest);
        toast = latest;
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        if (asked != null && asked != answered) System.out.println("permission asked: " + java.util.Arrays.toString(asked.requestedPermissions));
        if (org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() != null) System.out.println("fingerprint prompt: " + org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        List<String> texts = new ArrayList<>(), taps = new ArrayList<>(), types = new ArrayList<>(), lists = new ArrayList<>();
        collect(root(), texts, taps, types, lists);
        System.out.println("texts: " + texts);
        System.out.println("tap: " + taps);
        System.out.println("type: " + types);
        if (!lists.isEmpty()) System.out.println("lists: " + lists);
        try {
            System.out.println("map: " + playservices.StandInMap.on(root()));
        } catch (IllegalArgumentException noMap) {
            // no map on this screen
        }
    }

    private static void collect(View v, List<String> texts, List<String> taps, List<String> types, List<String> lists) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() > 0 ? idName(v) : null;
        if (v instanceof CompoundButton) texts.add((name != null ? name : "") + (((CompoundButton) v).isChecked() ? "[on]" : "[off]"));
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof TextView && ((TextView) v).getError() != null) texts.add((name != null ? name : "") + " error: " + ((TextView) v).getError());
        if (name != null && v instanceof EditText) types.add(name);
        else if (name != null && v.isClickable() && v.isEnabled()) taps.add(name);
        if (v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing()) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < ((AutoCompleteTextView) v).getAdapter().getCount(); i++) rows.add(String.valueOf(((AutoCompleteTextView) v).getAdapter().getItem(i)));
            lists.add(name + " suggestions " + rows);
        }
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            int items = v instanceof AdapterView ? ((AdapterView<?>) v).getCount()
                    : ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
            lists.add(name + " " + v.getWidth() + "x" + v.getHeight() + " children=" + ((ViewGroup) v).getChildCount() + " items=" + items);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, taps, types, lists);
        }
    }

    /** Prints each shown view's class, id, size and place on the screen, and its text, nested as the views are. */
    private static void layout(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        String name = v.getId() > 0 ? idName(v) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : "";
        System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + (name != null ? " " + name : "") + " " + v.getWidth() + "x" + v.getHeight()
                + " at " + at[0] + "," + at[1] + (text.length() > 0 ? " \"" + text + "\"" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layout(((ViewGroup) v).getChildAt(i), depth + 1);
        }
    }

    /** With -Dpictures=DIR, the screen after step N as a picture, DIR/NN-SCREEN.png (a dialog drawn over its screen). */
    private void picture(int n) throws java.io.IOException {
        String dir = System.getProperty("pictures");
        if (dir == null || screens.isEmpty()) return;
        View screen = current().getWindow().getDecorView(), top = root();
        Bitmap shot = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        if (top != screen) {
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        new File(dir).mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(new File(dir, String.format("%02d-%s.png", n, current().getClass().getSimpleName())))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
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
