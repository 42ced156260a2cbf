/*
 * Callback for the home page requests of HomePostFragment. onStart shows loading. onSuccess parses
 * the reply, saves its data to AppPreferences and binds it. onError binds the last saved data
 * instead. It reads and writes the fragment's views and request fields directly, and the reply
 * paths return early when the fragment is not added.
 */
package com.melmevex.gwifi.functions.home;

import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;

import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;
// 请求网络后处理首页数据
class AccountCallback extends ResponseCallback<String> {
    
    final HomePostFragment fragment;
    
    AccountCallback(HomePostFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onStart(Request request) {
        // The loading state is shown for every request, main or pending.
        fragment.showLoading();
        // The dialog appears only for the main request, and only while the reload view is hidden.
        if (fragment.reloadView.getVisibility() == View.GONE && request == fragment.requestTask) {
            ((BaseActivity) fragment.getActivity()).showProgressDialog("正在加载...");
        }
    }
    
    @Override
    public void onError(Request request, Exception error) {
        // Callbacks can arrive after the fragment is detached, so return before touching its
        // views.
        if (!fragment.isAdded()) {
            return;
        }
        // With no main activity, nothing below runs, not even the cache fallback.
        if (GBApplication.getInstance().getMainActivity() != null) {
            GBApplication.getInstance().getMainActivity().dismissProgressDialog();
            // The pull-to-refresh header is closed and stamped with the current time even on
            // failure.
            fragment.pullRefreshView.headerRefreshComplete("更新于:" + fragment.dateFormat.format(new Date(System.currentTimeMillis())));
            //读取缓存
            final HashMap<String, Object> paramsCache = AppPreferences.getInstance().getHomePostInfo();
            // On failure the last saved home data is shown. The error view appears only when there
            // is no cache.
            if (paramsCache != null) {
                fragment.showContent();
                fragment.bindHomeData(paramsCache);
            } else {
                fragment.showError();
            }
        }
    }
    
    /**
     * Progress is ignored.
     */
    @Override
    public void onProgress(Request request, long current, long total) {
    }
    
    @Override
    public void onSuccess(Request request, String response) {
        if (!fragment.isAdded()) {
            return;
        }
        if (GBApplication.getInstance().getMainActivity() != null) {
            // The dialog and refresh header are closed before the staleness check below, so even a
            // dropped reply ends them.
            GBApplication.getInstance().getMainActivity().dismissProgressDialog();
            fragment.pullRefreshView.headerRefreshComplete("更新于:" + fragment.dateFormat.format(new Date(System.currentTimeMillis())));
            // Responses to any request other than the current or pending one are dropped, so a
            // stale reply cannot overwrite newer data.
            if (fragment.requestTask == request || fragment.pendingRequest == request) {
                final HashMap<String, Object> params = JsonUtil.parseMap(response.getBytes());
                // Unparseable JSON shows the error view and leaves the cache untouched.
                if (params == null) {
                    ((BaseActivity) fragment.getActivity()).dismissProgressDialog();
                    fragment.showError();
                    return;
                } else if (ResultMessages.isSuccess((Integer) params.get("resultCode"))) {
                    @SuppressWarnings("unchecked") final HashMap<String, Object> data = (HashMap<String, Object>) params.get("data");
                    // The cache is saved before binding so that a later network error can fall
                    // back to this data.
                    AppPreferences.getInstance().setHomePostInfo(data);
                    fragment.bindHomeData(data);
                    fragment.showContent();
                } else {
                    // A non-success resultCode shows the error view without falling back to the
                    // cache, unlike onError.
                    fragment.showError();
                }
            }
        }
    }
}
