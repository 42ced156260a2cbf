/*
 * When a wheel scroll ends, sets RadioBoxFormView's selectedValue to the key at the current index
 * and shows that option's text, even without a confirm tap.
 */
package com.melmevex.gwifi.formupload.view;

class ValueWheelListener implements OnWheelScrollListener {
	 final RadioBoxFormView owner;

	ValueWheelListener(RadioBoxFormView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		int index;
		index = wheel.getCurrentItem();
		owner.selectedValue = owner.keys.get(index);
		owner.valueView.setText(owner.values.get(index));
	}
}
