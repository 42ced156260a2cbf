/*
 * Activity listener from an ad SDK that shows a short toast about exchanging points for online
 * time whenever the SDK reports its activity destroyed.
 */
package com.melmevex.gwifi.functions.loading;

import adh.doi.jkd.listener.Interface_ActivityListener;

import android.content.Context;
import android.widget.Toast;

class PointsToastListener implements Interface_ActivityListener {
	final MainActivity activity;

	PointsToastListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityDestroy(Context context) {
		Toast.makeText(context, "客官积分可以兑换时长哦^_^", Toast.LENGTH_SHORT).show();
	}
}
