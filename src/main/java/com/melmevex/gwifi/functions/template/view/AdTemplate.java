/*
 * Builds a banner view for a template item from the first entry of its "elements" array: it
 * inflates tp_ad_gi, sizes the ad layout from the screen width, loads that entry's icon_url into
 * the image and makes the image open the entry through SingleItemSource. A null item or an empty
 * elements array gives null, and the caller gets no view.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdTemplate implements TemplateBuilder {

	@Override
	public View createView(Context context,  ViewGroup parent, JSONObject item,
            FragmentManager fm) throws JSONException {
		if (item != null) {
			JSONArray jsonArray = item.getJSONArray("elements");
			if (jsonArray == null || jsonArray.length() == 0) {
				return null;
			}
			View view = LayoutInflater.from(context).inflate(
					R.layout.tp_ad_gi, parent, false);
			int dp = ScreenUtil.getScreenWidth(context);
            LinearLayout leftLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
			// Integer math rounds down, e.g. a width of 1080 gives 180 and 1085 gives 180 too.
			int mWidth = dp * 1 /6;
			ViewGroup.LayoutParams linearParams = leftLayout
					.getLayoutParams();
			// The params object is changed in place before the view is attached, so the height is
			// in effect when the parent lays it out.
			linearParams.height = mWidth;
			ImageView leftButton = (ImageView) view.findViewById(R.id.ad_img);
			// Only the first element is shown; any later entries are ignored.
			JSONObject singleObj = jsonArray.getJSONObject(0);
			String logoUrl = singleObj.getString("icon_url");
			ImageLoader.getInstance().displayImage(logoUrl, leftButton, GBApplication.getInstance().displayOptions);
			leftButton.setOnClickListener(new SingleItemSource(context, singleObj));
            return view;
		}
		return null;
	}

}
