/*
 * Builds an activity screen around a navigation bar held in a container view. onCreate sets the
 * layout and then looks up the bar, the container and the root and content views in it. The many
 * setters hand title, icon, text, listener and visibility settings straight to the bar. The
 * background setters paint the container instead. Every setter dereferences fields assigned in
 * onCreate, so none may be called before it runs.
 */
package com.netease.newsfeedshybrid.feeds.base;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.newsfeedshybrid.R;
import com.netease.newsfeedshybrid.feeds.util.ResourceUtil;

public class NavigationActivity extends BaseActivity2 {
    /**
     * Background setters paint this container rather than the bar, whose own background is set
     * transparent during start-up.
     */
    private FrameLayout navigationBarContainer;

    protected HybridNavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the two init calls below, because both find their
        // views by id in it and would otherwise get null.
        setContentView(R.layout.nfh_hybrid_activity_with_navigation);

        initNavigationBar();
        initRootViews();
    }

    private void initNavigationBar() {
        navigationBarContainer = (FrameLayout) findViewById(R.id.navigation_bar_container);
        navigationBar = (HybridNavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setBackgroundColor(ResourceUtil.getColorRes(this, R.color.nfh_transparent));
        // The default left action closes the screen; calling setLeftClickListener again hands the
        // bar a different listener.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActivity.this.finish();
            }
        });
        // The default title color and bottom divider are applied here, so a subclass that wants
        // others must set them after super.onCreate.
        setTitleColorRes(R.color.nfh_text_title_color);
        navigationBar.setBottomDividerVisible(true);
    }

    private void initRootViews() {
        // rootView and contentView are inherited fields, filled here from the inflated layout so
        // the base class and subclasses can use them.
        rootView = (ViewGroup) findViewById(R.id.root_view);
        contentView = (ViewGroup) findViewById(R.id.content_view);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        navigationBar.applyBackgroundDrawableFromId(titleId);
    }

    public void setNavigationTitle(String title) {
        navigationBar.showTitle(title);
    }

    public void setTitleColorRes(@ColorRes int colorResId) {
        navigationBar.setTitleColorRes(colorResId);
    }

    public void setTitleColor(@ColorInt int color) {
        navigationBar.setTitleColor(color);
    }

    public void setTitleStyle(int titleStyle) {
        navigationBar.setTitleStyle(titleStyle);
    }

    public void setLeftIconRes(@DrawableRes int iconResId) {
        navigationBar.setLeftIconRes(iconResId);
    }

    public void setLeftVisible(boolean leftVisible) {
        navigationBar.setLeftVisible(leftVisible);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        navigationBar.setLeftClickListener(listener);
    }

    public void setRightIconRes(@DrawableRes int iconResId) {
        navigationBar.setRightIconRes(iconResId);
    }

    public void setNavigationCenterView(View centerView) {
        navigationBar.setCenterView(centerView);
    }

    public void setRightText(String text) {
        navigationBar.setRightText(text);
    }

    public void setRightTextColor(int colorId) {
        navigationBar.setRightTextColor(colorId);
    }

    public void setRightTextRes(@StringRes int textId) {
        navigationBar.setRightIconFromId(textId);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        navigationBar.setRightClickListener(listener);
    }

    public void setBackgroundDrawableRes(@DrawableRes int drawableId) {
        // A drawable set here and a color set by setBackgroundColorRes both target the same
        // container, so whichever is called last wins.
        navigationBarContainer.setBackgroundDrawable(ResourceUtil.getDrawableRes(this, drawableId));
    }

    public void setBackgroundColorRes(@ColorRes int colorId) {
        navigationBarContainer.setBackgroundColor(ResourceUtil.getColorRes(this, colorId));
    }

    /**
     * Only the bar fades; the container and its background keep their full opacity.
     */
    public void setNavigationAlpha(float alpha) {
        navigationBar.setAlpha(alpha);
    }

    /**
     * Gives direct access to bar features that have no wrapper method here.
     */
    public HybridNavigationBar getNavigationBar() {
        return navigationBar;
    }

    public void setRightVisible(boolean visible) {
        navigationBar.setRightVisible(visible);
    }
}
