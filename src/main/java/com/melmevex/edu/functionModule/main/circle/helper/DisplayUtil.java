/*
 * Static helpers that report the screen height, the usable window height and the status bar
 * height, all in pixels.
 */
package com.melmevex.edu.functionModule.main.circle.helper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.melmevex.gwifi.util.ScreenUtil;

/**
 * 屏幕尺寸工具类
 */
public class DisplayUtil {

    /**
     * 屏幕高度（像素），同 gwifi 的 ScreenUtil
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return ScreenUtil.getScreenHeight(context);
    }

    /**
     * 应用可用的高度（像素），即窗口所在显示区域的高度，不含导航栏
     * @param activity
     * @return
     */
    public static int getAvailableHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics gives the area the app can use, which can be smaller than the physical panel
        // when system bars take space.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 状态栏高度（像素），取不到时为0
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own dimension by name; an identifier of 0 means the device has
        // none, so 0 is returned.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
