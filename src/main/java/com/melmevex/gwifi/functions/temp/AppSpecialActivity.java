/*
 * Hosts an app list fragment under a title. The page name, layout, title and fragment come from
 * package-private methods that subclasses override. The catId extra, defaulting to 0, is passed to
 * the fragment as an argument.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.functions.home.AppListFragment;
import com.melmevex.gwifi.util.AppPreferences;

/**
 * 应用专区: 全部应用的列表(extra "catId" 为分类, 默认0为全部)。游戏专区与banner分类列表同一界面, 换成自己的页面名、布局、
 * 标题与列表。
 */
public class AppSpecialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName(pageName());
		super.onCreate(savedInstanceState);
		setContentView(layout());
		setTitleBar(title());
		// This runs only on a fresh start; after recreation the fragment manager restores the
		// fragment itself, and adding it again would stack a second list.
		if (savedInstanceState == null) {
			Fragment fragment = newList();
			Bundle args = new Bundle();
			args.putInt("catId", getIntent().getIntExtra("catId", 0));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.special_content, fragment).commit();
		}
	}

	String pageName() {
		return "应用专区";
	}

	int layout() {
		return R.layout.app_special_activity;
	}

	CharSequence title() {
		return getString(R.string.app_special_title);
	}

	Fragment newList() {
		return new AppListFragment();
	}
}
