/*
 * Shows one TextNews taken from the intent's "news" extra: title, summary, time and image. The
 * summary is allowed to run to full length, and the image is hidden when there is no usable url.
 * With no extra, the title bar still works but the fields stay as inflated.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.TextNews;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 新闻内容：新闻列表点开的一条（标题、摘要、时间、图片）
 */
public class NewsContentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName("新闻内容界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_news_item);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		((TextView) findViewById(R.id.title_main_tv)).setText("新闻");
		((TextView) findViewById(R.id.title_edit_tv)).setText("");
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextNews news = (TextNews) getIntent().getSerializableExtra("news");
		if (news == null) {
			return;
		}
		TextView subTv = (TextView) findViewById(android.R.id.text1);
		// Lifts whatever line limit the layout sets, so the whole summary shows.
		subTv.setMaxLines(Integer.MAX_VALUE);
		((TextView) findViewById(android.R.id.title)).setText(news.getTitle());
		subTv.setText(news.getSubTitle());
		((TextView) findViewById(R.id.publicTime)).setText(news.getPublishTime());
		ImageView newsIcon = (ImageView) findViewById(R.id.news_icon);
		// A url of five characters or fewer counts as none, so "" or "http:" hides the view.
		if (news.getImageUrl() != null && news.getImageUrl().length() > 5) {
			ImageLoader.getInstance().displayImage(news.getImageUrl(), newsIcon,
					GBApplication.getInstance().iconImageOptions);
		} else {
			newsIcon.setVisibility(View.GONE);
		}
	}
}
