/*
 * Builds a vertical list of fixed-height two-column video tiles from the "elements" array of a
 * template's JSON. createView handles elements in pairs and inflates one row per pair, setting
 * every row container to the same height, derived from the screen width. Each cell gets an icon, a
 * title strip that is hidden when the title is empty, an optional title colour, an optional solid
 * tag background and a SingleItemSource click handler. With an odd count, the last row's right
 * cell is made invisible.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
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

public class TwoColumnVideoBuilder implements TemplateBuilder {

    @Override
    public View createView(Context context, ViewGroup parent, JSONObject data, FragmentManager childFragmentManager) throws JSONException {
        if (data == null) return null;
        // A missing "elements" key throws JSONException to the caller. An empty array returns
        // null.
        JSONArray arrays = data.getJSONArray("elements");
        if (arrays == null || arrays.length() == 0) return null;

        // Row height is 7/32 of the screen width, and integer division truncates it. For example,
        // a 1080 px screen gives 1080*7/32 = 236 px, with 236.25 cut down.
        int screenWidth = ScreenUtil.getScreenWidth(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                screenWidth * 7 / 32);


        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        root.setLayoutParams(rootParams);
        root.setOrientation(LinearLayout.VERTICAL);

        // The index steps by 2, so i is the left tile and i+1 the right. For example, 3 elements
        // give rows (0,1) and (2).
        for (int i = 0; i < arrays.length(); i+=2){
            JSONObject jsonObject = arrays.getJSONObject(i);

            // The row is inflated without a parent. Its size comes from the shared params set on
            // two_column_layout and from the root container's default child params.
            View view = GBApplication.getInstance().getInflater().inflate(R.layout.tp_two_column_border_video_item, null);
            LinearLayout twoColumnLayout = (LinearLayout) view.findViewById(R.id.two_column_layout);
            // The same LayoutParams instance is given to every row, so all rows get the same fixed
            // height.
            twoColumnLayout.setLayoutParams(params);
            RelativeLayout leftLayout = (RelativeLayout) view.findViewById(R.id.left_item);
            ImageView iconLeft = (ImageView) view.findViewById(R.id.left_item_img);
            TextView leftTitle = (TextView)view.findViewById(R.id.left_item_title);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.left_ll);

            // All four keys are read with getString, so a missing key in any element throws and
            // aborts the whole view.
            String leftTitleText = jsonObject.getString("title");
            String leftIconUrl = jsonObject.getString("icon_url");

            String leftTitleColor = jsonObject.getString("title_color");
            String leftbgColor = jsonObject.getString("tag_bg_color");

            // An empty title hides the whole strip ll, which would also hold the tag background,
            // so only the image shows.
            if(TextFormatUtil.isEmpty(leftTitleText)){
                ll.setVisibility(View.GONE);
            }else{
                ll.setVisibility(View.VISIBLE);
                leftTitle.setText(leftTitleText);
            }

            // The colour is still applied when the strip is hidden. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            if (!TextFormatUtil.isEmpty(leftTitleColor)) {
                leftTitle.setTextColor(Color.parseColor(leftTitleColor));
            }

            ImageLoader.getInstance().displayImage(leftIconUrl, iconLeft,
                    GBApplication.getInstance().displayOptions);

            // A new GradientDrawable painted with the tag colour replaces the strip's background
            // from the layout.
            if (!TextFormatUtil.isEmpty(leftbgColor)) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor(leftbgColor));
                ll.setBackgroundDrawable(drawable);
            }

            // The click handler gets the left element's own JSON.
            leftLayout.setOnClickListener(new SingleItemSource(context,
                    jsonObject));

//右侧item

            RelativeLayout rightLayout = (RelativeLayout) view.findViewById(R.id.right_item);
            // A right tile exists only when i+1 is still within the array.
            if (i + 1 < arrays.length()) {
                JSONObject jsonObjectRight = arrays.getJSONObject(i + 1);

                ImageView iconRight = (ImageView) view.findViewById(R.id.right_item_img);
                TextView rightTitle = (TextView) view.findViewById(R.id.right_item_title);
                LinearLayout llRight = (LinearLayout) view.findViewById(R.id.right_ll);

                String rightTitleText = jsonObjectRight.getString("title");
                String rightIconUrl = jsonObjectRight.getString("icon_url");
                String rightTitleColor = jsonObjectRight.getString("title_color");
                String rightbgColor = jsonObjectRight.getString("tag_bg_color");

                // The same title-strip rule as the left tile: empty hides the strip, anything else
                // shows it with the text.
                if(TextFormatUtil.isEmpty(rightTitleText)){
                    llRight.setVisibility(View.GONE);
                }else{
                    llRight.setVisibility(View.VISIBLE);
                    rightTitle.setText(rightTitleText);
                }

                if (!TextFormatUtil.isEmpty(rightTitleColor)) {
                    rightTitle.setTextColor(Color.parseColor(rightTitleColor));
                }

                // Each right strip also gets its own drawable, so the two tiles never share one
                // background object.
                if (!TextFormatUtil.isEmpty(rightbgColor)) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.parseColor(rightbgColor));
                    llRight.setBackgroundDrawable(drawable);
                }

                ImageLoader.getInstance().displayImage(rightIconUrl, iconRight,
                        GBApplication.getInstance().displayOptions);
                rightLayout.setOnClickListener(new SingleItemSource(context,
                        jsonObjectRight));
            } else {
                // INVISIBLE keeps the right tile's space in the row, unlike GONE.
                rightLayout.setVisibility(View.INVISIBLE);
            }

            root.addView(view);
        }

        if (root.getChildCount() == 0) return null;

        return root;
    }
}
