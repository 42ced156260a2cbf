/*
 * Turns the first entry of a tab's "elements" array into a full-width image that loads its
 * "icon_url" and, on tap, opens its "wap_url" through BaseActivity2.openWebPage with an empty
 * second argument. Entries after the first are ignored, and an empty array yields null.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageTemplate implements TemplateBuilder {

	@Override
	public View createView(Context context,ViewGroup viewParent, JSONObject tabData,FragmentManager manager) throws JSONException {
		// tabData must be non-null here; a missing "elements" key throws JSONException instead of
		// returning null.
		JSONArray elements = tabData.getJSONArray("elements");
		ImageView adImg = null;
		if (elements != null && elements.length() > 0) {
			JSONObject advertisement = elements.getJSONObject(0);
			String iconUrl = advertisement.getString("icon_url");
			// Declared final so the anonymous click listener below can capture it; getString
			// throws if the key is missing.
			final String wapUrl = advertisement.getString("wap_url");
			adImg = new ImageView(context);
			// Full width with height following the loaded image's content.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			adImg.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage(iconUrl, adImg, GBApplication.getInstance().imageOptions);
			adImg.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					BaseActivity2.openWebPage(wapUrl,"");
				}				
			});
		}
		return adImg;
	}

}
