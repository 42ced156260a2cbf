/*
 * Sets the ImageView carried in each message to eye_1 or eye_2, depending on activity.eyeOpen at
 * the moment the message is handled.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.melmevex.gwifi.R;

class EyeIconHandler extends Handler {

	final WifiActivity activity;
	EyeIconHandler(WifiActivity wifiActivity) {
		this.activity = wifiActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be an ImageView, or the cast throws ClassCastException.
		ImageView imageView = (ImageView) msg.obj;
		if (activity.eyeOpen) {
			imageView.setImageResource(R.drawable.eye_1);
		} else {
			imageView.setImageResource(R.drawable.eye_2);
		}
	}
}
