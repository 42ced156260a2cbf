/*
 * Runtime-permission helpers for API 23 and up. hasPermission checks one permission, and
 * getDeniedPermissions filters a list down to those not granted. requestDeniedPermissions uses
 * that filter to ask only for the missing ones, under a caller-chosen request code. Below API 23,
 * hasPermission reports granted and requestDeniedPermissions makes no request.
 */
package com.melmevex.edu.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * For requesting runtime permissions.
 */
public class PermissionUtils {

    private static final String PERMISSION_CAMERA = android.Manifest.permission.CAMERA;
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PERMISSION_READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String PERMISSION_READ_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;
    private static final String PERMISSION_GET_ACCOUNTS = android.Manifest.permission.GET_ACCOUNTS;
    private static final String PERMISSION_ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String PERMISSION_RECORD_AUDIO = android.Manifest.permission.RECORD_AUDIO;

    private static PermissionUtils instance = null;

    /**
     * 是否支持运行时权限
     * @return boolean
     */
    public static final boolean isMarshmallow() {
        // API 23 (Android 6.0) is the level where permissions are granted at runtime rather than
        // at install.
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * 判定是有指定的运行时权限
     * @param context Context之类
     * @param permission 权限
     * @return boolean
     */
    public static final boolean hasPermission(Activity context, String permission) {
        // Starts true so that devices below API 23 report granted; an exception from the check
        // reports false instead.
        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                hasPermission = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * 获取未授权的权限
     * @param activity activity
     * @param permissions 权限组
     * @return 未授权的权限,权限组为空时返回null
     */
    @TargetApi(value = 23)
    public static final List<String> getDeniedPermissions(Activity activity, List<String> permissions) {
        List<String> deniedPermissions = null;

        // A null or empty input returns null, not an empty list, so callers must check for null.
        if (permissions == null || permissions.size() == 0) {
            return deniedPermissions;
        }

        deniedPermissions = new ArrayList<>();
        // 遍历并筛选出未授权的权限
        for (String permission : permissions) {
            try {
                // If the check throws, the exception is logged and the permission is not added, so
                // it counts as granted.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return deniedPermissions;
    }

    /**
     * 请求未授权的权限
     * @param activity activity
     * @param requestCode 回调号
     * @param permissions 权限组
     */
    @TargetApi(value = 23)
    public static final void requestDeniedPermissions(Activity activity, int requestCode, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return;
        }

        // Needed because getDeniedPermissions calls Activity.checkSelfPermission, which exists
        // only from API 23.
        if (!isMarshmallow()) {
            return;
        }

        List<String> reqPermissions = getDeniedPermissions(activity, permissions);

        // A request is made only when something is missing, so no onRequestPermissionsResult with
        // this requestCode arrives if everything is already granted.
        if ((reqPermissions != null) && (reqPermissions.size() > 0)) {
            // 发起运行时权限申请
            activity.requestPermissions(
                    reqPermissions.toArray(new String[reqPermissions.size()]),
                    requestCode
            );
        }

    }

}
