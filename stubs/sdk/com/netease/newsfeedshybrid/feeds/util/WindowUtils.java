/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.util.WindowUtils of the NetEase news-feed hybrid SDK
 * (vendor AAR, not served by any registry).
 */
package com.netease.newsfeedshybrid.feeds.util;

import android.app.Activity;
import android.os.Build;

public class WindowUtils {

    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }
}
