/*
 * Reads the province, city and district tree from the bundled city.json off the main thread and
 * reports the result to a listener on the main thread. The static loadProvinces does the actual
 * parsing with fastjson and is also used by AddressSelectTask. The task holds its Activity only
 * weakly, so a closed screen can still be garbage collected while the read runs.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 后台读取assets/city.json中的省市区数据, 读完交给监听者
 */
public class AddressDataLoadTask extends AsyncTask<String, Void, ArrayList<Province>> {

    /**
     * A weak reference so the running task does not keep a finished Activity in memory.
     */
    private final WeakReference<Activity> activityRef;
    private final AddressDataLoadListener listener;

    public AddressDataLoadTask(Activity activity, AddressDataLoadListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * 读取省市区数据, 读不到时返回空列表
     */
    static ArrayList<Province> loadProvinces(Context context) {
        // Any failure, such as a missing asset or malformed JSON, is caught and printed, so
        // callers always get a list, possibly empty, and never an exception.
        ArrayList<Province> provinceList = new ArrayList<>();
        try {
            String cityStr = ConvertUtils.toString(context.getAssets().open("city.json"));
            provinceList.addAll(JSON.parseArray(cityStr, Province.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinceList;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        Activity activity = activityRef.get();
        // If the Activity is already gone, an empty list is returned, which onPostExecute reports
        // as a failure.
        return activity == null ? new ArrayList<Province>() : loadProvinces(activity);
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        // Empty and null are treated alike: both lead to onDataLoadFailed, so a file that parses
        // to zero provinces also counts as failed. listener must not be null.
        if (provinces == null || provinces.size() == 0) {
            listener.onDataLoadFailed();
        } else {
            listener.onAddressDataLoaded(provinces);
        }
    }

    public interface AddressDataLoadListener {
        void onDataLoadFailed();

        void onAddressDataLoaded(ArrayList<Province> data);
    }
}
