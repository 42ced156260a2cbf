/*
 * Closes the login result screen on click without setting a result itself.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

class LoginResultCloseListener implements View.OnClickListener {

	final LoginResultActivity activity;

	LoginResultCloseListener(LoginResultActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
