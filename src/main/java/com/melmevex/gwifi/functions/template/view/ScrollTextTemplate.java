/*
 * Builds a scrolling text strip from config elements. The first element supplies an icon, and each
 * later element supplies a title, subtitle and title color to a ScrollTextView. Tapping the strip
 * opens the element whose title matches the text currently shown. The method returns null when
 * config is null or has fewer than two elements.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.util.TextFormatUtil;
import com.melmevex.gwifi.widget.ScrollTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollTextTemplate implements TemplateBuilder {
    @Override
    public View createView(Context context, ViewGroup parent, JSONObject config, FragmentManager fm) throws JSONException {
        if (config != null) {
            JSONArray elements = config.getJSONArray("elements");
            // At least two elements are needed: one for the icon and one or more for the text.
            if (elements != null && elements.length() >= 2) {
                final View rootView = GBApplication.getInstance().getInflater().inflate(R.layout.tp_scroll_text, parent, false);
                ImageView iv_new = (ImageView) rootView.findViewById(R.id.iv_new);
                final ScrollTextView scroll_tv = (ScrollTextView) rootView.findViewById(R.id.scroll_tv);
                final RelativeLayout scroll_rl = (RelativeLayout) rootView.findViewById(R.id.scroll_rl);
                String imageUrl = elements.getJSONObject(0).getString("icon_url");
                ImageLoader.getInstance().displayImage(imageUrl, iv_new, GBApplication.getInstance().imageOptions);
                final List<String> texts = new ArrayList<>();
                final List<String> titles = new ArrayList<>();
                final List<JSONObject> jsonss = new ArrayList<>();
                final List<String> titleColor = new ArrayList<>();
                // Starts at 1 because element 0 is the icon. The four lists fill in step, so list
                // index i-1 always refers to element i.
                for (int i = 1; i < elements.length(); i++) {
                    JSONObject jsonObject = elements.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    String jsonColor = jsonObject.getString("title_color");
                    titleColor.add(jsonColor);
                    titles.add(title);
                    String str = jsonObject.getString("sub_title");
                    texts.add(str);
                    jsonss.add(jsonObject);
                }
                scroll_tv.setTexts(titles);
                scroll_tv.setSubTexts(texts);
                scroll_tv.setColors(titleColor);
                // Starting only when not already running avoids a second scroll on the same view.
                if (!scroll_tv.isRunning()) {
                    scroll_tv.startScroll();
                }
                scroll_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextFormatUtil.isNullOrEmpty(scroll_tv.getFullText())) { // 判断textview中文字是否为空
                            String str = scroll_tv.getFullText();
                            for (int i = 0; i < titles.size(); i++) {
                                // Every element with an equal title is opened, so duplicate titles
                                // open more than one item. The listener sits on scroll_rl, so v is
                                // scroll_rl and v.getTag() returns the source that was just set.
                                if (str.equals(titles.get(i))) { // 找到list集合中对应的数据内容
                                    JSONObject json = jsonss.get(i);  // 对应数据内容的json
                                    scroll_rl.setTag(new SingleItemSource(context, json));
                                    ((SingleItemSource) v.getTag()).onClick(v);
                                }
                            }
                        }
                    }
                });

                return rootView;
            }
        }
        // Also reached when elements has fewer than two entries.
        return null;
    }

}
