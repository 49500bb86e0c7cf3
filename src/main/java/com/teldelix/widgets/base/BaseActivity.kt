/*
 * Picks one of eight app themes from the accessibility contrast check and two subclass flags, sets
 * up the action bar from the launching intent, and makes the up arrow act as back. In onCreate the
 * contrast result is stored and passed to setAppTheme before the toolbar is set up. Subclasses can
 * call statusBarColor separately to tint the status bar.
 */
package com.teldelix.widgets.base


import es.caixagalicia.activamovil.R
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.teldelix.widgets.utils.AccessibilityUtils
import androidx.core.graphics.ColorUtils

open class BaseActivity : AppCompatActivity() {
    private var isContrast: Boolean = false
    // These flags should be set before calling super.onCreate (in subclasses)

    open var useWhiteThemes = false
    open var hasActionBar = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must go before setContentView
        isContrast = AccessibilityUtils.checkIfContrast(this)
        setAppTheme(isContrast)

        initToolbar()
    }

    private fun initToolbar() {
        // The title shows only when the intent carries the extra; otherwise it is hidden, and the
        // up arrow is enabled in both cases.
        if (intent.hasExtra(ARG_TOOLBAR_TITLE)) {
            // With a NoActionBar theme supportActionBar can be null, and the safe calls then do
            // nothing.
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.setTitle(intent.getStringExtra(ARG_TOOLBAR_TITLE))
        } else {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // Returning true consumes the up-arrow tap so the default handling does not run as
                // well.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The theme is chosen from three booleans, for example contrast on, hasActionBar false and
     * useWhiteThemes true gives BrarotoWhiteContrast_NoActionBar.
     */
    open fun setAppTheme(isContrast: Boolean) {
        if (isContrast) {
            if (hasActionBar)
                setTheme(if (useWhiteThemes) R.style.BrarotoWhiteContrast else R.style.BrarotoContrast)
            else
                setTheme(if (useWhiteThemes) R.style.BrarotoWhiteContrast_NoActionBar else R.style.BrarotoContrast_NoActionBar)
        } else {
            if (hasActionBar)
                setTheme(if (useWhiteThemes) R.style.BrarotoWhite else R.style.Braroto)
            else
                setTheme(if (useWhiteThemes) R.style.BrarotoWhite_NoActionBar else R.style.Braroto_NoActionBar)
        }
    }

    companion object {
        // Intent extra holding the toolbar title
        const val ARG_TOOLBAR_TITLE = "ARG_TOOLBAR_TITLE"
    }

    open fun statusBarColor(color: Int) {
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the status bar background, so
            // statusBarColor would have no effect.
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Luminance runs from 0 to 1, so white (1.0) gets dark icons and black (0.0) gets
                // the default light icons.
                val brightness = ColorUtils.calculateLuminance(color)

                if(brightness >= 0.5) { // "dark icons" flag
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE)
                }
            }
            window?.statusBarColor = color
        }
    }
}
