/*
 * Confirm button of the RadioBoxFormView popup. While the popup is showing, the wheel's current
 * index picks the text from values and the key from keys, then the popup closes.
 */
package com.melmevex.gwifi.formupload.view;

import android.view.View;

class ConfirmSelectListener implements View.OnClickListener {
	 final RadioBoxFormView owner;
	 final WheelView wheelView;

	ConfirmSelectListener(RadioBoxFormView owner, WheelView wheelView) {
		this.owner = owner;
		this.wheelView = wheelView;
	}

	@Override
	public void onClick(View v) {
		if (owner.popupWindow == null || !owner.popupWindow.isShowing()) {
			return;
		}
		String value = owner.values.get(wheelView.getCurrentItem());
		owner.valueView.setText(value);
		owner.selectedValue = owner.keys.get(wheelView.getCurrentItem());
		owner.popupWindow.dismiss();
	}
}
