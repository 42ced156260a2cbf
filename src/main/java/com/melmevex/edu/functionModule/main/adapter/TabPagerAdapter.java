/*
 * Pager adapter for the chat home tabs, one fragment per page. All paging behaviour comes from
 * CirclePagerAdapter2, called here with a fixed third argument of 1.
 */
package com.melmevex.edu.functionModule.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melmevex.edu.functionModule.main.circle.adapter.CirclePagerAdapter2;

import java.util.List;

/**
 * 聊天首页三个tab（消息、通知、通讯录）的页面，一个Fragment一页
 */
public class TabPagerAdapter extends CirclePagerAdapter2 {

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, 1);
    }
}
