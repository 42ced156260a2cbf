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
 * 应用专区: 全部应用的列表
 */
public class AppSpecialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("应用专区");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_special_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		((TextView) findViewById(R.id.title_main_tv)).setText(R.string.app_special_title);
		findViewById(R.id.title_edit_tv).setVisibility(View.GONE);
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.special_content, new AppListFragment()).commit();
		}
	}
}
