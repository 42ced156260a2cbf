/*
 * ImageSpan built from a drawable resource id, adding nothing to the platform constructor.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * 以资源图片显示在文字中的ImageSpan
 */
public class DrawableImageSpan extends ImageSpan {

	public DrawableImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}
}
