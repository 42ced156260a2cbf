/*
 * Creates hometown groups for the user in the background and stores them locally. onStartCommand
 * reads the "city" and "home" extras and resolves both through FellowHelper.getCityIds. It then
 * fills the id and name fields: the province of the current city, plus the province and city of
 * the hometown. createGroup posts these with the login uid from a new thread. A successful reply
 * is saved as up to two GroupListBean rows through GroupDao. Every path ends in stopSelf.
 */
package com.melmevex.edu.functionModule.main.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.fellow.helper.FellowHelper;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateGroupService extends Service {

    private Context mContext = null;

    private int mCityGroupId;//城市群id
    private int mProvinceGroupId;//省市群id

    //参数：
    private String mCity;//当前用户所在城市
    private String mHome;//当前用户的故乡

    /**
     * Province of the current city, taken from the "pId" and "pName" entries of the city's map.
     * The home fields below come from the hometown's map.
     */
    private String fId;//父级（省级）
    private String fName;
    private String pId;//父级（省级）
    private String pName;
    private String cId;//次级（市级）
    private String cName;

    private String[] loginAddr;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    /**
     * Bad or incomplete location input stops the service at once without any request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mCity = intent != null ? intent.getStringExtra("city") : null;
        mHome = intent != null ? intent.getStringExtra("home") : null;
        // Both extras must be non-empty and must not be the literal text "null". A missing intent
        // leaves both null and fails this check.
        if (!TextUtils.isEmpty(mCity) && mCity != null && !mCity.equals("null") && !TextUtils.isEmpty(mHome) && mHome != null && !mHome.equals("null")){
            Map<String, String> cIds = FellowHelper.getCityIds(this, mCity);
            Map<String, String> pIds = FellowHelper.getCityIds(this, mHome);
            // The current city's map only needs its province entries, but the hometown's map needs
            // province and city entries.
            if (cIds!=null && cIds.get("pId")!=null && cIds.get("pName")!=null && pIds!=null && pIds.get("pId")!=null && pIds.get("pName")!=null && pIds.get("cId")!=null && pIds.get("cName")!=null){//城市信息合规
                fId = cIds.get("pId");
                fName = cIds.get("pName");
                pId = pIds.get("pId");
                pName = pIds.get("pName");
                cId = pIds.get("cId");
                cName = pIds.get("cName");
                createGroup(fId, fName, pId, pName, cId, cName);
            }else {
                stopSelf();
            }
        }else {
            stopSelf();
        }
        // Returns the base Service result whichever branch ran.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The parameters are final copies so the anonymous thread and callback can read them.
     */
    private void createGroup(final String fId, final String fName, final String pId, final String pName, final String cId, final String cName){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Reads "uid" from the login user map on the worker thread, just before building
                // the request.
                final String uid = Utils.getLoginUser(mContext).get("uid").toString();
                final Map<String ,String> params = new HashMap<String, String>();
                params.put("uid", uid);//用户id
                params.put("pId", pId);
                params.put("pName", pName);
                params.put("cId", cId);
                params.put("cName", cName);
                params.put("fId", fId);
                params.put("fName", fName);
                // The address passed here is given to Utils.getServerAddress, and its return value
                // is what gets posted to.
                String url = Utils.getServerAddress(mContext,"http://203.0.113.10:8080/GIeduIM/login");
                OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        stopSelf();
                    }
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            // JSONObject.getJSONObject throws JSONException for a missing "data"
                            // key rather than returning null. That exception goes to the catch
                            // below, which stops the service.
                            if (status == 200 && jsonObject.getJSONObject("data") != null) {
                                JSONObject json = jsonObject.getJSONObject("data");
                                // JSONObject.get also throws when "cGroupId" is absent. The jump
                                // to the catch then skips the "pGroupId" row as well.
                                if (json != null && json.get("cGroupId")!=null){
                                    GroupListBean bean = new GroupListBean();
                                    bean.setGroupID(Integer.parseInt(json.get("cGroupId").toString()));
                                    // Owner uid and organisation id are written as the fixed value
                                    // 1, not the login uid.
                                    bean.setUid(1);
                                    bean.setOrgId(1);
                                    bean.setCreateTime(Integer.parseInt(Utils.getTime()));
                                    // Joins the two strings that FellowHelper.takeFirstFour
                                    // returns and parses them as one int. For example, "4401" and
                                    // "3301" give 44013301.
                                    bean.setGroupNumber(Integer.parseInt(FellowHelper.takeFirstFour(fId)+FellowHelper.takeFirstFour(cId)));
                                    // The name and summary are the same text: current province
                                    // name, a dash, the hometown city name, then the 老乡群 suffix.
                                    bean.setGroupName(fName+"-"+cName+"老乡群");
                                    bean.setGroupSummary(fName+"-"+cName+"老乡群");
                                    bean.setGroupIcon("");
                                    bean.setGroupQRCode("");
                                    bean.setShow(true);
                                    bean.setChecked(true);
                                    GroupDao dao = new GroupDao(mContext.getApplicationContext());
                                    dao.groupInfoToDb(bean);
                                }
                                // A second row for the hometown province, built like the first one
                                // but from pId and pName.
                                if (json != null && json.get("pGroupId")!=null){
                                    GroupListBean bean = new GroupListBean();
                                    bean.setGroupID(Integer.parseInt(json.get("pGroupId").toString()));
                                    bean.setUid(1);
                                    bean.setOrgId(1);
                                    bean.setCreateTime(Integer.parseInt(Utils.getTime()));
                                    bean.setGroupNumber(Integer.parseInt(FellowHelper.takeFirstFour(fId)+FellowHelper.takeFirstFour(pId)));
                                    bean.setGroupName(fName+"-"+pName+"老乡群");
                                    bean.setGroupSummary(fName+"-"+pName+"老乡群");
                                    bean.setGroupIcon("");
                                    bean.setGroupQRCode("");
                                    bean.setShow(true);
                                    bean.setChecked(true);
                                    GroupDao dao = new GroupDao(mContext.getApplicationContext());
                                    dao.groupInfoToDb(bean);
                                }
                            }
                            // Stops after any parsed reply, including a status other than 200.
                            stopSelf();
                        } catch (Exception e) {
                            stopSelf();
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }
}
