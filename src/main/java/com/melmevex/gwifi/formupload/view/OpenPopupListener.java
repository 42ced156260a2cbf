/*
 * Routes taps on a RadioBoxFormView value text to showPopup, which builds or toggles the picker.
 */
package com.melmevex.gwifi.formupload.view;

import android.view.View;

class OpenPopupListener implements View.OnClickListener {
	 final RadioBoxFormView owner;

	OpenPopupListener(RadioBoxFormView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showPopup();
	}
}
