/*
 * A ViewPager whose swipe paging can be switched off with setNoScroll, while setCurrentItem still
 * changes pages.
 */
package com.melmevex.edu.functionModule.main.chat.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉左右滑动的ViewPager：setNoScroll(true)后只能用setCurrentItem翻页
 */
public class IMViewPager extends ViewPager {

    private boolean noScroll = false;

    public IMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips ViewPager entirely when paging is off, so swipes are neither
        // intercepted nor consumed here.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
