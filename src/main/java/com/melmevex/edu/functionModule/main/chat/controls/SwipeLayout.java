/*
 * Drives a swipe-to-reveal row with a ViewDragHelper. The drag callback lets only the content
 * child move, horizontally between -menuWidth and 0. On release it picks open or close, which
 * animate through smoothSlideViewTo and computeScroll. onTouchEvent feeds every event to the
 * helper and also tracks whether the gesture is a horizontal swipe. Swipes cancel the row's
 * pressed state, while plain taps still reach FrameLayout's click handling.
 */
package com.melmevex.edu.functionModule.main.chat.controls;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左滑露出删除按钮的列表行。第一个子View是删除菜单（靠右放在下面），最后一个是行内容（盖在上面）；
 * 内容向左滑过菜单一半宽度松手就停在打开位置，打开时点内容就关上。本View做列表项的根，列表项的点击设在它上面。
 */
public class SwipeLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private View menuView;
    private View contentView;
    /**
     * The target state, set before each open or close animation starts.
     */
    private boolean isOpen;

    private int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement shorter than this many pixels still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = getChildAt(0);
        contentView = getChildAt(getChildCount() - 1);
        // 关着时菜单藏起来，免得点到被内容盖住的删除按钮
        menuView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isOpen && contentView != null) {
            // super.onLayout puts the content back at left 0, so while the row is open the content
            // is shifted again to keep the menu revealed after a relayout.
            contentView.offsetLeftAndRight(-menuView.getWidth());
        }
    }

    private void open() {
        isOpen = true;
        if (dragHelper.smoothSlideViewTo(contentView, -menuView.getWidth(), contentView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void close() {
        isOpen = false;
        if (dragHelper.smoothSlideViewTo(contentView, 0, contentView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Letting the helper decide means a drag that starts on a clickable child of the content
        // can still be taken over by this view.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // The gesture becomes a swipe once horizontal travel passes the touch slop and
                // exceeds vertical travel; a mostly vertical drag is left to the scrolling list.
                if (!swiping && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // Stops the parent list from taking over the gesture mid-swipe. Cancelling the
                    // press means releasing the swipe does not fire the row click.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    cancelPress(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on an open row only closes it; returning here skips super, so no click is
                // delivered.
                if (!swiping && isOpen) {
                    // 打开时点内容只关上，不当作点击
                    cancelPress(ev);
                    close();
                    return true;
                }
                break;
        }
        // During a swipe FrameLayout never sees the MOVE or UP events, so it cannot register a
        // click or long press from them.
        if (!swiping) {
            super.onTouchEvent(ev);
        }
        return true;
    }

    private void cancelPress(MotionEvent ev) {
        // A copy of the event with its action set to cancel clears FrameLayout's pressed state and
        // any pending click. The copy is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation one frame and schedules the next frame until the content
        // reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return menuView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between fully open (-menuWidth) and closed (0); a rightward drag
            // from the closed position stays at 0.
            return Math.max(-menuView.getWidth(), Math.min(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The menu becomes visible as soon as any of it is uncovered, and is hidden again once
            // the content is back at 0.
            menuView.setVisibility(left < 0 ? VISIBLE : INVISIBLE);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int menuWidth = menuView.getWidth();
            // A leftward fling faster than the minimum velocity opens the row. With no rightward
            // velocity, it opens if more than half the menu is uncovered: with a 200px menu,
            // releasing at left -120 opens and at -80 closes. Any rightward velocity closes.
            if (xvel < -dragHelper.getMinVelocity() || (xvel <= 0 && contentView.getLeft() < -menuWidth / 2)) {
                open();
            } else {
                close();
            }
        }
    }
}
