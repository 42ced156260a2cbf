/*
 * Shows a score wall page under a custom title bar. The title text comes from the "title" intent
 * extra, the back area closes the screen, and the right-hand title view is hidden.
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

public class ScoreWallAcivity extends BaseActivity2 {
    private String title;
    private RelativeLayout backLayout;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPreferences.getInstance().setHasTitle(true);
        setPageName("积分墙界面");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_wall_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
        // Read before initViews, which puts it in the title view; if the extra is absent, title is
        // null and the title shows as empty.
        title = getIntent().getStringExtra("title");

        initViews();

        RelativeLayout fl = (RelativeLayout) findViewById(R.id.wall_layout);
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.title_main_tv);
        titleView.setText(title);
        TextView rightTv = (TextView) findViewById(R.id.title_edit_tv);
        // This screen has no right-hand title action, so the view is hidden entirely.
        rightTv.setVisibility(View.GONE);
    }
}
