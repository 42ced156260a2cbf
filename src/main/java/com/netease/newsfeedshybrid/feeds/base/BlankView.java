/*
 * Placeholder view that inflates a fixed layout holding an icon and a hint text, which XML
 * attributes can fill in. The icon, hint and background setters look up child views of that
 * inflated layout. They work only after construction has run initAttributes.
 */
package com.netease.newsfeedshybrid.feeds.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsfeedshybrid.R;

public class BlankView extends FrameLayout {
    private View blankRootView;

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public BlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlankView(Context context) {
        this(context, null);
    }

    public static BlankView create(Context context) {
        BlankView blankView = new BlankView(context);
        // The params are FrameLayout.LayoutParams that match the parent in both directions.
        blankView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return blankView;
    }

    private void initAttributes(AttributeSet attrs) {
        // Inflation must come first so that blank_view, blank_icon and blank_text exist before any
        // setter looks them up.
        inflate(getContext(), R.layout.nfh_view_common_blank, this);
        blankRootView = findViewById(R.id.blank_view);
        // Views built in code pass null attrs, so the icon and hint stay as inflated.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BlankView);
            Drawable blankIconDrawable = typedArray.getDrawable(R.styleable.BlankView_blankIconDrawable);
            String blankText = typedArray.getString(R.styleable.BlankView_blankHint);
            // The typed array is recycled as soon as both values are read; a null value means the
            // attribute was not set, and it is skipped.
            typedArray.recycle();
            if (blankIconDrawable != null) {
                setBlankIcon(blankIconDrawable);
            }
            if (blankText != null) {
                setBlankHint(blankText);
            }
        }
    }

    /**
     * This colors the inflated blank_view, not this FrameLayout itself.
     */
    public void setBlankBackgroundColor(@ColorInt int color) {
        blankRootView.setBackgroundColor(color);
    }

    public void setBlankIcon(Drawable blankIconDrawable) {
        ((ImageView) findViewById(R.id.blank_icon)).setImageDrawable(blankIconDrawable);
    }

    public void setBlankHint(String blankText) {
        ((TextView) findViewById(R.id.blank_text)).setText(blankText);
    }
}
