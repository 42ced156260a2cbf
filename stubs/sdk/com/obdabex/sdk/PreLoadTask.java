// Stand-in for the obdabex ad SDK shell (com.obdabex.sdk.PreLoadTask): readies the shell loader, then preloads.
package com.obdabex.sdk;

import android.content.Context;

import com.obdabex.sdk.util.ShellLoader;

final class PreLoadTask implements Runnable {

	private final Context context;

	PreLoadTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		ShellLoader.init(context);
		AdView.invokePreLoad(context, "", 1);
	}
}
