package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.functions.home.AppListFragment;
import com.melmevex.gwifi.util.AppPreferences;

/**
 * banner进入的应用分类列表: extras "catId"、"title"
 */
public class BannerAppListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("应用分类列表");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_app_list_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		((TextView) findViewById(R.id.title_main_tv)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.title_edit_tv).setVisibility(View.GONE);
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			AppListFragment fragment = new AppListFragment();
			Bundle args = new Bundle();
			args.putInt("catId", getIntent().getIntExtra("catId", 0));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.special_content, fragment).commit();
		}
	}
}
