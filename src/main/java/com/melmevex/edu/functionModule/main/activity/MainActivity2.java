/*
 * Hosts the two post-login tabs in a FragmentTabHost whose container is fl_main, but swaps the
 * fragments itself in onTabChanged. Each tab's fragment is created once, added under its tab tag,
 * and after that only hidden or shown. The activity is the tab-change listener, and it also calls
 * the handler once itself for the starting tab.
 */
package com.melmevex.edu.functionModule.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.melmevex.edu.R;
import com.melmevex.edu.circle.ChatMainFragment;
import com.melmevex.edu.circle.CircleFragment;

/**
 * 登录后的主界面：聊天、校园圈两个标签。
 * 标签页只在第一次显示时创建，之后切换只隐藏、显示：两个Fragment在onCreateView里添加页面、注册广播，
 * FragmentTabHost切换时销毁视图会让它们重复添加。
 */
public class MainActivity2 extends FragmentActivity implements TabHost.OnTabChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        FragmentTabHost tabHost = (FragmentTabHost) findViewById(R.id.fragmentTabHost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_main);
        tabHost.addTab(tabHost.newTabSpec("chat").setIndicator(getString(R.string.edu_tab_chat)).setContent(android.R.id.tabcontent));
        tabHost.addTab(tabHost.newTabSpec("circle").setIndicator(getString(R.string.edu_tab_circle)).setContent(android.R.id.tabcontent));
        tabHost.setOnTabChangedListener(this);
        // The listener is set only after the tabs are added, so the handler is called directly to
        // show the first page ("chat", the first tab added).
        onTabChanged(tabHost.getCurrentTabTag());
    }

    @Override
    public void onTabChanged(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every fragment the manager holds is hidden first, so only the one for this tag is
        // visible after the commit.
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        Fragment shown = manager.findFragmentByTag(tag);
        if (shown == null) {
            // The tag picks the class: "chat" gets ChatMainFragment and any other tag gets
            // CircleFragment. The tag is stored with it, so the next switch finds this instance
            // instead of making a second one.
            transaction.add(R.id.fl_main, "chat".equals(tag) ? new ChatMainFragment() : new CircleFragment(), tag);
        } else {
            transaction.show(shown);
        }
        // commitNow applies the transaction at once, so a quick second tab change already finds
        // the fragment by its tag.
        transaction.commitNow();
    }
}
