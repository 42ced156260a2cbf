/*
 * Shows a tab's first element as a large top item and every later element as a card in a
 * horizontal strip below it. createView inflates one layout and sizes its content area by element
 * count. It then sets the header title, colour, image and click handler from the first element and
 * appends one card per remaining element to the scroll strip, each with a SingleItemSource click
 * handler. Null tabData or an empty array returns null.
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

public class TopScrollTemplate implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup viewParent, JSONObject tabData, FragmentManager manager)
			throws JSONException {
		if (tabData == null) {
			return null;
		}
		JSONArray elements = tabData.getJSONArray("elements");
		if (elements == null || elements.length() == 0)
			return null;
		View view = LayoutInflater.from(context).inflate(R.layout.tp_top_one_bottom_scroll, viewParent, false);
		int widthPixels = ScreenUtil.getScreenWidth(context);
		LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
		TextView title_top_one_bottom_scroll = (TextView) view.findViewById(R.id.title_top_one_bottom_scroll);
		LinearLayout top_one_layout = (LinearLayout) view.findViewById(R.id.top_one_layout);
		ImageView top_one_iv = (ImageView) view.findViewById(R.id.top_one_iv);
		LinearLayout bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		LinearLayout scroll_layout = (LinearLayout) view.findViewById(R.id.scroll_layout);
		// One element gets a shorter area of 15/33 of the width (1080 pixels gives 490) and the
		// strip is removed with GONE; two or more get 2/3 (720 pixels) and a visible strip.
		if (elements.length() == 1) {
			ViewGroup.LayoutParams textParams = contentLayout.getLayoutParams();
			textParams.height = widthPixels * 15 / 33;
			bottom_layout.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams textParams = contentLayout.getLayoutParams();
			textParams.height = widthPixels * 2 / 3;
			bottom_layout.setVisibility(View.VISIBLE);
		}
		JSONObject top_one_entry = elements.getJSONObject(0);
		String icon_url = top_one_entry.getString("icon_url");
		String title = top_one_entry.getString("title");
		// getString throws if "title_color" is missing, even though the colour is optional once
		// read.
		String title_color = top_one_entry.getString("title_color");
		// An empty title leaves the header text as the layout defines it, and the colour is then
		// skipped as well.
		if (!TextFormatUtil.isNullOrEmpty(title)) {
			title_top_one_bottom_scroll.setText(title);
			if (!TextFormatUtil.isNullOrEmpty(title_color)) {
				title_top_one_bottom_scroll.setTextColor(Color.parseColor(title_color));
			}
		}
		ImageLoader.getInstance().displayImage(icon_url, top_one_iv, GBApplication.getInstance().imageOptions);
		top_one_layout.setOnClickListener(new SingleItemSource(context, top_one_entry));
		// Remaining elements go into the horizontal scroll strip
		if (elements.length() > 1) {
			// Starts at 1 because index 0 is already shown as the top item.
			for (int i = 1; i < elements.length(); i++) {
				// Inflating against scroll_layout without attaching gives the card non-null layout
				// parameters, which the next lines need to set its width.
				View bottom_scroll_item = GBApplication.getInstance().getLayoutInflater().inflate(R.layout.bottom_scroll_item, scroll_layout, false);
				ViewGroup.LayoutParams textParams = bottom_scroll_item.getLayoutParams();
				// Each card is 7/16 of the screen width, e.g. 472 pixels on a 1080-pixel screen,
				// so three cards already total 1416 pixels and the strip scrolls.
				textParams.width = widthPixels * 7 / 16;
				LinearLayout item_scroll_layout = (LinearLayout) bottom_scroll_item.findViewById(R.id.item_scroll_layout);
				TextView item_title = (TextView) bottom_scroll_item.findViewById(R.id.item_title);
				ImageView item_icon = (ImageView) bottom_scroll_item.findViewById(R.id.item_icon);
				JSONObject scroll_entry = elements.getJSONObject(i);
				// Cards read only "title" and "icon_url"; unlike the top item they apply no title
				// colour.
				String scroll_entry_title= scroll_entry.getString("title");
				String scroll_entry_icon_url = scroll_entry.getString("icon_url");
				
				item_title.setText(scroll_entry_title);
				ImageLoader.getInstance().displayImage(scroll_entry_icon_url, item_icon, GBApplication.getInstance().imageOptions);
				item_scroll_layout.setOnClickListener(new SingleItemSource(context, scroll_entry));
				scroll_layout.addView(bottom_scroll_item);
			}			
		}
		return view;
	}

}
