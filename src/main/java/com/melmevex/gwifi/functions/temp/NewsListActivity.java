/*
 * Requests the news list once in onCreate and, when the answer comes, fills the list and wires up
 * taps. Only the answer to the stored request is used, and only while the activity is alive. A
 * resultCode other than 0, or a body that isn't JSON, leaves the list empty. A tapped item is
 * turned back into JSON and handed to SourceClickListener.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.domain.TopNews;
import com.melmevex.gwifi.functions.redbag.adapter.CommonAdapter;
import com.melmevex.gwifi.functions.template.click.SourceClickListener;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GsonHolder;
import com.melmevex.gwifi.util.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import okhttp3.Request;

/**
 * 校园头条列表：首页校园头条点标题进来，列出全部新闻，点开一条按其来源类型打开
 */
public class NewsListActivity extends BaseActivity2 {

	private ListView listView;
	/**
	 * Kept so answers can be matched: the callback ignores any call that isn't this one.
	 */
	private Request request;
	private Gson gson = GsonHolder.getGson();
	private List<TopNews.DataBean.NewsListBean> newsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("校园头条界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_notify);
		setTitleBar("校园头条");
		listView = (ListView) findViewById(R.id.lv);
		// The callback field is already set here, because field initializers run when the activity
		// is constructed, before onCreate.
		request = HttpRequester.requestNewsList(callback, "", this);
	}

	private ResponseCallback<String> callback = new ResponseCallback<String>() {
		@Override
		public void onSuccess(Request call, String response) {
			if (call != request || isActivityFinished()) {
				return;
			}
			try {
				// resultCode is checked with org.json before Gson maps the body. A missing
				// resultCode throws and also ends here.
				if (new JSONObject(response).getInt("resultCode") != 0) {
					return;
				}
			} catch (JSONException e) {
				return;
			}
			// Kept in a field because the item click listener looks items up by position.
			newsList = gson.fromJson(response, TopNews.class).getData().getNews_list();
			listView.setAdapter(new CommonAdapter<TopNews.DataBean.NewsListBean>(newsList, R.layout.notify_list_item,
					new CommonAdapter.ItemRenderer<TopNews.DataBean.NewsListBean>() {
						@Override
						public void render(CommonAdapter.ViewHolder holder, TopNews.DataBean.NewsListBean news,
								int position) {
							holder.setText(R.id.tv_name, news.getTitle()).setText(R.id.tv_time, news.getCreate_time())
									.setText(R.id.tv_content, news.getPublish_user());
						}
					}));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The bean is serialized back to JSON because SourceClickListener takes a
						// JSONObject.
						new SourceClickListener(NewsListActivity.this, new JSONObject(gson.toJson(newsList.get(position))))
								.onClick(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	};
}
