/*
 * Loads the address tree in the background and then shows an AddressPicker preset to the province,
 * city and district passed to execute. A progress dialog covers the load, and the picker options
 * and listener must be set before execute. The selection strings are stored in doInBackground and
 * used in onPostExecute, which AsyncTask runs after it on the main thread. When the Activity is
 * gone or no data loads, the listener's onDataLoadFailed is called instead of showing the picker.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 读取省市区数据后弹出地址选择框, execute的参数为初始选中的省、市、区
 */
public class AddressSelectTask extends AsyncTask<String, Void, ArrayList<Province>> {

    private final WeakReference<Activity> activityRef;
    private ProgressDialog progressDialog;
    private AddressSelectListener listener;
    private boolean canceledOnTouchOutside = true;
    private boolean cycleDisable = true;
    /**
     * Empty by default, so a call to execute with fewer than three arguments leaves the missing
     * levels empty.
     */
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";

    public AddressSelectTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setAddressSelectListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = activityRef.get();
        if (activity != null) {
            // The dialog is indeterminate and cancelable; it is only shown while the Activity
            // still exists.
            progressDialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
        }
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Arguments are positional: execute("A") sets only the province, and execute("A", "B",
        // "C") sets all three levels.
        if (params != null) {
            if (params.length > 0) selectedProvince = params[0];
            if (params.length > 1) selectedCity = params[1];
            if (params.length > 2) selectedCounty = params[2];
        }
        Activity activity = activityRef.get();
        // Shares the parsing with AddressDataLoadTask, so a read error arrives here as an empty
        // list.
        return activity == null ? new ArrayList<Province>() : AddressDataLoadTask.loadProvinces(activity);
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        // Dismissed first, so the dialog closes on both the failure and the success path.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Activity activity = activityRef.get();
        // The Activity is checked again because it may have been destroyed during the background
        // read.
        if (activity == null || provinces == null || provinces.size() == 0) {
            if (listener != null) {
                listener.onDataLoadFailed();
            }
            return;
        }
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setCanceledOnTouchOutside(canceledOnTouchOutside);
        picker.setCycleDisable(cycleDisable);
        // Applies the values taken from the execute arguments before the picker is shown.
        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
        // The same listener gets both the picker's pick callback and onDataLoadFailed, since
        // AddressSelectListener extends OnAddressPickListener.
        picker.setOnAddressPickListener(listener);
        picker.show();
    }

    public interface AddressSelectListener extends AddressPicker.OnAddressPickListener {
        void onDataLoadFailed();
    }
}
