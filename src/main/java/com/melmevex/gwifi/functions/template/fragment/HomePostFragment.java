/*
 * Builds a screen from a layout description fetched as JSON. HttpRequester requests the data under
 * CACHE_KEY, and requestCallback checks the reply, stores a successful raw reply in
 * SettingsManager under the same key and passes its data object to buildLayout. buildLayout
 * creates a view through TemplateFactory2 and puts it into contentLayout. onViewCreated shows any
 * cached layout first and then requests fresh data; pull-to-refresh, the retry button and an
 * ACTION_SUCCESS_ONLINE broadcast each request again. currentRequest holds the latest request so
 * stale replies are skipped, and on failure the cached layout, when present, replaces the error
 * overlay.
 */
package com.melmevex.gwifi.functions.template.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.NeteaseNewsListActivity;
import com.melmevex.gwifi.functions.template.builder.Recyclable;
import com.melmevex.gwifi.functions.template.view.SchoolNotifyTemplate;
import com.melmevex.gwifi.functions.template.view.TemplateBuilder;
import com.melmevex.gwifi.functions.template.view.TemplateFactory2;
import com.melmevex.gwifi.functions.template.view.VerticalLayoutBuilder;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.SettingsManager;
import com.melmevex.gwifi.util.TextFormatUtil;
import com.melmevex.gwifi.util.VersionUtil;
import com.melmevex.gwifi.widget.GbScrollView;
import com.melmevex.gwifi.widget.LoadingView;
import com.melmevex.gwifi.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//娱乐界面
public class HomePostFragment extends Fragment implements Recyclable {

    /**
     * Tag passed with every request made here, so cancelRequests(fragmentTag) drops all pending
     * ones before a new request.
     */
    private static final Object fragmentTag = "second_fragment";
    /**
     * Serves both as the request type passed to HttpRequester.requestLayoutData and as the
     * SettingsManager key of the cached raw reply.
     */
    public static final int CACHE_KEY = HomeFragment.TEMPLATE_TYPE;

    private View rootView;

    private SimpleDateFormat dateFormat;
    private SchoolNotifyTemplate templateView;
    private PullToRefreshView refreshView;
    private LinearLayout contentLayout;
    private GbScrollView scrollView;

    private LoadingView loadingView;

    /**
     * Reset in requestData and set true by buildLayout when a child has child_layout_id "2030"; it
     * gates opening the news list on reaching the bottom and on header refresh.
     */
    private boolean hasNewsList = false;// 标记是否需要跳转到新闻列表页

    private boolean hasSecondLayout = false;

    /**
     * Registered in onViewCreated and unregistered in onDestroy; only ACTION_SUCCESS_ONLINE
     * triggers a new request.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(AppConstants.ACTION_SUCCESS_ONLINE)) {
                    refreshData();
                }
            }
        }

        private void refreshData() {
            // Assigns currentRequest so requestCallback accepts this reply over any earlier one;
            // unlike requestData it neither cancels pending requests nor resets hasNewsList.
            currentRequest = HttpRequester.requestLayoutData(GBApplication.getInstance(), CACHE_KEY, requestCallback,
                    fragmentTag);
        }
    };
    /**
     * Kept from buildLayout when the template is a VerticalLayoutBuilder; recycled before a header
     * refresh, when the fragment is hidden and from recycle().
     */
    private VerticalLayoutBuilder templateRefresher;

