/*
 * Touch listener that closes the activity's popup menu on any touch and clears its reference.
 */
package com.melmevex.gwifi.functions.webview;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * 触摸 取消 听众
 */
class TouchDismissListener implements View.OnTouchListener {
	final BackWebViewActivity activity;
	
	TouchDismissListener(final BackWebViewActivity activity){
		this.activity=activity;		
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
			activity.popupWindow = null;
		}
		// Returning false leaves the touch unconsumed, so the view still handles it as usual.
		return false;
	}
}
