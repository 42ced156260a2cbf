/*
 * Builds a device identifier and caches it for the life of the process. getDeviceId3 returns the
 * cached value, or computes it once through getHashedDeviceId. That method picks a source by
 * platform level: below API 23 it takes the first non-empty of IMEI, Wi-Fi MAC address and
 * ANDROID_ID, falling back to DEFAULT_DEVICE_ID; from API 23 on it joins ANDROID_ID and SERIAL
 * with a tab. The chosen raw string is then SHA-1 hashed to hex by DigestUtil, so callers never
 * see the raw identifier through getDeviceId3.
 */
package com.netease.newsfeedshybrid.feeds.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    public final static int DEVICE_ID_VERSION = 1;
    /**
     * Compared case-insensitively against the ANDROID_ID setting; a match is treated as no
     * ANDROID_ID at all.
     */
    public final static String INVALID_ANDROID_ID = "9774d56d682e549c";
    public final static String DEFAULT_DEVICE_ID = "0000000000000000";
    /**
     * Filled on the first getDeviceId3 call and reused afterwards, so the source lookup and hash
     * run at most once while it holds a non-empty value.
     */
    private static String cachedDeviceId;

    private final static String TAG = "DeviceInfo";

    // 缓存的设备id,每次得到的都是相同的
    public static String getDeviceId3(Context context) {
        // The cache is also recomputed when it holds the literal text "null", because
        // isNullOrEmpty counts that as empty.
        String value = cachedDeviceId;
        if (isNullOrEmpty(cachedDeviceId)) {
            value = getHashedDeviceId(context);
            cachedDeviceId = value;
        }
        return value;
    }

    private static boolean isNullOrEmpty(String str) {
        if (str == null || str.equals("") || str.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Never hashes null, because both branches return non-null strings, so sha1Hex always returns
     * a digest here.
     */
    public static String getHashedDeviceId(Context context) {
        String originalDeviceId = (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        ? getPrimaryDeviceId(context) // 小于6.0，则使用IMEI、mac地址或ANDROID_ID的值
                        : getCombinedDeviceId(context)); //  6.0及以上，则拼接ANDROID_ID的值和SERIAL的值
        return DigestUtil.sha1Hex(originalDeviceId);
    }

    public static String getImei(Context context) {
        String imei = "";
        // Checks the permission for this app's own package first, so a device without the grant
        // yields "" instead of calling into TelephonyManager.
        if (context.getPackageManager().checkPermission(android.Manifest.permission.READ_PHONE_STATE,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }

        return imei == null ? "" : imei;
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        if (context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_WIFI_STATE,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = null;
            // Any exception from getConnectionInfo is swallowed and leaves info null, which
            // produces "".
            try {
                info = wifiMgr.getConnectionInfo();
            } catch (Exception e) {
            }
            if (info != null) {
                macAddress = info.getMacAddress();
            }
        }

        return macAddress == null ? "" : macAddress;
    }

    public static String getAndroidId(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // A null setting or the INVALID_ANDROID_ID value both become "", which lets
        // getPrimaryDeviceId fall through to the default.
        String androidId = (str == null || str.toLowerCase().equals(INVALID_ANDROID_ID) ? "" : str);
        return androidId;
    }

    public static String getSerialNumber() {
        String serial = "";
        try {
            // Reads SERIAL by reflection. A missing field, or a null value whose toString throws,
            // is caught and leaves "".
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
        }

        return serial == null ? "" : serial;
    }

    /**
     * DeviceId主 为 本机IMEI，若取不到，则取mac地址，
     * 再取不到则取 ANDROID_ID，都取不到时使用默认值
     */
    public static String getPrimaryDeviceId(Context context) {
        String primaryDeviceId = getImei(context);

        if ("".equals(primaryDeviceId))
            primaryDeviceId = getMacAddress(context);

        if ("".equals(primaryDeviceId))
            primaryDeviceId = getAndroidId(context);

        if ("".equals(primaryDeviceId)) {
            // Reached only when IMEI, MAC and ANDROID_ID are all empty, so every device in that
            // state hashes to the same id.
            primaryDeviceId = DEFAULT_DEVICE_ID;
        }
        return primaryDeviceId;
    }

    /**
     * 拼接 ANDROID_ID 和设备序列号（SERIAL，最多取前20位），以制表符分隔
     */
    public static String getCombinedDeviceId(Context context) {
        String androidId = getAndroidId(context);

        // API 8 及以上才读取设备序列号（SERIAL）
        String serial = "";
        // FROYO is API 8; below it serial stays "", giving "androidId\t".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            serial = getSerialNumber();
            // For example, a 25-character serial is cut to its first 20, so the joined string is
            // at most ANDROID_ID plus 21 characters.
            if (serial.length() > 20) {
                serial = serial.substring(0, 20);
            }
        }

        // The tab stays even when both parts are empty, so the hashed input is at least "\t".
        return androidId + "\t" + serial;
    }
}
