/*
 * Reports RESULT_OK to the caller of the login result screen, then closes it; the result is set
 * before finish so it is delivered.
 */
package com.melmevex.gwifi.functions.loading;

import android.app.Activity;
import android.view.View;

class LoginResultOkClickListener implements View.OnClickListener {
	final LoginResultActivity activity;

	LoginResultOkClickListener(LoginResultActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onClick(View arg0) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
