/*
 * Drives a CoordinatorLayout child's look from the vertical position of another view it is
 * attached to. On the first dependent change it records the dependency's starting Y and a fixed
 * end offset. Each later change turns the dependency's travel into a ratio from start to end and
 * applies it according to the child's ID. The cast button fades, while the title text and the
 * drawer icon switch between a light and a dark variant once the ratio passes 0.8.
 */
package com.ch.castto.behavior;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renrafen.lib.util.DimensionUtils;
import com.ch.castto.R;

public class HomeSimpleBehavior extends CoordinatorLayout.Behavior {
    private int offset;
    private int startY;
    private boolean initialized = false;
    /**
     * Only the two-argument constructor sets this, and captureOffsets passes it to the pixel
     * conversion.
     */
    private Context context;

    public HomeSimpleBehavior() {
    }

    public HomeSimpleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // captureOffsets runs once, so startY is the dependency's Y at the first callback and is
        // not updated later.
        if (!initialized) {
            captureOffsets(parent, child, dependency);
        }
        onHeaderScrolled(child, dependency);
        return true;
    }

    private void captureOffsets(CoordinatorLayout parent, View child, View dependency) {
        int startX = (int) dependency.getX();
        startY = (int) dependency.getY();
        int startWidth = dependency.getWidth();
        int startHeight = dependency.getHeight();
        int endX = (int) child.getX();
        int endY = (int) child.getY();
        int endWidth = child.getWidth();
        int endHeight = child.getHeight();
        // The end point is a fixed negative pixel value derived from 229 dp, so it does not depend
        // on either view's size or position.
        offset =   -DimensionUtils.dpToPx(context, 229);
        initialized = true;
    }

    public void onHeaderScrolled(View child, View dependency) {
        float ratio = 0;
        float startYValue = startY;
        float value = dependency.getY();
        if (offset != (float) Integer.MAX_VALUE) {

            float horizontalDistance = Math.abs(value - startYValue);
            float totalDistance = Math.abs(offset - startYValue);
            // The ratio is the fraction of the way from start to end. For example, startY 0,
            // offset -458 and a dependency at -229 give 229 / 458 = 0.5. Travel beyond the end
            // gives ratios above 1.
            ratio = horizontalDistance / totalDistance;
        }

        updateChildViews(child, ratio);
        child.invalidate();
    }

    private void updateChildViews(View child, float ratio) {
        switch (child.getId()) {
            case R.id.cast_button:
                Log.e("gtf", "dealView: " + ratio);
                child.setAlpha(1.0f - ratio);
                break;
            case R.id.breathe_title:
                TextView textView = (TextView) child;
                // At a ratio of 0.8 or below the title stays white; above it the fixed grey color
                // is used.
                if (ratio <= 0.8) {
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextColor(Color.parseColor("#5E6A73"));
                }
                break;
            case R.id.left_drawer:
                ImageView view = (ImageView) child;
                if(ratio<=0.8) {
                    view.setImageResource(R.mipmap.ic_menu_white);
                } else {
                    view.setImageResource(R.mipmap.ic_menu);
                }
                break;
        }

    }

}
