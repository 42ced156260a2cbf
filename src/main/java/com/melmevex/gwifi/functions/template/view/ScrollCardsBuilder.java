/*
 * Builds a horizontally scrolling row of square cards, one for each entry of the JSON "elements"
 * array, each with an icon, an optional title and an optional title background colour. A card's
 * click goes through a SingleItemSource stored as its image's tag. The row is returned only when
 * at least one card was added; otherwise the result is null.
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

public class ScrollCardsBuilder implements TemplateBuilder {
    
    @Override
    public View createView(Context context, ViewGroup parent, JSONObject jsonData, FragmentManager fragmentManager) throws JSONException {
        if(jsonData == null){
            return null;
        }
        
        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.tp_new_hscroll, parent, false);
        LinearLayout scrollLayuot = (LinearLayout) view.findViewById(R.id.scroll_layout);
        // getJSONArray throws JSONException when "elements" is missing, so the builder fails
        // before any card is made.
        JSONArray data = jsonData.getJSONArray("elements");
        for (int i = 0; i < data.length(); i++) {
            // Each card is inflated with the application's inflater but with scrollLayuot as
            // parent, so it gets LinearLayout params; attachToRoot is false because the card is
            // added by hand at the end of the loop.
            View tempView = GBApplication.getInstance().getLayoutInflater().inflate(R.layout.tp_new_hscroll_item, scrollLayuot, false);

            //设置高度
            int width = ScreenUtil.getScreenWidth(context);

            RelativeLayout layTemp = (RelativeLayout) tempView.findViewById(R.id.post_rl);

            android.view.ViewGroup.LayoutParams lp = layTemp.getLayoutParams();
            // Each icon box is a square with side width*10/37, about 27% of the screen width. On a
            // 1080 px screen 10800/37 gives 291 px after integer division, so about three and a
            // half cards show at a time.
            lp.width = width * 10 / 37;
            lp.height = width * 10 / 37;

            ImageView img = (ImageView) tempView.findViewById(R.id.post_img);
            TextView text = (TextView) tempView.findViewById(R.id.post_text);

            JSONObject json = data.getJSONObject(i);
            // All four keys must be present, because getString throws for a missing key, and one
            // exception abandons the whole row, including cards already built.
            String url = json.getString("icon_url");
            String title = json.getString("title");
            String titleColor = json.getString("title_color");
            String tagcolor = json.getString("tag_bg_color");

            ImageLoader.getInstance().displayImage(url, img, GBApplication.getInstance().displayOptions);
            // The card's SingleItemSource lives on the image's tag, and onClick fetches it from
            // the clicked view and passes the click on to it.
            img.setTag(new SingleItemSource(context, json));
            img.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    SingleItemSource item = (SingleItemSource)v.getTag();
                    item.onClick(v);
                }
            });
            
            if (!TextFormatUtil.isNullOrEmpty(title)) {
                text.setText(title);
                if (!TextFormatUtil.isNullOrEmpty(titleColor)) {
                    text.setTextColor(Color.parseColor(titleColor));
                }
            } else {
                // The background colour below is still set on a hidden title, but a GONE view
                // draws nothing.
                text.setVisibility(View.GONE);
            }
            
            if (!TextFormatUtil.isNullOrEmpty(tagcolor)) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor(tagcolor));
                text.setBackgroundDrawable(drawable);
            }
            
            scrollLayuot.addView(tempView);
        }
        
        // An empty elements array adds no cards, so null is returned and no empty strip is shown.
        if (scrollLayuot.getChildCount() == 0) {
            return null;
        }
        
        return view;
    }

}