    public HomePostFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_post_fragment_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = (LinearLayout) view.findViewById(R.id.content);
        scrollView = (GbScrollView) view.findViewById(R.id.home_scroll);
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        refreshView = (PullToRefreshView) view.findViewById(R.id.home_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Template views are recycled and pending requests cancelled before the new
                // request. buildLayout replaces this listener once a layout view has been built.
                if (templateRefresher != null)
                    templateRefresher.recycle();
                HttpRequester.cancelRequests(fragmentTag);
                requestData();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(final PullToRefreshView view) {
                // There is no paging, so the footer refresh is closed at once.
                refreshView.footerRefreshComplete();
            }
        });

        scrollView.setBoundaryListener(new GbScrollView.ScrollBoundaryListener() {
            @Override
            public void onReachBottom() {
                // Opens the news list only if the last built layout listed that child.
                if (hasNewsList)
                    startActivity(new Intent(getContext(), NeteaseNewsListActivity.class));
            }

            @Override
            public void onReachTop() {
            }
        });
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        loadingView.setLoadingListener(retryListener);

        final HandlerThread cacheHandlerThread = new HandlerThread("cache_news");
        cacheHandlerThread.start();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_SUCCESS_ONLINE);
        VersionUtil.registerNotExported(GBApplication.getInstance(), refreshReceiver, intentFilter);

        // The cache shows content while the network request runs; loadCache does nothing when no
        // reply has been stored yet.
        loadCache();
        requestData();
    }

    private LoadingView.LoadingListener retryListener = new LoadingView.LoadingListener() {
        @Override
        public void onRetry(View btn_retry) {
            // Pending requests are cancelled so only the new request's reply is handled.
            HttpRequester.cancelRequests(fragmentTag);
            requestData();
        }
    };


    /**
     * Latest request returned by HttpRequester; requestCallback compares against it to skip
     * replies to superseded requests.
     */
    private Request currentRequest;

    private void requestData() {
        // Cleared before each request so the flag reflects only the reply about to be built.
        hasNewsList = false;
        currentRequest = HttpRequester.requestLayoutData(GBApplication.getInstance(), CACHE_KEY, requestCallback, fragmentTag);
    }

    ResponseCallback<String> requestCallback = new ResponseCallback<String>() {

        @Override
        public void onSuccess(Request httpCall, String result) {
            // Replies that arrive after the fragment is detached, or while there is no current
            // activity, are dropped because the views and dialog below need both.
            if (!isAdded() || GBApplication.getInstance().getCurrentActivity() == null)
                return;
            GBApplication.getInstance().getCurrentActivity().dismissProgressDialog();
            refreshView.headerRefreshComplete("\u66f4\u65b0\u4e8e:" + dateFormat.format(new Date(System.currentTimeMillis())));
            // Only the latest request's reply is processed; a reply to an older request still
            // closes the progress dialog and the refresh header above.
            if (currentRequest == httpCall) {
                boolean flag = false;
                if (!TextFormatUtil.isEmpty(result)) {
                    try {

                        JSONObject response = new JSONObject(result);
                        int resultCode = response.getInt("resultCode");
                        String resultMsg = response.getString("resultMsg");
                        Object object = response.get("data");
                        // Success needs a resultCode that ResultMessages.isSuccess accepts and a
                        // data value that is a JSON object; only then is the whole raw reply
                        // cached. A missing resultCode, resultMsg or data key throws
                        // JSONException, which leaves flag false.
                        if (ResultMessages.isSuccess(resultCode) && object!=null && object instanceof JSONObject) {// 判断resultCode
                            flag = true;
                            SettingsManager.getInstance().putString(CACHE_KEY, result);

                            buildLayout((JSONObject) object);
                        } else {
                            if (!TextFormatUtil.isEmpty(resultMsg)) {
                                BaseActivity2.showToast(resultMsg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    BaseActivity2.showToast("\u8bf7\u6c42\u5931\u8d25");
                }
                // flag stays false on a failed code, bad JSON or an empty reply. showError
                // followed by loadCache means a stored reply replaces the error overlay with the
                // cached layout, while without one the error stays.
                if (!flag) {
                    showError();
                    loadCache();// 显示缓存
                }
            }
        }

        @Override
        public void onStart(Request httpCall) {
            // showLoading changes the overlay's parts but not its visibility, so when the overlay
            // is gone and this is the latest request a progress dialog is shown instead; the host
            // activity must be a BaseActivity2.
            showLoading();
            if (loadingView.getVisibility() == View.GONE && httpCall == currentRequest) {
                ((BaseActivity2) getActivity()).showProgressDialog("\u6b63\u5728\u52a0\u8f7d...");
            }
        }

        @Override
        public void onFailure(Request httpCall, Exception e) {
            if (!isAdded() || GBApplication.getInstance().getCurrentActivity() == null)
                return;
            // Same cleanup as onSuccess, then the error overlay, which loadCache replaces with the
            // cached layout when one is stored.
            GBApplication.getInstance().getCurrentActivity().dismissProgressDialog();
            refreshView.headerRefreshComplete("\u66f4\u65b0\u4e8e:" + dateFormat.format(new Date(System.currentTimeMillis())));
            showError();
            loadCache();// 显示缓存
        }

        @Override
        public void onProgress(Request httpCall, long progress, long max) {
        }
    };


    private void loadCache() {
        // The cache holds the full raw reply, so its data object is read out before building.
        String responseJSON = SettingsManager.getInstance().getString(CACHE_KEY);
        if (!TextFormatUtil.isEmpty(responseJSON)) {
            // Content is shown as soon as a cached reply exists, before it is parsed.
            showContent();
            try {
                JSONObject response = new JSONObject(responseJSON);
                JSONObject data = response.getJSONObject("data");
                buildLayout(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void buildLayout(JSONObject object) throws JSONException {
        // tab_title, layout_id, children and layout_wap_url must all be present, since each getter
        // throws JSONException for a missing key and both callers catch it.
        String tabTitle = object.getString("tab_title");
        int layoutId = object.getInt("layout_id");
        JSONArray jsonArray = object.getJSONArray("children");
        String url = object.getString("layout_wap_url");
        String childLayoutId;
        // Each child's child_layout_id is checked; the flags are only ever set to true here, never
        // back to false.
        for (int i = 0; i < jsonArray.length(); i++) {
            childLayoutId = jsonArray.getJSONObject(i).getString("child_layout_id");
            if (TextUtils.equals("2030", childLayoutId)) {
                hasNewsList = true;
            }
            if (TextUtils.equals("2027", childLayoutId)) {
                hasSecondLayout = true;
            }
        }
        // The template is chosen by layout_id as a string, for example layout_id 5 becomes "5"; a
        // null builder leaves the current content in place.
        TemplateBuilder layout = TemplateFactory2.create("" + layoutId, HomeFragment.TEMPLATE_TYPE);
        if (layout != null) {
            if (layout instanceof VerticalLayoutBuilder) {
                templateRefresher = (VerticalLayoutBuilder) layout;
            }
            if (layout instanceof SchoolNotifyTemplate) {
                templateView = (SchoolNotifyTemplate) layout;
            }
            // A null view also leaves the current content and the header listener unchanged.
            View layoutView = layout.createView(getActivity(), contentLayout, object, null);
            if (layoutView != null) {
                // Old views are removed first so repeated builds, first from cache and then from
                // the network, do not stack.
                contentLayout.removeAllViews();
                contentLayout.addView(layoutView);

                showContent();

                // From now on a header refresh also opens the news list when the built layout has
                // that child, then cancels pending requests and requests again.
                refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(PullToRefreshView view) {
                        if (templateRefresher != null)
                            templateRefresher.recycle();
                        if (hasNewsList)
                            getContext().startActivity(new Intent(getContext(), NeteaseNewsListActivity.class));

                        if (templateRefresher != null)
                            templateRefresher.recycle();
                        HttpRequester.cancelRequests(fragmentTag);
                        requestData();
                    }
                });

            }

        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }

    public void showLoading() {
        loadingView.hideErrorImage();
        loadingView.hideErrorText();
        loadingView.hideErrorHint();
        if (loadingView.isRetryButtonVisible()) {
            loadingView.hideRetryButton();
        }
        loadingView.showLoadingImage();
        loadingView.showLoadingText();
        loadingView.showLoadingProgress();
        loadingView.startLoadingAnimation();
    }

    public void showError() {
        // The scroll content is hidden while the error overlay shows; showContent reverses both.
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.hideLoadingImage();
        loadingView.stopLoadingAnimation();
        loadingView.hideLoadingText();
        loadingView.showErrorImage();
        loadingView.showRetryButton();
        loadingView.showErrorText();
        loadingView.showErrorHint();
    }

    public void showContent() {
        scrollView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoadingAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end here and page start in onResume are reported to MobclickAgent under the same
        // page name.
        MobclickAgent.onPageEnd("\u5a31\u4e50\u754c\u9762");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A kept SchoolNotifyTemplate gets onRelease each time the fragment resumes.
        if (templateView != null)
            templateView.onRelease();
        MobclickAgent.onPageStart("\u5a31\u4e50\u754c\u9762");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated.
        GBApplication.getInstance().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void recycle() {
        if (templateRefresher != null) {
            templateRefresher.recycle();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Template views are recycled when the fragment is hidden; showing it again does not
        // rebuild them here.
        if (hidden) {
            if (templateRefresher != null) {
                templateRefresher.recycle();
            }
        }
    }
}
