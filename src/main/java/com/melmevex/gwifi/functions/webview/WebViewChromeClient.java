/*
 * Handles the browser-side callbacks of the activity's web view by writing title, progress and
 * loading state straight into the activity's fields and views. The video poster and the video
 * loading view are built on first request and cached on the activity. Fullscreen custom views are
 * handed to the activity, and location requests are put to the user in a dialog. The file chooser
 * stores the upload callback on the activity and starts a picker with request code 2, so the
 * activity's result handling must deliver the chosen Uri to that stored callback.
 */
package com.melmevex.gwifi.functions.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.ClickStatUtil;
import com.melmevex.gwifi.util.GBLog;

class WebViewChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The acceptType argument is not used: the picker always offers any MIME type through a
     * chooser titled with the given text.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        activity.uploadCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(i, "文件选择"), 2);
    }

    /**
     * The one-argument and three-argument variants both funnel into the two-argument form, and the
     * capture argument is dropped.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
        openFileChooser(uploadMsgs, "");
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        openFileChooser(filePathCallback, acceptType);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.titleView.setText(title);

        // Only the first title received while checkedFlag is false is recorded, so a page that
        // changes its title or redirects records just its first title.
        if (!activity.checkedFlag) {
            ClickStatUtil.recordTitle(activity.getApplicationContext(), title);
            activity.checkedFlag = true;
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The bitmap is decoded once and kept in the activity's favicon field, so later calls
        // return that same object.
        if (activity.favicon == null) {
            activity.favicon = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.default_video_poster);
        }

        return activity.favicon;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The view is inflated once without a parent and cached in pendingView, and each later
        // call returns that instance.
        if (activity.pendingView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            activity.pendingView = inflater.inflate(R.layout.video_loading_progress, null);
        }
        return activity.pendingView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        activity.showCustomView(view, callback);
        GBLog.debug("show custom view");
    }

    @Override
    public void onHideCustomView() {
        activity.hideCustomView();
        GBLog.debug("hidden custom view");
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // At 100 the bar is hidden. Otherwise it is shown again and set from webView.getProgress()
        // rather than the progress argument, and any exception from these calls is swallowed.
        if (progress >= 100) {
            activity.progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (activity.progressBar.getVisibility() == View.INVISIBLE) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            try {
                activity.progressBar.setProgress(activity.webView.getProgress());
                // Once progress passes 5 the loading overlay is hidden, so a value of 10 sets the
                // bar to 10 and removes the overlay, while 3 leaves the overlay up.
                if (activity.webView.getProgress() > 5) {
                    activity.hideLoadingState();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // A finishing activity cannot host a dialog, so the request is denied at once, and retain
        // is false so the answer is not remembered.
        if (activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        // Allow, deny and cancel each invoke the callback, so the web view always gets an answer.
        // Retain is always false, so the same origin is asked again next time.
        new AlertDialog.Builder(activity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
