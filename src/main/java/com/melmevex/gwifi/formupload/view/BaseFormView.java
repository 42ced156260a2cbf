/*
 * Shared LinearLayout base that lets each form field view also act as a FormItem.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class BaseFormView extends LinearLayout implements FormItem {

	public BaseFormView(Context context) {
		super(context);
	}
}
