/*
 * Chrome client for the activity's WebView that sends browser-side events into shared fields of
 * BackWebViewActivity. It starts a system file picker for upload requests and supplies and caches
 * the video poster and loading view. It hands full-screen video to the activity and keeps the
 * title bar and progress bar in step with the page. It records the first title once and asks the
 * user before giving a page location access.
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

/**
 * Chrom客户端
 */
class ChromeClient extends WebChromeClient {
    final BackWebViewActivity activity;

    ChromeClient(final BackWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void openFileChooser(
            final ValueCallback<Uri> valueCallback,
            final String acceptType,
            final String capture) {
        this.openFileChooser(valueCallback, acceptType);
    }

    public void openFileChooser(final ValueCallback<Uri> valueCallback) {
        this.openFileChooser(valueCallback, "");
    }

    public void openFileChooser(
            final ValueCallback<Uri> valueCallback,
            final String acceptType) {
        // The callback is kept on the activity because the chosen file arrives later in
        // onActivityResult under request code 2, not from this method.
        activity.uploadCallback = valueCallback;
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(
                Intent.createChooser(intent, "文件选择"),
                2);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The poster is decoded once and cached on the activity, so later calls return the same
        // bitmap.
        if (activity.videoPoster == null) {
            activity.videoPoster = BitmapFactory.decodeResource(
                    activity.getResources(),
                    R.drawable.default_video_poster);
        }
        return activity.videoPoster;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The view is inflated on first use without a parent and cached on the activity for reuse.
        if (activity.videoLoadingView == null) {
            final LayoutInflater inflater = LayoutInflater.from(activity);

            activity.videoLoadingView = inflater.inflate(R.layout.video_loading_progress, null);
        }
        return activity.videoLoadingView;
    }

    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        BackWebViewActivity.dispatchShowCustomView(activity, view, callback);
        GBLog.debug("show custom view");
    }

    @Override
    public void onHideCustomView() {
        activity.hideCustomView();
        GBLog.debug("hidden custom view");
    }

    @Override
    public void onReceivedTitle(final WebView webView, final String title) {
        super.onReceivedTitle(webView, title);

        // The title bar text is updated only when titleType is 0.
        if (activity.titleType == 0) {
            activity.titleView.setText(title);
        }

        // titleRecorded limits the statistics call to the first title this activity receives, even
        // though a title arrives for each page.
        if (!activity.titleRecorded) {
            ClickStatUtil.recordPageTitle(activity.getApplicationContext(), title);
            activity.titleRecorded = true;
        }

    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {

        // At 100 the bar hides. Below that, the bar is shown again only if it was hidden and
        // titleType is 0.
        if (newProgress >= 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            if (activity.progressBar.getVisibility() == View.GONE) {
                if (activity.titleType == 0) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
            }

            try {
                // Both the bar and the loading overlay use webView.getProgress() rather than
                // newProgress. Once it passes 5, e.g. 6, the loading state is hidden; at 5 or
                // less, e.g. 3, it stays.
                activity.progressBar.setProgress(activity.webView.getProgress());
                if (activity.webView.getProgress() > 5) {
                    activity.hideLoadingState();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        // Each answer passes retain as false, so the choice is not remembered by the WebView.
        // Cancelling the dialog counts as a refusal.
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
