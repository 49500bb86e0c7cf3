package app.ui.base2;

import androidx.fragment.app.Fragment;

import com.elroro.screen.activity.ScreenCallback;

/**
 * Base fragment that holds a ScreenCallback controller and rate-limits user actions. Subclasses
 * supply the layout, the title and the load and unload hooks.
 */
public abstract class ThrottledFragment extends Fragment {
    private final long intervalMillis = 2000;

    private ScreenCallback controller;

    private long lastActionTime = 0;

    public abstract int getLayoutId();

    public abstract String getTitle();

    /**
     * Returns true at most once per 2000 ms. If the last action was at t, a call at t+1500 returns
     * false and leaves the time unchanged, so a call at t+2000 returns true. The first call passes
     * because lastActionTime starts at 0.
     */
    protected boolean allowAction() {
        long now = System.currentTimeMillis();

        if ((now - lastActionTime) < intervalMillis) {
            return false;
        }

        // Update last action time
        lastActionTime = now;

        return true;
    }

    public ScreenCallback getController() {
        return controller;
    }

    public void setController(ScreenCallback controller) {
        this.controller = controller;
    }

    public abstract void onLoad();

    public abstract void onUnload();

}
