package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;

/**
 * An operation as a customer reaches it, signed in: the home, a product's row in its list and the
 * row's other-operations button, which opens the product's screen on its operations tab.
 */
public final class Operations {

    private final AppSession session;
    public final Activity home;

    public Operations(AppSession session) {
        this.session = session;
        this.home = session.openHome();
    }

    /** The operations tab of the product the home lists (cuentasList, tarjetasList) under that alias. */
    public Activity tabOf(int list, String alias) throws InterruptedException {
        View button = until(() -> {
            ListView rows = home.findViewById(list);
            rows.setSelection(rows.getCount() - 1);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i)).contains(alias)) return rows.getChildAt(i).findViewById(R.id.botonMenu);
            }
            return null;
        });
        tap(button);
        Activity tab = started(home, ToxoMovimientosDetailActivity.class);
        until(() -> tab.findViewById(R.id.btn_traspasos) != null && tab.findViewById(R.id.btn_traspasos).isShown());
        return tab;
    }

    /** Runs the main looper, its clock moving on as the waits of a person do, until the supplier gives a value. */
    public static <T> T until(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            T value = what.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(100);
        }
        throw new AssertionError("nothing came within 20 s");
    }

    /** The screen of that class the activity started (others it started, such as permission prompts, are let go). */
    public <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
        Intent next = until(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null || (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The view with that id once it shows. */
    public static View shown(Activity screen, int id) throws InterruptedException {
        return until(() -> screen.findViewById(id) != null && screen.findViewById(id).isShown() ? screen.findViewById(id) : null);
    }

    /** Taps the view, or the nearest clickable view around it, as a finger on it does, a second after the last step. */
    public static void tap(View v) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger on the screen where the view lies: the touch goes to what is drawn on top there. */
    public static void finger(Activity screen, View where) {
        int[] at = new int[2];
        where.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + where.getWidth() / 2f, at[1] + where.getHeight() / 2f, 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The shown item with that title in the screen's options menu (the app's items share the id 0), or null. */
    public static MenuItem menuItem(Activity screen, String title) {
        Menu menu = shadowOf(screen).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        }
        return null;
    }

    /** Taps the text a view shows (the first one with that text), as a finger on it does. */
    public static void tapText(View root, String text) {
        View found = withText(root, text);
        if (found == null) throw new AssertionError("no " + text + " in " + texts(root));
        tap(found);
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the row with that text in the list the last dialog shows. */
    public static void pick(String item) {
        ListView list = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        ShadowLooper.idleMainLooper();
    }

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Types key by key at the cursor of the focused field (the amount fields' filter refuses a pasted 0). */
    public static void keys(EditText field, String text) {
        field.requestFocus();
        field.setText("");
        for (char c : text.toCharArray()) field.getText().append(c);
    }

    /** The texts a view shows. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().replace('\u00a0', ' '));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
