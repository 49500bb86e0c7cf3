/*
 * Attaches a caller-built view across the top of an activity's content, full width and as tall as
 * its content, and removes it on dismiss or after the configured delay. Calls run make, then
 * optionally setConfiguration, then show. Every shown instance also sits in a static list, so
 * releaseAll can dismiss them all at once.
 */
package ui.style;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A message view shown over the top of an activity's content (a crouton) until it is dismissed or
 * its configured duration ends.
 */
public class InfoDialog {

    /**
     * Shared by all instances: show adds to it, dismiss removes from it.
     */
    private static final List<InfoDialog> shown = new ArrayList<>();

    private final Activity activity;
    private final View view;
    private Configuration2 configuration = Configuration2.DEFAULT;

    private InfoDialog(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public static InfoDialog make(Activity activity, View view) {
        return new InfoDialog(activity, view);
    }

    public InfoDialog setConfiguration(Configuration2 configuration) {
        this.configuration = configuration;
        return this;
    }

    public void show() {
        // A view that is already attached is not added again, so a second show adds nothing and
        // schedules no second timer.
        if (view.getParent() != null) {
            return;
        }
        activity.addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        shown.add(this);
        // A negative duration posts nothing, and the view stays until dismiss or releaseAll.
        if (configuration.durationInMilliseconds >= 0) {
            view.postDelayed(this::dismiss, configuration.durationInMilliseconds);
        }
    }

    public void dismiss() {
        // A repeated dismiss finds no parent and only tries the list removal again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        shown.remove(this);
    }

    public static void release(InfoDialog dialog) {
        dialog.dismiss();
    }

    public static void releaseAll() {
        // Loops over a copy because each dismiss removes from the shared list.
        for (InfoDialog dialog : new ArrayList<>(shown)) {
            dialog.dismiss();
        }
    }
}
