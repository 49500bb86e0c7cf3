/*
 * Supplies a value for an animated property: the seven-argument getValue packs the frame data into
 * one reused LottieFrameInfo and hands it to the overridable getValue, which by default ignores it
 * and returns the stored value.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * Supplies the value of an animation; by default it returns a static value.
 */
public class ValueCallback<T> {

    /**
     * One instance is overwritten on every call instead of allocating a new one per frame.
     */
    private final LottieFrameInfo<T> tempKeyframe = new LottieFrameInfo<>();
    protected T value = null;

    private BaseKeyframeAnimation<?, ?> animation;

    public ValueCallback() {
    }

    public ValueCallback(T value) {
        this.value = value;
    }

    public T getValue(LottieFrameInfo<T> keyframeValue) {
        return value;
    }

    public final T getValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        return getValue(tempKeyframe.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress,
                overallProgress));
    }

    public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
