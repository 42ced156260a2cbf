/*
 * Answers calls from a web page's JavaScript bridge. handle passes each call to dispatchAction,
 * which routes "init", "share" and "openLinkByParam" to their handlers and returns false for any
 * other method name. The handlers parse the params string as JSON, and initBridge writes a code, a
 * message and a data block into the result object supplied by the registry. The boolean return
 * tells the registry whether the call was handled; a JSONException inside a handler makes it
 * return false.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.util.Log;

import com.netease.newsfeedshybrid.feeds.DetailActivity;
import com.netease.newsfeedshybrid.feeds.api.JsHandlerRegistry;
import com.netease.newsfeedshybrid.feeds.webview.JsWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedsJsBridge implements JsHandlerRegistry {
    @Override
    public boolean handle(JsWebView webView, String method, String params, JSONObject result) {
        return dispatchAction(webView, method, params, result);
    }

    private boolean dispatchAction(JsWebView webView, String method, String params, JSONObject result) {
        boolean ret = false;
        // This is a Java string switch, so a null method throws NullPointerException before any
        // case is tried.
        switch (method) {
            case "init":
                return initBridge(params, result, webView);
            case "share":
                return share(webView.getContext(), params, result);
            case "openLinkByParam":
                return openLink(webView.getContext(), params, result);
        }
        return ret;
    }

    private boolean initBridge(String params, JSONObject result, JsWebView webView) {
        try {
            // The data block tells the page which share platform codes (0 and 1) and which actions
            // ("share") it may use, and carries the two key fields.
            JSONObject data = new JSONObject();

            JSONArray platforms = new JSONArray();
            platforms.put(0);
            platforms.put(1);
            data.put("supportSharePlatforms", platforms);

            JSONArray actions = new JSONArray();
            actions.put("share");
            data.put("supportActions", actions);

            data.put("appKey", "YOUR_APP_KEY");

            data.put("secretKey", "YOUR_SECRET_KEY");

            // The result object belongs to the caller and is filled in place; code 0 with
            // "success" is the reply the page receives.
            result.put("code", 0);
            result.put("message", "success");
            result.put("data", data);
            return true;
        } catch (JSONException e) {
            Log.e("eTest", e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    private boolean openLink(Context context, String params, JSONObject result) {
        boolean ret = false;
        try {
            // If params is not JSON or has no string "url", a JSONException skips the start call
            // and the method returns false.
            JSONObject jsonParams = new JSONObject(params);
            String targetUrl = jsonParams.getString("url");
            DetailActivity.start(context, targetUrl);
            ret = true;
        } catch (JSONException e) {
        }
        return ret;
    }

    private boolean share(Context context, String params, JSONObject result) {
        boolean ret = false;

        try {
            // All five keys are required. Any missing key, or a "platform" that is not an int,
            // throws and leaves ret false.
            JSONObject jsonParams = new JSONObject(params);
            String title = jsonParams.getString("title");
            String description = jsonParams.getString("desc");
            String link = jsonParams.getString("link");
            String imgUrl = jsonParams.getString("imgUrl");
            int type = jsonParams.getInt("platform");
            Map<String, String> properties = new HashMap<>();
            ret = true;
        } catch (JSONException e) {
        }

        return ret;
    }
}
