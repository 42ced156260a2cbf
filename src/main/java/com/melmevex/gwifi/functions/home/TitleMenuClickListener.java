/*
 * Starts SearchActivity through HomePostFragment whenever the title bar menu is tapped; no extras
 * are passed and nothing else happens.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.view.View;

import com.melmevex.gwifi.functions.temp.SearchActivity;

/**
 * 标题栏菜单: 打开搜索
 */
class TitleMenuClickListener implements View.OnClickListener {
    final HomePostFragment fragment;

    TitleMenuClickListener(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), SearchActivity.class));
    }
}
