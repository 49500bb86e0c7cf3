/*
 * ViewPager whose swipe paging can be switched off. While pagingEnabled is false, both touch
 * handling and touch interception return false, so swipes neither move pages nor are taken away
 * from child views. Paging is enabled by default.
 */
package es.allatro.bancamovil.appchoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.log.DebugLog;

public class ToxoCustomViewPager extends ViewPager {
    public static String tag = "ToxoCustomViewPager";
    private boolean pagingEnabled = true;

    public ToxoCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false leaves the event unconsumed, so it is passed back up to the parent
        // views.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // While paging is disabled, the event is never intercepted, so child views keep receiving
        // it.
        DebugLog.debugWithTag(tag, "onInterceptTouchEvent - Scroll not enabled ");
        return false;
    }

    public void setPagingEnabled(boolean enabled)
    {
        DebugLog.debugWithTag(tag, "setPagingEnabled [ " + enabled + " ]");
        // This affects only user swipes; page changes made through ViewPager's own methods are not
        // checked here.
        this.pagingEnabled = enabled;
    }

}
