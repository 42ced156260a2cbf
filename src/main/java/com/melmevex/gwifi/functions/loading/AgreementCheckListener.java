/*
 * Keeps the register button enabled only while the agreement checkbox is checked, so registration
 * cannot be started with the box cleared.
 */
package com.melmevex.gwifi.functions.loading;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterUserActivity activity;

	AgreementCheckListener(RegisterUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			activity.registerButton.setEnabled(true);
		} else {
			activity.registerButton.setEnabled(false);
		}
	}
}
