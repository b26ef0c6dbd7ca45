/*
 * Adds to ScrollView one flag checked on every touch and one callback run after every scroll
 * change.
 */
package com.ch.castto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that can be kept from scrolling by the user, and that reports its scrolls and
 * when it reaches the bottom.
 */
public class MyCustomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onBottomArrived();

        void onScroll(MyCustomScrollView scrollView, int scrollY);
    }

    private boolean canScroll = true;
    private OnScrollListener onScrollListener;

    public MyCustomScrollView(Context context) {
        super(context);
    }

    public MyCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off, the view neither takes touches from its children nor scrolls on
        // drags; code can still scroll it.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        onScrollListener.onScroll(this, t);
        View child = getChildAt(0);
        // The bottom counts as reached when the visible span covers the child's end: a 2000-pixel
        // child in an 800-pixel view at t 1200 gives 2000, so the callback fires. It fires on
        // every vertical change while at the bottom, but not for changes that leave t the same.
        if (child != null && t != oldt && t + getHeight() >= child.getMeasuredHeight()) {
            onScrollListener.onBottomArrived();
        }
    }
}
