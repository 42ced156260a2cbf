/*
 * Renders a tab's "elements" array as a vertical list of rows with three cells per row. Each cell
 * shows an element's title, icon and optional title colour, and has a SingleItemSource click
 * handler. Each row's column container is one third of the screen width tall, and cells past the
 * end of the array are made invisible. Null tabData or an empty array returns null.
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

public class ThreeColumnTemplate implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup viewParent, JSONObject tabData, FragmentManager manager)
			throws JSONException {
		if (tabData == null) {
			return null;
		}
		JSONArray elements = tabData.getJSONArray("elements");
		if (elements == null || elements.length() == 0)
			return null;

		LinearLayout threeLl = new LinearLayout(context);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		threeLl.setLayoutParams(linearParams);
		threeLl.setOrientation(LinearLayout.VERTICAL);
		// One row per three elements
		for (int i = 0; i < elements.length(); i += 3) {
			// Example: 5 elements give rows at i = 0 and i = 3; the second row fills two cells and
			// hides the third.
			JSONObject eles = elements.getJSONObject(i);
			// Passing viewParent with attachToRoot false applies the row root's XML layout
			// parameters without adding it to viewParent; the row is added to threeLl at the end
			// of the pass.
			View inflateView = LayoutInflater.from(context).inflate(R.layout.tp_three_column_gi, viewParent, false);
			int widthPixels = ScreenUtil.getScreenWidth(context);
			LinearLayout three_column = (LinearLayout) inflateView.findViewById(R.id.three_column);
			ViewGroup.LayoutParams textParams = three_column.getLayoutParams();
			// e.g. a 1080-pixel-wide screen gives rows 360 pixels tall.
			textParams.height = widthPixels * 1 / 3;
			TextView one_title = (TextView) inflateView.findViewById(R.id.one_title);
			ImageView one_img = (ImageView) inflateView.findViewById(R.id.one_img);
			LinearLayout one_layout = (LinearLayout) inflateView.findViewById(R.id.one_layout);
			String title = eles.getString("title");
			String icon_url = eles.getString("icon_url");
			// getString throws if "title_color" is absent, so every element needs the key even
			// when it is empty; a non-empty value that Color.parseColor cannot read throws
			// IllegalArgumentException.
			String title_color = eles.getString("title_color");
			if (!TextFormatUtil.isNullOrEmpty(title_color)) {
				one_title.setTextColor(Color.parseColor(title_color));
			}
			one_title.setText(title);
			ImageLoader.getInstance().displayImage(icon_url, one_img, GBApplication.getInstance().imageOptions);
			one_layout.setOnClickListener(new SingleItemSource(context, eles));

			LinearLayout two_layout = (LinearLayout) inflateView.findViewById(R.id.two_layout);
			// Same as i + 1 < length; the second cell is filled only when its element exists.
			if (i + 1 <= elements.length() - 1) {
				JSONObject two_eles = elements.getJSONObject(i + 1);
				TextView two_title = (TextView) inflateView.findViewById(R.id.two_title);
				ImageView two_img = (ImageView) inflateView.findViewById(R.id.two_img);
				String two_eles_title = two_eles.getString("title");
				String two_eles_icon_url = two_eles.getString("icon_url");
				String two_title_color = two_eles.getString("title_color");
				if (!TextFormatUtil.isNullOrEmpty(two_title_color)) {
					two_title.setTextColor(Color.parseColor(two_title_color));
				}
				two_title.setText(two_eles_title);
				ImageLoader.getInstance().displayImage(two_eles_icon_url, two_img, GBApplication.getInstance().imageOptions);
				two_layout.setOnClickListener(new SingleItemSource(context, two_eles));
			} else {
				// INVISIBLE keeps the cell's space, so a short last row keeps its cells in the
				// same columns as full rows.
				two_layout.setVisibility(View.INVISIBLE);
			}
			LinearLayout three_layout = (LinearLayout) inflateView.findViewById(R.id.three_layout);
			// Third cell, filled only when i + 2 is a valid index.
			if (i + 2 <= elements.length() - 1) {
				JSONObject three_eles = elements.getJSONObject(i + 2);
				TextView three_title = (TextView) inflateView.findViewById(R.id.three_title);
				ImageView three_img = (ImageView) inflateView.findViewById(R.id.three_img);
				String three_eles_title = three_eles.getString("title");
				String three_eles_icon_url = three_eles.getString("icon_url");
				String three_title_color = three_eles.getString("title_color");
				if (!TextFormatUtil.isNullOrEmpty(three_title_color)) {
					three_title.setTextColor(Color.parseColor(three_title_color));
				}
				three_title.setText(three_eles_title);
				ImageLoader.getInstance().displayImage(three_eles_icon_url, three_img, GBApplication.getInstance().imageOptions);
				three_layout.setOnClickListener(new SingleItemSource(context, three_eles));
			} else {
				three_layout.setVisibility(View.INVISIBLE);
			}
			threeLl.addView(inflateView);
		}
		// The non-empty check guarantees at least one row, so the list is what gets returned.
		int childCount = threeLl.getChildCount();
		return childCount == 0 ? null : threeLl;
	}

}
