/*
 * Builds a horizontally scrolling row of tiles from the model's "elements" array. Each element is
 * inflated as a square tile with its icon and an optional coloured tag label, then added to the
 * scroll layout of the inflated tp_hscroll view. A tap on a tile's image goes to a
 * SingleItemSource built from that element. Returns null for a null model or when no tile was
 * added, so the caller can drop the template.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * 横向滚动样式模板构建器
 */
public class HorizontalScrollTemplate implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup container,
			JSONObject model, FragmentManager fm) throws JSONException {
		if (null == model) {
			return null;
		}
		
		View parent = LayoutInflater.from(context).inflate(R.layout.tp_hscroll, container, false);
		LinearLayout scrollLayout = (LinearLayout) parent.findViewById(R.id.scroll_layout);
		
		// getJSONArray throws JSONException if "elements" is absent, so a model without it fails
		// the whole template rather than yielding null.
		JSONArray elements = model.getJSONArray("elements");
		for (int i = 0; i < elements.length(); i++) {
			View child = GBApplication.getInstance().getLayoutInflater()
					.inflate(R.layout.tp_hscroll_item, scrollLayout, false);
			int imageSize = ScreenUtil.getScreenWidth(context);
			RelativeLayout postRl = ((RelativeLayout)child.findViewById(R.id.post_rl));
			// The tile side is two ninths of the screen width, multiplied before dividing. For
			// example, a 1080 px screen gives 2160 / 9 = 240 px squares.
			postRl.getLayoutParams().width = imageSize * 2/9 ;
			postRl.getLayoutParams().height = imageSize * 2/9 ;
			ImageView postImg = ((ImageView)child.findViewById(R.id.post_img));
			TextView postText = ((TextView)child.findViewById(R.id.post_text));
			JSONObject item = elements.getJSONObject(i);
			// getString throws for any missing key, so one incomplete element aborts the whole
			// row, not just its own tile.
			String iconUrl = item.getString("icon_url");
			String tag_name = item.getString("tag_name");
			String tag_bg_color = item.getString("tag_bg_color");
			ImageLoader.getInstance().displayImage(iconUrl, postImg, GBApplication.getInstance().defaultImageOptions);
			SingleItemSource source = new SingleItemSource(context, item);
			// The SingleItemSource rides on the view's tag, and the listener reads it back from
			// the clicked view, so each tile dispatches with its own element.
			postImg.setTag(source);
			postImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SingleItemSource)v.getTag()).onClick(v);
				}
			});
			
			// An empty tag name removes the label entirely instead of showing a blank badge.
			if (!TextFormatUtil.isEmpty(tag_name)) {
				postText.setText(tag_name);
			} else {
				postText.setVisibility(View.GONE);
			}
			if (!TextFormatUtil.isEmpty(tag_bg_color)) {
				GradientDrawable gd = new GradientDrawable() ;
				gd.setCornerRadius(15.0F) ;
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse,
				// which escapes createView.
				gd.setColor(Color.parseColor(tag_bg_color));
				// A 2 dp horizontal padding keeps the text off the rounded edges of the coloured
				// background.
				postText.setPadding(ScreenUtil.dpToPx(GBApplication.getInstance(), 2.0F), 0, ScreenUtil.dpToPx(GBApplication.getInstance(), 2.0F), 0);
				postText.setBackgroundDrawable(gd);
			}
			scrollLayout.addView(child);
		}
		//if no item was added, ignore the template
		if (scrollLayout.getChildCount() == 0) {
			return null;
		}
		return parent;
	}

}
