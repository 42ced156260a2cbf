/*
 * Handler bound to RegisterUserActivity that overrides no message handling and only holds the
 * activity reference.
 */
package com.melmevex.gwifi.functions.loading;

import android.os.Handler;

class RegisterUserHandler extends Handler {
	final RegisterUserActivity activity;

	RegisterUserHandler(RegisterUserActivity activity) {
		this.activity = activity;
	}
}
