/*
 * Tags how a Wi-Fi entry was found: nearby scan, network request, or saved data.
 */
package com.melmevex.gwifi.functions.wifi.source;

public enum WifiScanSource {
    /**
     * 附近的wifi
     */
    FROM_NEAR,
    /**
     * 通过网络请求得到
     */
    FROM_NETWORK,
    /**
     * 从保存的信息得到
     */
    FROM_SAVE
}
