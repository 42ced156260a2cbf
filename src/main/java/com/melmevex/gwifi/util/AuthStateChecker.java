/*
 * Reduces current connectivity to a code string kept in a shared static field: "2" when there is
 * no network, "1" for any non-Wi-Fi network, and on Wi-Fi the result of AuthChecker.checkNetwork
 * decides. The method returns whatever the field holds at that moment, so if the callback runs
 * after checkNetwork returns, its outcome shows only on a later call.
 */
package com.melmevex.gwifi.util;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;

public class AuthStateChecker {

    private static String authState = "";

    public static String checkAuthState() {
        // 获取当前连接网络
        String conectionNetwork = NetworkUtil.getNetworkType();
        if(!conectionNetwork.equals("")) {
            if(conectionNetwork.equals("WIFI")) {
                //先判断AC是否可以访问
                AuthChecker.checkNetwork(GBApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(Object response) {
                        CheckResult checkResult = (CheckResult) response;
                        if(checkResult != null) {
                            if(!checkResult.isGiwifi()) {
                                // When isGiwifi is false, the network is treated like any other
                                // connected one.
                                authState = "1";
                            } else {
                                //判断是否可以联网
                                if(checkResult.getAuthInfo() == null || checkResult.getAuthInfo().getAuthState() != 2) {
                                    // Missing auth info counts the same as an auth state other
                                    // than 2.
                                    authState = "2";
                                } else {
                                    authState = "1";
                                }
                            }
                        }
                    }
                });
            } else {//其他网络联网成功
                authState = "1";
            }
        } else {
            authState = "2";
        }
        return authState;
    }

}
