/*
 * Stand-in for the Umeng push SDK's com.umeng.message.UTrack (vendor jar, not served by any registry):
 * message tracking, which here reports nowhere.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static UTrack instance;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgDismissed(UMessage msg) {
	}
}
