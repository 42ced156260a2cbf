/*
 * GridView that, while expanded, measures itself at the full height of all its rows rather than
 * the height its parent offers, and writes that height into its layout params. When not expanded
 * it measures normally; expanded is the default.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ZlExpandableGridView extends GridView
{

    public ZlExpandableGridView(Context context)
    {
        super(context);
    }

    public ZlExpandableGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ZlExpandableGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    // 是否完全展开？
    boolean expanded = true;

    // 解决GridView在ScrollView中显示不全的问题
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isExpanded())
        {
            // Calculate entire height by providing a very large height hint.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            // The full measured height is written back so the layout params report the expanded
            // size.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
