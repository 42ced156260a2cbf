/*
 * Reuses the template HomePostFragment as a main tab page, hiding the shared layout's reload
 * overlay before the parent's onViewCreated runs.
 */
package com.melmevex.gwifi.functions.loading;

import android.os.Bundle;
import android.view.View;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.functions.template.fragment.HomePostFragment;

/**
 * GiMainActivity 的标签页：模板页
 */
public class MainTabFragment extends HomePostFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 布局与娱乐页共用，娱乐页的加载遮罩在模板页不用
		view.findViewById(R.id.check_reload_rl).setVisibility(View.GONE);
		super.onViewCreated(view, savedInstanceState);
	}
}
