/*
 * Picks TVActivity's videoPath from the answer and then always starts playback, even on a null
 * answer.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.http.callback.ResultCallback;

import java.util.HashMap;

/**
 * 本地片源的回复: when the network the device is on can reach the local source, the local
 * stream (the url whose source is "local") is played; otherwise the url the intent gave first.
 */
class LocalSourceCallback extends ResultCallback<String> {
	final TVActivity activity;

	LocalSourceCallback(TVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doResultCallback(String code, HashMap<String, Object> hashMap) {
		// The local url is used only when "local" is exactly Boolean.TRUE and localIndex falls
		// inside urls. With 3 urls and a localIndex of 3, the path from the intent stays.
		if (hashMap != null && Boolean.TRUE.equals(hashMap.get("local")) && activity.urls != null
				&& activity.urls.length > activity.localIndex) {
			activity.videoPath = activity.urls[activity.localIndex];
		}
		activity.startPlayback();
	}
}
