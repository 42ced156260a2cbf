/*
 * Receives Baidu native ad results for the detail page. A non-empty result is added to the
 * activity's nativeResponses, and the first entry becomes nativeResponse. Message 3 is then sent
 * to mainHandler2, and detailAdLayout and view3 are shown. A failure hides both views.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import java.util.List;

/**
 * 百度信息流 on the detail page: the first ad's web view goes into the ad block; no ad hides it.
 */
class DetailNativeAdListener implements BaiduNative.BaiduNativeNetworkListener {
	final VideoNewTvActivity activity;

	DetailNativeAdListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNativeLoad(List<NativeResponse> responses) {
		// A null or empty list changes nothing, so the ad views keep whatever visibility they had.
		if (responses != null && responses.size() > 0) {
			activity.nativeResponses.addAll(responses);
			activity.nativeResponse = responses.get(0);
			activity.mainHandler2.sendEmptyMessage(3);
			activity.detailAdLayout.setVisibility(View.VISIBLE);
			activity.view3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNativeFail(NativeErrorCode code) {
		activity.detailAdLayout.setVisibility(View.GONE);
		activity.view3.setVisibility(View.GONE);
	}
}
