/*
 * Static helpers for the fellow screens: they resolve a province-city string to ids in the bundled
 * city.json, shorten text to four characters, and post a scroll statistic for the logged-in user.
 * The methods share no state and read what they need from the passed Context.
 */
package com.melmevex.edu.functionModule.main.fellow.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FellowHelper {

    //通过省市分别获取省id及名称，市id及名称
    public static Map<String, String> getCityIds(Context context, String location) {
        Map<String, String> map = null;
        // Returns null rather than an empty map for null, empty or the literal text null, so
        // callers must check for null.
        if (location == null || TextUtils.isEmpty(location) || location.equals("null")) {
            return map;
        }
        try {
            // Expects a province and a city joined by a hyphen, so A-B gives province A and city
            // B; any parts after the second are ignored.
            String[] locations = location.split("-");
            if (locations.length < 2 || TextUtils.isEmpty(locations[0]) || TextUtils.isEmpty(locations[1])) {
                return map;
            }
            String cityStr = ConvertUtils.toString(context.getAssets().open("city.json"));
            ArrayList<Province> provinceList = new ArrayList<>();
            provinceList.addAll(JSON.parseArray(cityStr, Province.class));
            if (provinceList.size() > 0) {
                for (int i = 0; i < provinceList.size(); i++) {
                    if (locations[0].equals(provinceList.get(i).getAreaName())) {
                        // The map is created only once a province matches, so an unknown province
                        // still yields null. A known province with an unknown city yields a map
                        // holding only pId and pName.
                        map = new HashMap<>();
                        map.put("pId", provinceList.get(i).getAreaId());
                        map.put("pName", locations[0]);
                        for (int j = 0; j < provinceList.get(i).getCities().size(); j++) {
                            if (locations[1].equals(provinceList.get(i).getCities().get(j).getName())) {
                                map.put("cId", (String) provinceList.get(i).getCities().get(j).getId());
                                map.put("cName", locations[1]);
                                break;
                            }
                        }
                        break;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    //截取字符串前四位
    public static String takeFirstFour(String string) {
        if (TextUtils.isEmpty(string) || string == null) {
            return "";
        }
        // Keeps at most four characters, so abcdef becomes abcd and ab stays ab; null or empty
        // input gives an empty string.
        return string.substring(0, Math.min(4, string.length()));
    }

    //上报统计数据
    public static void sendScrollStatistics(final Context context, final int type) {
        // Runs on its own thread and then posts asynchronously. The response is ignored and a
        // failure is only printed, so the caller never learns the outcome.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Expects a logged-in user with a uid entry; the uid is read as text and sent as a
                // string alongside the type.
                String uid = Utils.getLoginUser(context).get("uid").toString();
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("type", String.valueOf(type));
                String serverUrl = Utils.getServerAddress(context, "http://203.0.113.10:8080/GIeduIM/statistics/scroll");
                OkHttpManager.postAsync(serverUrl, map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                    }
                });
            }
        }.start();
    }
}
