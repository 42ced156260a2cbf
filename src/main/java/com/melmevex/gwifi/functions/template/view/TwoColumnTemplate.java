/*
 * Fills a two-cell layout from the first two entries of a tab's "elements" array. Each cell gets a
 * title, subtitle, icon, SingleItemSource click handler and optional colours. Fewer than two
 * entries, or null tabData, returns null, and entries after the second are ignored. The layout's
 * height is set to one third of the screen width.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.util.ScreenUtil;
import com.melmevex.gwifi.util.TextFormatUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoColumnTemplate implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup viewParent, JSONObject tabData, FragmentManager manager)
			throws JSONException {
		if (tabData == null) {
			return null;
		}
		JSONArray elements = tabData.getJSONArray("elements");
		// Fewer than two entries returns null rather than a half-filled layout.
		if (elements == null || elements.length() < 2)
			return null;
		View view = LayoutInflater.from(context).inflate(R.layout.tp_two_column_gi, viewParent, false);
		int widthPixels = ScreenUtil.getScreenWidth(context);
		LinearLayout two_layout = (LinearLayout) view.findViewById(R.id.two_layout);
		ViewGroup.LayoutParams textParams = two_layout.getLayoutParams();
		// e.g. a 1080-pixel-wide screen gives a 360-pixel-tall layout.
		textParams.height = widthPixels * 1 / 3;

		JSONObject left_two_column_gi = elements.getJSONObject(0);
		// All five keys must exist on the entry; getString throws JSONException for any missing
		// one and aborts the whole view.
		String title = left_two_column_gi.getString("title");
		String sub_title = left_two_column_gi.getString("sub_title");
		String icon_url = left_two_column_gi.getString("icon_url");
		String title_color = left_two_column_gi.getString("title_color");
		String tag_bg_color = left_two_column_gi.getString("tag_bg_color");
		TextView left_title = (TextView) view.findViewById(R.id.left_title);
		TextView left_sub_title = (TextView) view.findViewById(R.id.left_sub_title);
		ImageView left_img = (ImageView) view.findViewById(R.id.left_img);
		LinearLayout left_layout = (LinearLayout) view.findViewById(R.id.left_layout);
		left_title.setText(title);
		left_sub_title.setText(sub_title);
		
		ImageLoader.getInstance().displayImage(icon_url, left_img, GBApplication.getInstance().imageOptions);
		left_layout.setOnClickListener(new SingleItemSource(context, left_two_column_gi));
		
		if (!TextFormatUtil.isNullOrEmpty(title_color)) {
			left_title.setTextColor(Color.parseColor(title_color));
		}
		
		// "tag_bg_color" is applied as the subtitle's text colour, not as a background.
		if (!TextFormatUtil.isNullOrEmpty(tag_bg_color)) {
			
			left_sub_title.setTextColor(Color.parseColor(tag_bg_color));
		}

		// The right cell repeats the left cell's steps for the second entry, with the same five
		// required keys.
		JSONObject right_two_column_gi = elements.getJSONObject(1);
		String right_title = right_two_column_gi.getString("title");
		String right_sub_title = right_two_column_gi.getString("sub_title");
		String right_icon_url = right_two_column_gi.getString("icon_url");
		String right_title_color = right_two_column_gi.getString("title_color");
		String right_tag_bg_color = right_two_column_gi.getString("tag_bg_color");
		TextView right_title_tv = (TextView) view.findViewById(R.id.right_title);
		TextView right_sub_title_tv = (TextView) view.findViewById(R.id.right_sub_title);
		ImageView right_img = (ImageView) view.findViewById(R.id.right_img);
		LinearLayout right_layout = (LinearLayout) view.findViewById(R.id.right_layout);
		right_title_tv.setText(right_title);
		right_sub_title_tv.setText(right_sub_title);
		ImageLoader.getInstance().displayImage(right_icon_url, right_img, GBApplication.getInstance().imageOptions);
		right_layout.setOnClickListener(new SingleItemSource(context, right_two_column_gi));
		
		if (!TextFormatUtil.isNullOrEmpty(right_title_color)) {
			right_title_tv.setTextColor(Color.parseColor(right_title_color));
		}
		
		if (!TextFormatUtil.isNullOrEmpty(right_tag_bg_color)) {
			right_sub_title_tv.setTextColor(Color.parseColor(right_tag_bg_color));
		}
		
		
		// Not attached to viewParent; the caller adds the returned view.
		return view;
	}

}
