/*
 * Keeps CheckBoxActivity's currentValues and currentKeys in step with one row's checkbox. Checking
 * appends this row's value and key, and unchecking removes the first equal entry from each list.
 */
package com.melmevex.gwifi.formupload.view;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	 final String value;
	 final String key;
	 final CheckBoxActivity.ItemAdapter owner;

	CheckedChangeListener(CheckBoxActivity.ItemAdapter owner, String value, String key) {
		this.owner = owner;
		this.value = value;
		this.key = key;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			owner.activity.currentValues.add(value);
			owner.activity.currentKeys.add(key);
		} else {
			owner.activity.currentValues.remove(value);
			owner.activity.currentKeys.remove(key);
		}
	}
}
