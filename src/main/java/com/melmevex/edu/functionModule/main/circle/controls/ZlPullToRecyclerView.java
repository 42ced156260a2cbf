/*
 * Pull-to-refresh wrapper whose scrolling content is a plain RecyclerView, pulled vertically. The
 * library asks isReadyForPullStart and isReadyForPullEnd whether a pull may begin. Both answer by
 * checking whether the list can still scroll toward the top or bottom.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ZlPullToRecyclerView extends PullToRefreshBase
{
    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs)
    {
        return this.createRecyclerView(context, attrs);
    }

    public ZlPullToRecyclerView(Context context)
    {
        super(context);
    }

    public ZlPullToRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection()
    {
        return Orientation.VERTICAL;
    }

    /**
     * Hook for supplying the refreshable list; the wrapper's attributes are passed straight
     * through to it.
     */
    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs)
    {
        return new RecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        // Direction 1 is downward: when the list cannot scroll further down, the bottom is reached
        // and a pull from the end may start.
        return !((RecyclerView) getRefreshableView()).canScrollVertically(1);
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        // Direction -1 is upward: at the top of the list a pull from the start may begin.
        return !((RecyclerView) getRefreshableView()).canScrollVertically(-1);
    }
}
