/*
 * Shows stored notifications, newest first, and opens a notification's linked page when it is
 * tapped. onCreate loads every Notify row ordered by receiveTime, descending. It renders each
 * row's title, content and formatted time through CommonAdapter. The click listener looks up the
 * same list by position.
 */
package com.melmevex.gwifi.functions.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.domain.Notify;
import com.melmevex.gwifi.functions.redbag.adapter.CommonAdapter;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GenderDurationFormatter;
import com.melmevex.gwifi.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：收到的推送消息（PushMessageHandler 存入数据库），新的在前；点开有链接的消息打开网页
 */
public class NotifyListActivity extends BaseActivity2 {

	/**
	 * This starts as an empty list so that, if the query throws, the adapter and the click
	 * listener still have a list to work with.
	 */
	private List<Notify> notifies = new ArrayList<Notify>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("消息列表界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_list_activity);
		setTitleBar("消息");
		try {
			// The false argument to orderBy sorts descending, so the notification with the newest
			// receiveTime is at position 0.
			notifies = DatabaseHelper.getHelper(this).getDao(Notify.class).queryBuilder()
					.orderBy("receiveTime", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ListView listView = (ListView) findViewById(R.id.lv);
		listView.setAdapter(new CommonAdapter<Notify>(notifies, R.layout.notify_list_item,
				new CommonAdapter.ItemRenderer<Notify>() {
					@Override
					public void render(CommonAdapter.ViewHolder holder, Notify notify, int position) {
						holder.setText(R.id.tv_name, notify.getTitle()).setText(R.id.tv_content, notify.getContent());
						// A missing receiveTime shows an empty string instead of being passed to
						// the formatter.
						holder.setText(R.id.tv_time, notify.getReceiveTime() == null ? ""
								: GenderDurationFormatter.formatDateTime(notify.getReceiveTime()));
					}
				}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Notify notify = notifies.get(position);
				// Only items with a non-empty wapUrl respond to a tap; the others do nothing.
				if (!StringUtil.isEmpty(notify.getWapUrl())) {
					openWebPage(notify.getWapUrl(), notify.getTitle());
				}
			}
		});
	}
}
