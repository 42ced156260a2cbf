/*
 * Builds an advertisement view for one of three slots by looking up the cached ad list in
 * AppPreferences and delegating to an image-based or layout-based ViewBuilder. createView ignores
 * the JSON config and fragment manager and calls loadAd. loadAd scans the list for an entry whose
 * adPosition matches this builder's slot and whose adState selects a builder. The chosen builder
 * is kept in adView, so getAdView returns it only after createView has run.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.melmevex.gwifi.functions.template.builder.ImageViewBuilder;
import com.melmevex.gwifi.functions.template.builder.LayoutViewBuilder;
import com.melmevex.gwifi.functions.template.builder.ViewBuilder;
import com.melmevex.gwifi.util.AppPreferences;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBannerBuilder implements TemplateBuilder {
	/**
	 * Slot chosen by the caller: 1, 2 and 3 select ad entries with adPosition 5, 6 and 7. Any
	 * other value yields no ad.
	 */
	private int position = 0;
	/**
	 * adState of the last matched entry: 2 selects ImageViewBuilder and 3 selects
	 * LayoutViewBuilder.
	 */
	private int adState = 0;
	private ViewBuilder adView;
	
	public AdBannerBuilder(int position){
		this.position = position;
	}
	
	
	public ViewBuilder getAdView() {
		return adView;
	}


	@Override
	public View createView(Context context, ViewGroup parent, JSONObject config, FragmentManager fm)
			throws JSONException {
		return loadAd(context, parent);
	}
	

	/**
	 * 加载广告
	 */
	private View loadAd(Context context, ViewGroup parent) {
		List<HashMap<String, Object>> list = AppPreferences.getInstance().getAdList();
		if(list != null && list.size() > 0){
			if(position == 1) {
				for(HashMap<String, Object> map : list){
					// The first matching entry that yields a builder wins, and its view is
					// returned at once.
					if(map.containsKey("adPosition") && 5 == (Integer)map.get("adPosition")){
						adState = (Integer) map.get("adState");
						switch (adState) {
							case 2:
								adView = new ImageViewBuilder();
								break;
							case 3:
								adView = new LayoutViewBuilder();
								break;
						}
						if (adView != null) {
							return adView.createView(context, parent, map);
						}
					}
				}
			} else if(position == 2) {
				for(HashMap<String, Object> map : list){
					if(map.containsKey("adPosition") && 6 == (Integer)map.get("adPosition")){
						adState = (Integer) map.get("adState");
						switch (adState) {
						case 2:
							adView = new ImageViewBuilder();
							break;
						case 3:
							adView = new LayoutViewBuilder();
							break;
						}
						if (adView != null) {
							return adView.createView(context, parent, map);
						}
					}
				}
			} else if(position == 3) {
				for(HashMap<String, Object> map : list){
					if(map.containsKey("adPosition") && 7 == (Integer)map.get("adPosition")){
						adState = (Integer) map.get("adState");
						switch (adState) {
						case 2:
							adView = new ImageViewBuilder();
							break;
						case 3:
							adView = new LayoutViewBuilder();
							break;
						}
						if (adView != null) {
							return adView.createView(context, parent, map);
						}
					}
				}
			}
		}
		// Reached when the list is null or empty, the slot is not 1 to 3, or no entry produced a
		// builder.
		return null;	
	}
}
