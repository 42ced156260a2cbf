/*
 * Contract for builders that turn a context, a parent group and a raw map into a view, plus a
 * recycle hook.
 */
package com.melmevex.gwifi.functions.template.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public interface ViewBuilder {
	public View createView(Context context, ViewGroup window, HashMap data);

	public void recycle();
}
