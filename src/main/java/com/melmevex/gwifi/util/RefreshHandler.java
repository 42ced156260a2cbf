/*
 * Main-looper handler that, for every message whatever its what value, applies AuthChecker's
 * stateUpdater to the shared requestState.
 */
package com.melmevex.gwifi.util;

import static com.melmevex.gwifi.util.AuthChecker.requestState;
import static com.melmevex.gwifi.util.AuthChecker.stateUpdater;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class RefreshHandler extends Handler {

	RefreshHandler(Looper mainLooper) {
		super(mainLooper);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		stateUpdater.apply(requestState);
	}

}
