/*
 * Hosts a five-tab FragmentTabHost, where every tab shows MainTabFragment and the custom title bar
 * follows the selected tab. Tab ids are the index strings "0" to "4", which onTabChanged parses
 * back into an index into tabTitles. A title-bar button reveals a WifiInfoView with a circular
 * animation and shows its background layer when the animation ends. Touching that layer hides it
 * at once and plays the reverse animation. showWifiInfo and hideWifiInfo repeat the same two
 * animations.
 */
package com.melmevex.gwifi.functions.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.widget.WifiInfoView;
import com.melmevex.gwifi.util.AppPreferences;

public class GiMainActivity extends BaseActivity2
        implements TabHost.OnTabChangeListener {

    private FragmentTabHost tabHost;
    /**
     * Five entries, kept parallel to tabTitles and to the fixed count of 5 in initTabs.
     */
    private Class<?>[] tabFragments = {MainTabFragment.class,
            MainTabFragment.class,
            MainTabFragment.class,
            MainTabFragment.class, MainTabFragment.class};
    private String[] tabTitles = {"首页", "通讯录", "发现", "娱乐", "营业厅"};
    private TextView titleView;
    private WifiInfoView wifiInfoView;
    private LinearLayout wifiInfoBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate, so the base class's onCreate can already read it.
        AppPreferences.getInstance().setHasTitle(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gi_main);

        // The custom title layout goes in after setContentView. initViews then finds its text
        // views.
        getWindow()
                .setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                        R.layout.gi_title_bar);
        initTabs();
        initViews();
    }

    private void initViews() {

        wifiInfoBg = (LinearLayout) findViewById(R.id.wifi_info_layout_bg);
        wifiInfoView = (WifiInfoView) findViewById(R.id.wifi_info_layout);
        wifiInfoBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // The background disappears immediately, while the reveal shrinks from the
                    // top-left corner over 1000 ms, from the diagonal down to radius 10. Example:
                    // 1080x600 gives a start radius of about 1236. The view is set to GONE only at
                    // the end.
                    case MotionEvent.ACTION_DOWN: {


                        wifiInfoBg.setVisibility(View.GONE);
                        Animator anim = ViewAnimationUtils
                                .createCircularReveal(wifiInfoView, 0, 0,
                                        (float) Math.hypot(wifiInfoView.getWidth(),
                                                wifiInfoView.getHeight()), 10);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                wifiInfoView.setVisibility(View.GONE);
                            }
                        });
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(1000);
                        anim.start();
                    }
                    // Control from ACTION_DOWN continues into this case, which only breaks.
                    // Returning true consumes every touch on the background.
                    case MotionEvent.ACTION_UP: {
                        break;
                    }
                }
                return true;
            }
        });
        titleView = (TextView) findViewById(R.id.title_main_tv);
        titleView.setText("首页");

        TextView serviceView = (TextView) findViewById(R.id.title_edit_tv);
        serviceView.setText("客服");
        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse order: the view is made visible first so the reveal can be seen, and
                // the background layer is shown only after the animation ends.
                wifiInfoView.setVisibility(View.VISIBLE);
                Animator anim = ViewAnimationUtils.createCircularReveal(wifiInfoView, 0, 0, 10,
                        (float) Math.hypot(wifiInfoView.getWidth(), wifiInfoView.getHeight()));
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        wifiInfoBg.setVisibility(View.VISIBLE);
                    }
                });
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(1000);
                anim.start();
            }
        });
    }

    private void initTabs() {

        tabHost = (FragmentTabHost) findViewById(R.id.fragmentTabHost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_main);
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // Each tab is tagged with its index as a string, from "0" to "4", and that tag is the id
        // onTabChanged receives.
        for (int i = 0; i < 5; i++) {


            View indicatorView = LayoutInflater.from(this)
                    .inflate(R.layout.tab_conn, null);
            TabHost.TabSpec tab = tabHost.newTabSpec("" + i)
                    .setIndicator(indicatorView);

            tabHost.addTab(tab, tabFragments[i], null);

            // The same listener is set again on every pass, so the final state matches setting it
            // once.
            tabHost.setOnTabChangedListener(this);
        }
    }

    @Override
    public void onTabChanged(String tabId) {

        // Works only with the numeric tags from initTabs; any other tag would throw while parsing
        // or go outside tabTitles.
        int position = Integer.parseInt(tabId);
        titleView.setText(tabTitles[position]);
    }

    /**
     * 显示wifi信息
     */
    private void showWifiInfo() {

        wifiInfoView.setVisibility(View.VISIBLE);
        Animator anim = ViewAnimationUtils.createCircularReveal(wifiInfoView, 0, 0, 10,
                (float) Math.hypot(wifiInfoView.getWidth(), wifiInfoView.getHeight()));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                wifiInfoBg.setVisibility(View.VISIBLE);
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * 隐藏wifi信息
     */
    private void hideWifiInfo() {

        // Unlike the touch handler, this runs the hide animation only when the view is currently
        // visible.
        if (wifiInfoView.getVisibility() == View.VISIBLE) {

            wifiInfoBg.setVisibility(View.GONE);
            Animator anim = ViewAnimationUtils
                    .createCircularReveal(wifiInfoView, 0, 0,
                            (float) Math.hypot(wifiInfoView.getWidth(),
                                    wifiInfoView.getHeight()), 10);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    wifiInfoView.setVisibility(View.GONE);
                }
            });
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(1000);
            anim.start();
        }
    }
}
