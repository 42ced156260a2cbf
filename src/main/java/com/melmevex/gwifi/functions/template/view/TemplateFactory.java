/*
 * Reads a tab's "layout_id", asks TemplateFactory2.getBuilder for the matching builder and returns
 * that builder's view, or null when the id is empty.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.melmevex.gwifi.util.TextFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateFactory {	
	
	public static View createTemplate(final Context context,final ViewGroup vg, int index, JSONObject data,FragmentManager manager) throws JSONException {
			String layoutName = data.getString("layout_id");
			// The results are ignored, but getString throws JSONException when "tab_title" or
			// "layout_wap_url" is missing, so both keys must be present.
			data.getString("tab_title");
			data.getString("layout_wap_url");
			if(!TextFormatUtil.isNullOrEmpty(layoutName)){
				TemplateBuilder builder = TemplateFactory2.getBuilder(layoutName);
				return builder.createView(context, vg, data, manager);
			}
			return null;
	}	
}
