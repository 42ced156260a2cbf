/*
 * Implements both wall listener interfaces with one method, so a single instance serves either
 * wall. The toast uses the context the wall passes back, not the stored activity.
 */
package com.melmevex.gwifi.functions.temp;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 积分墙关闭 (TVActivity opens the Youmi wall, VideoNewTvActivity its renamed copy): tells that the
 * points can be exchanged for time.
 */
class OffersWallCloseListener implements net.youmi.android.listener.Interface_ActivityListener,
		adh.doi.jkd.listener.Interface_ActivityListener {
	final Activity activity;

	OffersWallCloseListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityDestroy(Context context) {
		Toast.makeText(context, "客官积分可以兑换时长哦^_^", Toast.LENGTH_SHORT).show();
	}
}
