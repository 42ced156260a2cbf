/*
 * Shows the user service agreement page under a custom title bar whose back area closes the
 * screen. onCreate sets the title flag in preferences and the page name before the base onCreate
 * runs, then installs the content and title layouts. Only after that does it look up the title bar
 * views.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AppPreferences;

/**
 * 用户协议的界面
 */
public class ProtocolActivity extends BaseActivity2 implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView rightTitleView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPreferences.getInstance().setHasTitle(true);
        setPageName("用户协议界面");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_activity);
        // The custom title layout must be installed before initViews runs, because the title bar
        // views it looks up come from my_title_bar.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
        initViews();
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_main_tv);
        titleView.setText("用户服务协议");
        rightTitleView = (TextView) findViewById(R.id.title_edit_tv);
        // Clears the right-hand title; a TextView shows null as empty text.
        rightTitleView.setText(null);
    }

    @Override
    public void onClick(View v) {
        // Only the back layout registers this listener, so any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.title_back_layout:
                finish();
                break;
        }
    }
}
