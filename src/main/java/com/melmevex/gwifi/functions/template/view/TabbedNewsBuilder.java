/*
 * Turns the JSON "news_list" array into swipeable pages, one for each entry, with a
 * TabPageIndicator bound to a ViewPager driven by NewsPagerAdapter. Each entry adds a tab title
 * and a string key to two parallel lists; the key is either a news URL or a channel id. The
 * adapter passes that key to a new ChannelWebFragment for each page. Null data or an empty list
 * yields a null view.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.functions.template.fragment.ChannelWebFragment;
import com.melmevex.gwifi.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabbedNewsBuilder implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup parent, JSONObject jsonData, FragmentManager fragmentManager)
			throws JSONException {
		View view = null;
		if (jsonData != null) {
			JSONArray data = jsonData.getJSONArray("news_list");
			if (data != null && data.length() != 0) {
				ArrayList<String> titles = new ArrayList<String>();
				ArrayList<String> urls = new ArrayList<String>();
				
				// titles and urls are filled in lockstep, so index i in both lists refers to the
				// same entry; the adapter relies on that pairing.
				for (int i = 0; i < data.length(); i++) {
					JSONObject json = data.getJSONObject(i);
					String channel = json.getString("channel");
					// Entries that pass this check add their news_name and news_url, and continue
					// skips the channel-id path below.
					if (channel.equals("") || channel.equals("")) {
						String news_name = json.getString("news_name");
						String news_url = json.getString("news_url");
						titles.add(news_name);
						urls.add(news_url);
						continue;
					}
					// Any other entry uses channel as its title and the numeric channel_id as its
					// key; for example, 12 becomes "12". getInt throws when channel_id is missing
					// or not a number.
					urls.add(json.getInt("channel_id") + "");
					titles.add(channel);
				}
				view = LayoutInflater.from(context).inflate(R.layout.tp_news_baidu, parent, false);
				// The caller's fragmentManager owns the page fragments, so it must stay valid for
				// as long as the pager does.
				NewsPagerAdapter adapter = new NewsPagerAdapter(fragmentManager, titles, urls);
				ViewPager pager = (ViewPager) view.findViewById(R.id.pager);

				pager.setAdapter(adapter);
				TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
				// With a single tab the indicator is hidden, but it is still bound to the pager
				// below.
				if(titles.size()==1){
					indicator.setVisibility(View.GONE);
					
				}else{
					indicator.setVisibility(View.VISIBLE);
				}
				indicator.setViewPager(pager);
			}
		}
		return view;
	}
	
	/**
	 * FragmentStatePagerAdapter saves and destroys off-screen page fragments and recreates them
	 * through getItem when they come back.
	 */
	class NewsPagerAdapter extends FragmentStatePagerAdapter {

		FragmentManager fragmentManager;
		private ArrayList<String> titles, urls;

		public NewsPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<String> urls) {
			super(fm);
			this.titles = titles;
			this.urls = urls;
			this.fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
				// A new fragment is made on every call. The key is stored under the argument name
				// "channle_id", so the fragment must read that exact name.
				Fragment fragment = new ChannelWebFragment();
				Bundle args = new Bundle();
				args.putString("channle_id", urls.get(position));
				fragment.setArguments(args);
			return fragment;

		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so it rebuilds them all.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return titles.get(i);
		}

		@Override
		public int getCount() {
			// The count comes from titles; urls has the same size because both lists are filled
			// together.
			return titles.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

	}

}
