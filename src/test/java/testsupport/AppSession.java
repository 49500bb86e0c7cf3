package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import bankserver.BankServer;
import es.allatro.bancamovil.ActivaMovil;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.appchoice.ToxoAppChoiceActivity;
import es.allatro.bancamovil.home.AlternativeHomeActivity;

/**
 * A signed-in session of the app for tests that run with App as the application: the bank
 * stand-in behind ApiUrlManager, a provisioned device, the launcher's start and the PIN login
 * screen it leads to, where the customer's PIN is entered as the PIN keyboard hands it on.
 * The app keeps static state (session cache, controllers): one signed-in test a class (each test
 * class runs in its own JVM).
 */
public final class AppSession {

    public static final String PIN = "1234";

    public final BankServer server;
    /** The PIN login screen the launcher opened. */
    public ToxoAppChoiceActivity login;
    /** What the login screen started once the PIN was accepted (the home). */
    public Intent home;

    private AppSession(BankServer server) {
        this.server = server;
    }

    /** Starts the stand-in and points the app at it; the device is not provisioned yet. */
    public static AppSession standIn() throws Exception {
        // Android creates the manifest's providers at the app's start; Robolectric leaves them out
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "es.allatro.bancamovil.picasso");
        BankServer server = BankServer.start(0);
        UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
        return new AppSession(server);
    }

    /** The stand-in, a provisioned device and the PIN login done. */
    public static AppSession signIn() throws Exception {
        AppSession session = standIn();
        session.provision();
        session.openLogin();
        session.enterPin(PIN);
        session.home = session.waitFor(() -> shadowOf(session.login).getNextStartedActivity());
        return session;
    }

    /** The forms a finished provisioning keeps on the device (the licence the bank granted). */
    public void provision() {
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "5ec0de5ec0de0001");
        App.getPreferences().storeForm("NOVEDADES-1.0", "SI");
        App.getPreferences().storeForm("NOTIFICATION_TOKEN", "test-token");
    }

    /** The home the login opened, started with its intent; what it opens at its start is let go. */
    public Activity openHome() {
        Activity screen = Robolectric.buildActivity(AlternativeHomeActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        return screen;
    }

    /** Launches the launcher and opens the screen it leads to with the intent it built. */
    public ToxoAppChoiceActivity openLogin() {
        Activity launcher = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", next);
        login = Robolectric.buildActivity(ToxoAppChoiceActivity.class, next).setup().get();
        return login;
    }

    /** The PIN as the login's PIN keyboard hands it on. */
    public void enterPin(String pin) {
        login.onPinEntered(pin);
    }

    /** Runs the main looper until the supplier gives a value (the stand-in answers on other threads). */
    public <T> T waitFor(Supplier<T> what) throws InterruptedException {
        AssertionError notYet = new AssertionError("nothing came within 20 s");
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            try {
                T value = what.get();
                if (value != null && !Boolean.FALSE.equals(value)) return value;
            } catch (AssertionError e) { // a view not shown yet: the bank's answer has not come
                notYet = e;
            }
            Thread.sleep(100);
        }
        throw notYet;
    }

    /** The n-th view with the id that a person sees on the screen (shown, laid out with a size). */
    public static View shown(Activity screen, int id, int n) {
        return shown(screen.getWindow().getDecorView(), id, n);
    }

    /** The n-th view with the id that a person sees under root (a screen's or a dialog's window). */
    public static View shown(View root, int id, int n) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays the screen out
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        if (found.size() <= n) throw new AssertionError("view " + root.getResources().getResourceEntryName(id) + " " + n + " is not shown");
        return found.get(n);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Lets the screen run and draw its frames for a while, as slides (a side menu, a sheet) move on when drawn. */
    public static void frames(Activity screen, int millis) {
        View root = screen.getWindow().getDecorView();
        for (int t = 0; t < millis; t += 16) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Taps what a person's finger on the view reaches: the view, or the parent that takes its clicks (a list row). */
    public static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        (v.hasOnClickListeners() ? v : view).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view a moment later, as a person does, and opens the screen it started, with the intent it built. */
    public static <A extends Activity> A tapOpens(Activity from, View view, Class<A> screen) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(view);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public void close() {
        server.stop();
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }
}
