/*
 * Page client that keeps every navigation inside native code and serves the bridge script locally.
 * Each link the page tries to open is turned into a JsRpcRequest for the dispatcher:
 * "openLinkByParam" for the feed hosts and "openAD" for any other host. Load errors become a
 * "load_error" request. These requests keep the default id 0, and whatever the dispatcher returns
 * is ignored, so nothing is sent back to the page. Requests whose URL contains "local_jsbridge"
 * are answered from the jsbridge.js asset.
 */
package com.netease.newsfeedshybrid.feeds.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.newsfeedshybrid.feeds.handler.JsBridgeHandler;
import com.netease.newsfeedshybrid.feeds.util.JsRpcRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsWebViewClient extends WebViewClient {

    private JsBridgeHandler dispatcher;
    private Context context;
    private static final String FEEDS_HOST = "feeds.example";
    private static final String FEEDS_QA_HOST = "feeds-qa.example";
    private static final String TEST_FEEDS_HOST = "test-feeds.example";

    public JsWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a dispatcher the click is still consumed, so nothing opens.
        if (dispatcher != null) {
            if (isFeedsHost(url)) {
                dispatcher.handle(buildOpenLinkRequest(url));
            } else {
                dispatcher.handle(buildOpenAdRequest(url));
            }
        }
        // Always true, so the WebView never follows a link itself; opening is left to the
        // dispatcher.
        return true;
    }

    // whether the url belongs to one of the feeds page hosts
    private boolean isFeedsHost(String url) {
        boolean feedsHost = false;
        try {
            // A URL that java.net.URL can't parse is caught below and treated as a non-feed host,
            // which routes it to openAD.
            String host = new URL(url).getHost();
            if (host != null
                    && (host.equals(FEEDS_HOST)
                    || host.equals(FEEDS_QA_HOST)
                    || host.equals(TEST_FEEDS_HOST))) {
                feedsHost = true;
            }
        } catch (MalformedURLException e) {
        }
        return feedsHost;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This is a substring match anywhere in the URL, so a path or query containing that text
        // is also served the asset.
        if (url.contains("local_jsbridge")) {
            try {
                InputStream inputStream = context.getAssets().open("jsbridge.js");
                return new WebResourceResponse("text/javascript", "UTF-8", inputStream);
            } catch (IOException e) {
                e.printStackTrace();
                // Returning null leaves the request to the WebView's normal loading.
                return null;
            }

        } else
            return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (dispatcher != null) {
            // The request has only a method; params stay null and id stays 0.
            JsRpcRequest errorRequest = buildLoadErrorRequest();
            dispatcher.handle(errorRequest);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels that load instead of continuing.
        handler.cancel();
    }

    private JsRpcRequest buildLoadErrorRequest() {
        JsRpcRequest request = new JsRpcRequest();
        request.method = "load_error";
        return request;
    }

    /**
     * Builds params shaped {"search":{"url":url}}; a JSON error leaves params as "{}" or with an
     * empty search object.
     */
    private JsRpcRequest buildOpenLinkRequest(String url) {
        JsRpcRequest request = new JsRpcRequest();
        request.method = "openLinkByParam";
        JSONObject jsonObject = new JSONObject();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("url", url);
            jsonObject.put("search", paramObject);
        } catch (JSONException e) {
        }
        request.params = jsonObject.toString();
        return request;
    }

    /**
     * Builds params shaped {"url":url}.
     */
    private JsRpcRequest buildOpenAdRequest(String url) {
        JsRpcRequest request = new JsRpcRequest();
        request.method = "openAD";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
        } catch (JSONException e) {
        }
        request.params = jsonObject.toString();
        return request;
    }

    public void setDispatcher(JsBridgeHandler adapter) {
        this.dispatcher = adapter;
    }

}
