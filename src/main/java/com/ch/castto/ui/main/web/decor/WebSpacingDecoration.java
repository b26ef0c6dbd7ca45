/*
 * Works out per-item spacing for a RecyclerView driven by a LinearLayoutManager or a subclass of
 * it. In a vertical layout the first column gets the full spacing on its left, every other column
 * gets it on its right, and the inner side gets spacing divided by the span count. The first row
 * gets full top spacing, the last row gets full bottom spacing, and edges between rows get half. A
 * horizontal layout gives every item the full spacing on all four sides.
 */
package com.ch.castto.ui.main.web.decor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WebSpacingDecoration extends RecyclerView.ItemDecoration{
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * The default of 2 is always overwritten by the constructor.
     */
    private int spanCount = 2;
    private int lastBottomExtra = 0;    // 额外的 Bottom 高度
    private int firstTopExtra = 0;      // 额外的 Top 高度
    private int includeEdge = 0;

    public WebSpacingDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // GridLayoutManager extends LinearLayoutManager, so the cast works for grids; a layout
        // manager of any other type throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        if(layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int count = layoutManager.getItemCount();
            // Ceiling division: 10 items in 4 columns gives 10/4 + 1 = 3 rows, while 8 items gives
            // exactly 2.
            int rowCount = count%spanCount == 0 ? count/spanCount : count/spanCount + 1;
            // Example with spanCount 4 and horizontalSpacing 8: column-0 items get left 8 and
            // right 2, and every other column gets left 2 and right 8.
            if (childAdapterPosition % spanCount == 0){ //第一列
                outRect.left = horizontalSpacing;
                outRect.right = horizontalSpacing/spanCount;
            }else {
                //从第二列到最后一列所占间距
                outRect.left = horizontalSpacing/spanCount;
                outRect.right = horizontalSpacing;
            }

            // This branch is checked first, so a list that fits in a single row gets only half the
            // vertical spacing at its bottom.
            if (childAdapterPosition < spanCount) {
                //第一行
                outRect.top = verticalSpacing;
                if (firstTopExtra == 0) {
                    outRect.top = verticalSpacing;
                } else {
                    outRect.top = verticalSpacing + firstTopExtra;
                }
                outRect.bottom = verticalSpacing / 2;
            } else if (count%spanCount == 0 && (childAdapterPosition <= (count - 1) && childAdapterPosition >= ((rowCount - 1) * spanCount))){
                if (lastBottomExtra != 0) {
                    if (includeEdge == 0 || childAdapterPosition == (count - 1)) {
                        outRect.bottom = verticalSpacing + lastBottomExtra;
                    } else {
                        outRect.bottom = verticalSpacing;
                    }
                } else {
                    //最后一行
                    outRect.bottom = verticalSpacing;
                }
                outRect.top = verticalSpacing / 2;          // item top
            } else if(count % spanCount != 0 && childAdapterPosition >= (rowCount - 1) * spanCount) {
                outRect.top = verticalSpacing/2;
                if (lastBottomExtra != 0) {
                    outRect.bottom = verticalSpacing + lastBottomExtra;
                } else {
                    outRect.bottom = verticalSpacing;
                }
            } else {
                outRect.top = verticalSpacing / 2;
                outRect.bottom = verticalSpacing / 2;
            }

        } else {
            outRect.right = horizontalSpacing;
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

}
