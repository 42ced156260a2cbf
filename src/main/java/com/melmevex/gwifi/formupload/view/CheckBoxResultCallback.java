/*
 * Applies a CheckBoxActivity reply to its owner only when the code matches the owner's
 * requestCode.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Intent;

import com.melmevex.gwifi.base.callback.ActivityResultCallback;

class CheckBoxResultCallback implements ActivityResultCallback {
	 final CheckBoxFormView owner;

	CheckBoxResultCallback(CheckBoxFormView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object data, int anInt) {
		if (owner.requestCode == anInt) {
			Intent intent = (Intent) data;
			// data must be an Intent carrying both lists; they replace the owner's lists rather
			// than merging with them.
			owner.selectedValues = intent
					.getStringArrayListExtra("currentValue");
			owner.selectedKeys = intent.getStringArrayListExtra("currentKey");
			String value = "";
			// Joins the keys with "、", so [A, B] shows as "A、B"; an empty list clears the text.
			for (int i = 0; i < owner.selectedKeys.size(); i++) {
				if (i == owner.selectedKeys.size() - 1) {
					value += owner.selectedKeys.get(i);
				} else {
					value += owner.selectedKeys.get(i) + "、";
				}
			}
			owner.valueView.setText(value);
		}
	}
}
