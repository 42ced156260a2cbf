/*
 * Builds a three-tile template view from the "elements" array of the template JSON: one large tile
 * on the left and two stacked tiles on the right, filled from elements 0, 1 and 2 in that order.
 * Each tile loads its icon through the shared ImageLoader with the application's display options.
 * Only a tile with a title shows its title strip, applies the optional text and background
 * colours, and gets a SingleItemSource click handler built from its element. The method returns
 * null instead of a view when the data is null or holds fewer than three elements, so callers must
 * handle a missing view.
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

public class LeftOneRightTwoVideoBuilder implements TemplateBuilder{

	@Override
	public View createView(Context context, ViewGroup parent, JSONObject jsonData, FragmentManager fragmentManager) throws JSONException {
		if(jsonData == null){
			return null;
		}
		
		// getJSONArray throws JSONException when "elements" is absent or not an array. The length
		// check rejects arrays of zero to two items, and any items after the third are ignored.
		JSONArray elements = jsonData.getJSONArray("elements");
		if(elements == null || elements.length() < 3){
			return null;
		}
		
		// attachToRoot is false, so parent only supplies the layout params and the caller is left
		// to add the returned view.
		View view = LayoutInflater.from(context).inflate(R.layout.tp_left_one_right_two_video, parent, false);
		
		//设置高度
		int width = ScreenUtil.getScreenWidth(context);
		LinearLayout commend = (LinearLayout) view.findViewById(R.id.commend);
		android.view.ViewGroup.LayoutParams lp = commend.getLayoutParams();
		// The row height is half the screen width: 1080 px gives 540 px, and 1081 px gives
		// (1081*1)/2 = 540 after integer division. The params object is changed in place and takes
		// effect at the next layout pass.
		lp.height = width * 1 / 2;
		
		
		LinearLayout leftLayout = (LinearLayout) view.findViewById(R.id.left_layout);
		ImageView left_iv = (ImageView) view.findViewById(R.id.left_iv);
		TextView left_tv = (TextView) view.findViewById(R.id.left_tv);
		LinearLayout left_bg = (LinearLayout) view.findViewById(R.id.left_bg);
		
		LinearLayout rightOneLayout = (LinearLayout) view.findViewById(R.id.right_one_layout);
		ImageView rightOne_iv = (ImageView) view.findViewById(R.id.right_one_iv);
		TextView rightOne_tv = (TextView) view.findViewById(R.id.right_one_tv);
		LinearLayout rightOne_bg = (LinearLayout) view.findViewById(R.id.right_one_bg);
		
		LinearLayout rightTwoLayout = (LinearLayout) view.findViewById(R.id.right_two_layout);
		ImageView rightTwo_iv = (ImageView) view.findViewById(R.id.right_two_iv);
		TextView rightTwo_tv = (TextView) view.findViewById(R.id.right_two_tv);
		LinearLayout rightTwo_bg = (LinearLayout) view.findViewById(R.id.right_two_bg);
		
		
//		left
		JSONObject leftData = elements.getJSONObject(0);
		// getString throws JSONException for any missing key, so each element needs all four keys
		// even when its title is empty.
		String leftTitle = leftData.getString("title");
		String leftTitleColor = leftData.getString("title_color");
		String leftTagBgColor = leftData.getString("tag_bg_color");
		String leftIconUrl = leftData.getString("icon_url");
		
		
		// The icon is requested before the title check, so an untitled tile still shows its image.
		ImageLoader.getInstance().displayImage(leftIconUrl, left_iv, GBApplication.getInstance().displayOptions);
		
		// The title decides both whether the strip is shown and whether the tile is clickable; an
		// untitled tile gets no click listener.
		if (!TextFormatUtil.isNullOrEmpty(leftTitle)) {
		    left_bg.setVisibility(View.VISIBLE);
			left_tv.setText(leftTitle);
			
			if (!TextFormatUtil.isNullOrEmpty(leftTitleColor)) {
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". It throws
				// IllegalArgumentException, not JSONException, for a string it cannot parse.
				left_tv.setTextColor(Color.parseColor(leftTitleColor));
			}
			if (!TextFormatUtil.isNullOrEmpty(leftTagBgColor)) {
				// Each tile gets its own GradientDrawable, so changing one tile's background
				// colour never touches another's.
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(Color.parseColor(leftTagBgColor));
				left_bg.setBackgroundDrawable(drawable);
			}
			
			leftLayout.setOnClickListener(new SingleItemSource(context, leftData));
		} else {
		    // GONE rather than INVISIBLE, so the hidden strip takes no space in the tile.
		    left_bg.setVisibility(View.GONE);
		}
		
		
//		right one
		JSONObject rightOneData = elements.getJSONObject(1);
		// The same steps as the left tile, applied to element 1 and the upper right tile.
		String rightOneTitle = rightOneData.getString("title");
        String rightOneTitleColor = rightOneData.getString("title_color");
        String rightOneTagBgColor = rightOneData.getString("tag_bg_color");
        String rightOneIconUrl = rightOneData.getString("icon_url");
        ImageLoader.getInstance().displayImage(rightOneIconUrl, rightOne_iv, GBApplication.getInstance().displayOptions);
        if (!TextFormatUtil.isNullOrEmpty(rightOneTitle)) {
            rightOne_bg.setVisibility(View.VISIBLE);
            rightOne_tv.setText(rightOneTitle);
            
            if (!TextFormatUtil.isNullOrEmpty(rightOneTitleColor)) {
            	rightOne_tv.setTextColor(Color.parseColor(rightOneTitleColor));
            }
            if (!TextFormatUtil.isNullOrEmpty(rightOneTagBgColor)) {
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(Color.parseColor(rightOneTagBgColor));
				rightOne_bg.setBackgroundDrawable(drawable);
			}
            rightOneLayout.setOnClickListener(new SingleItemSource(context, rightOneData));
        } else {
            rightOne_bg.setVisibility(View.GONE);
        }
        
//		right two
		JSONObject rightTwoData = elements.getJSONObject(2);
		// The same steps again, applied to element 2 and the lower right tile.
		String rightTwoTitle = rightTwoData.getString("title");
		String rightTwoTitleColor = rightTwoData.getString("title_color");
		String rightTwoTagBgColor = rightTwoData.getString("tag_bg_color");
		String rightTwoIconUrl = rightTwoData.getString("icon_url");
		ImageLoader.getInstance().displayImage(rightTwoIconUrl, rightTwo_iv, GBApplication.getInstance().displayOptions);
        if (!TextFormatUtil.isNullOrEmpty(rightTwoTitle)) {
            rightTwo_bg.setVisibility(View.VISIBLE);
            rightTwo_tv.setText(rightTwoTitle);
            
            if (!TextFormatUtil.isNullOrEmpty(rightTwoTitleColor)) {
            	rightTwo_tv.setTextColor(Color.parseColor(rightTwoTitleColor));
            }
            if (!TextFormatUtil.isNullOrEmpty(rightTwoTagBgColor)) {
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(Color.parseColor(rightTwoTagBgColor));
				rightTwo_bg.setBackgroundDrawable(drawable);
			}
            rightTwoLayout.setOnClickListener(new SingleItemSource(context, rightTwoData));
        } else {
            rightTwo_bg.setVisibility(View.GONE);
        }
		
		return view;
	}

}
