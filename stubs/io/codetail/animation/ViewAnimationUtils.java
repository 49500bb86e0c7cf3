package io.codetail.animation;

import android.view.View;

/**
 * Stands in for the CircularReveal library's ViewAnimationUtils (pre-Lollipop circular reveal):
 * here it wraps the platform's circular reveal.
 */
public class ViewAnimationUtils {
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
