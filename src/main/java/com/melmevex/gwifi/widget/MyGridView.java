/*
 * Full-height grid that sets a public flag while onMeasure runs, so code reached during measuring,
 * such as adapter getView calls, can tell measurement from normal layout.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高度随内容展开的GridView; measuring在测量期间为true
 */
public class MyGridView extends NoScrollGridView {
	public boolean measuring = false;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuring = false;
	}
}
