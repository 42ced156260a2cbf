package com.melmevex.edu.functionModule.main.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import com.melmevex.edu.R;
import com.melmevex.edu.circle.ChatMainFragment;
import com.melmevex.edu.circle.CircleFragment;

/**
 * 登录后的主界面：聊天、校园圈两个标签
 */
public class MainActivity2 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        FragmentTabHost tabHost = (FragmentTabHost) findViewById(R.id.fragmentTabHost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_main);
        tabHost.addTab(tabHost.newTabSpec("chat").setIndicator(getString(R.string.edu_tab_chat)), ChatMainFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("circle").setIndicator(getString(R.string.edu_tab_circle)), CircleFragment.class, null);
    }
}
