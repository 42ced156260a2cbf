/*
 * Builds a menu grid from the config's "elements". Each element becomes a SchoolNotifyBanner
 * holding its title, icon URL, wap URL and raw JSON. populateGrid then turns up to seven banners
 * into tiles, adds a trailing "更多" tile and hands the tiles to DragGridLayout. Tapping a tile
 * replays its stored JSON through SingleItemSource, and tapping the last tile opens
 * EduMoudleActivity with every banner. State lives in fields set by createView, so populateGrid
 * depends on createView having set context, dragGrid and banners first.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.SchoolNotifyBanner;
import com.melmevex.gwifi.functions.temp.EduMoudleActivity;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.widget.DragGridLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridMenuBuilder implements TemplateBuilder {

	private GridView gridView;
	private DragGridLayout dragGrid;
	private JSONArray elements;
	private Context context;
	/**
	 * Every element from the config. The "more" screen receives this full list, not only the
	 * visible seven.
	 */
	private List<SchoolNotifyBanner> banners = new ArrayList<>();
	/**
	 * At most the first seven banners, in config order, rebuilt on each populateGrid call.
	 */
	private List<SchoolNotifyBanner> visibleBanners = new  ArrayList<>();
	private JSONObject config;
	/**
	 * Tiles in display order, with the "more" tile always last.
	 */
	private List<View> itemViews = new ArrayList<>();

	@Override
	public View createView(Context context, ViewGroup parent, JSONObject config, FragmentManager fm) throws JSONException {
		this.context = context;
		this.config = config;
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edumoudlebuilder, parent, false);
		LinearLayout mainLL =(LinearLayout) v.findViewById(R.id.ll_main);
		dragGrid = (DragGridLayout) v.findViewById(R.id.dragGridLayout);
		///////////数据
		elements = config.getJSONArray("elements");
		// Cleared so that a second createView on the same builder does not append duplicate
		// banners.
		banners.clear();
		if(elements != null && elements.length() > 0){
			for(int i = 0; i < elements.length(); i++) {
				JSONObject bJson = elements.getJSONObject(i);
				SchoolNotifyBanner b = new SchoolNotifyBanner();
				String imgUrl = bJson.getString("icon_url");
				String wapUrl = bJson.getString("wap_url");
				b.setTitle(bJson.getString("title"));
				b.setImgUrl(imgUrl);
				b.setWapUrl(wapUrl);
				// The element is stored as a JSON string and parsed back in populateGrid to build
				// its click listener.
				b.setObject(elements.getJSONObject(i).toString());
				banners.add(b);
			}
		}
		
		populateGrid();
		return v;
	}
	/**
	 * 填充数据
	 */
	private void populateGrid() {
		visibleBanners.clear();
		// Caps the tiles at seven. For example, 10 banners give 7 tiles plus "more", 8 in all, and
		// 3 banners give 3 plus 1.
		if (banners.size() >= 7) {
			for (int i = 0; i < 7; i++) {
				visibleBanners.add(banners.get(i));
			}
		} else {
			visibleBanners.addAll(banners);
		}
		itemViews.clear();;
		// One extra pass past the last visible banner adds the "more" tile.
		for (int i = 0; i < visibleBanners.size() + 1; i++) {
			if (i != visibleBanners.size()) {
				View v = LayoutInflater.from(context).inflate(R.layout.item_drag2, null);
				// The tag is the tile's index in itemViews.
				v.setTag(i);
				ImageView iv = (ImageView) v.findViewById(R.id.iv_icon);
				ImageLoader.getInstance().displayImage(visibleBanners.get(i).getImgUrl(), iv, GBApplication.getInstance().imageOptions);
				TextView title = (TextView) v.findViewById(R.id.tv_item);
				title.setText(visibleBanners.get(i).getTitle());
				String str = null;
				try {
					str = visibleBanners.get(i).getObject();
					JSONObject itemJo = null;
					itemJo = new JSONObject(str);
					v.setOnClickListener(new SingleItemSource(context, itemJo));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				itemViews.add(v);
			} else {
				View view = LayoutInflater.from(context).inflate(R.layout.item_drag2, null);
				view.setTag(i);
				ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
				iv.setImageResource(R.drawable.gi_more);
				TextView title = (TextView) view.findViewById(R.id.tv_item);
				title.setText("更多");
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, EduMoudleActivity.class);
						// Sends the full banners list, not visibleBanners, under the "datas" key.
						intent.putExtra("datas", (Serializable)banners);
						context.startActivity(intent);
					}
				});
				itemViews.add(view);
			}
		}
		dragGrid.addChildViews(itemViews);
	}
}
