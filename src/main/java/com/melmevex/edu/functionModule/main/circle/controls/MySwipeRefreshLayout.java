/*
 * SwipeRefreshLayout that stops intercepting a gesture once it becomes a horizontal drag, so
 * children can scroll sideways. The down position is recorded, and each move is measured against
 * it. After the first clearly horizontal move, every later move of that gesture returns false
 * until a new down or a cancel resets the flag. All other cases fall through to the default
 * interception.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySwipeRefreshLayout extends SwipeRefreshLayout
{
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it at 0 unless
     * setTouchSlop is called.
     */
    private int touchSlop;
    private float initialX;
    private float initialY;
    private boolean isDragging;

    public MySwipeRefreshLayout(@NonNull Context context)
    {
        super(context, null);
    }

    public MySwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        // 获取系统认为的最小距离
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // 记录按下的坐标
                initialX = ev.getX();
                initialY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture has been marked horizontal, none of its further moves are
                // intercepted.
                if (isDragging)
                {
                    return false;
                }

                float currentX = ev.getX();
                float currentY = ev.getY();

                float diffX = Math.abs(currentX - initialX);
                float diffY = Math.abs(currentY - initialY);

                // Horizontal only when the sideways distance passes the slop and beats the
                // vertical one: with slop 8, dx 12 and dy 5 qualifies, dx 12 and dy 15 does not.
                if (diffX > touchSlop && diffX > diffY)
                {
                    isDragging = true;
                    return false;
                }
                break;
            // ACTION_UP leaves the flag set; the next ACTION_DOWN clears it.
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public int getTouchSlop()
    {
        return touchSlop;
    }

    public void setTouchSlop(int touchSlop)
    {
        this.touchSlop = touchSlop;
    }
}
