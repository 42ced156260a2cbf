/*
 * Makes the panel visible and routes its clicks to an ActionClickListener, which holds this panel
 * and through it the activity.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

/**
 * 开屏图片广告下的"查看详情"栏，点击打开广告详情
 */
class ActionPanel {
	final LaunchActivity activity;

	ActionPanel(LaunchActivity activity, View panel) {
		this.activity = activity;
		panel.setVisibility(View.VISIBLE);
		panel.setOnClickListener(new ActionClickListener(this));
	}
}
