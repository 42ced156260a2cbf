/*
 * Fills a fixed three-tile layout, one large tile on the left and two stacked on the right, from
 * the first three template elements; with fewer than three it returns null, and any extra are
 * ignored. Elements 0, 1 and 2 go to the left, upper-right and lower-right tiles in that order.
 * Each tile always gets its icon and, if given, its sub title. Only a non-empty title shows the
 * tile's caption bar with its optional text and background colors and attaches a SingleItemSource
 * click handler. An empty title hides the bar and leaves the tile without a click handler.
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

/**
 * 左1右2金刚区 模版构建者
 * 每个元素读取 title、sub_title、title_color、tag_bg_color、icon_url
 */
public class LeftOneRightTwoTemplate implements TemplateBuilder {
    /**
     * Throws JSONException if "elements" or any of title, sub_title, title_color, tag_bg_color or
     * icon_url is missing. Color.parseColor throws IllegalArgumentException for a color string it
     * cannot parse.
     */
    @Override
    public View createView(Context context, ViewGroup parent, JSONObject jsonObject,
                           FragmentManager fm) throws JSONException {
        if (jsonObject == null)
            return null;
        JSONArray elements = jsonObject.getJSONArray("elements");
        if (elements == null || elements.length() < 3) {
            return null;
        }
        // The parent supplies layout params, but attachToRoot is false, so the caller adds the
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.tp_left_one_right_two_commend, parent, false);
        //调整推荐布局的高度
        int screenWidth = ScreenUtil.getScreenWidth(context);
        LinearLayout commendHeadTitleLayout = (LinearLayout) view.findViewById(R.id.commend);
        // The block's height is two thirds of the screen width: a width of 1080 px gives 720 px.
        commendHeadTitleLayout.getLayoutParams().height=screenWidth*2/3;

        LinearLayout left = (LinearLayout) view.findViewById(R.id.left_layout);
        ImageView ivLeft = (ImageView) view.findViewById(R.id.left_iv);
        TextView tvLeft = (TextView) view.findViewById(R.id.left_tv);
        TextView tvLeftYellow = (TextView) view.findViewById(R.id.left_update);
        LinearLayout left_bg = (LinearLayout) view.findViewById(R.id.left_bg);//更新条

        LinearLayout rightOne = (LinearLayout) view.findViewById(R.id.right_one_layout);
        ImageView ivRightOne = (ImageView) view.findViewById(R.id.right_one_iv);
        TextView tvRightOne = (TextView) view.findViewById(R.id.right_one_tv);
        TextView tvRightOneYellow = (TextView) view.findViewById(R.id.right_one_yellow);
        LinearLayout right_one_bg = (LinearLayout) view.findViewById(R.id.right_one_bg);//更新条

        LinearLayout rightTwo = (LinearLayout) view.findViewById(R.id.right_two_layout);
        ImageView ivRightTwo = (ImageView) view.findViewById(R.id.right_two_iv);
        TextView tvRightTwo = (TextView) view.findViewById(R.id.right_two_tv);
        TextView tvRightTwoGreen = (TextView) view.findViewById(R.id.right_two_green);
        LinearLayout right_two_bg = (LinearLayout) view.findViewById(R.id.right_two_bg);//更新条

        JSONObject o1 = elements.getJSONObject(0);
        String title1 = o1.getString("title");
        String subTitle1 = o1.getString("sub_title");
        String titleColor1 = o1.getString("title_color");
        String tagBgColor1 = o1.getString("tag_bg_color");
        String icon1 = o1.getString("icon_url");
        // If sub_title is empty, the text from the layout stays.
        if (!TextFormatUtil.isNullOrEmpty(subTitle1))
            tvLeftYellow.setText(subTitle1);
        //显示URL
        ImageLoader.getInstance().displayImage(icon1, ivLeft, GBApplication.instance().displayImageOptions);
        // The caption bar and the click handler depend only on the title; with an empty title the
        // tile shows its image but does not react to clicks.
        if (!TextFormatUtil.isNullOrEmpty(title1)) {
            left_bg.setVisibility(View.VISIBLE);
            tvLeft.setText(title1);
            if (!TextFormatUtil.isNullOrEmpty(titleColor1)) {
                tvLeft.setTextColor(Color.parseColor(titleColor1));
            }
            if (!TextFormatUtil.isNullOrEmpty(tagBgColor1)) {
                // A GradientDrawable with a solid color replaces the bar's background, and the
                // layout's shape is not kept.
                GradientDrawable bgColor = new GradientDrawable();
                bgColor.setColor(Color.parseColor(tagBgColor1));
                left_bg.setBackgroundDrawable(bgColor);

            }
            left.setOnClickListener(new SingleItemSource(context, o1));
        } else {
            left_bg.setVisibility(View.GONE);
        }

        // Same steps as the left tile, applied to the upper-right tile.
        JSONObject o2 = elements.getJSONObject(1);
        String title2 = o2.getString("title");
        String subTitle2 = o2.getString("sub_title");
        String titleColor2 = o2.getString("title_color");
        String tagBgColor2 = o2.getString("tag_bg_color");
        String icon2 = o2.getString("icon_url");
        if (!TextFormatUtil.isNullOrEmpty(subTitle2))
            tvRightOneYellow.setText(subTitle2);
        //显示URL
        ImageLoader.getInstance().displayImage(icon2, ivRightOne, GBApplication.instance().displayImageOptions);
        if (!TextFormatUtil.isNullOrEmpty(title2)) {
            right_one_bg.setVisibility(View.VISIBLE);
            tvRightOne.setText(title2);
            if (!TextFormatUtil.isNullOrEmpty(titleColor2)) {
                tvRightOne.setTextColor(Color.parseColor(titleColor2));
            }
            if (!TextFormatUtil.isNullOrEmpty(tagBgColor2)) {
                GradientDrawable bgColor = new GradientDrawable();
                bgColor.setColor(Color.parseColor(tagBgColor2));
                right_one_bg.setBackgroundDrawable(bgColor);
            }
            rightOne.setOnClickListener(new SingleItemSource(context, o2));
        } else {
            right_one_bg.setVisibility(View.GONE);
        }

        // Same steps again, for the lower-right tile.
        JSONObject o3 = elements.getJSONObject(2);
        String title3 = o3.getString("title");
        String subTitle3 = o3.getString("sub_title");
        String titleColor3 = o3.getString("title_color");
        String tagBgColor3 = o3.getString("tag_bg_color");
        String icon3 = o3.getString("icon_url");
        if (!TextFormatUtil.isNullOrEmpty(subTitle3))
            tvRightTwoGreen.setText(subTitle3);
        //显示URL
        ImageLoader.getInstance().displayImage(icon3, ivRightTwo, GBApplication.instance().displayImageOptions);
        if (!TextFormatUtil.isNullOrEmpty(title3)) {
            right_two_bg.setVisibility(View.VISIBLE);
            tvRightTwo.setText(title3);
            if (!TextFormatUtil.isNullOrEmpty(titleColor3)) {
                tvRightTwo.setTextColor(Color.parseColor(titleColor3));
            }
            if (!TextFormatUtil.isNullOrEmpty(tagBgColor3)) {
                GradientDrawable bgColor = new GradientDrawable();
                bgColor.setColor(Color.parseColor(tagBgColor3));
                right_two_bg.setBackgroundDrawable(bgColor);
            }
            rightTwo.setOnClickListener(new SingleItemSource(context, o3));
        } else {
            right_two_bg.setVisibility(View.GONE);
        }
        return view;
    }
}
