/*
 * Describes one segment of an animated value: start and end values, the composition frame where it
 * begins, an optional end frame and an optional interpolator. Frame positions become 0-to-1
 * progress of the whole composition on first request and are then cached, which is what
 * containsProgress tests against. The typed getters cast the generic values to float or int once
 * and keep the result. A keyframe built from a single value has no composition and covers the
 * whole range as a hold.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

/**
 * Section of an animation that goes from a start value to an end value,
 * beginning at a given frame of the composition.
 */
public class Keyframe<T> {
    private final LottieComposition composition;

    /**
     * These literals mark the four typed caches as not yet filled; the getters below compare
     * against exactly these values.
     */
    private float cachedStartFloat = -3987645.8f;
    private float cachedEndFloat = -3987645.8f;
    private int cachedStartInt = 784923401;
    private int cachedEndInt = 784923401;

    public final T startValue;
    public T endValue;

    public final Interpolator interpolator;
    public final float startFrame;
    public Float endFrame;

    /**
     * Float.MIN_VALUE marks the progress caches as not yet computed.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public PointF startPoint = null;

    public PointF endPoint = null;

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Static keyframe: with no composition the progress getters return 0 and 1, and the null
     * interpolator makes isHold true.
     */
    public Keyframe(T value) {
        composition = null;
        startValue = value;
        endValue = value;
        interpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    /**
     * Returns the progression of the animation (from 0 to 1) for the start frame of this keyframe.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Example: composition start frame 0, duration 100 frames and startFrame 25 give 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();

        }
        return startProgress;
    }

    /**
     * Returns the progression of the animation (from 0 to 1) for the end frame of this keyframe.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // With startFrame 25, endFrame 75 and 100 frames, this adds 0.5 to 0.25, giving
                // 0.75; a null endFrame instead spans to 1.
                float durationProgress = (endFrame - startFrame) / composition.getDurationFrames();
                endProgress = startProgress + durationProgress;
            }
        }
        return endProgress;
    }

    public boolean isHold() {
        return interpolator == null;
    }

    public boolean containsProgress(float progress) {
        // The end is exclusive, so progress 0.75 in that example falls outside this keyframe.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * Start value cast to float, cached after the first call.
     */
    public float getStartFloat() {
        if (cachedStartFloat == -3987645.8f) {
            // Throws ClassCastException unless startValue is a Float, and a null value throws
            // NullPointerException on unboxing.
            cachedStartFloat = (Float) startValue;
        }
        return cachedStartFloat;
    }

    public float getEndFloat() {
        if (cachedEndFloat == -3987645.8f) {
            cachedEndFloat = (Float) endValue;
        }
        return cachedEndFloat;
    }

    public int getStartInt() {
        if (cachedStartInt == 784923401) {
            cachedStartInt = (Integer) startValue;
        }
        return cachedStartInt;
    }

    public int getEndInt() {
        if (cachedEndInt == 784923401) {
            cachedEndInt = (Integer) endValue;
        }
        return cachedEndInt;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame
                + ", interpolator=" + interpolator + '}';
    }

}
