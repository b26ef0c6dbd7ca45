/*
 * Gives an animation property a value for each frame. By default this is the fixed value from the
 * constructor, or else whatever a subclass computes in getValue. getValueInternal fills the one
 * LottieFrameInfo owned by the callback with the frame data and hands it to getValue.
 */
package com.airbnb.lottie.value;

/**
 * 一个回调类，开发者可继承该类，重写getValue方法返回想要的属性值
 */
public class LottieValueCallback<T> {
    private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();
    @SuppressWarnings("WeakerAccess")
    protected T value = null;

    public LottieValueCallback(T value) {
        super();
        this.value = value;
    }

    /**
     * 子类可以重写该方法完成属性的更改
     *
     * @param frameInfo 当前lottie的状态
     * @return 属性值
     */
    public T getValue(LottieFrameInfo<T> frameInfo) {
        // The default ignores frameInfo, so every frame gets the same value, null included.
        return value;
    }

    /**
     * The same frameInfo instance is refilled and passed to getValue on every call, so a subclass
     * must not keep that argument beyond the call.
     */
    public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress,
                     float interpolatedKeyframeProgress, float overallProgress) {
        frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress,
                overallProgress);
        return getValue(frameInfo);
    }

    public final void setAnimation(com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation) {

    }
}
