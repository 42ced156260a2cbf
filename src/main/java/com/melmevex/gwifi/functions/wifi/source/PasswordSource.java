/*
 * Tags the origin of a Wi-Fi password: network request, user entry, local save, lucky guess, or
 * unknown.
 */
package com.melmevex.gwifi.functions.wifi.source;

public enum PasswordSource {
    /**
     * 网络请求得到密码
     */
    FROM_NETORK,
    /**
     * 用户手动输入的密码
     */
    FROM_USER,
    /**
     * 从本地保存得到的密码
     */
    FROM_SAVE,
    /**
     * 碰运气得到的密码
     */
    FROM_TRY_LUCK,
    /**
     * 未知来源
     */
    FROM_UNKNOWN,
}
