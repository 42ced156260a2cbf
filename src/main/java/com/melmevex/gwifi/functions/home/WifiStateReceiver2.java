/*
 * Turns system Wi-Fi broadcasts into updates on the home page: network state changes, Wi-Fi radio
 * state changes, supplicant state changes, connectivity changes and signal-strength changes. Each
 * action has its own branch that returns when done, and other actions are ignored. Most branches
 * write page fields or the page's static SSID, BSSID and status fields and then call its status
 * methods. The connected case also records the device MAC in DeviceInfo and sets a flag in
 * ConnectionManager when the MAC changes.
 */
package com.melmevex.gwifi.functions.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.functions.wifi.WifiStateMonitor;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.DeviceInfo;
import com.melmevex.gwifi.util.MacUtil;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.NetworkUtil;

class WifiStateReceiver2 extends BroadcastReceiver {
    final WifiFragment page;

    WifiStateReceiver2(WifiFragment page) {
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or a null action is ignored.
        if (intent == null)
            return;
        if (intent.getAction() == null)
            return;
        if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
            // connectionInfo is read once, before the switch, and is later used to choose between
            // the page's own-network and other-network handling.
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            WifiInfo connectionInfo = this.page.wifiManager.getConnectionInfo();
            // The detailed state is stored on the page before refreshStatusView so that the redraw
            // sees it; the switch then sets the text for each state.
            this.page.detailedState = networkInfo.getDetailedState();
            GBLog.debug("detailedState:" + String.valueOf(this.page.detailedState));
            this.page.refreshStatusView();
            switch (this.page.detailedState) {
                case AUTHENTICATING:
                    this.page.statusText.setText("正在身份验证...");
                    break;
                case CONNECTED: {
                    WifiInfo currentInfo = this.page.wifiManager.getConnectionInfo();
                    if (currentInfo != null) {
                        // A usable MAC is stored if none is recorded yet. If a different one is
                        // recorded, macChanged is set and the new MAC replaces it; the same MAC
                        // changes nothing.
                        String macAddress = currentInfo.getMacAddress();
                        // 02:00:00:00:00:00 is the placeholder reported when the real MAC is hidden
                        if (!StringUtil.isEmpty(macAddress) && !macAddress.equals("00:00:00:00:00:00")
                                && !macAddress.equals("02:00:00:00:00:00")) {
                            if (DeviceInfo.getInstance().getMacAddress().equals("")) {
                                DeviceInfo.getInstance().setMacAddress(macAddress);
                            } else if (!macAddress.equals(DeviceInfo.getInstance().getMacAddress())) {
                                ConnectionManager.macChanged = true;
                                DeviceInfo.getInstance().setMacAddress(macAddress);
                            }
                        } else if (ConnectionManager.macChanged || StringUtil.isEmpty(macAddress)
                                || macAddress.equals("02:00:00:00:00:00")) {
                            // An unusable MAC clears the stored one when it is empty or the
                            // placeholder, or when a change was flagged earlier. An all-zero MAC
                            // with no flag leaves the stored one as it is.
                            DeviceInfo.getInstance().setMacAddress("");
                        }
                        // Surrounding quotes are removed, so a quoted name Lab becomes plain Lab;
                        // a null or empty SSID is stored as an empty string.
                        String ssid = currentInfo.getSSID();
                        if (!StringUtil.isEmpty(ssid)) {
                            // strip the surrounding quotes of the SSID
                            WifiFragment.currentSsid = ssid.startsWith("\"") && ssid.endsWith("\"")
                                    ? ssid.substring(1, ssid.length() - 1) : ssid;
                        } else {
                            WifiFragment.currentSsid = "";
                        }
                        // The BSSID is kept only if MacUtil accepts it and it is not all zeros;
                        // otherwise an empty string is stored.
                        String bssid = currentInfo.getBSSID();
                        if (MacUtil.isValid(bssid) && !bssid.equals("00:00:00:00:00:00")) {
                            WifiFragment.currentBssid = bssid;
                        } else {
                            WifiFragment.currentBssid = "";
                        }
                    }
                    // The info is fetched again after the static fields are set, and the status
                    // moves to CONNECTED before the own-network check.
                    this.page.currentWifiInfo = this.page.wifiManager.getConnectionInfo();
                    this.page.setConnectStatus(WifiFragment.ConnectStatus.CONNECTED);
                    if (connectionInfo != null) {
                        String ssid = connectionInfo.getSSID();
                        // The SSID, exactly as the system returns it, is compared with the first
                        // entry of ownSsids. A match goes to handleOwnAp with the BSSID and skips
                        // handleOtherAp.
                        if (ssid != null && ssid.equals(this.page.ownSsids[0])) {
                            this.page.handleOwnAp(connectionInfo.getBSSID());
                            break;
                        }
                        this.page.handleOtherAp(ssid);
                    }
                    break;
                }
                case CONNECTING: {
                    // CONNECTING hides the panel, starts the loading animation, marks the
                    // connection as started and runs the same own-or-other check as CONNECTED.
                    this.page.setPanelState(WifiFragment.PanelState.noShow);
                    this.page.loadingAnimation.start();
                    this.page.loadingView.setVisibility(View.VISIBLE);
                    this.page.connectionStarted = true;
                    this.page.statusText.setText("正在建立连接...");
                    if (connectionInfo != null) {
                        String ssid = connectionInfo.getSSID();
                        if (ssid != null && ssid.equals(this.page.ownSsids[0])) {
                            this.page.handleOwnAp(connectionInfo.getBSSID());
                            break;
                        }
                        this.page.handleOtherAp(ssid);
                    }
                    break;
                }
                case DISCONNECTED:
                    this.page.setConnectStatus(WifiFragment.ConnectStatus.DISCONNECTED);
                    break;
                case DISCONNECTING:
                    this.page.statusText.setText("正在停止连接...");
                    break;
                case FAILED:
                    this.page.statusText.setText("尝试连接失败");
                    break;
                case IDLE:
                    this.page.statusText.setText("准备数据连接...");
                    break;
                case OBTAINING_IPADDR: {
                    // OBTAINING_IPADDR does the same work as CONNECTING, but sets its status text
                    // only after the network handling.
                    this.page.connectionStarted = true;
                    this.page.setPanelState(WifiFragment.PanelState.noShow);
                    this.page.loadingAnimation.start();
                    this.page.loadingView.setVisibility(View.VISIBLE);
                    if (connectionInfo != null) {
                        String ssid = connectionInfo.getSSID();
                        if (ssid != null && ssid.equals(this.page.ownSsids[0])) {
                            this.page.handleOwnAp(connectionInfo.getBSSID());
                        } else {
                            this.page.handleOtherAp(ssid);
                        }
                    }
                    this.page.statusText.setText("正在获取ip地址...");
                    break;
                }
                case SUSPENDED:
                    this.page.statusText.setText("连接已停用");
                    break;
                default:
                    break;
            }
            return;
        }
        if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            // A missing extra defaults to 1, the disabled state, so a broadcast with no previous
            // state counts as coming from disabled.
            int wifiState = intent.getIntExtra("wifi_state", 1);
            int previousWifiState = intent.getIntExtra("previous_wifi_state", 1);
            // The states are the WifiManager codes 0 disabling, 1 disabled, 2 enabling and 3
            // enabled, and each is passed on only when the previous state makes it a real change.
            switch (wifiState) {
                case 0:
                    // Disabling and disabled are skipped when the previous state was already
                    // disabled.
                    if (previousWifiState != 1)
                        this.page.setConnectStatus(WifiFragment.ConnectStatus.CLOSING);
                    break;
                case 1:
                    if (previousWifiState != 1)
                        this.page.setConnectStatus(WifiFragment.ConnectStatus.CLOSED);
                    break;
                case 2:
                    // Enabling is passed on only when coming from disabled or disabling, so a
                    // previous state of 3 with a current state of 2 is skipped.
                    if ((previousWifiState != 1) && (previousWifiState != 0))
                        break;
                    this.page.setConnectStatus(WifiFragment.ConnectStatus.OPENING);
                    break;
                case 3:
                    if (previousWifiState != 3)
                        this.page.setConnectStatus(WifiFragment.ConnectStatus.OPENED);
                    break;
                default:
                    break;
            }
            return;
        }
        if (intent.getAction().equals("android.net.wifi.supplicant.STATE_CHANGE")) {
            SupplicantState supplicantState = (SupplicantState) intent.getParcelableExtra("newState");
            // The new supplicant state goes to WifiStateMonitor before any check.
            WifiStateMonitor.getInstance().setSupplicantState(supplicantState);
            GBLog.debug("supplicantState:" + supplicantState);
            // supplicantError defaults to -1, so only broadcasts that carry the authentication
            // error code set AUTH_FAILED.
            if (intent.getIntExtra("supplicantError", -1) == WifiManager.ERROR_AUTHENTICATING) {
                this.page.setConnectStatus(WifiFragment.ConnectStatus.AUTH_FAILED);
            } else if (supplicantState == SupplicantState.INACTIVE) {
            }
            return;
        }
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // Only Wi-Fi without mobile data counts as coming online: the state view is refreshed
            // unless the loading animation is running, the stored BSSID and the connection session
            // are reset, an online broadcast is sent and the page is told. With both up nothing
            // happens; with no network at all, the state view is refreshed.
            boolean wifiConnected = NetworkUtil.getInstance(GBApplication.getInstance()).isWifiConnected();
            boolean mobileConnected = NetworkUtil.getInstance(GBApplication.getInstance()).isMobileConnected();
            if (wifiConnected && !mobileConnected) {
                if (!this.page.loadingAnimation.isRunning())
                    this.page.refreshNetworkState();
                WifiFragment.currentBssid = "";
                ConnectionManager.getInstance().getSession().reset();
                GBApplication.getInstance().sendBroadcast(new Intent(AppConstants.ACTION_SUCCESS_ONLINE));
                this.page.onNetworkConnected();
            } else if (!NetworkUtil.getInstance(GBApplication.getInstance()).isNetworkConnected()) {
                this.page.refreshNetworkState();
            }
            return;
        }
        // A signal-strength change only updates the signal level display.
        if (intent.getAction().equals("android.net.wifi.RSSI_CHANGED"))
            this.page.updateSignalLevel();
    }
}
