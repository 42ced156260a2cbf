/*
 * Builds a swipeable news view from a tab's "news_list". Each entry adds one title and one page
 * argument to two parallel lists. A ViewPager backed by NewsPagerAdapter then shows one
 * ChannelWebPageFragment per entry, with a TabPageIndicator for switching between them. The pages
 * are managed by the FragmentManager passed in, and null tabData or an empty list returns null.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.functions.template.fragment.ChannelWebPageFragment;
import com.melmevex.gwifi.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTabTemplate implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup viewParent,
			JSONObject tabData, FragmentManager manager) throws JSONException {
		if (tabData == null) {
			return null;
		}
		JSONArray newsList = tabData.getJSONArray("news_list");

		if (newsList == null || newsList.length() == 0) {
			return null;
		}
		// The two lists stay index-aligned because each loop pass adds exactly one item to each,
		// so pager position i refers to news entry i.
		ArrayList<String> news_names = new ArrayList<String>();
		ArrayList<String> news_urls = new ArrayList<String>();
		for (int i = 0; i < newsList.length(); i++) {
			JSONObject newsInfo = newsList.getJSONObject(i);
			String newsName = newsInfo.getString("channel");
			// Custom channels carry their own name and URL; others are identified by channel id
			if (newsName.equals("自定义") || newsName.equals("万能钥匙")) {
				String channelName = newsInfo.getString("news_name");
				String channelUrl = newsInfo.getString("news_url");
				news_names.add(channelName);
				news_urls.add(channelUrl);
			}else {
				// The numeric id is stored as text so both kinds of channel share the string list;
				// getInt throws if "channel_id" is missing or not numeric.
				int newsId = newsInfo.getInt("channel_id");
				news_urls.add(newsId + "");
				news_names.add(newsName);
			}
		}
		// Inflated against viewParent without attaching, so it keeps its XML layout parameters and
		// the caller decides where to add it.
		View tabsView = LayoutInflater.from(context).inflate(R.layout.tp_news_baidu, viewParent, false);
		NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(manager, news_names, news_urls);
		ViewPager pager = (ViewPager) tabsView.findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		TabPageIndicator indicator = (TabPageIndicator) tabsView.findViewById(R.id.indicator);
		// With a single channel the tab strip is hidden; the pager still shows that one page.
		if (news_names.size() == 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		// Bound after setAdapter, so the pager already has its adapter and page titles when the
		// indicator is attached.
		indicator.setViewPager(pager);	
		return tabsView;
	}

	/**
	 * Serves one fragment per channel from the index-aligned title and URL lists; getCount uses
	 * the title list, which matches the URL list in length.
	 */
	class NewsPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> titles;
		private ArrayList<String> urls;
		private FragmentManager manager;
		public NewsPagerAdapter(FragmentManager fm, ArrayList<String> arrayList, ArrayList<String> urls) {
			super(fm);
			this.titles = arrayList;
			this.urls = urls;
			manager = fm;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment pageFragment = null;
				pageFragment = new ChannelWebPageFragment();				
				Bundle args = new Bundle();
				args.putString("channle_id", urls.get(index));
				pageFragment.setArguments(args);	
			return pageFragment;
		}

		@Override
		public int getItemPosition(Object object) {
			return FragmentStatePagerAdapter.POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}
}
