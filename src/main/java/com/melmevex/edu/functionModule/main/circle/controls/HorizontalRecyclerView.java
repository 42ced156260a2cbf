/*
 * RecyclerView that keeps horizontal drags from being taken by the views around it. On each touch
 * it asks its direct parent not to intercept on down, and on moves at least as wide as they are
 * tall. It lets the parent intercept on steeper moves. It then walks up its ancestors to the first
 * ViewPager and tells that one not to intercept. The previous raw touch position is kept in fields
 * between events.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class HorizontalRecyclerView extends RecyclerView
{

    public HorizontalRecyclerView(Context context)
    {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int deltaX=0;
        int deltaY=0;
        int x=(int)ev.getRawX();;
        int y=(int)ev.getRawY();;
        // lastX and lastY are updated only on moves, not on down, so each move is compared with
        // the previous move event.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Both deltas are zero, so this compares the raw changes, and ties count as
                // horizontal: 10px across and 10px down keeps the parent from intercepting.
                if(Math.abs(x-lastX)+deltaX>=Math.abs(y-lastY)+deltaY)
                {
                    //水平滑动，ViewPager不可以拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                else
                {
                    //垂直滑动，ViewPager可以拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX=x;
                lastY=y;
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        // The loop has no other exit than reaching a ViewPager, so this view is expected to sit
        // somewhere inside one.
        ViewParent vp=this;
        while(true){
            vp=vp.getParent();
            if(vp instanceof ViewPager){
                vp.requestDisallowInterceptTouchEvent(true);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Raw screen coordinates of the previous move event, shared across dispatch calls.
     */
    int lastX=0;
    int lastY=0;
}
