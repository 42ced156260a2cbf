/*
 * Loads the names of the cities under one province from the bundled city.json asset off the main
 * thread, then hands them to a listener on the main thread. onPreExecute shows a cancelable
 * spinner. doInBackground parses the asset and filters it by province, and onPostExecute dismisses
 * the spinner and calls either onCitiesLoaded or onEmpty. The province name is passed as the
 * single execute argument.
 */
package com.melmevex.edu.functionModule.main.fellow.controls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CityLoadTask extends AsyncTask<String, String, ArrayList<String>> {

    private ProgressDialog progressDialog;
    /**
     * Held weakly so a running task does not keep a finished activity alive; each step checks it
     * for null and skips its work once the activity is gone.
     */
    private WeakReference<Activity> activityRef;
    private CityLoadTask.CityLoadListener listener;
    private String provinceName;

    public CityLoadTask(Activity activity, CityLoadTask.CityLoadListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = activityRef.get();
        if (activity != null) {
            progressDialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
        }
    }

    /**
     * 初始化联动列表数据
     *
     * @return 城市列表
     */
    protected ArrayList<String> loadCityNames(String... args) {
        if (args != null && args.length == 1) {
            provinceName = args[0];
        }
        ArrayList<String> cityList = new ArrayList<>();
        try {
            Activity activity = activityRef.get();
            if (activity != null) {
                // The whole asset is read and parsed on every run; nothing is cached between
                // tasks.
                String cityStr = ConvertUtils.toString(activity.getAssets().open("city.json"));
                ArrayList<Province> provinceList = new ArrayList<>();
                provinceList.addAll(JSON.parseArray(cityStr, Province.class));
                if (provinceList.size() > 0) {
                    for (int i = 0; i < provinceList.size(); i++) {
                        if (provinceName.equals(provinceList.get(i).getAreaName())) {
                            for (int j = 0; j < provinceList.get(i).getCities().size(); j++) {
                                cityList.add(provinceList.get(i).getCities().get(j).getName());
                            }
                            // Stops at the first province whose name matches, so a later duplicate
                            // province entry is never read.
                            return cityList;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the activity was collected, the province matched nothing, or reading the
        // asset failed; the list is then empty and deliverCities reports onEmpty.
        return cityList;
    }

    /**
     * 将初始化好的数据传出去
     *
     * @param cityList 联动列表数据
     */
    protected void deliverCities(ArrayList<String> cityList) {
        // The spinner is dismissed before either listener call, so it closes on both the empty
        // path and the loaded path.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (cityList == null || cityList.size() == 0) {
            listener.onEmpty();
            return;
        }
        listener.onCitiesLoaded(cityList);
    }

    @Override
    protected ArrayList<String> doInBackground(String... strings) {
        return loadCityNames(strings);
    }

    @Override
    protected void onPostExecute(ArrayList<String> cities) {
        deliverCities(cities);
    }

    public interface CityLoadListener {
        void onCitiesLoaded(ArrayList<String> cityList);

        void onEmpty();
    }

}
