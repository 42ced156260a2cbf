/*
 * Fills the tp_four_column_gi layout from the first four entries of the config's "elements" array,
 * one fixed slot per entry. Each slot gets a title, subtitle, icon, optional text colours and a
 * click handler from SingleItemSource. The four blocks repeat the same steps against different
 * view ids and indexes 0 to 3, so slot behaviour only stays uniform if all four blocks are kept
 * alike. The row height follows the screen width. Returns null for a null config or fewer than
 * four elements, and elements after the fourth are ignored.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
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

/**
 * 四列热点
 */
public class FourColumnBuilder implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup parent, JSONObject config, FragmentManager fm)
			throws JSONException {
		if (null == config) {
			return null;
		}
		final JSONArray jArray = config.getJSONArray("elements");
		// Four is the minimum because the code below reads indexes 0 to 3 without checks. A
		// three-element array would otherwise throw from getJSONObject(3).
		if (null == jArray || jArray.length() < 4) {
			return null;
		}
		// Inflated against parent without attaching, so the layout's root params are built for
		// that parent while the caller does the adding.
		View parentView = GBApplication.getInstance().getInflater().inflate(R.layout.tp_four_column_gi, parent,
				false);
		int screenWidth = ScreenUtil.getScreenWidth(context);
		LinearLayout bgSelectPhotoRL = (LinearLayout) parentView.findViewById(R.id.four_gi);
		// Height is one third of the screen width. For example, a 1080 px wide screen gives a 360
		// px tall row.
		bgSelectPhotoRL.getLayoutParams().height = screenWidth * 1 / 3;
		// ############## 第一条 ############
		JSONObject oneJson = jArray.getJSONObject(0);
		// All five keys are read with getString, so any missing key throws JSONException and no
		// view is produced. Empty values are accepted.
		final String oneTitle = oneJson.getString("title");
		String oneSubTitle = oneJson.getString("sub_title");
		String oneImgUrl = oneJson.getString("icon_url");
		String oneTireColor = oneJson.getString("title_color");
		// The subtitle's text colour comes from the "tag_bg_color" key.
		String oneSubTitleColor = oneJson.getString("tag_bg_color");
		
		TextView itemOneTitle = (TextView) parentView.findViewById(R.id.one_title);
		TextView itemOneSubTitle = (TextView) parentView.findViewById(R.id.one_sub_title);
		ImageView itemOneImg = (ImageView) parentView.findViewById(R.id.one_img);
		LinearLayout itemOneLL = (LinearLayout) parentView.findViewById(R.id.one_layout);
		
		itemOneTitle.setText(oneTitle);
		itemOneSubTitle.setText(oneSubTitle);
		ImageLoader.getInstance().displayImage(oneImgUrl, itemOneImg, GBApplication.getInstance().imageOptions);
		// The whole slot layout is clickable, not just the icon, and it dispatches this entry.
		itemOneLL.setOnClickListener(new SingleItemSource(context, oneJson));
		// Colours are applied only when non-empty, leaving the layout's default colour otherwise.
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
		// aborts the view.
		if (!TextFormatUtil.isNullOrEmpty(oneTireColor)) {
			itemOneTitle.setTextColor(Color.parseColor(oneTireColor));
		}
		if (!TextFormatUtil.isNullOrEmpty(oneSubTitleColor)) {
			itemOneSubTitle.setTextColor(Color.parseColor(oneSubTitleColor));
		}
		// ############## 第二条 ############
		JSONObject twoJson = jArray.getJSONObject(1);
		// Same steps as the first slot, bound to element 1 and the two_* views.
		final String twoTitle = twoJson.getString("title");
		String twoSubTitle = twoJson.getString("sub_title");
		String twoImgUrl = twoJson.getString("icon_url");
		String twoTireColor = twoJson.getString("title_color");
		String twoSubTitleColor = twoJson.getString("tag_bg_color");
		
		TextView itemTwoTitle = (TextView) parentView.findViewById(R.id.two_title);
		TextView itemTwoSubTitle = (TextView) parentView.findViewById(R.id.two_sub_title);
		ImageView itemTwoImg = (ImageView) parentView.findViewById(R.id.two_img);
		LinearLayout itemTwoLL = (LinearLayout) parentView.findViewById(R.id.two_layout);
		itemTwoTitle.setText(twoTitle);
		itemTwoSubTitle.setText(twoSubTitle);
		ImageLoader.getInstance().displayImage(twoImgUrl, itemTwoImg, GBApplication.getInstance().imageOptions);
		itemTwoLL.setOnClickListener(new SingleItemSource(context, twoJson));
		if (!TextFormatUtil.isNullOrEmpty(twoTireColor)) {
			itemTwoTitle.setTextColor(Color.parseColor(twoTireColor));
		}
		if (!TextFormatUtil.isNullOrEmpty(twoSubTitleColor)) {
			itemTwoSubTitle.setTextColor(Color.parseColor(twoSubTitleColor));
		}
		// ############## 第三条 ############
		
		JSONObject threeJson = jArray.getJSONObject(2);
		// Same steps again for element 2 and the three_* views.
		final String threeTitle = threeJson.getString("title");
		String threeSubTitle = threeJson.getString("sub_title");
		String threeImgUrl = threeJson.getString("icon_url");
		String threeTireColor = threeJson.getString("title_color");
		String threeSubTitleColor = threeJson.getString("tag_bg_color");
		
		TextView itemThreeTitle = (TextView) parentView.findViewById(R.id.three_title);
		TextView itemThreeSubTitle = (TextView) parentView.findViewById(R.id.three_sub_title);
		ImageView itemThreeImg = (ImageView) parentView.findViewById(R.id.three_img);
		LinearLayout itemThreeLL = (LinearLayout) parentView.findViewById(R.id.three_layout);
		itemThreeTitle.setText(threeTitle);
		itemThreeSubTitle.setText(threeSubTitle); 
		ImageLoader.getInstance().displayImage(threeImgUrl, itemThreeImg, GBApplication.getInstance().imageOptions);
		itemThreeLL.setOnClickListener(new SingleItemSource(context, threeJson));
		if (!TextFormatUtil.isNullOrEmpty(threeTireColor)) {
			itemThreeTitle.setTextColor(Color.parseColor(threeTireColor));
		}
		if (!TextFormatUtil.isNullOrEmpty(threeSubTitleColor)) {
			itemThreeSubTitle.setTextColor(Color.parseColor(threeSubTitleColor));
		}
		// ############## 第四条 ############
		JSONObject fourJson = jArray.getJSONObject(3);
		// Same steps for element 3 and the four_* views, the last slot read.
		final String fourTitle = fourJson.getString("title");
		String fourSubTitle = fourJson.getString("sub_title");
		String fourImgUrl = fourJson.getString("icon_url");
		String fourTireColor = fourJson.getString("title_color");
		String fourSubTitleColor = fourJson.getString("tag_bg_color");
		
		TextView itemFourTitle = (TextView) parentView.findViewById(R.id.four_title);
		TextView itemFourSubTitle = (TextView) parentView.findViewById(R.id.four_sub_title);
		ImageView itemFourImg = (ImageView) parentView.findViewById(R.id.four_img);
		LinearLayout itemFourLL = (LinearLayout) parentView.findViewById(R.id.four_layout);
		itemFourTitle.setText(fourTitle);
		itemFourSubTitle.setText(fourSubTitle);
		
		ImageLoader.getInstance().displayImage(fourImgUrl, itemFourImg, GBApplication.getInstance().imageOptions);
		itemFourLL.setOnClickListener(new SingleItemSource(context, fourJson));
		if (!TextFormatUtil.isNullOrEmpty(fourTireColor)) {
			itemFourTitle.setTextColor(Color.parseColor(fourTireColor));
		}
		if (!TextFormatUtil.isNullOrEmpty(fourSubTitleColor)) {
			itemFourSubTitle.setTextColor(Color.parseColor(fourSubTitleColor));
		}

		// Returned detached, as inflated, for the caller to attach.
		return parentView;
	}
}
