/*
 * Turns the "elements" array of a template config into a vertical stack of rows with four cells
 * each. Each cell shows an element's title and icon and sends clicks through SingleItemSource.
 * Each row is inflated from tp_four_column_border_item and filled from consecutive elements. Cells
 * past the end of the array are hidden rather than removed. Returns null when the config is null
 * or the array is empty, so the caller gets no view for that block.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有边框四列
 */
public class BorderGridBuilder implements TemplateBuilder {

    @Override
    public View createView(Context context, ViewGroup parent, JSONObject config, FragmentManager fm)
            throws JSONException {
        if (null == config) {
            return null;
        }
        final JSONArray jArray = config.getJSONArray("elements");
        if (null == jArray || jArray.length() == 0) {
            return null;
        }
        // Outer vertical container that receives one inflated row per group of up to four
        // elements.
        LinearLayout itemLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        itemLayout.setLayoutParams(layoutParams);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        // Steps by four, so element i fills the first cell and i+1 to i+3 fill the other three.
        // For example, 6 elements give rows starting at 0 and 4, and the second row shows elements
        // 4 and 5 with cells three and four hidden.
        for (int i = 0; i < jArray.length(); i = i + 4){

            // The first cell needs no bounds check because the loop condition already guarantees i
            // is below the array length.
            JSONObject itemJSON = jArray.getJSONObject(i);
            // Inflated without a parent, so the row takes its size from the default LinearLayout
            // params when added to itemLayout.
            View parentView = GBApplication.getInstance().getInflater().inflate(R.layout.tp_four_column_border_item, null);
            RelativeLayout itemOneLayout = (RelativeLayout) parentView.findViewById(R.id.first_item);
            ImageView imgOne = (ImageView) parentView.findViewById(R.id.first_item_img);
            TextView textOne = (TextView) parentView.findViewById(R.id.first_item_title);
            // getString throws JSONException when "title" or "icon_url" is missing, which aborts
            // the whole view rather than just this cell.
            final String titleOne = itemJSON.getString("title");
            String photoUrlOne = itemJSON.getString("icon_url");
            textOne.setText(titleOne);
            ImageLoader.getInstance().displayImage(photoUrlOne, imgOne, GBApplication.getInstance().imageOptions);
            // Each cell's listener gets its own element JSON, so a tap acts on that element alone.
            itemOneLayout.setOnClickListener(new SingleItemSource(context, itemJSON));

            RelativeLayout itemTwoLayout = (RelativeLayout) parentView.findViewById(R.id.second_item);
            // Each later cell is filled only if its index exists in the array. Otherwise it is
            // hidden.
            if (i + 1 < jArray.length()) {
                JSONObject itemJSONTwo = jArray.getJSONObject(i + 1);
                ImageView imgTwo = (ImageView) parentView.findViewById(R.id.second_item_img);
                TextView textTwo = (TextView) parentView.findViewById(R.id.second_item_title);
                final String titleTwo = itemJSONTwo.getString("title");
                String photoUrlTwo = itemJSONTwo.getString("icon_url");
                textTwo.setText(titleTwo);
                ImageLoader.getInstance().displayImage(photoUrlTwo, imgTwo, GBApplication.getInstance().imageOptions);
                itemTwoLayout.setOnClickListener(new SingleItemSource(context, itemJSONTwo));
            } else {
                // INVISIBLE rather than GONE keeps the cell's space in the row, so a partial last
                // row keeps the same cell positions as full rows.
                itemTwoLayout.setVisibility(View.INVISIBLE);
            }
            RelativeLayout itemThreeLayout = (RelativeLayout) parentView.findViewById(R.id.third_item);
            if (i + 2 < jArray.length()) {

                JSONObject itemJSONThree = jArray.getJSONObject(i + 2);
                ImageView imgThree = (ImageView) parentView.findViewById(R.id.third_item_img);
                TextView textThree = (TextView) parentView.findViewById(R.id.third_item_title);
                final String titleThree = itemJSONThree.getString("title");
                String photoUrlThree = itemJSONThree.getString("icon_url");
                textThree.setText(titleThree);
                ImageLoader.getInstance().displayImage(photoUrlThree, imgThree, GBApplication.getInstance().imageOptions);
                itemThreeLayout.setOnClickListener(new SingleItemSource(context, itemJSONThree));
            } else {
                itemThreeLayout.setVisibility(View.INVISIBLE);
            }
            RelativeLayout itemFourLayout = (RelativeLayout) parentView.findViewById(R.id.forth_item);
            if (i + 3 < jArray.length()) {

                JSONObject itemJSONFour = jArray.getJSONObject(i + 3);
                ImageView imgFour = (ImageView) parentView.findViewById(R.id.forth_item_img);
                TextView textFour = (TextView) parentView.findViewById(R.id.forth_item_title);
                final String titleFour = itemJSONFour.getString("title");
                String photoUrlFour = itemJSONFour.getString("icon_url");
                textFour.setText(titleFour);
                ImageLoader.getInstance().displayImage(photoUrlFour, imgFour, GBApplication.getInstance().imageOptions);
                itemFourLayout.setOnClickListener(new SingleItemSource(context, itemJSONFour));
            } else {
                itemFourLayout.setVisibility(View.INVISIBLE);
            }

            // Rows are added in array order, so the grid reads left to right and then top to
            // bottom.
            itemLayout.addView(parentView);
        }
        if (itemLayout.getChildCount() == 0) {
            return null;
        }
        return itemLayout;
    }
}
