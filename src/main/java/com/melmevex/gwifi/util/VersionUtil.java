/*
 * Supplies the app's version name and code, device and user-agent strings, and registers broadcast
 * receivers by API level. Both version getters resolve package info through getPackageInfo2 on the
 * application instance. That helper returns null on any failure, which each getter turns into a
 * fallback value.
 */
package com.melmevex.gwifi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melmevex.gwifi.base.app.GBApplication;

/**
 * app版本工具
 */
public class VersionUtil {

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        // The lookup goes through GBApplication.getInstance(), not the passed context; a failed
        // lookup yields "".
        PackageInfo info = getPackageInfo2(GBApplication.getInstance());
        return info == null ? "" : info.versionName;
    }

    /**
     * 返回当前程序版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo2(GBApplication.getInstance());
        // -1 marks a failed lookup, since real version codes are not negative.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * 获取当前应用的包信息，失败时返回null
     */
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 requests only the basic package fields, enough for versionName and
            // versionCode.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are logged and swallowed so version queries never throw to callers.
            GBLog.error("VersionUtil getPackageInfo():" + e.toString());
        }
        return pi;
    }

    /**
     * 获取设备型号
     *
     * @return android.os.Build版本码 SDK版本号
     */
    public static String getDeviceInfo() {
        // Produces four comma-separated fields: manufacturer, model, SDK level string, release.
        return android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL + "," + android.os.Build.VERSION.SDK + ","
                + android.os.Build.VERSION.RELEASE;
    }

    /**
     * 格式: (GiWiFi;Android系统版本;厂商;型号)
     */
    public static String getUserAgent() {
        // No separator follows "Android", so release 13 yields "Android13".
        return "(GiWiFi;" + "Android" + android.os.Build.VERSION.RELEASE + ";" + android.os.Build.MANUFACTURER + ";" + android.os.Build.MODEL + ")";
    }

    /**
     * Registers a receiver for the app's own broadcasts: not exported where the system has that
     * flag (API 33 and up), the plain registration below that.
     */
    public static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
