/*
 * Sends taps on a SelectFormView value text to showPopup, which opens or closes the picker.
 */
package com.melmevex.gwifi.formupload.view;

import android.view.View;

class SelectOpenPopupListener implements View.OnClickListener {
	 final SelectFormView owner;

	SelectOpenPopupListener(SelectFormView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showPopup();
	}
}
