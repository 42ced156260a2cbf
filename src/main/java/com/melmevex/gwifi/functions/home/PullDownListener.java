/*
 * A header pull calls HomePostFragment.loadHomeData and nothing else; closing the header is left
 * to that request's callback.
 */
package com.melmevex.gwifi.functions.home;

import com.melmevex.gwifi.widget.PullToRefreshView;

/**
 * 下拉刷新: 重新请求首页数据, 请求结束时AccountCallback收起头部
 */
class PullDownListener implements PullToRefreshView.OnHeaderRefreshListener {
    final HomePostFragment fragment;

    PullDownListener(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        fragment.loadHomeData();
    }
}
