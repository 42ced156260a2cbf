/*
 * Hosts a JsWebView in a fragment and routes calls made by the page's JavaScript to native
 * handlers. onCreateView inflates the layout and builds the web view. It attaches a load listener
 * that toggles an error view and a progress bar, then runs the subclass hook setupWebView. Page
 * calls arrive through handleJsRequest and go to the registry from FeedsManager, with
 * DefaultJsHandler as the fallback. The url field is shared by the error view's retry, reload and
 * saved state. The web view is paused, resumed and destroyed in step with the fragment lifecycle.
 */
package com.netease.newsfeedshybrid.feeds.web;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.netease.newsfeedshybrid.R;
import com.netease.newsfeedshybrid.feeds.FeedsManager;
import com.netease.newsfeedshybrid.feeds.api.DefaultJsHandler;
import com.netease.newsfeedshybrid.feeds.api.JsBridgeHandler;
import com.netease.newsfeedshybrid.feeds.api.JsHandlerRegistry;
import com.netease.newsfeedshybrid.feeds.base.BlankView;
import com.netease.newsfeedshybrid.feeds.callback.PageLoadListener;
import com.netease.newsfeedshybrid.feeds.util.JsRpcRequest;
import com.netease.newsfeedshybrid.feeds.util.UrlConstants;
import com.netease.newsfeedshybrid.feeds.webview.JsWebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * fragment for displaying webView.
 */
public abstract class BaseWebFragment extends Fragment implements JsBridgeHandler {
    /**
     * Bundle key under which url is kept across recreation, written in onSaveInstanceState and
     * read back in onCreate.
     */
    private static final String DETAIL_URL_KEY = "detail_url";

    protected View rootView;

    protected JsWebView webView;
    private BlankView errorView;
    private FrameLayout webViewContainer;
    protected ProgressBar progressBar;

    /**
     * Starts as the list page and is replaced by the saved value when the fragment is recreated.
     */
    protected String url = UrlConstants.LIST_URL;

    private PageLoadListener loadCallback;  // 网页加载状态事件监听接口

    /**
     * Set only after the reflective onPause call succeeds, so onResume resumes only a web view
     * this fragment actually paused.
     */
    private boolean pausedByLifecycle;      // webView是否已经被调用onPause方法

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {   // 如果被系统销毁过，恢复上次的网址
            url = savedInstanceState.getString(DETAIL_URL_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nfh_fragment_base_web, container, false);

        initWebView();
        initProgressBar();

        return rootView;
    }

    // 初始化用于js交互的webView。
    private void initWebView() {
        webViewContainer = (FrameLayout) rootView.findViewById(R.id.webview_container_fl);
        webView = new JsWebView(getActivity());
        // The web view fills the container so the error view, added after it, can cover it
        // exactly.
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Requests the page sends through the bridge come back to handleJsRequest on this
        // fragment.
        webView.setDispatcher(this);

        // The listener field must be assigned here before it is passed to the web view on the next
        // line.
        createLoadCallback();
        webView.setLoadListener(loadCallback);

        webViewContainer.addView(webView);
        createErrorView();
        // The subclass hook runs once the web view, listener and error view exist, but before
        // initProgressBar, so progressBar is still null inside it.
        setupWebView();
    }

    // 初始化页面中的progressBar。
    private void initProgressBar() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.webview_content_progress);
        // Raises the progress bar above its siblings so it draws over the content added earlier.
        progressBar.bringToFront();
    }

    // 定义页面加载过程状态监听器。
    private void createLoadCallback() {
        loadCallback = new PageLoadListener() {
            @Override
            public void onLoadStart() {
                // A new load hides any earlier error, and a missing error view is created so a
                // later onLoadError has one to show.
                if (errorView != null) {
                    errorView.setVisibility(View.INVISIBLE);
                } else {
                    createErrorView();
                    errorView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadError() {
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showProgressBar() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onLoadComplete() {
                // INVISIBLE hides the bar but keeps its space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
            }

        };
    }

    // 创建加载失败时的显示内容。
    private void createErrorView() {
        errorView = new BlankView(getActivity());
        errorView.setBlankIcon(getActivity().getResources().getDrawable(R.drawable.nfh_ic_search_data));
        errorView.setBlankHint("页面加载失败");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(lp);
        // Tapping the error view hides it and retries the current url.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (webView != null) {
                    if (errorView != null) {
                        errorView.setVisibility(View.INVISIBLE);
                    }
                    webView.loadUrl(url);
                }
            }
        });
        errorView.setVisibility(View.INVISIBLE);
        webViewContainer.addView(errorView);
    }

    // 对所有从网页发送过来的调用做默认处理。
    @Override
    public JSONObject handleJsRequest(JsRpcRequest request) {
        JSONObject ret = new JSONObject();

        // Handlers write their result into ret, so when no handler writes anything the page gets
        // back an empty JSON object.
        dispatchJsCall(request.method, request.params, ret);

        return ret;
    }

    // 将收到的js调用交给自定义的handler处理，未设置或未处理时交给默认handler处理。
    private void dispatchJsCall(String action, String data, JSONObject ret) {
        JsHandlerRegistry handlerRegistry = FeedsManager.getJsHandlerRegistry(); // 获取自定义的handler
        if (handlerRegistry == null) {
            handlerRegistry = DefaultJsHandler.getInstance();
        }

        boolean handled;
        // A custom registry returns false to let DefaultJsHandler take the call.
        handled = handlerRegistry.handle(webView, action, data, ret);

        if (!handled) {
            DefaultJsHandler.getInstance().handle(webView, action, data, ret);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DETAIL_URL_KEY, url);
    }

    @Override
    public void onResume() {
        try {
            if (pausedByLifecycle) {
                if (webView != null) {
                    // 通过反射调用webView的onResume
                    Method method = webView.getClass().getMethod("onResume");
                    method.invoke(webView, (Object[]) null);
                }
                pausedByLifecycle = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            if (webView != null) {
                // 通过反射调用webView的onPause
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[]) null);
                pausedByLifecycle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The fragment's own teardown runs first, and the web view is cleaned up afterwards.
        super.onDestroy();
        destroyWebView();
    }

    private void destroyWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // The web view is detached from its parent before it is destroyed.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            // JavaScript is turned off before history, content and child views are cleared, so the
            // page cannot keep running script while it is torn down.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            try {
                // Any error from destroy is swallowed so onDestroy always completes.
                webView.destroy();
            } catch (Throwable ex) {
            }
        }
    }

    // 调用webView的加载方法，加载当前的url。
    public void reload() {
        // Loads whatever url currently holds; this needs onCreateView to have run, since webView
        // is null before that.
        webView.loadUrl(url);
    }

    protected abstract void setupWebView();
}
