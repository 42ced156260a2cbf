/*
 * Sizes a grid RecyclerView from its first item. The first time it is measured with at least one
 * item, it takes the full width from the width spec. It takes a height equal to that item's
 * measured height times the span count, and keeps both numbers in fields for later passes.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AutoGridLayoutManager extends GridLayoutManager
{
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public AutoGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    public AutoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
    {
        super(context, spanCount, orientation, reverseLayout);
    }

    public AutoGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec)
    {
        // Runs only while no positive height is cached; once a height is stored, later calls skip
        // this block.
        if (measuredHeight <= 0)
        {
            View view = state.getItemCount() > 0 ? recycler.getViewForPosition(0) : null;
            if (view != null)
            {
                measureChild(view, widthSpec, heightSpec);
                measuredWidth = View.MeasureSpec.getSize(widthSpec);
                // Example: a first item 120px tall with a span count of 3 gives a layout height of
                // 360px.
                measuredHeight = view.getMeasuredHeight() * getSpanCount();
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }
}
