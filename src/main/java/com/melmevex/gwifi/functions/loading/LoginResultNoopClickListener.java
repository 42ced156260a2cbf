/*
 * Click listener that does nothing, so taps on its view are consumed without effect.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

class LoginResultNoopClickListener implements View.OnClickListener {

	final LoginResultActivity activity;

	LoginResultNoopClickListener(LoginResultActivity ctx) {
		this.activity = ctx;
	}
	
	@Override
	public void onClick(View v) {
		// Nothing to do;
	}
}
