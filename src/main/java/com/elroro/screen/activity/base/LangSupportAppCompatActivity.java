/*
 * Replaces the AppCompat delegate with a BaseContextWrappingDelegate, built once on first request
 * and then reused. After super.onCreate it checks the accessibility contrast setting and chooses
 * one of four themes from two flags: whether contrast is on and whether the screen has an action
 * bar.
 */
package com.elroro.screen.activity.base;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.BaseContextWrappingDelegate;

import com.teldelix.widgets.utils.AccessibilityUtils;

public class LangSupportAppCompatActivity extends AppCompatActivity {

    private AppCompatDelegate compatDelegate;

    /**
     * Private and not assigned anywhere else in this class, so applyTheme resolves to one of the
     * NoActionBar styles.
     */
    private boolean hasActionBar = false;

    private boolean contrastEnabled = false;

    @Override
    public AppCompatDelegate getDelegate() {

        // Created lazily and cached, so every later call returns the same wrapper around the
        // default delegate.
        if (compatDelegate == null) {
            compatDelegate = new BaseContextWrappingDelegate(super.getDelegate());
        }

        return compatDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contrastEnabled = AccessibilityUtils.INSTANCE.checkIfContrast(this);

        applyTheme(contrastEnabled);
    }

    private void applyTheme(boolean isContrast) {
        if (isContrast) {
            if (hasActionBar) {
                setTheme(R.style.BrarotoContrast);
            } else {
                setTheme(R.style.BrarotoContrast_NoActionBar);
            }
        } else {
            if (hasActionBar) {
                setTheme(R.style.Braroto);
            } else {
                setTheme(R.style.Braroto_NoActionBar);
            }
        }
    }
}
