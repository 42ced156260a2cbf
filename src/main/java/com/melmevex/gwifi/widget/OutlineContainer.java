/*
 * FrameLayout subclass with only the two standard constructors, adding no behaviour of its own.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * JazzyViewPager的页面外框: 包住一个页面视图(第一个子视图)
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
