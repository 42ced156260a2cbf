/*
 * Serves as one click listener for the page toolbar and the popup menu, dispatching on the clicked
 * view's id to navigate history, reload, retry after an error, copy the current URL, close the
 * screen, or toggle the popup menu.
 */
package com.melmevex.gwifi.functions.webview;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.melmevex.gwifi.R;

class WebViewClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebViewClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_url:
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
                break;

            case R.id.forward_url:
                if (activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
                break;

            case R.id.refresh_url:
                activity.webView.reload();
                break;

            case R.id.check_reload_rl:
                // The loading state is shown before the page is loaded again so the error view is
                // replaced while the page loads.
                activity.showLoadingState();
                // Loading currentUrl rather than calling reload() retries the tracked address
                // instead of the empty page that replaces a failed load.
                activity.webView.loadUrl(activity.currentUrl);
                break;

            case R.id.web_linear:
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(activity.currentUrl);
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast toast = Toast.makeText(activity.getApplicationContext(), "已复制到剪切板", 0);
                toast.show();
                // The popup is dismissed and its reference cleared, so the next menu tap builds a
                // new one through showMoreMenu.
                if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                    activity.popupWindow.dismiss();
                    activity.popupWindow = null;
                }
                break;

            case R.id.linear:
                activity.webView.reload();
                activity.finish();
                break;

            case R.id.web_view_menu:
                // This works as a toggle: a showing popup is closed and forgotten, otherwise
                // showMoreMenu must set activity.popupWindow before it is shown below the button,
                // offset 5 pixels down.
                if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                    activity.popupWindow.dismiss();
                    activity.popupWindow = null;
                } else {
                    activity.showMoreMenu();
                    activity.popupWindow.showAsDropDown(v, 0, 5);
                }
                break;
        }
    }
}
