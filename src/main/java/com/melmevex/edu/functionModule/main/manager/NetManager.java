/*
 * Finds the MAC address of the wlan0 interface through java.net and falls back to DEFAULT_MAC when
 * none is found.
 */
package com.melmevex.edu.functionModule.main.manager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 网络信息
 */
public class NetManager {

    /** 取不到时的 MAC 地址 */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * 本机 WLAN 网卡（wlan0）的 MAC 地址，形如 "aa:bb:cc:dd:ee:ff"
     * @return
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case; every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return DEFAULT_MAC;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x gives two lowercase hex digits per byte, negative bytes included: a
                    // byte of -1 prints as "ff", and 10 prints as "0a".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when there is no wlan0 or listing the interfaces failed.
        return DEFAULT_MAC;
    }
}
