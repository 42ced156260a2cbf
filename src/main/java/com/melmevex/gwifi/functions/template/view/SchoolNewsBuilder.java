/*
 * Inflates a host layout, then asks FeedsManager for a web feed fragment and adds it into the
 * news_content container of a MainActivity taken from the application's activity stack. Any
 * failure during set-up is printed and swallowed, so the caller still receives the inflated root
 * view, which may stay empty.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.domain.TopNews;
import com.melmevex.gwifi.functions.loading.MainActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNewsBuilder implements TemplateBuilder {

	private LinearLayout container;
	private List<TopNews.DataBean.NewsListBean> newsList;
	private String tag = "";
	private View rootView;
	private int index;
	private Context context;
	private ListView listView;
	private okhttp3.Request adapter;
	private com.google.gson.Gson loader;

	public SchoolNewsBuilder() {

	}

	@Override
	public View createView(Context context, ViewGroup parent, JSONObject jsonData, FragmentManager fragmentManager) throws JSONException {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_schoolnewsbuilder, parent, false);
		try {
			// FeedsManager is initialised again, with a new FeedsJsBridge, each time this builder
			// makes a view.
			com.netease.newsfeedshybrid.feeds.FeedsManager.init(new FeedsJsBridge(), "", "", null);
			com.netease.newsfeedshybrid.feeds.web.SimpleWebFragment simpleWebFragment = com.netease.newsfeedshybrid.feeds.FeedsManager.getFeedFragment();
			List<BaseActivity2> baseActivity = GBApplication.getInstance().getActivityStack();
			MainActivity m = null;
			// the last MainActivity on the stack hosts the feeds fragment
			for (int i = 0; i < baseActivity.size(); i++) {
				if (baseActivity.get(i) instanceof MainActivity) {
					m = (MainActivity) baseActivity.get(i);
				}
			}
			// The fragment is added through the activity's own fragment manager. commit() only
			// queues the transaction, so the fragment appears once the queue runs, not at once.
			m.getSupportFragmentManager().beginTransaction().add(R.id.news_content, simpleWebFragment, "").commit();;
		} catch (Exception e) {
			// Errors here end the set-up without reaching the caller, and the method still returns
			// rootView.
			e.printStackTrace();
		}
		return rootView;
	}

	private void clearState() {

	}

}
