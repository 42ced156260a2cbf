/*
 * Handler bound to SetPasswordActivity that overrides no message handling and only holds the
 * activity reference.
 */
package com.melmevex.gwifi.functions.loading;

import android.os.Handler;

class SetPasswordHandler extends Handler {
	final SetPasswordActivity activity;

	SetPasswordHandler(SetPasswordActivity activity) {
		this.activity = activity;
	}
}
