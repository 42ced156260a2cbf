/*
 * Implements the view-builder contract with a createView that ends in return null, so callers of
 * this builder get no view; the RelativeLayout it sizes to the parent width and pins to the bottom
 * is discarded, and recycle has an empty body.
 */
package com.melmevex.gwifi.functions.template.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class LayoutViewBuilder implements ViewBuilder {

	// Prepares a bottom-aligned root layout but does not hand out any view.
	@Override
	public View createView(Context context, ViewGroup window, HashMap data) {
		RelativeLayout rootView = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootView.setLayoutParams(lp);
		
		return null;
	}

	@Override
	public void recycle() {

	}

}
