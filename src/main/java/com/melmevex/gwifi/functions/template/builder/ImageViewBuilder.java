/*
 * Builds one image card from a map entry: it inflates a fixed layout, sets the image container's
 * height to two thirds of the screen width, attaches a MapItemSource click handler, and loads the
 * image from the "localImgUrl" value. When that key is missing or its value fails the
 * TextFormatUtil.isNullOrEmpty check, createView returns null instead of the inflated view, so
 * callers must handle a null result.
 */
package com.melmevex.gwifi.functions.template.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.template.click.MapItemSource;
import com.melmevex.gwifi.util.ScreenUtil;
import com.melmevex.gwifi.util.TextFormatUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class ImageViewBuilder implements ViewBuilder {

	@Override
	public View createView(Context context, ViewGroup window, HashMap data) {
		View rootView = GBApplication.getInstance().getLayoutInflater().inflate(R.layout.tp_image_build, window, false);
		int widthPixels = ScreenUtil.getScreenWidth(context);
		LinearLayout ll_img = (LinearLayout) rootView.findViewById(R.id.ll_img);
		ViewGroup.LayoutParams linearParams = ll_img.getLayoutParams();
		// Integer math from screen width, e.g. a 1080-pixel screen gives 1080 * 2 / 3 = 720 pixels
		// of height.
		linearParams.height = widthPixels * 2 / 3;
		ImageView adImg = (ImageView) rootView.findViewById(R.id.root_image);
		// The listener is attached before the URL check, so it is also set on a view that is then
		// dropped by returning null.
		adImg.setOnClickListener(new MapItemSource(context, data, 0));
		if (data.containsKey("localImgUrl")) {
			String adImgUrl = (String) data.get("localImgUrl");
			if (!TextFormatUtil.isNullOrEmpty(adImgUrl)) {
				ImageLoader.getInstance().displayImage(adImgUrl, adImg, GBApplication.getInstance().imageOptions);				
			} else {
				rootView = null;
			}
		} else {
			rootView = null;
		}
		return rootView;
	}

	@Override
	public void recycle() {

	}

}
