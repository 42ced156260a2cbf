// Stand-in for the obdabex ad core (com.obdabex.sdk.core.AdView), which the shell's AdView loads by name through
// ShellLoader and calls by reflection: it never has an ad, and answers every listener with "onAdFailed".
package com.obdabex.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class AdView extends FrameLayout {

	public AdView(Context context, JSONObject params) {
		super(context);
	}

	public static void onPreLoad(Context context, JSONObject params) {
	}

	public void setListener(Handler.Callback callback) {
		Handler handler = new Handler(Looper.getMainLooper(), callback);
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("event", "onAdFailed");
		data.putString("data", "no ad");
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void invokeNonStatic(Context context, JSONObject params) {
	}
}
