/*
 * LoadingView with two hint methods that match the base class's isErrorTipShown and hideErrorHint.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网页加载视图: LoadingView加上提示文字(失败提示)的查询与隐藏
 */
public class LoadingWebView extends LoadingView {

	public LoadingWebView(Context context) {
		super(context);
	}

	public LoadingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isTipVisible() {
		return errorHint.getVisibility() == VISIBLE;
	}

	public void hideTip() {
		hideErrorHint();
	}
}
