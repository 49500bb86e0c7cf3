/*
 * Wraps the activity's own AppCompatDelegate and forwards every call to it. Only
 * attachBaseContext2, onCreate and onDestroy add work. attachBaseContext2 gives the activity a
 * base context whose configuration carries the locale held by the LocalStore. onCreate and
 * onDestroy keep this wrapper, rather than the delegate it wraps, registered with
 * AppCompatDelegate's active delegates.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.elroro.CoreProviders;

import java.util.Locale;

/**
 * The app's delegate wrapper (LangSupportAppCompatActivity): forwards every call to the activity's own
 * delegate and gives it a base context in the language the core's LocalStore holds. It lives in this
 * package because AppCompatDelegate can only be extended from here.
 */
public class BaseContextWrappingDelegate extends AppCompatDelegate {

    private final AppCompatDelegate superDelegate;

    public BaseContextWrappingDelegate(AppCompatDelegate superDelegate) {
        this.superDelegate = superDelegate;
    }

    @Override
    public Context attachBaseContext2(Context context) {
        // Locale.setDefault also changes the process-wide default, so formatting done outside this
        // context follows the same language.
        Locale locale = CoreProviders.getLocalStore().getLocale();
        Locale.setDefault(locale);
        // The configuration is copied so that the original context's Configuration object is not
        // changed.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // The localised context goes first through AppCompatDelegate's base implementation and
        // then through the wrapped delegate, so both see the new locale.
        return superDelegate.attachBaseContext2(super.attachBaseContext2(context.createConfigurationContext(config)));
    }

    /**
     * The methods from here to the end pass straight through to the wrapped delegate, apart from
     * onCreate and onDestroy.
     */
    @Override public ActionBar getSupportActionBar() { return superDelegate.getSupportActionBar(); }
    @Override public void setSupportActionBar(Toolbar toolbar) { superDelegate.setSupportActionBar(toolbar); }
    @Override public MenuInflater getMenuInflater() { return superDelegate.getMenuInflater(); }
    @Override public void onCreate(Bundle savedInstanceState) {
        superDelegate.onCreate(savedInstanceState);
        // The wrapped delegate is taken out of AppCompatDelegate's list of active delegates only
        // after its own onCreate has run, and this wrapper is put in its place. Library calls made
        // on all active delegates then go through the wrapper.
        removeActivityDelegate(superDelegate);
        addActiveDelegate(this);
    }
    @Override public void onPostCreate(Bundle savedInstanceState) { superDelegate.onPostCreate(savedInstanceState); }
    @Override public void onConfigurationChanged(Configuration newConfig) { superDelegate.onConfigurationChanged(newConfig); }
    @Override public void onStart() { superDelegate.onStart(); }
    @Override public void onStop() { superDelegate.onStop(); }
    @Override public void onPostResume() { superDelegate.onPostResume(); }
    @Override public void setTheme(int themeResId) { superDelegate.setTheme(themeResId); }
    @Override public <T extends View> T findViewById(int id) { return superDelegate.findViewById(id); }
    @Override public void setContentView(View v) { superDelegate.setContentView(v); }
    @Override public void setContentView(int resId) { superDelegate.setContentView(resId); }
    @Override public void setContentView(View v, ViewGroup.LayoutParams lp) { superDelegate.setContentView(v, lp); }
    @Override public void addContentView(View v, ViewGroup.LayoutParams lp) { superDelegate.addContentView(v, lp); }
    @Override public void setTitle(CharSequence title) { superDelegate.setTitle(title); }
    @Override public void invalidateOptionsMenu() { superDelegate.invalidateOptionsMenu(); }
    @Override public void onDestroy() {
        superDelegate.onDestroy();
        // The wrapper is removed, not the wrapped delegate, because the wrapper is the one
        // onCreate registered.
        removeActivityDelegate(this);
    }
    @Override public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() { return superDelegate.getDrawerToggleDelegate(); }
    @Override public boolean requestWindowFeature(int featureId) { return superDelegate.requestWindowFeature(featureId); }
    @Override public boolean hasWindowFeature(int featureId) { return superDelegate.hasWindowFeature(featureId); }
    @Override public ActionMode startSupportActionMode(ActionMode.Callback callback) { return superDelegate.startSupportActionMode(callback); }
    @Override public void installViewFactory() { superDelegate.installViewFactory(); }
    @Override public View createView(View parent, String name, Context context, AttributeSet attrs) { return superDelegate.createView(parent, name, context, attrs); }
    @Override public void setHandleNativeActionModesEnabled(boolean enabled) { superDelegate.setHandleNativeActionModesEnabled(enabled); }
    @Override public boolean isHandleNativeActionModesEnabled() { return superDelegate.isHandleNativeActionModesEnabled(); }
    @Override public void onSaveInstanceState(Bundle outState) { superDelegate.onSaveInstanceState(outState); }
    @Override public boolean applyDayNight() { return superDelegate.applyDayNight(); }
    @Override public void setLocalNightMode(int mode) { superDelegate.setLocalNightMode(mode); }
    @Override public int getLocalNightMode() { return superDelegate.getLocalNightMode(); }
}
