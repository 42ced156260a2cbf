/*
 * Click handler for the activity's toolbar and menu views that dispatches by view id to
 * navigation, reload, error retry, URL copy and popup menu actions.
 */
package com.melmevex.gwifi.functions.webview;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.melmevex.gwifi.R;

/**
 * 单击侦听器
 */
class ClickListener implements View.OnClickListener {
	
	final BackWebViewActivity activity;
	
	ClickListener(BackWebViewActivity activity){
		this.activity=activity;		
	}

	@SuppressWarnings("deprecation")
	public void onClick(final View v) {
		switch (v.getId()) {
		case android.R.id.title: // 顶部标题
			activity.finish();
			break;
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
		// errorUrl is cleared so that the failed page, loaded again, does not bring the error back
		// in onPageFinished.
		case R.id.check_reload_rl:
			activity.showLoadingState();
			String failedUrl = activity.errorUrl;
			activity.errorUrl = "";
			// An empty errorUrl means no failed URL is recorded, so the current page is reloaded
			// instead.
			if (failedUrl.length() == 0) {
				activity.webView.reload();
			} else {
				activity.webView.loadUrl(failedUrl);
			}
			break;

		case R.id.web_linear:
			// The deprecated text ClipboardManager is used here, which is why the warning is
			// suppressed. The copied text is pageUrl.
			android.text.ClipboardManager manager = (android.text.ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			manager.setText(activity.pageUrl);
			Toast.makeText(activity.getApplicationContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
			// popupWindow is nulled after dismiss, so later open checks treat the menu as closed.
			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();
				activity.popupWindow = null;
			}
			break;
		case R.id.linear:
			// Unlike back_url, this closes the activity when there is no history to go back to.
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			} else {
				activity.finish();
			}
			break;
		case R.id.web_view_menu:
			// Works as a toggle. showMoreMenu must leave popupWindow set, because the next line
			// uses it directly; the menu drops 5 pixels below the clicked view.
			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();
				activity.popupWindow = null;
			} else {
				activity.showMoreMenu();
				activity.popupWindow.showAsDropDown(v, 0, 5);
			}
			break;
		default:
			break;
		}

	}
}
