/*
 * Adds animated programmatic scrolling and edge tracking to ScrollView. animateScrollTo turns a
 * target into deltas and either starts an OverScroller animation or, if called again within 250
 * ms, jumps directly. computeScroll then advances the scroller each frame through overScrollBy and
 * reports the move via onScrollChanged. onScrollChanged recomputes how far the last child's bottom
 * lies below the visible bottom, updates the top and bottom flags, and tells the boundary listener
 * when that distance reaches zero. onOverScrolled shows a short toast when the view becomes at
 * bottom.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Toast;

public class GbScrollView extends ScrollView {

    private int maxFlingVelocity;
    private int minFlingVelocity;

    private int overscrollDistance;
    private int overflingDistance;

    /**
     * Time of the previous animateScrollBy call on the AnimationUtils clock, used to tell rapid
     * repeated calls from isolated ones.
     */
    private long lastScrollTime;

    private ScrollBoundaryListener boundaryListener;
    private boolean atTop = true;
    private boolean atBottom = false;
    private int touchSlop;

    /**
     * Last child's bottom minus the visible bottom edge, from the previous onScrollChanged; 0
     * means exactly at the end, negative means past it.
     */
    private int lastBottomOffset;

    private OverScroller scroller;

    public GbScrollView(Context context) {
        super(context);
        initScroller();
    }

    public GbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public GbScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    private void initScroller() {
        // A separate OverScroller from ScrollView's internal one; animateScrollBy starts it and
        // computeScroll drives it.
        scroller = new OverScroller(getContext());
        setFocusable(true);
        setDescendantFocusability(ScrollView.FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        overscrollDistance = configuration.getScaledOverscrollDistance();
        overflingDistance = configuration.getScaledOverflingDistance();
    }


    public void animateScrollTo(int x, int y, int duration) {
        animateScrollBy(x - getScrollX(), y - getScrollY(), duration);
    }

    private void animateScrollBy(int dx, int dy, int duration) {

        if (getChildCount() == 0) {
            return;
        }

        // An isolated call animates. A call within 250 ms of the previous one aborts any running
        // animation and scrolls immediately by the raw dx and dy.
        if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime > 250L) {

            int height = getHeight() - getPaddingBottom() - getPaddingTop();
            int bottom = getChildAt(0).getHeight();
            int maxY = Math.max(0, bottom - height);
            int scrollY = getScrollY();
            // Clamps the target to [0, maxY], and horizontal movement is dropped from the
            // animation. Example: view height 1000 and child 2500 give maxY 1500, so from scrollY
            // 1200 a dy of 600 becomes 1500 - 1200 = 300.
            dy = Math.max(0, Math.min(scrollY + dy, maxY)) - scrollY;

            scroller.startScroll(getScrollX(), scrollY, 0, dy, duration);
            // postInvalidateOnAnimation needs API 16. The invalidation leads to computeScroll,
            // which advances the animation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidate();
            } else {
                postInvalidateOnAnimation();
            }

        } else {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scrollBy(dx, dy);
        }

        // Set in both branches, so a burst of calls keeps taking the immediate path.
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // True while the animation is running; each step moves by the difference from the current
        // scroll position.
        if (scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {
                final int range = getMaxScrollRange();
                final int overscrollMode = getOverScrollMode();
                final boolean canOverscroll = overscrollMode == OVER_SCROLL_ALWAYS ||
                        (overscrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && range > 0);

                // The range limits the vertical scroll, with overflingDistance allowed beyond it.
                // The final false marks the move as not driven by touch.
                overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, range, 0, overflingDistance, false);
                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);

            }

            // If awakenScrollBars did not invalidate, another frame is requested so the animation
            // keeps advancing.
            if (!awakenScrollBars()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidate();
                } else {
                    postInvalidateOnAnimation();
                }
            }
        }
    }

    /**
     * Maximum scrollY: child height minus the height inside padding, never below 0.
     */
    private int getMaxScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            int childSize = getChildAt(0).getHeight();
            int parentSpace = getHeight() - getPaddingBottom() - getPaddingTop();
            scrollRange = Math.max(0, childSize - parentSpace);
        }
        return scrollRange;
    }

    public void setBoundaryListener(ScrollBoundaryListener boundaryListener) {
        this.boundaryListener = boundaryListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Read before super so that a move made during the call which sets atBottom is seen as a
        // change.
        boolean wasAtBottom = atBottom;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (!wasAtBottom && atBottom) {
            Toast.makeText(getContext(), "到底了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // Example: last child bottom 2500, height 1000 and scrollY 1500 give 0, meaning the end is
        // exactly in view.
        int newBottomOffset = getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY());
        // The listener fires only on the step that lands exactly on 0 from a different offset, and
        // on that step super.onScrollChanged is skipped.
        if (newBottomOffset == 0 && newBottomOffset != lastBottomOffset) {
            if (boundaryListener != null) {
                boundaryListener.onReachBottom();
            }
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }

        atTop = getScrollY() <= 0;
        // Flags are updated on every call; negative offsets during overscroll still count as at
        // bottom.
        atBottom = newBottomOffset <= 0;
        lastBottomOffset = newBottomOffset;

    }

    private void notifyBoundaryReached() {
        // Top is checked first. With no listener set, neither the callback nor the toast happens.
        if (atTop) {
            if (boundaryListener != null) {
                boundaryListener.onReachTop();
                Toast.makeText(getContext(), "到顶了", Toast.LENGTH_SHORT).show();
            }
        } else if (atBottom) {
            if (boundaryListener != null) {
                boundaryListener.onReachBottom();
                Toast.makeText(getContext(), "到底了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean isAtTop() {
        return atTop;
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    public interface ScrollBoundaryListener {
        void onReachBottom();

        void onReachTop();
    }
}
