/*
 * WebView that sets itself up for the hybrid feed pages when constructed. The init steps enable
 * JavaScript, create and attach the chrome and page clients, adjust interfaces on older platforms,
 * and apply plugin, file and mixed-content settings. Later setters pass the dispatcher and load
 * listener on to the two clients, and getBridge exposes the chrome client's JsBridge, so native
 * code and the page share that one bridge instance.
 */
package com.netease.newsfeedshybrid.feeds.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.newsfeedshybrid.feeds.handler.JsBridgeHandler;
import com.netease.newsfeedshybrid.feeds.callback.PageLoadListener;
import com.netease.newsfeedshybrid.feeds.util.JsBridge;

public class JsWebView extends WebView {

    private JsWebViewClient webViewClient;
    private JsWebChromeClient chromeClient;
    public PageLoadListener loadListener;

    public JsWebView(Context context) {
        this(context, null);
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * setupClients runs during construction, so the clients exist before any setter below can be
     * called.
     */
    private void init() {
        enableDebugging();
        enableJavaScript();
        setupClients();
        applyCompatibilityFixes();
        configureSettings();
    }

    private void configureSettings() {
        getSettings().setPluginState(WebSettings.PluginState.ON);
        // Plugins are on and file access is allowed for every page this view loads.
        getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, mixed-content compatibility mode governs whether insecure subresources
            // load on secure pages.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void applyCompatibilityFixes() {
        // API 11 to 16: remove searchBoxJavaBridge_, accessibility and accessibilityTraversal if exist
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            removeUnsafeJsInterfaces();
        }
    }

    private void enableDebugging() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote contents debugging follows the app's debuggable flag, so release builds leave
            // it off.
            WebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    private void enableJavaScript() {
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * The chrome client gets this view so it can find the activity's content frame for full-screen
     * video.
     */
    private void setupClients() {
        chromeClient = new JsWebChromeClient(getContext(), this);
        setWebChromeClient(chromeClient);
        webViewClient = new JsWebViewClient(getContext());
        setWebViewClient(webViewClient);
    }

    private void removeUnsafeJsInterfaces() {
        try {
            // Any failure while removing these interfaces is caught and printed, so construction
            // still finishes.
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Both clients need the same dispatcher: prompts reach it through the chrome client, and
     * navigations and load errors through the page client.
     */
    public void setDispatcher(JsBridgeHandler dispatcher) {
        chromeClient.setDispatcher(dispatcher);
        webViewClient.setDispatcher(dispatcher);
    }

    public void setLoadListener(PageLoadListener loadListener) {
        this.loadListener = loadListener;
        // Only the chrome client reports progress, so this call is what makes onProgressChanged
        // work.
        chromeClient.setLoadListener(loadListener);
    }

    public JsBridge getBridge() {
        return chromeClient.getBridge();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and only reaches the default handling when there is no
        // history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
