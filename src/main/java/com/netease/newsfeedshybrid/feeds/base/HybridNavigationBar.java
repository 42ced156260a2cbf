/*
 * Title bar that inflates a fixed layout with a left text view, a center title or custom center
 * view, a right button and a bottom divider, then offers setters for each. The title text and the
 * center container are shown one at a time: showTitle shows the title and hides the container, and
 * setCenterView does the reverse. Left and right icons are drawn as compound drawables on their
 * text views, so they sit beside any text. The resource-id variants resolve values through
 * ResourceUtil and delegate to the Drawable, String or color setters.
 */
package com.netease.newsfeedshybrid.feeds.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.newsfeedshybrid.R;
import com.netease.newsfeedshybrid.feeds.util.ResourceUtil;

public class HybridNavigationBar extends FrameLayout {

    private TextView titleView;

    private Button rightButton;

    private FrameLayout centerContainer;

    private TextView leftTextView;

    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;
    private View bottomDivider;

    public HybridNavigationBar(Context context) {
        this(context, null);
    }


    public HybridNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HybridNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        inflate(context, R.layout.nfh_navigation_view, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (Button) findViewById(R.id.btn_right);
        centerContainer = (FrameLayout) findViewById(R.id.fl_center_container);
        leftTextView = (TextView) findViewById(R.id.tv_left);
        bottomDivider = findViewById(R.id.bottom_divider);
    }

    public void applyBackgroundColor(int bgColor) {
        setBackgroundColor(bgColor);
    }

    public void applyBackgroundDrawable(Drawable bgDrawable) {
        setBackgroundDrawable(bgDrawable);
    }

    public void attachLeftView(View contentView) {

    }

    public void applyBackgroundDrawableFromId(int backgroundResId) {
       // Resolves the string resource and shows it as the title through showTitle, which also
       // hides any center view.
       showTitle(ResourceUtil.getStringRes(getContext(), backgroundResId));
    }

    public void setRightIconFromId(int rightIconResId) {
        // Resolves a string resource and sets it as the right button's text.
        setRightText(ResourceUtil.getStringRes(getContext(), rightIconResId));
    }

    public void setLeftIconFromId(int leftIconResId) {
        setLeftIconRes(leftIconResId);
    }

    public void showTitle(String text) {
        titleView.setVisibility(View.VISIBLE);
        centerContainer.setVisibility(View.GONE);
        titleView.setText(text);
    }

    public void setTitleColor(int textColor) {
        titleView.setTextColor(textColor);
    }

    public void setTitleColorRes(@ColorRes int textColorId) {
        titleView.setTextColor(ResourceUtil.getColorRes(getContext(), textColorId));
    }

    public void setTitleStyle(int titleStyle) {
        titleView.setTypeface(null, titleStyle);
    }

    public void setTitleSize(float textSize) {
        // The size is in raw pixels, so callers pass an already scaled value; for example, 48f
        // means 48 px, not 48 sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTitle(String title) {
        // Unlike showTitle, this changes only the text and leaves the title and center container
        // visibility as they are.
        titleView.setText(title);
    }

    public void setLeftVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the left view keeps its space in the layout.
        leftTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    public void setLeftIconRes(@DrawableRes int iconResId) {
        setLeftIcon(ResourceUtil.getDrawableRes(getContext(), iconResId));
    }

    public void setLeftIcon(Drawable drawable) {
        if (drawable != null) {
            // setCompoundDrawables draws a drawable only with bounds already set, so the bounds
            // are set to the drawable's minimum size; a null drawable clears the left icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        leftTextView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setRightVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightIconRes(@DrawableRes int iconResId) {
        setRightIcon(ResourceUtil.getDrawableRes(getContext(), iconResId));
    }

    public void setRightIcon(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        // The icon is placed to the right of the button text.
        rightButton.setCompoundDrawables(null, null, drawable, null);
        // The button background becomes transparent and its right padding zero, so only the icon
        // shows, with no gap after it.
        rightButton.setBackgroundResource(R.color.nfh_transparent);
        rightButton.setPadding(rightButton.getPaddingLeft(),
                rightButton.getPaddingTop(), 0, rightButton.getPaddingBottom());
    }


    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftClickListener = listener;
        leftTextView.setOnClickListener(leftClickListener);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightClickListener = listener;
        rightButton.setOnClickListener(rightClickListener);
    }


    public void setCenterView(View centerView) {
        titleView.setVisibility(View.GONE);
        centerContainer.setVisibility(View.VISIBLE);
        // Any previous center view is removed first, so repeated calls replace it rather than
        // stack. A null argument leaves the container visible but empty, with the title hidden.
        centerContainer.removeAllViews();
        if (centerView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            centerContainer.addView(centerView, params);
        }
    }

    public void setBottomDividerVisible(boolean visible) {
        // Hiding uses GONE, so the divider takes no space.
        bottomDivider.setVisibility(visible ? VISIBLE : GONE);
    }
}
