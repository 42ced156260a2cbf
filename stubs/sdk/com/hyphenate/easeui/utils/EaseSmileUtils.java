/*
 * Stand-in for EaseUI 3.x (Hyphenate's UI module, not served by any registry): its emoji set is not
 * here, so a text comes back as it was, as a Spannable.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text);
	}
}
