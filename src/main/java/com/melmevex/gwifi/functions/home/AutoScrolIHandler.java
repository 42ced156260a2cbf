/*
 * Drives banner auto-play. Each message advances the banner and schedules the next one through
 * startAutoScroll, so the loop ends once autoScrolling is false or the pager is gone.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Handler;
import android.os.Message;

/**
 * banner自动轮播: 每条消息翻一页, 并排下一条(停止轮播时advanceBanner不翻页, 也不再排)
 */
class AutoScrolIHandler extends Handler {
    final HomePostFragment fragment;

    AutoScrolIHandler(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.jazzyPager != null && fragment.autoScrolling) {
            fragment.advanceBanner();
            fragment.startAutoScroll();
        }
    }
}
