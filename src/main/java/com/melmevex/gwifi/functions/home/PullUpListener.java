/*
 * Answers a footer pull on the home list by closing the footer at once, because nothing is loaded.
 */
package com.melmevex.gwifi.functions.home;

import com.melmevex.gwifi.widget.PullToRefreshView;

/**
 * 上拉: 首页没有更多内容, 直接收起尾部
 */
class PullUpListener implements PullToRefreshView.OnFooterRefreshListener {
    final HomePostFragment fragment;

    PullUpListener(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.footerRefreshComplete();
    }
}
