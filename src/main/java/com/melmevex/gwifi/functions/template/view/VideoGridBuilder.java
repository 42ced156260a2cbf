/*
 * Builds a titled block that shows exactly three items from the "elements" array. The header gets
 * the block's title and sub-title, and a tap on its "more" area goes to a ChildLayoutClickListener
 * holding the whole block JSON. The first three elements each fill their own title, icon and click
 * target from SingleItemSource. Elements after the third are ignored, and fewer than three produce
 * no view.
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
import com.melmevex.gwifi.functions.template.click.ChildLayoutClickListener;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.util.TextFormatUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGridBuilder implements TemplateBuilder {

    @Override
    public View createView(Context context, ViewGroup parent, JSONObject data, FragmentManager childFragmentManager) throws JSONException {
        if (data == null) return null;
        JSONArray arrays = data.getJSONArray("elements");
        // The block needs three elements; with 0, 1 or 2 it returns null instead of a partly
        // filled grid.
        if (arrays == null || arrays.length() < 3) return null;

        // The layout is inflated without a parent, and the caller attaches it.
        final View inflate = GBApplication.getInstance().getInflater().inflate(R.layout.tp_video, null);

        /* ============= 添加标题 ============= */
        LinearLayout container = (LinearLayout) inflate.findViewById(R.id.content);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        TextView titleMore = (TextView) inflate.findViewById(R.id.more_title);
        RelativeLayout more = (RelativeLayout) inflate.findViewById(R.id.more);

        // Both header keys are read with getString, so a block without them throws JSONException.
        String topic = data.getString("child_layout_title");
        titleMore.setText(data.getString("child_layout_sub_title"));
        title.setText(topic);
        // The "more" listener receives the whole block data, not a single element.
        more.setOnClickListener(new ChildLayoutClickListener(context, data));


        /* ============= 第一个item ============= */
        JSONObject topicJson = arrays.getJSONObject(0);
        TextView titleV1 = (TextView) inflate.findViewById(R.id.item_title_one);
        ImageView iconV1 = (ImageView) inflate.findViewById(R.id.item_icon_one);
        RelativeLayout rl1 = (RelativeLayout) inflate.findViewById(R.id.rl_one);
        titleV1.setText(topicJson.getString("title"));
        rl1.setOnClickListener(new SingleItemSource(context, topicJson));

        // An icon value rejected by TextFormatUtil.isEmpty, or no longer than 5 characters, shows
        // the bundled loading_small image and starts no load. For example, "abc" keeps the
        // placeholder, while a full URL is handed to ImageLoader.
        String icon = topicJson.getString("icon_url");
        if (TextFormatUtil.isEmpty(icon) || icon.length() <= 5) {
            iconV1.setImageResource(R.drawable.loading_small);
        } else {
            ImageLoader.getInstance().displayImage(icon, iconV1, GBApplication.getInstance().displayOptions);
        }

        /* ============= 第2个item ============= */
        JSONObject topicJson2 = arrays.getJSONObject(1);
        TextView titleV2 = (TextView) inflate.findViewById(R.id.item_title_two);
        ImageView iconV2 = (ImageView) inflate.findViewById(R.id.item_icon_two);
        RelativeLayout rl2 = (RelativeLayout) inflate.findViewById(R.id.rl_two);
        titleV2.setText(topicJson2.getString("title"));
        rl2.setOnClickListener(new SingleItemSource(context, topicJson2));
        // The same icon rule as the first item: 5 characters or fewer gives the placeholder.
        String icon2 = topicJson2.getString("icon_url");
        if (TextFormatUtil.isEmpty(icon2) || icon2.length() <= 5) {
            iconV2.setImageResource(R.drawable.loading_small);
        } else {
            ImageLoader.getInstance().displayImage(icon2, iconV2, GBApplication.getInstance().displayOptions);
        }

        /* ============= 第3个item ============= */
        JSONObject topicJson3 = arrays.getJSONObject(2);
        TextView titleV3 = (TextView) inflate.findViewById(R.id.item_title_three);
        ImageView iconV3 = (ImageView) inflate.findViewById(R.id.item_icon_three);
        RelativeLayout rl3 = (RelativeLayout) inflate.findViewById(R.id.rl_three);
        titleV3.setText(topicJson3.getString("title"));
        rl3.setOnClickListener(new SingleItemSource(context, topicJson3));
        // The same icon rule applies to the third item.
        String icon3 = topicJson3.getString("icon_url");
        if (TextFormatUtil.isEmpty(icon3) || icon3.length() <= 5) {
            iconV3.setImageResource(R.drawable.loading_small);
        } else {
            ImageLoader.getInstance().displayImage(icon3, iconV3, GBApplication.getInstance().displayOptions);
        }

        // The whole inflated layout is returned; the content container found above is not modified
        // here.
        return inflate;
    }
}
