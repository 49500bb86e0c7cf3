/*
 * Keeps the reveal's centre, radii, interpolator, duration and one listener, and builds the
 * platform circular reveal only when start is called, relaying its four callbacks to that
 * listener; reverse copies the settings with the radii swapped but leaves out the listener.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

/** Stands in for the CircularReveal library's SupportAnimator, over the platform reveal. */
public class SupportAnimator {
    private final View view;
    private final int x;
    private final int y;
    private final float from;
    private final float to;
    private Interpolator interpolator;
    private long duration = 300;
    private AnimatorListener listener;

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    SupportAnimator(View view, int x, int y, float from, float to) {
        this.view = view;
        this.x = x;
        this.y = y;
        this.from = from;
        this.to = to;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void addListener(AnimatorListener listener) {
        this.listener = listener;
    }

    public SupportAnimator reverse() {
        SupportAnimator reverse = new SupportAnimator(view, x, y, to, from);
        reverse.interpolator = interpolator;
        reverse.duration = duration;
        return reverse;
    }

    public void start() {
        Animator animator = android.view.ViewAnimationUtils.createCircularReveal(view, x, y, from, to);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat();
                }
            });
        }
        animator.start();
    }
}
