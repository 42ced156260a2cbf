/*
 * Hands the checked values and keys back as RESULT_OK and closes CheckBoxActivity. The extra names
 * match those CheckBoxFormView sends and CheckBoxResultCallback reads, so renaming one side breaks
 * the round trip.
 */
package com.melmevex.gwifi.formupload.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ConfirmResultListener implements View.OnClickListener {
	 final CheckBoxActivity activity;

	ConfirmResultListener(CheckBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("currentValue", activity.currentValues);
		intent.putStringArrayListExtra("currentKey", activity.currentKeys);
		intent.setData(Uri.parse(""));
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
