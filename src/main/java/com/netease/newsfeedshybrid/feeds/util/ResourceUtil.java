/*
 * Context-safe resource lookups; a null context yields a fixed fallback instead of a lookup.
 */
package com.netease.newsfeedshybrid.feeds.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class ResourceUtil {

    public static String getStringRes(Context context, @StringRes int resId) {
        return context == null ? "" : context.getResources().getString(resId);
    }

    public static int getColorRes(Context context, @ColorRes int resId) {
        return context == null ? 0 :  context.getResources().getColor(resId);
    }

    /**
     * The mask drops the alpha byte and the format pads to six digits: 0x80FF0000 becomes
     * "#FF0000", 0xFF0000FF becomes "#0000FF". A null context returns "0", not a colour string.
     */
    public static String getColorHex(Context context, @ColorRes int resId) {
        return context == null ? "0" :
                String.format("#%06X", 0xFFFFFF & context.getResources().getColor(resId));
    }

    public static Drawable getDrawableRes(Context context, @DrawableRes int resId) {
        // Unlike the other lookups, this one needs a non-null context.
        return context.getResources().getDrawable(resId);
    }

}
