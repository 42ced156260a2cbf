/*
 * Supplies the page name, layout, title and list fragment that AppSpecialActivity asks for; this
 * class only answers those four hooks.
 */
package com.melmevex.gwifi.functions.temp;

import android.support.v4.app.Fragment;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.functions.home.GameListFragment;

/**
 * 游戏专区: 全部游戏的列表
 */
public class GameSpecialActivity extends AppSpecialActivity {

	@Override
	String pageName() {
		return "游戏专区";
	}

	@Override
	int layout() {
		return R.layout.game_special_activity;
	}

	@Override
	CharSequence title() {
		return getString(R.string.game_special_title);
	}

	@Override
	Fragment newList() {
		return new GameListFragment();
	}
}
