/*
 * Lists the videos of one category and opens the player on tap. onCreate builds an ArrayAdapter
 * over videos, then requests the first page of 20 products for the catId extra. A successful reply
 * appends the products and refreshes the list. A tap starts VideoNewTvActivity for that item's
 * productId.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.PlayIntentHelper;
import com.melmevex.gwifi.util.ResultMessages;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * banner进入的视频分类列表: extras "catId"、"title"; 点击进入视频详情
 */
public class BannerListActivity extends BaseActivity {

	/**
	 * This list backs the adapter directly: the reply appends to it, and notifyDataSetChanged
	 * redraws.
	 */
	private final ArrayList<HashMap<String, Object>> videos = new ArrayList<HashMap<String, Object>>();
	private ArrayAdapter<HashMap<String, Object>> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("视频分类列表");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_list_activity);
		setTitleBar(getIntent().getStringExtra("title"));
		ListView listView = (ListView) findViewById(R.id.banner_list_lv);
		// simple_list_item_1 is a single TextView, which is what makes the cast in getView hold;
		// its label is replaced with productName.
		adapter = new ArrayAdapter<HashMap<String, Object>>(this, android.R.layout.simple_list_item_1, videos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText((String) videos.get(position).get("productName"));
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The intent is built with the application context but started from this activity.
				startActivity(PlayIntentHelper.createPlayIntent(GBApplication.getInstance(), VideoNewTvActivity.class,
						(Integer) videos.get(position).get("productId")));
			}
		});
		// Only the first page of up to 20 products is requested.
		AccountRequests.getProductList("01", getIntent().getIntExtra("catId", 0), 1, 20, new ResponseCallback<String>() {
			@Override
			public void onSuccess(Request request, String response) {
				HashMap<String, Object> result = JsonUtil.parseMap(response.getBytes());
				// A parse failure and a non-success resultCode end in the same loading-failed
				// toast as a network failure.
				if (result != null && ResultMessages.isSuccess((Integer) result.get("resultCode"))) {
					videos.addAll((ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) result.get("data")).get("products"));
					adapter.notifyDataSetChanged();
				} else {
					showToast(getString(R.string.loading_failed));
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				showToast(getString(R.string.loading_failed));
			}
		}, "BannerListActivity");
	}
}
