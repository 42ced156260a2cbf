/*
 * Downloads the friend list of a user and caches each friend locally. onStartCommand stores the
 * "uid" extra and starts notifyProgress, which posts it from a new thread. On status 200, each
 * element of the reply's "data" array is read field by field. The values are copied into a
 * ContactListBean and saved through UserDao.saveUserInfo with role AppConstants.ROLE_THREE. The
 * service stops itself after failure, after a JSON error, and after the loop ends normally.
 */
package com.melmevex.edu.functionModule.main.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取朋友
 */

public class GetContactService extends Service {

    private Context mContext;

    /**
     * Written in onStartCommand and read by the worker thread for the request. onDestroy resets it
     * to 0.
     */
    private int uid;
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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent ends only this start id and returns START_NOT_STICKY, so no request is
        // made.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Defaults to 0 when the extra is absent.
        uid = intent.getIntExtra("uid",0);
        notifyProgress();
        return super.onStartCommand(intent, flags, startId);
    }

    private void notifyProgress(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(uid));//用户id
                String url = Utils.getServerAddress(mContext, "http://203.0.113.10:8080/GIeduIM/getMyFriend");
                OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        e.printStackTrace();
                        // stopSelf() with no id stops the service regardless of pending start ids.
                        stopSelf();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 200){//成功
                                // The inner catch handles a missing "data" array or a bad element.
                                // Control still reaches the stopSelf below, and friends saved
                                // before the error stay saved.
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject json = (JSONObject) jsonArray.get(i);
                                        // This local uid is the friend's id and hides the field
                                        // holding the requesting user's id.
                                        String uid = Utils.getJsonDataFromField(json,"uid","");
                                        String username =Utils.getJsonDataFromField(json,"username","");
                                        String user_name = Utils.getJsonDataFromField(json,"user_name","");
                                        // The friend's sex comes from the "sex" key, not a "user_"
                                        // key.
                                        String user_sex = Utils.getJsonDataFromField(json,"sex","");
                                        String user_edu_num = Utils.getJsonDataFromField(json,"user_edu_num","");
                                        String user_school_campus = Utils.getJsonDataFromField(json,"user_school_campus","");
                                        String user_school_department = Utils.getJsonDataFromField(json,"user_school_department","");
                                        String user_grade = Utils.getJsonDataFromField(json,"user_grade","");
                                        String user_class = Utils.getJsonDataFromField(json,"user_class","");
                                        String user_dorm = Utils.getJsonDataFromField(json,"user_dorm","");
                                        String user_type = Utils.getJsonDataFromField(json,"user_type","");
                                        String headimage = Utils.getJsonDataFromField(json,"headimage","");
                                        // The bean is filled but only the saveUserInfo call below
                                        // uses the values.
                                        ContactListBean bean = new ContactListBean();
                                        bean.setmUid(uid);
                                        bean.setmUsername(username);
                                        bean.setmName(user_name);
                                        bean.setmSex(user_sex);
                                        bean.setmImage(headimage);
                                        bean.setmStuId(user_edu_num);
                                        bean.setmUserCampus(user_school_campus);
                                        bean.setmUserDepartment(user_school_department);
                                        bean.setmUserGrade(user_grade);
                                        bean.setmUserClass(user_class);
                                        bean.setmUserDorm(user_dorm);
                                        bean.setmUserType(user_type);
                                        //将好友的信息缓存到数据库中
                                        UserDao dao = new UserDao(mContext);
                                        // Parses the friend uid as an int. A non-numeric value
                                        // throws NumberFormatException, which neither catch here
                                        // handles, so requestSuccess exits before stopSelf.
                                        dao.saveUserInfo(mContext,AppConstants.ROLE_THREE,Integer.parseInt(uid),username,user_name,headimage,user_sex,user_edu_num,user_school_campus,user_school_department,user_grade,user_class,user_dorm,user_type);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Also reached when the status is not 200, so the service stops
                            // without saving.
                            stopSelf();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopSelf();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uid = 0;
    }
}
