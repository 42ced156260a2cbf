/*
 * Chrome client that ties page progress, the prompt-based JS bridge and full-screen video
 * together. Progress updates go to the PageLoadListener, and at 100 all video elements on the page
 * are started. The page reaches native code by calling prompt with a URL starting with
 * DISPATCH_PREFIX: onJsPrompt decodes it into a JsRpcRequest, lets the dispatcher handle it, and
 * sends the reply through JsBridge. Full-screen video is shown by layering a black container and
 * the supplied view over the activity's content frame, and hiding removes both and restores the
 * saved orientation.
 */
package com.netease.newsfeedshybrid.feeds.webview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.netease.newsfeedshybrid.feeds.handler.JsBridgeHandler;
import com.netease.newsfeedshybrid.feeds.callback.PageLoadListener;
import com.netease.newsfeedshybrid.feeds.util.JsBridge;
import com.netease.newsfeedshybrid.feeds.util.JsRpcRequest;
import com.netease.newsfeedshybrid.feeds.util.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsWebChromeClient extends WebChromeClient {

    private Context context;
    private PageLoadListener loadListener;
    private JsBridge bridge;
    private JsBridgeHandler dispatcher;
    /**
     * Prompt messages must contain this text; the characters after its length carry the encoded
     * request.
     */
    private static final String DISPATCH_PREFIX = "newsfeedsjsbridge://dispatch/";

    private View customView;
    private int savedVisibility;
    private FrameLayout videoContainer;
    /**
     * The orientation requested before full screen, put back by onHideCustomView.
     */
    private int savedOrientation;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout rootContent;
    private WebView webView;


    /**
     * No load listener is set here, but onProgressChanged calls it unguarded, so setLoadListener
     * must run before any page loads.
     */
    public JsWebChromeClient(Context context, WebView webView) {
        this.context = context;
        bridge = new JsBridge();
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        loadListener.showProgressBar();
        loadListener.onProgress(newProgress);
        // At completion a script runs play() on every video element present at that moment.
        if (newProgress == 100) {
            loadListener.onLoadComplete();
            view.loadUrl("javascript:(function() { " +
                    "var videos = document.getElementsByTagName('video'); " +
                    "for(var i=0;i<videos.length;i++){" +
                    "videos[i].play();" +
                    "}" +
                    "})()");

        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The prompt is answered at once, so the page script is not held waiting; any reply goes
        // back later through sendResponse.
        result.confirm();
        JsRpcRequest request = parseDispatchUrl(message);
        // Prompts that aren't bridge calls, or calls arriving before a dispatcher is set, are
        // answered with nothing further.
        if (request != null
                && dispatcher != null) {
            JSONObject reply = dispatcher.handle(request);
            bridge.sendResponse(view, reply, request.id);
        }
        // Returning true tells the WebView the prompt was handled, so no dialog is shown.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show while a view is already up hides the current one instead of showing the
        // new one.
        if (customView != null) {
            onHideCustomView();
            return;
        }

        // The activity's content frame is looked up once and reused by later shows and hides.
        if (rootContent == null) {
            rootContent =
                    (FrameLayout)(webView.getRootView()
                            .findViewById(android.R.id.content));
        }
        videoContainer = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainer.setLayoutParams(params);
        // Opaque black, added first so it covers the page during the 300 ms before the video view
        // is attached on top.
        videoContainer.setBackgroundColor(0xFF000000);
        rootContent.addView(videoContainer);

        customView = view;
        // The cast needs a context that is an Activity; any other context throws here.
        savedOrientation = ((Activity) context).getRequestedOrientation();
        customViewCallback = callback;
        // The video view is attached after a delay, on the content frame's message queue.
        rootContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                attachCustomView();
            }
        }, 300);
    }

    /**
     * Full-size child of the content frame, added after videoContainer so it draws above it.
     */
    private void attachCustomView() {
        rootContent.addView(customView,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; the saved orientation handling is the same as in
        // the two-argument form.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (rootContent == null) {
            rootContent =
                    (FrameLayout)(webView.getRootView()
                            .findViewById(android.R.id.content));
        }
        // Both views come off the frame and the fields are cleared, so the next show starts fresh
        // instead of hiding.
        rootContent.removeView(customView);
        rootContent.removeView(videoContainer);
        customView = null;
        videoContainer = null;
        ((Activity)context).setRequestedOrientation(savedOrientation);
        // The callback runs once and is dropped, so a repeated hide calls no callback.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customViewCallback = null;
    }

    public JsBridge getBridge() {
        return bridge;
    }

    public void setDispatcher(JsBridgeHandler dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setLoadListener(PageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Returns null unless the message contains DISPATCH_PREFIX. The JSON must have "method" and
     * "params" as strings.
     */
    private JsRpcRequest parseDispatchUrl(String url) {
        JsRpcRequest request = null;
        if (url != null
                && url.contains(DISPATCH_PREFIX)) {
            // dispatch
            String endPointer = url.substring(DISPATCH_PREFIX.length());
            // The text after the prefix goes through StringDecoder.decode and is turned into a
            // String for JSON parsing.
            String jsonStr = new String(StringDecoder.decode(endPointer));
            request = new JsRpcRequest();
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                request.method = jsonObj.getString("method");
                request.params = jsonObj.getString("params");
                boolean rpcVersionSupported = "2.0".equals(jsonObj.getString("jsonrpc"))
                        && jsonObj.has("id");
                // If jsonrpc isn't "2.0" or no id is present, id is -1, which makes sendResponse
                // send nothing.
                request.id = rpcVersionSupported ? jsonObj.getInt("id") : -1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return request;
    }
}
