package com.airbnb.lottie.x;

/**
 * 一个回调类，开发者可继承该类，重写a方法返回想要的属性值
 */
public class c_2<T> {
    private final b_2<T> a = new b_2<>();
    @SuppressWarnings("WeakerAccess")
    protected T b = null;

    public c_2(T value) {
        super();
        this.b = value;
    }

    /**
     * 子类可以重写该方法完成属性的更改
     *
     * @param frameInfo 当前lottie的状态
     * @return 属性值
     */
    public T a(b_2<T> frameInfo) {
        return b;
    }

    /**
     * The same frame-info instance a is refilled and passed to a on every call, so a subclass must
     * not keep that argument beyond the call.
     */
    public final T b(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress,
                     float interpolatedKeyframeProgress, float overallProgress) {
        a.a(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress,
                overallProgress);
        return a(a);
    }

    public final void c(com.airbnb.lottie.r.c.a<?, ?> animation) {

    }
}
