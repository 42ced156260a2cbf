/*
 * Builds a vertical list of two-column rows from the "elements" array of a template's JSON.
 * createView walks the array two entries at a time and inflates one bordered row layout for each
 * pair. For each cell it sets the title, an optional title colour, the subtitle and an icon loaded
 * by ImageLoader, and attaches a SingleItemSource click handler that carries that element's JSON.
 * With an odd count, the right cell of the last row is hidden but keeps its space.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.graphics.Color;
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
import com.melmevex.gwifi.util.TextFormatUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoColumnItemBuilder implements TemplateBuilder {

    @Override
    public View createView(Context context, ViewGroup parent, JSONObject data, FragmentManager childFragmentManager) throws JSONException {
        if (data == null) return null;
        // A missing or non-array "elements" key throws JSONException to the caller. An empty array
        // returns null with no view built.
        JSONArray arrays = data.getJSONArray("elements");
        if (arrays == null || arrays.length() == 0) return null;

        LinearLayout root = new LinearLayout(context);
        // The outer container is full width and only as tall as its stacked rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        root.setLayoutParams(params);
        root.setOrientation(LinearLayout.VERTICAL);

        // The index steps by 2, so i is the left cell and i+1 the right. For example, 5 elements
        // give rows (0,1), (2,3) and (4), which makes three rows.
        for (int i = 0; i < arrays.length(); i+=2){
            JSONObject jsonObjectLeft = arrays.getJSONObject(i);
            // The row is inflated without a parent, so root.addView later gives it the vertical
            // LinearLayout defaults: full width and wrap-content height.
            View view = GBApplication.getInstance().getInflater().inflate(R.layout.tp_two_column_border_item, null);
            RelativeLayout leftLayout = (RelativeLayout) view.findViewById(R.id.left_item);
            ImageView iconLeft = (ImageView) view.findViewById(R.id.left_item_img);
            TextView leftTitle = (TextView)view.findViewById(R.id.left_item_title);
            TextView leftSubTitle = (TextView)view.findViewById(R.id.left_item_sub_title);
            // All four keys are read with getString, so one missing key in any element aborts the
            // whole view, not just this row.
            String leftTitleText = jsonObjectLeft.getString("title");
            String leftSubTitleText = jsonObjectLeft.getString("sub_title");
            String leftIconUrl = jsonObjectLeft.getString("icon_url");

            String leftTitleColor = jsonObjectLeft.getString("title_color");

            leftTitle.setText(leftTitleText);
            // The colour is applied only when present. Color.parseColor takes forms like "#FF6600"
            // and throws IllegalArgumentException on a string it cannot parse.
            if (!TextFormatUtil.isEmpty(leftTitleColor)) {
                leftTitle.setTextColor(Color.parseColor(leftTitleColor));
            }
            leftSubTitle.setText(leftSubTitleText);
            // The image loads asynchronously into the ImageView, using the application-wide
            // display options.
            ImageLoader.getInstance().displayImage(leftIconUrl, iconLeft,
                    GBApplication.getInstance().displayOptions);

            leftLayout.setOnClickListener(new SingleItemSource(context,
                    jsonObjectLeft));

////右侧item

            RelativeLayout rightLayout = (RelativeLayout) view.findViewById(R.id.right_item);
            // A right cell exists only when the pair has a second element within bounds.
            if (i + 1 < arrays.length()) {
                JSONObject jsonObjectRight = arrays.getJSONObject(i + 1);
                ImageView iconRight = (ImageView) view.findViewById(R.id.right_item_img);
                TextView rightTitle = (TextView) view.findViewById(R.id.right_item_title);
                TextView rightSubTitle = (TextView) view.findViewById(R.id.right_item_sub_title);
                String rightTitleText = jsonObjectRight.getString("title");
                String rightSubTitleText = jsonObjectRight.getString("sub_title");
                String rightIconUrl = jsonObjectRight.getString("icon_url");

                String rightTitleColor = jsonObjectRight.getString("title_color");

                rightTitle.setText(rightTitleText);

                // The same rule as the left cell: an empty colour keeps the layout's default text
                // colour.
                if (!TextFormatUtil.isEmpty(rightTitleColor)) {
                    rightTitle.setTextColor(Color.parseColor(rightTitleColor));
                }

                rightSubTitle.setText(rightSubTitleText);
                ImageLoader.getInstance().displayImage(rightIconUrl, iconRight,
                        GBApplication.getInstance().displayOptions);
                rightLayout.setOnClickListener(new SingleItemSource(context,
                        jsonObjectRight));
            } else {
                // INVISIBLE, unlike GONE, still takes up its layout space in the row.
                rightLayout.setVisibility(View.INVISIBLE);
            }

            root.addView(view);
        }

        if (root.getChildCount() == 0) return null;

        return root;
    }
}
