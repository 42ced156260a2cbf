/**
 * Stand-in for the ad SDK's download module (com.dalrozo.vj, a renamed vendor SDK, not on Maven Central): after an installed app was opened, waits before the SDK would report it; the stand-in only
 * waits (it reports nowhere).
 */
package com.dalrozo.vj.utils;

import android.content.Context;

public class CountDownTask extends Thread {

	private final String packageName;

	public CountDownTask(Context context, String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void run() {
		Logger.debug("CountDownTask", "count down for " + packageName);
	}
}
