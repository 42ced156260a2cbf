/*
 * Shows only the first entry of the model's "elements" array as a single full-width image that
 * opens that entry through SingleItemSource when tapped. The image height is two thirds of the
 * screen width. Unlike a builder that only returns its view, this one also adds the view to the
 * container itself. It returns null when there are no elements.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片样式模板构建器，只处理单张图片的情况
 */
public class ImageTemplate2 implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup container,
			JSONObject model, FragmentManager fm) throws JSONException {

		View parent = LayoutInflater.from(context).inflate(R.layout.tp_image,
				container, false);
		int imageSize = ScreenUtil.getScreenWidth(context);
		ImageView rootImg = ((ImageView) parent.findViewById(R.id.root_image));
		// Integer math gives the height. For example, a 1080 px wide screen gives 2160 / 3 = 720
		// px.
		rootImg.getLayoutParams().height = imageSize * 2 / 3;

		JSONArray imgsUrls = model.getJSONArray("elements");
		// This check runs before addView, so an empty elements array leaves the container
		// untouched.
		if (null == imgsUrls || imgsUrls.length() <= 0) {
			return null;
		}
		// Any further elements are ignored.
		JSONObject item = imgsUrls.getJSONObject(0);
		String iconUrl = item.getString("icon_url");
		container.addView(parent);

		ImageLoader.getInstance().displayImage(iconUrl, rootImg,
				GBApplication.getInstance().defaultImageOptions);
		rootImg.setOnClickListener(new SingleItemSource(context, item));

		return parent;
	}
}
